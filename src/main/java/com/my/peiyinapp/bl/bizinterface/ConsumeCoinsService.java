/*
 * Reports a coin deduction to the server on a new background thread. The amount, description and
 * type go into a map, which Gson serializes into a JSON object body sent as request code 1043
 * through ApiClient.sendTtsDefault. On success, the reply's coins field, the remaining balance as
 * a string, goes to ConsumeCoinsCallback.onSuccess; failures go to onFailed or to LoginCallbacks.
 */
package com.my.peiyinapp.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyinapp.R;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.net.callback.LoginListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 金币消费服务处理器，用于向服务端报备消费的金币数量，并返回剩余金币
 */
public class ConsumeCoinsService extends BaseBizHandler {
    /**
     * 构造方法
     * @param ctx 应用上下文
     */
    public ConsumeCoinsService(Context ctx) {
        this.context = ctx;
    }

    /**
     * 向服务端报备消费的金币扣减数量
     * @param callback 消费结果回调
     * @param consumecoins 消费金币数量
     * @param descinfo 抵扣描述
     * @param consumetype 抵扣类型
     */
    public void consumeCoins(final ConsumeCoinsCallback callback, final String consumecoins, final String descinfo, final String consumetype) {
        // Each call runs on its own new thread, so several deductions can be in flight at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // For example, "10", "dub" and "1" give a body like
                    // {"consumecoins":"10","descinfo":"dub","consumetype":"1"}; the key order is
                    // not fixed because this is a HashMap.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("consumecoins", consumecoins);
                    params.put("descinfo", descinfo);
                    params.put("consumetype", consumetype);
                    ApiClient.sendTtsDefault(context, "1043", new Gson().toJson(params), new LoginListener() {
                        @Override
                        public void onFailed(String message) {
                            callback.onFailed(message);
                        }

                        @Override
                        public void onSuccess(String info) {
                            try {
                                JSONObject jsonObject = new JSONObject(info);
                                // getString also turns a numeric coins value into its string form.
                                callback.onSuccess(jsonObject.getString("coins"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String status, String message) {
                            // Two-argument failures are handed, with this listener, to
                            // LoginCallbacks.handleFailure rather than to callback.
                            LoginCallbacks.handleFailure(this, status, message);
                        }
                    });
                } catch (Exception e) {
                    // Exceptions thrown while sending become the generic network error string.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }
    
    /**
     * 消费结果回调
     */
    public interface ConsumeCoinsCallback {
        void onSuccess(String coins);
        void onFailed(String errorMessage);
    }
}
