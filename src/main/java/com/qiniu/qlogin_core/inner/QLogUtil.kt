/*
 * Switchable logging: one-argument d writes at error level under a fixed tag, and two-argument d
 * at debug level under the caller's tag.
 */
package com.qiniu.qlogin_core.inner

import android.util.Log

object QLogUtil {
    private val tag = "QOneKeyLogin"
    private var isLogAble = true

    fun d(msg: String) {
        if (isLogAble) Log.e(tag, msg)
    }

    fun d(tag: String, msg: String) {
        if (isLogAble) Log.d(tag, msg)
    }

    fun isLogAble(): Boolean = isLogAble

    fun setLogAble(isLogAble: Boolean) {
        QLogUtil.isLogAble = isLogAble
    }
}
