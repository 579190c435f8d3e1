/*
 * Wraps six account operations (binding status, binding a user id, balance, withdrawal, unbinding
 * and records) as asynchronous requests. Each public method starts a new thread, builds an
 * optional JSON body from its arguments with Gson, and passes a request code plus that body to
 * ApiClient.sendTtsDefault together with an inner LoginListener. That listener forwards plain
 * failures and successes to the caller's ResultCallback unchanged, so the caller receives the raw
 * response text. Any exception thrown while building or sending the request becomes the localized
 * network error message. The methods share only the context stored at construction and need no
 * particular call order.
 */
package com.my.peiyinapp.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyinapp.R;
import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.net.callback.LoginCallbacks;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号相关通信模块
 * <p>
 * 1. 获取用户账号绑定情况
 * 2. 绑定userid
 * 3. 获取账户余额信息
 * 4. 申请提现
 * 5. 解绑账号
 * 6. 获取充值或账号提现记录
 */
public class AccountApi extends ContextHolder {
    /**
     * Receives the outcome of every call; the failure raised from the catch branch runs on the
     * worker thread, so callers that touch UI must post back to the main thread themselves.
     */
    public interface ResultCallback {
        void onSuccess(String data);

        void onFailed(String data);
    }

    /**
     * Stores the context in the inherited field that every request and the error-message lookup
     * read, so it must be non-null before any method is called.
     */
    public AccountApi(Context context) {
        this.context = context;
    }

    /**
     * 获取用户账号绑定情况
     */
    public void getAccountInfo(ResultCallback callback) {
        // A fresh thread is started per call, so calls are not serialized and results of
        // overlapping calls can arrive in any order.
        new Thread(() -> {
            try {
                // No parameters are sent here; the body is an empty string rather than an empty
                // JSON object.
                ApiClient.sendTtsDefault(context, "1051", "", new LoginListener() {
                    @Override
                    public void onFailed(String info) {
                        callback.onFailed(info);

                    }

                    @Override
                    public void onSuccess(String text) {
                        // The response text is forwarded unparsed, so status checks are left to
                        // the caller, unlike the config and feedback calls.
                        callback.onSuccess(text);
                    }

                    // Failures that carry a status code go to LoginCallbacks with this inner
                    // joiner, not the caller's callback. What the caller then sees depends on that
                    // helper.
                    @Override
                    public void onFailed(String info, String statusCode) {
                        LoginCallbacks.handleFailure(this, info, statusCode);
                    }
                });
            } catch (Exception e) {
                // Only exceptions thrown synchronously on this thread land here; failures reported
                // later through the listener do not.
                callback.onFailed(context.getString(R.string.network_error));
            }
        }).start();
    }

    /**
     * 绑定账号
     */
    public void bindUserId(ResultCallback callback, String userId) {
        new Thread(() -> {
            try {
                // The body is a flat JSON object, e.g. userId "u1" becomes {"bindUserid":"u1"}.
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("bindUserid", userId);
                ApiClient.sendTtsDefault(context, "1052", new Gson().toJson(paramsMap), new LoginListener() {
                    @Override
                    public void onFailed(String info) {
                        callback.onFailed(info);

                    }

                    @Override
                    public void onSuccess(String text) {
                        callback.onSuccess(text);
                    }

                    @Override
                    public void onFailed(String info, String statusCode) {
                        LoginCallbacks.handleFailure(this, info, statusCode);
                    }
                });
            } catch (Exception e) {
                callback.onFailed(context.getString(R.string.network_error));
            }
        }).start();
    }

    /**
     * 获取账户余额
     */
    public void getBalance(ResultCallback callback) {
        // Same pattern as getAccountInfo, with its own request code and an empty body.
        new Thread(() -> {
            try {
                ApiClient.sendTtsDefault(context, "1054", "", new LoginListener() {
                    @Override
                    public void onFailed(String info) {
                        callback.onFailed(info);
                    }

                    @Override
                    public void onSuccess(String text) {
                        callback.onSuccess(text);
                    }

                    @Override
                    public void onFailed(String info, String statusCode) {
                        LoginCallbacks.handleFailure(this, info, statusCode);
                    }
                });
            } catch (Exception e) {
                callback.onFailed(context.getString(R.string.network_error));
            }
        }).start();
    }

    /**
     * 提现
     */
    public void requestWithdraw(ResultCallback callback, String account, String name, String phone, String cash) {
        new Thread(() -> {
            try {
                // All four values are sent as the strings given, so cash such as "10.50" goes out
                // exactly as "10.50" with no numeric check here.
                Map<String, String> params = new HashMap<>();
                params.put("account", account);
                params.put("name", name);
                params.put("phone", phone);
                params.put("cash", cash);
                ApiClient.sendTtsDefault(context, "1056", new Gson().toJson(params), new LoginListener() {
                    @Override
                    public void onFailed(String info) {
                        callback.onFailed(info);

                    }

                    @Override
                    public void onSuccess(String text) {
                        callback.onSuccess(text);
                    }

                    @Override
                    public void onFailed(String info, String statusCode) {
                        LoginCallbacks.handleFailure(this, info, statusCode);
                    }
                });
            } catch (Exception e) {
                callback.onFailed(context.getString(R.string.network_error));
            }
        }).start();
    }

    /**
     * 解绑账号
     */
    public void unbindAccount(ResultCallback callback) {
        new Thread(() -> {
            try {
                // Same pattern again with an empty body; the caller gets the raw response text to
                // judge whether unbinding succeeded.
                ApiClient.sendTtsDefault(context, "1053", "", new LoginListener() {
                    @Override
                    public void onFailed(String info) {
                        callback.onFailed(info);
                    }

                    @Override
                    public void onSuccess(String text) {
                        callback.onSuccess(text);
                    }

                    @Override
                    public void onFailed(String info, String statusCode) {
                        LoginCallbacks.handleFailure(this, info, statusCode);
                    }
                });
            } catch (Exception e) {
                callback.onFailed(context.getString(R.string.network_error));
            }
        }).start();
    }

    /**
     * 获取充值/账号提现记录
     */
    public void getRecords(ResultCallback callback, String type) {
        new Thread(() -> {
            try {
                // type is passed through unchecked as the only field, e.g. "1" becomes
                // {"type":"1"}.
                Map<String, String> params = new HashMap<>();
                params.put("type", type);
                ApiClient.sendTtsDefault(context, "1055", new Gson().toJson(params), new LoginListener() {
                    @Override
                    public void onFailed(String info) {
                        callback.onFailed(info);
                    }

                    @Override
                    public void onSuccess(String text) {
                        callback.onSuccess(text);
                    }

                    @Override
                    public void onFailed(String info, String statusCode) {
                        LoginCallbacks.handleFailure(this, info, statusCode);
                    }
                });
            } catch (Exception e) {
                callback.onFailed(context.getString(R.string.network_error));
            }
        }).start();
    }
}
