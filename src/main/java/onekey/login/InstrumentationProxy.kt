/*
 * newActivity looks up the requested class name in a fixed table. It passes the mapped name, or
 * the original name when none is listed, to the wrapped Instrumentation with the same ClassLoader
 * and intent. Only the class changes, so the substitute page is created with the very intent the
 * SDK started. Table keys and values are plain class-name strings, matching the className the
 * framework passes in.
 */
package onekey.login

import android.app.Activity
import android.app.Instrumentation
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.chuanglan.shanyan_sdk.view.CmccLoginActivity
import com.chuanglan.shanyan_sdk.view.ShanYanOneKeyActivity
import com.cmic.gen.sdk.view.GenLoginAuthActivity
import com.qiniu.qlogin_fenronia.QSYCmccLoginActivity
import com.qiniu.qlogin_fenronia.QSYLoginActivity
import com.qiniu.qloin_cmcc.QCmccActivity

/**
 * The Instrumentation QAuth.init puts in place of the app's own: it creates each auth page that a one-key login SDK
 * starts as the app's subclass of it, which lays the app's login page over the SDK's; all else is created by the
 * Instrumentation it replaces, which also ends the instrumentation when its host finishes it.
 */
class InstrumentationProxy(private val base: Instrumentation, private val context: Context) : Instrumentation() {

    override fun newActivity(cl: ClassLoader, className: String, intent: Intent?): Activity =
        base.newActivity(cl, pages[className] ?: className, intent)

    override fun finish(resultCode: Int, results: Bundle?) = base.finish(resultCode, results)

    companion object {
        // Each value must be loadable through the ClassLoader passed to newActivity, or creating
        // that page fails.
        private val pages = mapOf(
            ShanYanOneKeyActivity::class.java.name to QSYLoginActivity::class.java.name,
            CmccLoginActivity::class.java.name to QSYCmccLoginActivity::class.java.name,
            GenLoginAuthActivity::class.java.name to QCmccActivity::class.java.name
        )
    }
}
