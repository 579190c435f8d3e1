/*
 * Fetches the app configuration on a background thread and checks the response status before
 * handing it on. Unlike the account calls, success here means the response's status field is "0",
 * and the full response text goes to the caller; other statuses become failures.
 */
package com.my.peiyinapp.bl.bizinterface;

import android.content.Context;

import com.my.peiyinapp.R;
import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.net.callback.LoginCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigApi extends ContextHolder {

    public ConfigApi(Context context) {
        this.context = context;
    }

    /**
     * 获取app配置
     */
    public void getAppConfig(com.my.peiyinapp.net.callback.LoginListener callback) {
        new Thread(() -> {
            try {
                ApiClient.sendTtsDefault(context, "1080", "", new LoginListener() {
                    @Override
                    public void onFailed(String info) {
                        callback.onFailed(info);
                    }

                    @Override
                    public void onSuccess(String text) {
                        try {
                            JSONObject jsonObject = new JSONObject(text);
                            String status = jsonObject.getString("status");
                            // Example: {"status":"0",...} passes the whole text on;
                            // {"status":"100027"} yields the fixed hint asking the user to check
                            // permissions or upgrade; any other status forwards the server's
                            // descinfo.
                            if (status.equals("0")) {
                                callback.onSuccess(text);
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
