/*
 * Extends the SDK's one-key login screen; after each base lifecycle call, a lazily built
 * LoginViewCustomizer sets up the page, recopies tip texts on resume, and closes on destroy.
 */
package com.qiniu.qlogin_fenronia

import android.os.Bundle
import app.login.LoginViewCustomizer
import com.chuanglan.shanyan_sdk.view.ShanYanOneKeyActivity

class QSYLoginActivity : ShanYanOneKeyActivity() {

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
