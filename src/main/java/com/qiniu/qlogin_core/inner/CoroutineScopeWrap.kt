/*
 * Collects work, error and finally callbacks that backGround's builder block sets and then runs; a
 * repeated setter call keeps only the last callback.
 */
package com.qiniu.qlogin_core.inner

import kotlinx.coroutines.CoroutineScope

class CoroutineScopeWrap {
    var work: suspend CoroutineScope.() -> Unit = {}
    var error: (Throwable) -> Unit = {}
    var complete: () -> Unit = {}
    fun catchError(error: (Throwable) -> Unit) {
        this.error = error
    }

    fun doWork(call: suspend CoroutineScope.() -> Unit) {
        work = call
    }

    fun onFinally(call: () -> Unit) {
        complete = call
    }
}
