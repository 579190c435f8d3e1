/*
 * Exposes three native methods; the companion's initializer loads the native_net library when the
 * class initializes, so these calls bind to it.
 */
package com.fenvero.jni.curl.utils

import android.content.Context

class CryptographicUtils {
    external fun initAppinfo(appid: String?, userId: String?, appName: String?, appVersion: String?, context: Context)
    external fun setDeviceId(deviceId: String?)
    external fun setUserId(userId: String?, context: Context)

    companion object{
        init {
            System.loadLibrary("native_net")
        }
    }

}
