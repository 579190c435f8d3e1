/*
 * Defines the contract for a one-key login provider. The methods init, preMobile and mobileAuth
 * are Kotlin suspend functions seen from Java: each takes a Continuation and returns Object, so
 * Kotlin callers can suspend on them.
 */
package com.qiniu.qlogin_core;

import android.app.Activity;
import android.content.Context;

import com.qiniu.qlogin_core.inner.mode.SDKInfo;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface IOneKeyLogin {

    void setSdkInfo(SDKInfo sdkInfo);

    SDKInfo getSdkInfo();

    /**
     * 初始化逻辑
     */
    Object init(Context context, SDKInfo sdkInfo, Continuation<? super Unit> cont);

    void setDebug(boolean isDebug);

    void setTimeOutForPreLogin(int timeout);

    /**
     * preLogin
     */
    Object preMobile(Continuation<? super Unit> coro);

    String getOperatorType(Context context);

    /**
     * Reports the outcome through the callback rather than through a return value.
     */
    void openLoginAuth(boolean isVertical, Activity activity, QCallback<String> callback);

    Object mobileAuth(Continuation<? super String> coro);
    void clearScripCache(Context context);
}
