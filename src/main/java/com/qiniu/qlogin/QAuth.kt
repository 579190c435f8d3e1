/*
 * Acts as a static entry point over one OneKeyLoginInner that lives for the whole process. init
 * stores the app id and key, swaps the main thread's Instrumentation for an InstrumentationProxy
 * through reflection, stores the context and starts InitWork on the IO dispatcher. The prefetch,
 * login and token calls each pass a worker built around that same inner object to backGround, and
 * results return through the given callbacks. Cache clearing, operator lookup, debug and timeouts
 * go to the syLogin and cmccLogin members. Closing the page and setting the privacy box forward to
 * shared function references, which do nothing while unset.
 */
package com.qiniu.qlogin

import android.app.Activity
import android.app.Instrumentation
import android.content.Context

import com.qiniu.qlogin_core.QCallback
import com.qiniu.qlogin_core.QUIConfig
import com.qiniu.qlogin_core.closeActivityCall
import com.qiniu.qlogin_core.setPrivacyCheckBoxCall
import com.qiniu.qlogin_core.qUIConfig
import com.qiniu.qlogin_core.inner.backGround
import com.qiniu.qlogin_core.inner.QLogUtil

import onekey.login.InitWork
import onekey.login.InstrumentationProxy
import onekey.login.MobileAuthWork
import onekey.login.OneKeyLoginInner
import onekey.login.OpenLoginWork
import onekey.login.PreMobileWorker

import kotlinx.coroutines.Dispatchers

/**
 * 使用流程：
 *
 * 必须先调用 init 初始化
 */
object QAuth {

    /**
     * Shared by every call here; the workers read the appId, appKey and context that init places
     * on it.
     */
    private val loginInner = OneKeyLoginInner()

    /**
     * (初始化)
     *
     * @param context context对象
     */
    @JvmStatic
    fun init(context: Context, appId: String, appKey: String) {
        loginInner.appKey = appKey
        loginInner.appId = appId
        //hook代码，替换主线程的mInstrumentation
        try {
            // If any reflective lookup or the cast fails, the exception is printed and init
            // carries on without the proxy, still setting the context and starting InitWork.
            val activityThreadClass = Class.forName("android.app.ActivityThread")
            val currentActivityThread = activityThreadClass.getDeclaredMethod("currentActivityThread")
            currentActivityThread.isAccessible = true
            //获取主线程对象
            val activityThread = currentActivityThread.invoke(activityThreadClass)
            //获取主线程的成员变量mInstrumentation
            val instrumentationField = activityThreadClass.getDeclaredField("mInstrumentation")
            instrumentationField.isAccessible = true
            //原始的mInstrumentation对象
            val oldInstrumentation = instrumentationField[activityThread] as Instrumentation
            //创建代理Instrumentation
            val proxyInstrumentation =
                InstrumentationProxy(oldInstrumentation, context)
            //注入代理Instrumentation
            instrumentationField[activityThread] = proxyInstrumentation
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Set after the hook and before InitWork is queued, so the worker sees it.
        loginInner.context = context
        //开始初始化
        backGround(Dispatchers.IO, InitWork(loginInner))
    }

    /**
     * 自定义登录界面UI样式
     */
    @JvmStatic
    fun setUIConfig(config: QUIConfig?) {
        qUIConfig = config
    }

    /**
     * 预取号，结果通过callback回调
     */
    @JvmStatic
    fun preMobile(callback: QCallback<Void?>?) {
        backGround(block = PreMobileWorker(loginInner, callback))
    }

    /**
     * 清除取号缓存
     */
    @JvmStatic
    fun clearScripCache(context: Context) {
        // Each SDK's cache is cleared only when its sdkInfo is set, while lastCheckTime is reset
        // to 0 in every case.
        if (loginInner.syLogin.sdkInfo != null) {
            loginInner.syLogin.clearScripCache(context)
        }
        if (loginInner.cmccLogin.sdkInfo != null) {
            loginInner.cmccLogin.clearScripCache(context)
        }
        loginInner.lastCheckTime = 0
    }

    /**
     * 尝试一键登录，拉起授权页面
     *
     * @param activity 用于打开授权页面
     * @param callback 登录结果回调
     */
    @JvmStatic
    fun openLoginAuth(showDialog: Boolean?, activity: Activity, callback: QCallback<String>?) {
        // A null showDialog throws NullPointerException here, on the caller's thread, before any
        // work is queued.
        val showDialog = showDialog!!
        backGround(block = OpenLoginWork(loginInner, showDialog, activity, callback))
    }

    /**
     * 获取token，结果通过callback回调
     */
    @JvmStatic
    fun mobileAuth(callback: QCallback<String>?) {
        backGround(block = MobileAuthWork(loginInner, callback))
    }

    /**
     * 关闭授权页面
     */
    @JvmStatic
    fun closeAuthActivity() {
        // Does nothing while no page has set closeActivityCall.
        closeActivityCall?.invoke()
    }

    /**
     * 运营商类型
     */
    @JvmStatic
    fun getOperatorType(context: Context): String {
        // syLogin wins when both have sdkInfo; the empty string means neither is set.
        return if (loginInner.syLogin.sdkInfo != null) {
            loginInner.syLogin.getOperatorType(context)
        } else if (loginInner.cmccLogin.sdkInfo != null) {
            loginInner.cmccLogin.getOperatorType(context)
        } else ""
    }

    /**
     * 设置是否打印sdk日志
     */
    @JvmStatic
    fun setDebug(isLogDebug: Boolean) {
        // The debug flag reaches syLogin and the local log switch; cmccLogin is not told.
        loginInner.syLogin.setDebug(isLogDebug)
        QLogUtil.setLogAble(isLogDebug)
    }

    /**
     * 设置一键登录超时时长
     *
     * @param timeout 超时时间
     */
    @JvmStatic
    fun setTimeOutForPreLogin(timeout: Int) {
        // Both SDKs get the same value, passed through unchanged.
        loginInner.cmccLogin.setTimeOutForPreLogin(timeout)
        loginInner.syLogin.setTimeOutForPreLogin(timeout)
    }

    /**
     * 设置隐私条款勾选框的选中状态
     */
    @JvmStatic
    fun setPrivacyCheckBoxValue(value: Boolean) {
        setPrivacyCheckBoxCall?.invoke(value)
    }
}
