/*
 * Fetches voice data from the server in three ways that share one shape. Each method starts a new
 * thread and sends a request through ApiClient.sendShareDefault with its own request code: "5005"
 * with an empty body, "5001" with a row, or "5004" with an id list. It then checks the "code"
 * field of the reply. A code of "200" passes the whole raw reply to the caller, "100027" becomes a
 * fixed permission-or-version message, and any other code passes on the server's "message" text.
 * Transport failures, unparseable replies and exceptions from the send call all become the
 * network_error string.
 */
package com.my.peiyinapp.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyinapp.R;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.net.callback.LoginListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据服务类，继承自ContextHolder，用于处理相关的服务请求
 */
public class VoiceDataService extends ContextHolder {
    /**
     * 构造函数，接受上下文并初始化ContextHolder中的context字段
     * @param context 应用上下文
     */
    public VoiceDataService(Context context) {
        // The context is kept in the inherited field; the worker threads later read it to pass to
        // ApiClient and to load the network_error string.
        this.context = context;
    }

    /**
     * 获取全部数据的方法
     * @param callback 请求结果的回调接口，包括成功和失败情况
     */
    public void fetchAll(LoginListener callback) {
        // 在子线程中执行网络请求
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 调用ApiClient发送请求码为5005的请求，不带参数
                    ApiClient.sendShareDefault(context, "5005", "", new LoginListener() {
                        @Override
                        public void onFailed(String msg) {
                            // 请求失败的错误处理
                            callback.onFailed(context.getString(R.string.network_error));
                        }

                        @Override
                        public void onSuccess(String data) {
                            try {
                                // 解析返回的JSON数据
                                JSONObject jsonObject = new JSONObject(data);
                                // getString coerces a numeric value, so {"code":200} yields "200"
                                // and matches the same way as {"code":"200"}; a reply with no
                                // "code" key throws and lands in the catch below.
                                String code = jsonObject.getString("code");
                                // 根据返回码判断请求结果
                                if (code.equals("200")) {
                                    // The caller receives the full reply string, not just a part
                                    // of it, and has to parse it again.
                                    callback.onSuccess(data);
                                } else if (code.equals("100027")) {
                                    callback.onFailed("请检查权限或升级版本");
                                } else {
                                    // If the code is neither known value and the reply has no
                                    // "message" key, this throws JSONException and the caller gets
                                    // network_error instead.
                                    callback.onFailed(jsonObject.getString("message"));
                                }
                            } catch (JSONException e) {
                                // JSON解析错误的处理
                                callback.onFailed(context.getString(R.string.network_error));
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String msg, String code) {
                            // Failures that carry a code go to LoginCallbacks.handleFailed with
                            // this inner listener, so any call it makes on that listener runs
                            // through the handlers above rather than straight to the caller.
                            LoginCallbacks.handleFailed(this, msg, code);
                        }
                    });
                    // 异常处理
                } catch (Exception e) {
                    // 网络请求过程中的异常处理
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * 按row参数获取数据的方法
     * @param row 作为请求参数row提交的值
     * @param callback 请求结果的回调接口
     */
    public void fetchRow(String row, LoginListener callback) {
        // 在子线程中执行网络请求
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 构造请求参数，包含row
                    Map<String, String> map = new HashMap<>();
                    // Gson writes this as a one-key object, so row "3" gives {"row":"3"}.
                    map.put("row", row);
                    // 调用ApiClient发送请求码为5001的请求
                    ApiClient.sendShareDefault(context, "5001", new Gson().toJson(map), new LoginListener() {
                        @Override
                        public void onFailed(String msg) {
                            // 请求失败的错误处理
                            callback.onFailed(context.getString(R.string.network_error));
                        }

                        @Override
                        public void onSuccess(String data) {
                            try {
                                // 解析返回的JSON数据
                                JSONObject jsonObject = new JSONObject(data);
                                // Same reply handling as fetchAll: "200" gives the raw reply,
                                // "100027" the fixed message, anything else the server's
                                // "message".
                                String code = jsonObject.getString("code");
                                // 根据返回码判断请求结果
                                if (code.equals("200")) {
                                    callback.onSuccess(data);
                                } else if (code.equals("100027")) {
                                    callback.onFailed("请检查权限或升级版本");
                                } else {
                                    callback.onFailed(jsonObject.getString("message"));
                                }
                            } catch (JSONException e) {
                                // JSON解析错误的处理
                                callback.onFailed(context.getString(R.string.network_error));
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String msg, String code) {
                            LoginCallbacks.handleFailed(this, msg, code);
                        }
                    });
                } catch (Exception e) {
                    // 网络请求过程中的异常处理
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * 按id集合获取数据的方法
     * @param idlist 传递id集合来批量获取数据
     * @param callback 请求结果的回调接口
     */
    public void fetchByIds(List<Integer> idlist, LoginListener callback) {
        // 在子线程中执行网络请求
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 构造请求参数，包含需要获取的id集合
                    Map<String, List> map = new HashMap<>();
                    // Gson writes the list as a JSON array, so ids 1, 2, 3 give {"idlist":[1,2,3]}
                    // and an empty list gives {"idlist":[]}.
                    map.put("idlist", idlist);
                    // 调用ApiClient发送请求码为5004的请求
                    ApiClient.sendShareDefault(context, "5004", new Gson().toJson(map), new LoginListener() {
                        @Override
                        public void onFailed(String msg) {
                            // 请求失败的错误处理
                            callback.onFailed(context.getString(R.string.network_error));
                        }

                        @Override
                        public void onSuccess(String data) {
                            try {
                                // 解析返回的JSON数据
                                JSONObject jsonObject = new JSONObject(data);
                                String code = jsonObject.getString("code");
                                // 根据返回码判断请求结果
                                if (code.equals("200")) {
                                    callback.onSuccess(data);
                                } else if (code.equals("100027")) {
                                    callback.onFailed("请检查权限或升级版本");
                                } else {
                                    callback.onFailed(jsonObject.getString("message"));
                                }
                            } catch (JSONException e) {
                                // JSON解析错误的处理
                                callback.onFailed(context.getString(R.string.network_error));
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String msg, String code) {
                            LoginCallbacks.handleFailed(this, msg, code);
                        }
                    });
                } catch (Exception e) {
                    // 网络请求过程中的异常处理
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }
}
