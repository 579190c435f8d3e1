/*
 * Asks the server, on a worker thread, for the status of one trade and reports only the reply's
 * "result" field to callback. Transport failures are forwarded with their own text. Two-argument
 * failures go to LoginCallbacks.handleFailed with the inner listener, and exceptions while sending
 * become network_error.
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

/**
 * Wraps request code 1091, which checks a trade by its order number. Each call starts its own
 * worker thread.
 */
public class TradeStatusApi extends ContextHolder {
    // 构造函数，接受Android上下文对象并赋值给当前类的context字段
    public TradeStatusApi(Context context) {
        // context must stay non-null, because the exception path reads a string resource from it
        // on the worker thread.
        this.context = context;
    }

    /**
     * 检查交易状态的方法
     *
     * @param outTradeNo 交易订单号
     * @param callback   回调接口
     */
    public void checkTradeStatus(String outTradeNo, LoginListener callback) {
        // Each call gets its own thread, so two checks of the same order may report in either
        // order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 创建一个存放请求参数的map对象
                    Map<String, String> map = new HashMap<>();
                    // A null outTradeNo drops the key from the JSON instead of sending null.
                    map.put("out_trade_no", outTradeNo);
                    // The flag is sent as the string "1", so the body looks like
                    // {"out_trade_no":"A1","isCheck":"1"}. HashMap does not fix the key order.
                    map.put("isCheck", "1");

                    // 发送请求至服务端并接收返回结果
                    ApiClient.sendTtsDefault(context, "1091", new Gson().toJson(map), new LoginListener() {
                        @Override
                        public void onFailed(String msg) {
                            // 调用回调接口的onFailed方法处理请求失败的情况
                            callback.onFailed(msg);
                        }

                        @Override
                        public void onSuccess(String data) {
                            // No status or code in the reply is checked. Any JSON object with a
                            // "result" field is reported as success, e.g. {"result":"paid"} gives
                            // "paid".
                            try {
                                // 解析返回的数据并调用回调接口的onSuccess方法处理请求成功的情况
                                JSONObject jsonObject = new JSONObject(data);
                                // Only the result field reaches callback. If it is missing,
                                // getString throws and the exception is just printed.
                                callback.onSuccess(jsonObject.getString("result"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String msg, String code) {
                            // Receives this inner listener rather than callback.
                            LoginCallbacks.handleFailed(this, msg, code);
                        }
                    });
                    // 捕获并处理异常
                } catch (Exception e) {
                    // Runs on the worker thread and reports the network_error resource string
                    // instead of the exception text.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }
}
