/*
 * Runs the owner's app-config check inside a work block on the given wrap and registers an error
 * handler that only prints the stack trace.
 */
package onekey.login

import com.qiniu.qlogin_core.inner.CoroutineScopeWrap
import com.qiniu.qlogin_core.inner.QLogUtil

class InitWork(private val owner: OneKeyLoginInner) :
    Function1<CoroutineScopeWrap, Unit> {
    override fun invoke(wrap: CoroutineScopeWrap) {
        wrap.apply {
            doWork {
                owner.checkAppConfig()
                QLogUtil.d(" OneKeyLoginInner init(context: Context")
            }
            catchError {
                it.printStackTrace()
            }
        }
    }
}
