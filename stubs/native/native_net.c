/*
 * Stand-in of libnative_net.so, the app's native library (loaded by com.fenvero.jni.curl.utils.CryptographicUtils).
 * It keeps the identity values the app hands it: app id, user id, app name and version, and device id.
 */
#include <jni.h>
#include <string.h>

static char app_id[128], user_id[128], app_name[128], app_version[64], device_id[128];

static void keep(JNIEnv *env, jstring value, char *dest, size_t size) {
    dest[0] = 0;
    if (value == NULL) return;
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    strncpy(dest, chars, size - 1);
    dest[size - 1] = 0;
    (*env)->ReleaseStringUTFChars(env, value, chars);
}

JNIEXPORT void JNICALL Java_com_fenvero_jni_curl_utils_CryptographicUtils_initAppinfo(JNIEnv *env, jobject self,
        jstring appid, jstring userId, jstring appName, jstring appVersion, jobject context) {
    keep(env, appid, app_id, sizeof app_id);
    keep(env, userId, user_id, sizeof user_id);
    keep(env, appName, app_name, sizeof app_name);
    keep(env, appVersion, app_version, sizeof app_version);
}

JNIEXPORT void JNICALL Java_com_fenvero_jni_curl_utils_CryptographicUtils_setDeviceId(JNIEnv *env, jobject self, jstring deviceId) {
    keep(env, deviceId, device_id, sizeof device_id);
}

JNIEXPORT void JNICALL Java_com_fenvero_jni_curl_utils_CryptographicUtils_setUserId(JNIEnv *env, jobject self,
        jstring userId, jobject context) {
    keep(env, userId, user_id, sizeof user_id);
}
