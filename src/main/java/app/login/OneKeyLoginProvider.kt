/*
 * Adapts the one-key login SDK's callback API to IOneKeyLogin. Each suspending call starts one SDK
 * request and waits until its callback resumes it with a value or an exception. openLoginAuth
 * reports through a QCallback instead of suspending, and the remaining calls forward straight to
 * the SDK manager. Only a successful init or setSdkInfo stores sdkInfo, and preMobile does real
 * work only after one of them.
 */
package app.login

import android.app.Activity
import android.content.Context
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.qiniu.qlogin_core.IOneKeyLogin
import com.qiniu.qlogin_core.OperatorType
import com.qiniu.qlogin_core.QCallback
import com.qiniu.qlogin_core.inner.QOneKeyException
import com.qiniu.qlogin_core.inner.mode.SDKInfo
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import org.json.JSONObject

/**
 * One-key login through ShanYan's SDK (provider "chuanglan"), the twin of CmccOneKeyLogin: each answer resumes the
 * waiting call, a failed one as QOneKeyException with the SDK's code and text (its success codes: 1022 for init and
 * the number pre-fetch, 1000 for the login, 2000 for the number check). sdkInfo is kept once init succeeded.
 */
class OneKeyLoginProvider : IOneKeyLogin {

    /**
     * The instance getInstance returns, used by every call of this provider.
     */
    private val manager = OneKeyLoginManager.getInstance()
    private var sdkInfo: SDKInfo? = null

    override fun getSdkInfo(): SDKInfo? = sdkInfo

    override fun setSdkInfo(sdkInfo: SDKInfo?) {
        this.sdkInfo = sdkInfo
    }

    /**
     * suspendCoroutine may be resumed once, so the SDK callback must fire exactly once. A second
     * resume throws IllegalStateException, and none leaves the caller suspended.
     */
    override suspend fun init(context: Context, sdkInfo: SDKInfo) = suspendCoroutine<Unit> {
        manager.init(context, sdkInfo.app_id) { code, result ->
            if (code == 1022) {
                // Stored only on success, so after a failed init preMobile returns without a
                // request.
                this.sdkInfo = sdkInfo
                it.resume(Unit)
            } else {
                it.resumeWithException(QOneKeyException(code, result))
            }
        }
    }

    override fun setDebug(isDebug: Boolean) {
        manager.setDebug(isDebug)
    }

    override fun setTimeOutForPreLogin(timeout: Int) {
        manager.setTimeOutForPreLogin(timeout)
    }

    override suspend fun preMobile() = suspendCoroutine<Unit> {
        // Before a successful init or setSdkInfo there is nothing to pre-fetch, so the call
        // returns at once instead of failing.
        if (sdkInfo == null) {
            return@suspendCoroutine it.resume(Unit)
        }
        manager.getPhoneInfo { code, result ->
            if (code == 1022) it.resume(Unit) else it.resumeWithException(QOneKeyException(code, result))
        }
    }

    /**
     * Maps the SDK's raw operator value through OperatorType.from and returns the enum constant's
     * name.
     */
    override fun getOperatorType(context: Context): String =
        OperatorType.from(manager.getOperatorType(context)).name

    override fun openLoginAuth(closeAfterLogin: Boolean, activity: Activity, callback: QCallback<String>?) {
        // The first callback reports on the auth page, and any code but 1000 there goes to
        // onError. The second carries the login result, whose token field is read from the JSON
        // text, an empty string if absent. A null callback drops both.
        manager.openLoginAuth(closeAfterLogin, { code, result ->
            if (code != 1000) callback?.onError(code, result)
        }) { code, result ->
            if (code == 1000) callback?.onSuccess(JSONObject(result).optString("token")) else callback?.onError(code, result)
        }
    }

    /**
     * On 2000 the call resumes with the result JSON's token field, an empty string when the field
     * is absent.
     */
    override suspend fun mobileAuth() = suspendCoroutine<String> {
        manager.startAuthentication { code, result ->
            if (code == 2000) {
                it.resume(JSONObject(result).optString("token"))
            } else {
                it.resumeWithException(QOneKeyException(code, result))
            }
        }
    }

    override fun clearScripCache(context: Context) {
        manager.clearScripCache(context)
    }
}
