/*
 * Native hooks into native_net, which is loaded when the class is first used. RequestManager reads
 * its header values from the getters here.
 */
package com.fenvero.jni.curl;

/**
 * Request values kept by libnative_net: the server time and the identity given to
 * utils.CryptographicUtils.
 */
public class JniCurl {

    static {
        System.loadLibrary("native_net");
    }

    /**
     * Sets the server time in epoch seconds; request time stamps follow it from then on.
     */
    public static native void setTime(long time);

    static native long getTime();

    static native String getUserId();

    static native String getDeviceId();
}
