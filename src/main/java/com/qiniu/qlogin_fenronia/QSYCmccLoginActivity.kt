/*
 * Extends the SDK's carrier login screen: a lazily created LoginViewCustomizer sets up the page
 * after creation, copies tip texts on every resume and is closed on destroy.
 */
package com.qiniu.qlogin_fenronia

import android.os.Bundle
import app.login.LoginViewCustomizer
import com.chuanglan.shanyan_sdk.view.CmccLoginActivity

class QSYCmccLoginActivity : CmccLoginActivity() {

    private val helper by lazy { LoginViewCustomizer(this) }

    override fun onDestroy() {
        super.onDestroy()
        helper.close()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        helper.setupLoginPage()
    }

    override fun onResume() {
        super.onResume()
        helper.copyTipTexts()
    }
}
