/*
 * Registers on the wrap a block that checks app config and opens the current login's auth screen,
 * passing the dialog flag, activity and callback through.
 */
package onekey.login

import android.app.Activity
import com.qiniu.qlogin_core.QCallback
import com.qiniu.qlogin_core.closeActivityCall
import com.qiniu.qlogin_core.inner.CoroutineScopeWrap
import com.qiniu.qlogin_core.inner.code

class OpenLoginWork(
    private val owner: OneKeyLoginInner,
    private val showDialog: Boolean,
    private val activity: Activity,
    private val callback: QCallback<String>?
) :
    Function1<CoroutineScopeWrap, Unit> {
    override fun invoke(wrap: CoroutineScopeWrap) {
        wrap.apply {
            doWork {
                owner.checkAppConfig()
                owner.currentLogin!!.apply {
                    this.openLoginAuth(showDialog, activity, callback)
                }
            }
            catchError {
                callback?.onError(it.code, it.message ?: "")
                // Only in dialog mode is the close-activity hook also invoked, when one is set.
                if (showDialog) {
                    closeActivityCall?.invoke()
                }
            }
        }
    }
}
