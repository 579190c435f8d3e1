/*
 * Launches builder-configured coroutine work on a dispatcher, main by default, and maps failures
 * to numeric error codes.
 */
@file:JvmName("ExtKt")

package com.qiniu.qlogin_core.inner

import com.qiniu.qlogin_core.inner.http.NetBzException

import java.net.SocketTimeoutException
import java.net.UnknownHostException

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

fun backGround(
    dispatcher: CoroutineDispatcher = Dispatchers.Main,
    block: CoroutineScopeWrap.() -> Unit
) {
    GlobalScope.launch(dispatcher) {
        val wrap = CoroutineScopeWrap()
        wrap.apply(block)
        try {
            wrap.work(this)
        } catch (e: Exception) {
            e.printStackTrace()
            wrap.error(e)
        } finally {
            wrap.complete()
        }
    }
}


fun Throwable.getCode(): Int{
    if (this is QOneKeyException) return code
    if (this is NetBzException) {
        // A business error inside an HTTP 200 is offset into the 20,000,000 range, so bzCode 5
        // gives 20000005; otherwise the HTTP status itself is returned.
        return if (httpCode == 200) bzCode + 20_000_000  else  httpCode
    }

    if (this is SocketTimeoutException) return 10001007

    if (this is UnknownHostException) return 10001007

    return -1
}
