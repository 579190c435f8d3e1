/*
 * Submits a user feedback entry (title, type, advice, contact, url) as one JSON body on a
 * background thread. The response is checked like the app-config call, but on status "0" the
 * caller gets the server's descinfo message instead of the raw response. Exceptions while building
 * or sending become the localized network error text.
 */
package com.my.peiyinapp.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyinapp.R;
import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.net.callback.LoginCallbacks;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackApi extends ContextHolder {

    public FeedbackApi(Context context) {
        this.context = context;
    }

    /**
     * 问题反馈
     */
    public void submitFeedback(String title, String type, String advice, String contact, String url, com.my.peiyinapp.net.callback.LoginListener callback) {
        new Thread(() -> {
            try {
                // All five values go into the body unchanged; url is passed through as a plain
                // string and is not validated here.
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("title", title);
                paramsMap.put("type", type);
                paramsMap.put("advice", advice);
                paramsMap.put("contact", contact);
                paramsMap.put("url", url);
                ApiClient.sendTtsDefault(context, "1088", new Gson().toJson(paramsMap), new LoginListener() {
                    @Override
                    public void onFailed(String info) {
                        callback.onFailed(info);
                    }

                    @Override
                    public void onSuccess(String text) {
                        try {
                            JSONObject jsonObject = new JSONObject(text);
                            String status = jsonObject.getString("status");
                            if (status.equals("0")) {
                                // Success delivers only the descinfo text, so a response with
                                // status "0" but no descinfo throws JSONException and goes to the
                                // catch below.
                                callback.onSuccess(jsonObject.getString("descinfo"));
                            } else if (status.equals("100027")) {
                                callback.onFailed("请检查权限或升级版本");
                            } else {
                                callback.onFailed(jsonObject.getString("descinfo"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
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
