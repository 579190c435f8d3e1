/*
 * Stand-in of the native library behind com.welretix.codec.MP3PullDecoder (libmp3pulldecoder.so): Debian's libmpg123
 * decodes the MP3 read from the registered InputStream and the 16-bit PCM goes to the registered OutputStream.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <mpg123.h>

typedef struct {
    mpg123_handle *mh;
    jobject in, out;
    volatile int stopped;
} decoder;

JNIEXPORT jlong JNICALL Java_com_welretix_codec_MP3PullDecoder_initDecoder(JNIEnv *env, jclass cls) {
    mpg123_init();
    decoder *d = calloc(1, sizeof(decoder));
    d->mh = mpg123_new(NULL, NULL);
    if (d->mh == NULL || mpg123_format_none(d->mh) != MPG123_OK) {
        free(d);
        return 0;
    }
    /* every rate and channel count the stream has, as signed 16-bit samples */
    const long *rates;
    size_t count;
    mpg123_rates(&rates, &count);
    for (size_t i = 0; i < count; i++)
        mpg123_format(d->mh, rates[i], MPG123_MONO | MPG123_STEREO, MPG123_ENC_SIGNED_16);
    return (jlong) (intptr_t) d;
}

static jboolean keep(JNIEnv *env, jlong handle, jobject stream, int input) {
    decoder *d = (decoder *) (intptr_t) handle;
    if (d == NULL || stream == NULL) return JNI_FALSE;
    jobject *slot = input ? &d->in : &d->out;
    if (*slot != NULL) (*env)->DeleteGlobalRef(env, *slot);
    *slot = (*env)->NewGlobalRef(env, stream);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_welretix_codec_MP3PullDecoder_registerInputStream(JNIEnv *env, jclass cls,
        jlong handle, jobject stream) {
    return keep(env, handle, stream, 1);
}

JNIEXPORT jboolean JNICALL Java_com_welretix_codec_MP3PullDecoder_registerOutputStream(JNIEnv *env, jclass cls,
        jlong handle, jobject stream) {
    return keep(env, handle, stream, 0);
}

/* writes what the decoder has; returns -1 when the output stream failed */
static int drain(JNIEnv *env, decoder *d, jmethodID write, jbyteArray buf, unsigned char *pcm, size_t size) {
    for (;;) {
        size_t done = 0;
        int rc = mpg123_read(d->mh, pcm, size, &done);
        if (done > 0) {
            (*env)->SetByteArrayRegion(env, buf, 0, (jsize) done, (jbyte *) pcm);
            (*env)->CallVoidMethod(env, d->out, write, buf, 0, (jint) done);
            if ((*env)->ExceptionCheck(env)) return -1;
        }
        if (rc == MPG123_NEW_FORMAT) continue;
        if (rc != MPG123_OK) return 0;
    }
}

JNIEXPORT jint JNICALL Java_com_welretix_codec_MP3PullDecoder_startDecode(JNIEnv *env, jclass cls, jlong handle) {
    decoder *d = (decoder *) (intptr_t) handle;
    if (d == NULL || d->in == NULL || d->out == NULL) return -1;
    jmethodID read = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, d->in), "read", "([BII)I");
    jmethodID write = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, d->out), "write", "([BII)V");
    enum { SIZE = 16384 };
    jbyteArray inBuf = (*env)->NewByteArray(env, SIZE), outBuf = (*env)->NewByteArray(env, SIZE);
    unsigned char mp3[SIZE], pcm[SIZE];
    int result = mpg123_open_feed(d->mh) == MPG123_OK ? 0 : -1;
    d->stopped = 0;
    while (result == 0 && !d->stopped) {
        jint n = (*env)->CallIntMethod(env, d->in, read, inBuf, 0, SIZE);
        if ((*env)->ExceptionCheck(env)) result = -1;
        else if (n < 0) break;
        else if (n > 0) {
            (*env)->GetByteArrayRegion(env, inBuf, 0, n, (jbyte *) mp3);
            if (mpg123_feed(d->mh, mp3, (size_t) n) != MPG123_OK) result = -1;
            else result = drain(env, d, write, outBuf, pcm, SIZE);
        }
    }
    mpg123_close(d->mh);
    (*env)->DeleteLocalRef(env, inBuf);
    (*env)->DeleteLocalRef(env, outBuf);
    return result;
}

JNIEXPORT void JNICALL Java_com_welretix_codec_MP3PullDecoder_stopDecode(JNIEnv *env, jclass cls, jlong handle) {
    decoder *d = (decoder *) (intptr_t) handle;
    if (d != NULL) d->stopped = 1;
}

JNIEXPORT void JNICALL Java_com_welretix_codec_MP3PullDecoder_unInitDecoder(JNIEnv *env, jclass cls, jlong handle) {
    decoder *d = (decoder *) (intptr_t) handle;
    if (d == NULL) return;
    if (d->in != NULL) (*env)->DeleteGlobalRef(env, d->in);
    if (d->out != NULL) (*env)->DeleteGlobalRef(env, d->out);
    mpg123_delete(d->mh);
    free(d);
}
