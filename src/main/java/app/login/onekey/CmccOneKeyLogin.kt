/*
 * Adapts the authentication SDK's GenAuthnHelper to the IOneKeyLogin interface, turning its
 * listener callbacks into suspend functions or QCallback calls. init must run first, because it
 * sets the lateinit helper and the SdkInfo whose app_id and app_key each SDK request sends. The
 * usual flow is preMobile to fetch phone info, then either mobileAuth for a token directly or
 * openLoginAuth to show the authorization page styled from getQUIConfig. In all three, only a
 * resultCode equal to the string "103000" counts as success; any other result becomes an exception
 * or an onError call carrying the code and the raw JSON.
 */
package app.login.onekey

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.cmic.gen.sdk.auth.GenAuthnHelper
import com.cmic.gen.sdk.auth.GenTokenListener
import com.cmic.gen.sdk.auth.c
import com.cmic.gen.sdk.view.GenAuthThemeConfig
import com.cmic.gen.sdk.view.GenLoginClickListener
import com.qiniu.qlogin_core.IOneKeyLogin
import com.qiniu.qlogin_core.OperatorType
import com.qiniu.qlogin_core.QCallback
import com.qiniu.qlogin_core.getQUIConfig
import com.qiniu.qlogin_core.inner.QOneKeyException
import com.qiniu.qlogin_core.inner.mode.SDKInfo
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import org.json.JSONObject

class CmccOneKeyLogin : IOneKeyLogin {

    /**
     * Set only by init; any method that touches it before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var authnHelper: GenAuthnHelper
    /**
     * Null until init or setSdkInfo runs; some methods return early when it is null, while
     * mobileAuth and openLoginAuth dereference it with !! and throw NullPointerException.
     */
    private var sdkInfo: SDKInfo? = null

    override fun getSdkInfo(): SDKInfo? = sdkInfo

    override fun setSdkInfo(sdkInfo: SDKInfo?) {
        this.sdkInfo = sdkInfo
    }

    override suspend fun init(context: Context, sdkInfo: SDKInfo) {
        authnHelper = GenAuthnHelper.getInstance(context)
        this.sdkInfo = sdkInfo
    }

    override fun setDebug(isDebug: Boolean) {
        c.setDebugMode(isDebug)
    }

    override fun setTimeOutForPreLogin(second: Int) {
        if (sdkInfo == null) {
            return
        }
        // Converts seconds to milliseconds, e.g. 5 becomes 5000; the Long literal keeps the
        // product from overflowing Int.
        authnHelper.overTime = second * 1000L
    }

    override suspend fun preMobile() = suspendCoroutine<Unit> {
        // With no SdkInfo the coroutine resumes normally at once without calling the SDK, so the
        // caller sees the same outcome as a successful prefetch.
        val sdk = sdkInfo ?: return@suspendCoroutine it.resume(Unit)
        authnHelper.getPhoneInfo(sdk.app_id, sdk.app_key, object : GenTokenListener {
            override fun onGetTokenComplete(code: Int, json: JSONObject) {
                // opt returns the raw value, so this matches only when resultCode is the string
                // "103000"; a numeric value would compare unequal.
                if (json.opt("resultCode") == "103000") {
                    it.resume(Unit)
                } else {
                    it.resumeWithException(QOneKeyException(code, json.toString()))
                }
            }
        })
    }

    override suspend fun mobileAuth() = suspendCoroutine<String> {
        val sdk = sdkInfo!!
        authnHelper.mobileAuth(sdk.app_id, sdk.app_key, object : GenTokenListener {
            override fun onGetTokenComplete(code: Int, json: JSONObject) {
                if (json.opt("resultCode") == "103000") {
                    // optString yields an empty string if the token field is absent, so success
                    // can still deliver an empty token.
                    it.resume(json.optString("token"))
                } else {
                    it.resumeWithException(QOneKeyException(code, json.toString()))
                }
            }
        })
    }

    override fun openLoginAuth(
        closeAfterOpen: Boolean,
        activity: Activity,
        callback: QCallback<String>?
    ) {
        val authThemeBuilder = GenAuthThemeConfig.Builder()
        // Without a UI config the page uses the builder's defaults and no click listener is
        // attached.
        val qUiConfig = getQUIConfig()
        if (qUiConfig != null) {
            if (!TextUtils.isEmpty(qUiConfig.loginPage?.actInAnimalResName)) {
                authThemeBuilder.setAuthPageActIn(
                    qUiConfig.loginPage?.actInAnimalResName,
                    qUiConfig.loginPage?.actOutAnimalResName
                )
            }
            if (!TextUtils.isEmpty(qUiConfig.loginPage?.actOutAnimalResName)) {
                authThemeBuilder.setAuthPageActIn(
                    qUiConfig.loginPage?.actInAnimalResName,
                    qUiConfig.loginPage?.actOutAnimalResName
                )
            }
            authThemeBuilder.setPrivacyState(true)
            // Reads the companion loginClickListener at click time, so a listener assigned after
            // this call still receives the events.
            authThemeBuilder.setLogBtnClickListener(object : GenLoginClickListener {
                override fun onLoginClickStart(context: Context, json: JSONObject) {
                    loginClickListener?.onLoginClickStart(context, json)
                }

                override fun onLoginClickComplete(context: Context, json: JSONObject) {
                    loginClickListener?.onLoginClickComplete(context, json)
                }
            })
        }
        authnHelper.setAuthThemeConfig(authThemeBuilder.build())
        val sdk = sdkInfo!!
        // A null callback drops the result; with closeAfterOpen the authorization page is closed
        // after either outcome.
        authnHelper.loginAuth(sdk.app_id, sdk.app_key) { code, json ->
            if (json.opt("resultCode") == "103000") {
                callback?.onSuccess(json.optString("token"))
            } else {
                callback?.onError(code, json.toString())
            }
            if (closeAfterOpen) {
                authnHelper.quitAuthActivity()
            }
        }
    }

    override fun getOperatorType(context: Context): String {
        val json = authnHelper.getNetworkType(context)
        // Maps "1", "2" and "3" to CMCC, CUCC and CTCC; any other value, a missing field
        // (optString gives "") or a null JSON gives UNKNOWN_OPERATOR, and the enum name such as
        // "CMCC" is returned.
        val type = json?.optString("operatortype")?.let {
            when (it) {
                "1" -> {
                    OperatorType.CMCC
                }
                "2" -> {
                    OperatorType.CUCC
                }
                "3" -> {
                    OperatorType.CTCC
                }
                else -> {
                    OperatorType.UNKNOWN_OPERATOR
                }
            }
        } ?: OperatorType.UNKNOWN_OPERATOR
        return type.name
    }

    override fun clearScripCache(context: Context) {
        if (sdkInfo == null) {
            return
        }
        // Skipped when no SdkInfo is set, matching setTimeOutForPreLogin.
        authnHelper.delScrip()
    }

    companion object {
        /**
         * Shared by every instance, so the most recently assigned listener receives clicks from
         * any open page.
         */
        var loginClickListener: GenLoginClickListener? = null
    }

}
