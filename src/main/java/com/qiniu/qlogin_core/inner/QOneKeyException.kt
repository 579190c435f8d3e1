package com.qiniu.qlogin_core.inner

/**
 * A failed one-key login step, with the code the callbacks report.
 */
class QOneKeyException(val code: Int, message: String) : Exception(message)

/** The code a failure reports through QCallback.onError (see getCode). */
val Throwable.code: Int
    get() = getCode()
