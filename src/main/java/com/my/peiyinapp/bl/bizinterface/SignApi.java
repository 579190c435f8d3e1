/*
 * Asks the server for a signature on a background thread. fetchSign puts the type into a one-entry
 * JSON body and sends it through ApiClient.sendTtsDefault under request code "1079". It hands the
 * "sign" field of the reply to the caller's listener. Messages from the plain onFailed are passed
 * on unchanged, and an exception thrown by the send call itself becomes the network_error string.
 */
package com.my.peiyinapp.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyinapp.R;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.net.callback.LoginListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * SignApi 类用于与服务端交互以获取签名。
 * 它继承自 ContextHolder，并提供了一个用于获取签名的公共方法。
 */
public class SignApi extends ContextHolder {

    /**
     * 构造函数，初始化 Context。
     *
     * @param context 用于获取系统资源和服务的上下文对象。
     */
    public SignApi(Context context) {
        this.context = context;
    }

    /**
     * 获取签名的方法。
     * 该方法通过发送请求到服务端，并异步地获取签名。
     *
     * @param callback 用于处理请求返回结果的接口。
     * @param type 请求签名时提交的类型参数
     */
    public void fetchSign(LoginListener callback, String type) {
        // 使用一个新线程来执行网络请求。
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 创建一个 Map 来存储请求参数。
                    Map<String, String> map = new HashMap<>();
                    // Gson turns this map into the request body, so type "a" gives {"type":"a"}.
                    map.put("type", type);

                    // 通过 ApiClient 发送请求，并处理服务端返回的结果。
                    ApiClient.sendTtsDefault(context, "1079", new Gson().toJson(map), new LoginListener() {
                        @Override
                        public void onFailed(String msg) {
                            // 当请求失败时的回调。
                            callback.onFailed(msg);
                        }

                        @Override
                        public void onSuccess(String data) {
                            try {
                                // 当请求成功时的回调。
                                JSONObject jsonObject = new JSONObject(data);
                                // Only the "sign" value reaches the caller, not the whole reply; a
                                // reply without that key throws JSONException and goes to the
                                // catch below.
                                String sign = jsonObject.getString("sign");
                                callback.onSuccess(sign);
                            } catch (JSONException e) {
                                // 处理 JSON 解析异常。
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String msg, String code) {
                            // Failures that carry a code go to LoginCallbacks.handleFailed
                            // together with this inner listener, not the caller's callback.
                            LoginCallbacks.handleFailed(this, msg, code);
                        }
                    });
                } catch (Exception e) {
                    // 处理其他异常，并通过回调返回错误信息。
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }
}
