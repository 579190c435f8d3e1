/*
 * Runs as a coroutine job that refreshes the login configuration, then asks both login
 * implementations to prepare the mobile number and reports success; any failure reaches the
 * callback with its code and message.
 */
package onekey.login

import com.qiniu.qlogin_core.QCallback
import com.qiniu.qlogin_core.inner.CoroutineScopeWrap
import com.qiniu.qlogin_core.inner.getCode
import onekey.login.OneKeyLoginInner.Companion.loadSdkConfig

internal class PreMobileWorker(private val inner: OneKeyLoginInner, private val callback: QCallback<Void?>?) :
    (CoroutineScopeWrap) -> Unit {
    override fun invoke(scope: CoroutineScopeWrap) {
        scope.doWork {
            inner.loadSdkConfig()
            inner.cmccLogin.preMobile()
            inner.syLogin.preMobile()
            callback?.onSuccess(null)
        }
        scope.catchError {
            callback?.onError(it.getCode(), it.message.orEmpty())
        }
    }
}
