/*
 * Receives one RequestManager result, always on the main thread.
 */
package com.fenvero.jni.curl;

/**
 * Result of one request of RequestManager: either success or fail is called, once.
 */
public interface HttpCallback {
    void success(String result);

    void fail(int errorCode);

    void progress(float precentage);
}
