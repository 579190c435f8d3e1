/*
 * Replaces the carrier SDK's authorization screen with a configurable layout while keeping the
 * SDK's own views hidden in the hierarchy. onCreate applies orientation, status bar and window
 * settings from qUIConfig, swaps the content, wires the back, login and privacy controls, and
 * detects the carrier to fill the privacy text and tip. It also publishes a loading listener and
 * two global callbacks, which onDestroy clears. Back and close both invoke a superclass method by
 * reflection.
 */
package com.qiniu.qloin_cmcc

import android.content.Context
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import android.widget.Toast
import app.login.onekey.CmccOneKeyLogin
import app.statusbar.StatusBarUtil
import com.cmic.gen.sdk.auth.GenAuthnHelper
import com.cmic.gen.sdk.view.GenLoginAuthActivity
import com.cmic.gen.sdk.view.GenLoginClickListener
import com.qiniu.qlogin.R
import com.qiniu.qlogin_core.OperatorType
import com.qiniu.qlogin_core.qUIConfig
import com.qiniu.qlogin_core.closeActivityCall
import com.qiniu.qlogin_core.setPrivacyCheckBoxCall
import com.qiniu.qlogin_core.view.PrivacyTextView
import org.json.JSONObject

class QCmccActivity : GenLoginAuthActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Feature: 通过配置 `isVerticalActivity` 可设置竖屏或横屏
        if (qUIConfig?.loginPage?.isVerticalActivity != false) {
            // A missing config or a null flag also lands here, since only an explicit false
            // selects landscape; the orientation is assigned only when it differs.
            if (requestedOrientation != SCREEN_ORIENTATION_PORTRAIT) {
                requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
            }
        } else {
            if (requestedOrientation != SCREEN_ORIENTATION_LANDSCAPE) {
                requestedOrientation = SCREEN_ORIENTATION_LANDSCAPE
            }
        }

        super.onCreate(savedInstanceState)
        // 沉浸式状态栏
        qUIConfig?.loginPage?.statusBarConfig?.also {
            StatusBarUtil.setStatusBarColor(this, it.statusBarColor)
            StatusBarUtil.setDarkStatusBar(this, !it.isLightColor)
        }

        qUIConfig?.loginPage?.dialogStyleConfig?.also {
            window.setDimAmount(it.dialogDimAmount) // 遮罩
            val attributes = window.attributes
            attributes.width = dpToPx(it.dialogWidth)
            attributes.height = dpToPx(it.dialogHeight)
            // A bottom dialog gets only a horizontal offset and a centered one only a vertical
            // offset; the other coordinate is left as it was.
            if (it.isDialogBottom) {
                attributes.x = dpToPx(it.dialogX)
                attributes.gravity = Gravity.BOTTOM
            } else {
                attributes.y = dpToPx(it.dialogY)
                attributes.gravity = Gravity.CENTER
            }
        }

        // 隐藏 SDK 的默认布局
        val contentView = findViewById<ViewGroup>(android.R.id.content)
        val rootView = contentView.getChildAt(0)
        rootView?.isClickable = false
        rootView?.visibility = View.GONE
        contentView.removeAllViews()

        // 添加自定义布局
        val customView = if (qUIConfig?.loginPage?.customLayoutID ?: -1 > -1) {
            // Taken when customLayoutID is 0 or more; a missing config becomes -1, fails the check
            // and falls through to the built-in layout.
            LayoutInflater.from(this).inflate(qUIConfig?.loginPage?.customLayoutID ?: 0, null)
        } else {
            LayoutInflater.from(this).inflate(R.layout.qlogin_activity_quick_login, null)
        }

        val contentLayoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        contentView.addView(customView, contentLayoutParams)
        // Re-attaching the hidden SDK root keeps its views in the hierarchy, so onOneKeyLoginClick
        // can still find and click one of them by ID after the swap.
        contentView.addView(rootView, ViewGroup.LayoutParams(1, 1)) // 保留原根布局，尺寸 1x1

        findViewById<View>(R.id.qn_iv_navigationbar_back).setOnClickListener { onBackClick(this, it) }

        val btnLogin = findViewById<Button>(R.id.qn_btn_one_key_login)
        btnLogin.setOnClickListener { onOneKeyLoginClick(this, it) }

        val cbPrivacyStatus: CheckBox = findViewById(R.id.qn_checkbox_privacy_status)
        cbPrivacyStatus.setOnCheckedChangeListener { buttonView, isChecked ->
            onPrivacyCheckedChanged(buttonView, isChecked)
        }

        // loading view
        val tvLoading = findViewById<ViewGroup>(R.id.qn_view_loading)
        tvLoading.visibility = View.GONE
        // Shared static listener: the SDK's login click start shows the loading overlay and its
        // completion hides it again; onDestroy resets it to null.
        CmccOneKeyLogin.loginClickListener = object : GenLoginClickListener {
            override fun onLoginClickStart(context: Context?, `object`: JSONObject?) {
                tvLoading.visibility = View.VISIBLE
            }

            override fun onLoginClickComplete(context: Context?, `object`: JSONObject?) {
                tvLoading.visibility = View.GONE
            }
        }

        val helper = GenAuthnHelper.getInstance(this)
        val jsonObject = helper.getNetworkType(this)
        // optString yields an empty string for a missing key, so, for example, a response without
        // operatortype maps to UNKNOWN_OPERATOR.
        val type = jsonObject.optString("operatortype") ?: ""
        val operatorType = when(type) {
            "1" -> OperatorType.CMCC
            "2" -> OperatorType.CUCC
            "3" -> OperatorType.CTCC
            else -> OperatorType.UNKNOWN_OPERATOR
        }

        findViewById<PrivacyTextView>(R.id.qn_tv_privacy_text).setInnerPrivacyText(operatorType.getPrivacyName(), operatorType.getPrivacyURL())
        findViewById<TextView>(R.id.qn_tv_identify_tip).text = operatorType.getIdentifyTip() // 覆盖掉中国移动支持字样

        // Global hook letting other code set the privacy checkbox while this activity lives; it
        // captures the activity and is cleared in onDestroy.
        setPrivacyCheckBoxCall = object : Function1<Boolean, Unit> {
            override fun invoke(checked: Boolean) {
                findViewById<CheckBox>(R.id.qn_checkbox_privacy_status).isChecked = checked
            }
        }

        closeActivityCall = object : Function0<Unit> {
            override fun invoke() {
                try {
                    // javaClass.superclass is GenLoginAuthActivity here, and getDeclaredMethod
                    // sees only methods declared there, so a missing a(boolean) raises
                    // NoSuchMethodException, which is rethrown.
                    val m = this@QCmccActivity.javaClass.superclass.getDeclaredMethod("a", Boolean::class.java)
                    m.isAccessible = true
                    m.invoke(this@QCmccActivity, true)
                } catch (e: Throwable) {
                    throw e
                }
            }
        }
    }

    override fun onResume() {
        try {
            super.onResume()
            // Read after the SDK's own onResume has run; a value in field o that is not a String
            // makes the cast throw ClassCastException.
            val field = GenLoginAuthActivity::class.java.getDeclaredField("o")
            field.isAccessible = true
            val tvPerCode = findViewById<TextView>(R.id.qn_tv_per_code)
            tvPerCode.text = field.get(this) as String?
        } catch (e: Throwable) {
            throw e
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        CmccOneKeyLogin.loginClickListener = null
        closeActivityCall = null
        setPrivacyCheckBoxCall = null
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel: 101 dp at density 2.75 is 277.75,
     * plus 0.5 is 278.25, giving 278.
     */
    private fun dpToPx(dp: Int): Int {
        return (dp * resources.displayMetrics.density + 0.5f).toInt()
    }

    companion object {
        fun onPrivacyCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        }

        @JvmStatic
        fun onOneKeyLoginClick(activity: QCmccActivity, view: View?) {
            // With a configured privacy dialog builder the dialog is shown first, and the action
            // runs on dismissal only if the box is then checked, so no toast appears; otherwise
            // the action runs at once.
            val checkBox: CheckBox = activity.findViewById(R.id.qn_checkbox_privacy_status)
            val b = qUIConfig?.loginPage?.privacyAlertDialogBuilder
            val action = {
                if (checkBox.isChecked) {
                    // Forwards the login as a click on the view with ID 17476; an unchecked box
                    // shows checkTipText or the default text instead.
                    activity.findViewById<View>(17476).performClick()
                } else {
                    Toast.makeText(activity, qUIConfig?.loginPage?.checkTipText ?: "请同意隐私协议", Toast.LENGTH_SHORT).show()
                }
            }
            if (b != null) {
                val dialog = b.show(activity)
                dialog.setOnDismissListener {
                    if (checkBox.isChecked) {
                        // 再次判断
                        action()
                    }
                }
            } else {
                action()
            }
        }

        @JvmStatic
        fun onBackClick(activity: QCmccActivity, view: View?) {
            try {
                // Same reflective call as closeActivityCall, reached here from the back button.
                val m = activity.javaClass.superclass.getDeclaredMethod("a", Boolean::class.java)
                m.isAccessible = true
                m.invoke(activity, true)
            } catch (e: Throwable) {
                throw e
            }
        }

        @JvmField
        val flag = 0
    }
}
