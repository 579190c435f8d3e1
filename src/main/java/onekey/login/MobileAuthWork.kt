/*
 * Registers on the wrap a block that checks app config and sends the current login's mobileAuth
 * string to the optional callback.
 */
package onekey.login

import com.qiniu.qlogin_core.QCallback
import com.qiniu.qlogin_core.inner.CoroutineScopeWrap
import com.qiniu.qlogin_core.inner.code

class MobileAuthWork(
    private val owner: OneKeyLoginInner,
    private val callback: QCallback<String>?
) :
    Function1<CoroutineScopeWrap, Unit> {
    override fun invoke(wrap: CoroutineScopeWrap) {
        wrap.apply {
            doWork {
                owner.checkAppConfig()
                owner.currentLogin!!.apply {
                    val s = this.mobileAuth()
                    callback?.onSuccess(s)
                }
            }
            catchError {
                // A missing exception message is reported as an empty string.
                callback?.onError(it.code, it.message ?: "")
            }
        }
    }
}
