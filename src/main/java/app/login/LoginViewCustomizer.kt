/*
 * Rebuilds a login activity's screen around a replacement layout while keeping the page's own
 * views working behind it. setupLoginPage sets orientation and status bar, hides the page's first
 * content view and re-adds it at 1x1 under the new layout, then forwards clicks from local views
 * to the page's views, which it finds by resource name. It also moves the page's loading container
 * on top and publishes two global callbacks. close() clears those callbacks, so it belongs after
 * setupLoginPage once the page is gone.
 */
package app.login

import android.app.Activity
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast

import com.qiniu.qlogin.R
import com.qiniu.qlogin_core.getQUIConfig
import com.qiniu.qlogin_core.OperatorType
import com.qiniu.qlogin_core.closeActivityCall
import com.qiniu.qlogin_core.setPrivacyCheckBoxCall
import com.qiniu.qlogin_core.view.PrivacyTextView

import com.qiniu.qlogin.QAuth

import app.statusbar.StatusBarUtil

class LoginViewCustomizer(private val activity: Activity) {
    /** The page is gone: its global callbacks no longer reach it. */
    fun close() {
        setPrivacyCheckBoxCall = null
        closeActivityCall = null
    }

    /**
     * Copies text from the page's views, found by resource name, into the local views. Call it
     * after the local layout is in place.
     */
    fun copyTipTexts() {
        val activity = activity
        // 把SDK控件的文字复制到本地控件
        val identifyTip = activity.findViewById<TextView>(R.id.qn_tv_identify_tip)
        identifyTip.text = activity.findViewById<TextView>(
            activity.resources.getIdentifier("fenronia_view_identify_tv", "id", activity.packageName)
        ).text

        val perCode = activity.findViewById<TextView>(R.id.qn_tv_per_code)
        perCode.text = activity.findViewById<TextView>(
            activity.resources.getIdentifier("fenronia_view_tv_per_code", "id", activity.packageName)
        ).text
    }

    fun setupLoginPage() {
        val activity = activity
        // With no config the page stays in portrait; a change is requested only when the current
        // orientation differs.
        val isVerticalActivity = getQUIConfig()?.loginPage?.isVerticalActivity ?: true
        if (isVerticalActivity) {
            if (activity.requestedOrientation != SCREEN_ORIENTATION_PORTRAIT) activity.requestedOrientation =
                SCREEN_ORIENTATION_PORTRAIT
        } else {
            if (activity.requestedOrientation != SCREEN_ORIENTATION_LANDSCAPE) activity.requestedOrientation =
                SCREEN_ORIENTATION_LANDSCAPE
        }
        // Stays true when no status bar config exists, and then the status bar is left unchanged.
        var isLightColor = true
        getQUIConfig()?.loginPage?.statusBarConfig?.let {
            StatusBarUtil.setStatusBarColor(activity, it.statusBarColor)
            isLightColor = it.isLightColor
            StatusBarUtil.setDarkStatusBar(activity, !isLightColor)
        }
        val contentLayout: ViewGroup = activity.findViewById(android.R.id.content)
        // Hidden and unclickable rather than dropped, so the page's own views stay reachable by
        // findViewById.
        val firstView = contentLayout.getChildAt(0)?.apply {
            isClickable = false
            visibility = View.GONE
        }
        contentLayout.removeAllViews()
        // Any ID of 0 or more counts as custom: -1 or a missing config inflates the default
        // layout, 0 inflates the custom ID as given.
        val customLayoutId = getQUIConfig()?.loginPage?.customLayoutID ?: -1
        val baseView = if (customLayoutId > -1) {
            LayoutInflater
                .from(activity)
                .inflate(
                    getQUIConfig()?.loginPage?.customLayoutID ?: 0,
                    null
                )
        } else {
            LayoutInflater.from(activity).inflate(
                R.layout.qlogin_activity_quick_login,
                null
            )
        }
        contentLayout.addView(
            baseView,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        // Re-added after baseView, so it sits behind it in a 1x1 box, yet the lookups by resource
        // name below and the later clicks still find its children.
        contentLayout.addView(firstView, ViewGroup.LayoutParams(1, 1))
        activity.findViewById<View>(R.id.qn_iv_navigationbar_back)
            .setOnClickListener {
                activity.findViewById<View>(
                    activity.resources.getIdentifier(
                        "fenronia_view_navigationbar_back_root",
                        "id",
                        activity.packageName
                    )
                ).performClick()
            }
        val loginBt = activity.findViewById<View>(R.id.qn_btn_one_key_login)//定义的控件
        val checkBox =
            (activity.findViewById<View?>(R.id.qn_checkbox_privacy_status) as CheckBox).apply {
                setOnCheckedChangeListener { _, _ ->
                }
            }

        // The local login button never logs in directly; it either clicks the page's hidden login
        // view or shows the check tip.
        loginBt.setOnClickListener {
            val dialogBuilder = getQUIConfig()?.loginPage?.privacyAlertDialogBuilder
            val action: () -> Any = {
                if (checkBox.isChecked) {
                    activity.findViewById<View>(
                        activity.resources.getIdentifier(
                            "fenronia_view_bt_one_key_login",
                            "id",
                            activity.packageName
                        )
                    ).performClick() //模拟sdk一键登录按钮的点击
                } else {
                    Toast.makeText(
                        activity,
                        getQUIConfig()?.loginPage?.checkTipText ?: "请同意隐私协议",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            }
            if (dialogBuilder == null) {
                action()
            } else {
                // With a dialog builder, the action runs only if the box is checked by the time
                // the dialog is dismissed, for example via setPrivacyCheckBoxCall; unchecked,
                // dismissal does nothing.
                dialogBuilder.show(activity)
                    .setOnDismissListener { dialog ->
                        if (checkBox.isChecked) {
                            action()
                        }
                    }
            }
        }
        val loading: ViewGroup? =
            activity.findViewById(
                activity.resources.getIdentifier(
                    "fenronia_view_onkeylogin_loading",
                    "id",
                    activity.packageName
                )
            )
        // If the page has a loading container, it is moved to the top of the content layout, and
        // its children are replaced by the local loading view, so it draws above baseView.
        if (loading != null) {
            val oldParent = loading.parent as ViewGroup
            oldParent.removeView(loading)
            var newloading = activity.findViewById<ViewGroup>(R.id.qn_view_loading)
            val newParent = newloading.parent as ViewGroup
            newParent.removeView(newloading)
            loading.removeAllViews()
            loading.addView(newloading)
            contentLayout.addView(loading)
        }
        val privacyTv = activity.findViewById<PrivacyTextView>(R.id.qn_tv_privacy_text)
        var currentOperatorType: OperatorType = OperatorType.UNKNOWN_OPERATOR
        // The operator type comes from the application context; OperatorType.from maps it, and its
        // privacy name and URL fill the privacy text.
        QAuth.let {
            it.getOperatorType(activity.applicationContext)
        }.let {
            currentOperatorType = OperatorType.from(it)
            //代码设置协议内容
            privacyTv.setInnerPrivacyText(
                currentOperatorType.privacyName,
                currentOperatorType.privacyURL
            )
        }

        // These globals hold this checkbox and activity until close() sets them back to null.
        setPrivacyCheckBoxCall = {
            checkBox.isChecked = it
        }
        // Closing goes through the same hidden back view as the local back button.
        closeActivityCall = {
            activity.findViewById<View>(
                activity.resources.getIdentifier(
                    "fenronia_view_navigationbar_back_root",
                    "id",
                    activity.packageName
                )
            ).performClick()

        }
    }
}
