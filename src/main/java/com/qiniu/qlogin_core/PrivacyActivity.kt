/*
 * Shows a privacy agreement web page. start passes the address and title as Intent extras.
 * onCreate applies orientation and status bar settings from the shared qUIConfig, picks the
 * bundled or a custom layout, wires the back button and title, and loads the address into a
 * WebView with JavaScript and zoom enabled. The two client objects show, update and hide a
 * ProgressBar as pages start, progress and finish. The back key steps through WebView history
 * before leaving the activity, and onDestroy releases the WebView.
 */
package com.qiniu.qlogin_core

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.qiniu.qlogin.R

import app.statusbar.StatusBarUtil

/**
 * 显示隐私协议网页
 */
class PrivacyActivity : AppCompatActivity() {

    companion object {
        /**
         * The extra keys "uri" and "title" must match the ones onCreate reads.
         */
        fun start(context: Context, uri: String, title: String) {
            val intent = Intent(context, PrivacyActivity::class.java);
            intent.putExtra("uri", uri);
            intent.putExtra("title", title);
            context.startActivity(intent);
        }
    }


    private var url =""
    private var title =""
    private lateinit var webView: WebView
    private lateinit var progressBar: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        // Portrait is the default when no config or privacy page is set; orientation is assigned
        // only when it differs from the current request.
        val isVerticalActivity = qUIConfig?.privacyPage?.isVerticalActivity ?: true
        if (isVerticalActivity) {
            if (requestedOrientation != SCREEN_ORIENTATION_PORTRAIT) {
                requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
            }
        } else {
            if (requestedOrientation != SCREEN_ORIENTATION_LANDSCAPE) {
                requestedOrientation = SCREEN_ORIENTATION_LANDSCAPE
            }
        }

        // Runs before super.onCreate and is skipped entirely when statusBarConfig is null; a light
        // colour gives a non-dark status bar.
        qUIConfig?.privacyPage?.statusBarConfig?.apply {
            StatusBarUtil.setStatusBarColor(this@PrivacyActivity, statusBarColor)
            StatusBarUtil.setDarkStatusBar(this@PrivacyActivity, !isLightColor);
        }
        super.onCreate(savedInstanceState);
        // -1 stands for no custom layout, so the bundled qlogin_activity_privacy is used.
        val customLayoutId = qUIConfig?.privacyPage?.customLayoutID ?: -1
        setContentView(if (customLayoutId == -1) R.layout.qlogin_activity_privacy else qUIConfig!!.privacyPage!!.customLayoutID);
        // Missing extras become empty strings rather than null.
        url = intent.getStringExtra("uri") ?: ""
        title = intent.getStringExtra("title") ?: ""
        // A custom layout must supply these ids too, or findViewById returns null and these calls
        // fail.
        findViewById<View>(R.id.qn_iv_navigationbar_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.qn_tv_tittle).setText(title)
        webView = findViewById(R.id.webView)
        progressBar = findViewById(R.id.progressBar)
        // The client properties are declared below, but property initializers run at construction,
        // so both are ready here.
        webView.webChromeClient = webChromeClient;
        webView.webViewClient = webViewClient;
        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.setSupportZoom(true)
        settings.builtInZoomControls = true

        webView.loadUrl(url)
    }

    /**
     * WebViewClient就是帮助WebView处理各种通知、请求事件的
     */
    private val webViewClient: WebViewClient = object : WebViewClient() {
        // Only logs; returning the super result keeps the WebView's default handling of the
        // navigation.
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            Log.i("PrivacyWeb", "拦截url:$url")
            return super.shouldOverrideUrlLoading(view, url)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            progressBar.setVisibility(View.VISIBLE)
        }

        override fun onPageFinished(view: WebView, url: String) {
            progressBar.setVisibility(View.GONE)
        }
    }

    /**
     * WebChromeClient是辅助WebView处理Javascript的对话框，网站图标，网站title，加载进度等
     */
    private val webChromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onJsAlert(webView: WebView, url: String, message: String, result: JsResult): Boolean {
            // Returning false lets the WebView show its default alert dialog.
            return false
        }

        //获得网页的加载进度并显示
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            // newProgress runs from 0 to 100 and is written straight into the bar.
            progressBar.setProgress(newProgress)
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
            Log.i("PrivacyWeb", "网页标题:$title")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        webView.destroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        Log.i("PrivacyWeb", "是否有上一个页面:" + webView.canGoBack())
        //点返回键的时候要判断当前页面是否需要返回
        return if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            webView.goBack() //网页回退
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

}
