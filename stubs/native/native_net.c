/*
 * Stand-in of libnative_net.so, the app's native library (loaded by com.fenvero.jni.curl.utils.CryptographicUtils
 * and com.fenvero.jni.curl.JniCurl). It keeps the identity values the app hands it (the callers pass the device's
 * id first and the user id last to initAppinfo) and the server time, and gives them to the requests.
 */
#include <jni.h>
#include <string.h>
#include <time.h>

static char app_id[128], device_name[128], device_info[512], user_id[128], device_id[128];
static jlong time_offset;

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
    keep(env, userId, device_name, sizeof device_name);
    keep(env, appName, device_info, sizeof device_info);
    keep(env, appVersion, user_id, sizeof user_id);
}

JNIEXPORT void JNICALL Java_com_fenvero_jni_curl_utils_CryptographicUtils_setDeviceId(JNIEnv *env, jobject self, jstring deviceId) {
    keep(env, deviceId, device_id, sizeof device_id);
}

JNIEXPORT void JNICALL Java_com_fenvero_jni_curl_utils_CryptographicUtils_setUserId(JNIEnv *env, jobject self,
        jstring userId, jobject context) {
    keep(env, userId, user_id, sizeof user_id);
}

JNIEXPORT void JNICALL Java_com_fenvero_jni_curl_JniCurl_setTime(JNIEnv *env, jclass type, jlong seconds) {
    time_offset = seconds - (jlong) time(NULL);
}

JNIEXPORT jlong JNICALL Java_com_fenvero_jni_curl_JniCurl_getTime(JNIEnv *env, jclass type) {
    return (jlong) time(NULL) + time_offset;
}

JNIEXPORT jstring JNICALL Java_com_fenvero_jni_curl_JniCurl_getUserId(JNIEnv *env, jclass type) {
    return (*env)->NewStringUTF(env, user_id);
}

/* the id set by setDeviceId, else the device's id given to initAppinfo */
JNIEXPORT jstring JNICALL Java_com_fenvero_jni_curl_JniCurl_getDeviceId(JNIEnv *env, jclass type) {
    return (*env)->NewStringUTF(env, device_id[0] ? device_id : app_id);
}
