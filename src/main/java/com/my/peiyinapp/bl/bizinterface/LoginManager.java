/*
 * Logs a user in on a new background thread by sending request code 1004, whose body is a JSON
 * object of authtype, authname and authpassword. On a successful reply it copies the user id,
 * session id, name, device id, sex and contact fields from the JSON into UserProfile. It then
 * hands the user id to CryptographicUtils, saves the profile and reports the server's descinfo.
 * Parse failures and thrown errors are reported as the localized network_error text, and failures
 * that carry a code are routed to LoginCallbacks.
 */
package com.my.peiyinapp.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.fenvero.jni.curl.utils.CryptographicUtils;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.util.AppUtils;
import com.my.utils.strings.StringUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager extends BaseBizHandler {
    public LoginManager(Context context) {
        this.context = context;
    }

    /**
     * 登录
     *
     * @param authtype     验证类型
     * @param authname     账号
     * @param authpassword 密码
     */
    public void login(final LoginCallback callback, final String authtype, final String authname, final String authpassword) {
        // Returns immediately. The network call, and the callback invocation from the outer catch,
        // happen on the new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The three values become the keys of one JSON object that forms the request
                    // body. Because the map is a HashMap, key order in that JSON is not fixed.
                    HashMap<String, String> values = new HashMap<>();
                    values.put("authtype", authtype);
                    values.put("authname", authname);
                    values.put("authpassword", authpassword);

                    ApiClient.sendTtsDefault(context,
                            "1004",
                            new Gson().toJson(values),
                            new LoginListener() {
                        @Override
                        public void onSuccess(String responseMessage) {
                            try {
                                JSONObject jsonObject = new JSONObject(responseMessage);
                                // Each getString throws JSONException when its key is absent,
                                // which skips save() and the success callback and reports
                                // network_error instead.
                                UserProfile.getInstanceWithContext(context).userId = jsonObject.getString("userid");
                                UserProfile.getInstanceWithContext(context).sessionId = jsonObject.getString("sid");
                                UserProfile.getInstanceWithContext(context).name = jsonObject.getString("name");
                                // Runs after userId is assigned, so CryptographicUtils receives
                                // the id from this reply.
                                new CryptographicUtils().setUserId(UserProfile.getInstanceWithContext(context).userId, context);
                                UserProfile.getInstanceWithContext(context).deviceId = jsonObject.getString("uuid");
                                // An empty uuid from the server is replaced with the id AppUtils
                                // returns for this context.
                                if (StringUtil.isEmpty(UserProfile.getInstanceWithContext(context).deviceId)) {
                                    UserProfile.getInstanceWithContext(context).deviceId = AppUtils.getUserId(context);
                                }
                                // The server sends sex as a string, so "1" is parsed to the int 1.
                                UserProfile.getInstanceWithContext(context).sex = Integer.parseInt(jsonObject.getString("sex"));
                                UserProfile.getInstanceWithContext(context).qq = jsonObject.getString("qq");
                                UserProfile.getInstanceWithContext(context).weixin = jsonObject.getString("weixin");
                                UserProfile.getInstanceWithContext(context).telephone = jsonObject.getString("telephone");
                                UserProfile.getInstanceWithContext(context).email = jsonObject.getString("email");
                                UserProfile.getInstanceWithContext(context).photo = jsonObject.getString("photo");
                                // Persisted only after every field has been read.
                                UserProfile.getInstanceWithContext(context).save();
                                callback.onSuccess(jsonObject.getString("descinfo"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callback.onFailed(context.getString(R.string.network_error));
                            }
                        }

                        @Override
                        public void onFailed(String errorCode, String errorMessage) {
                            // Failures that carry a code go to LoginCallbacks; only the
                            // message-only overload reaches the callback directly.
                            LoginCallbacks.handleFailed(this, errorCode, errorMessage);
                        }

                        @Override
                        public void onFailed(String errorMessage) {
                            callback.onFailed(errorMessage);
                        }
                    });
                } catch (Exception e) {
                    // Covers exceptions thrown while building the request or inside
                    // sendTtsDefault.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * onSuccess receives the reply's descinfo text, and onFailed receives a message ready to
     * display.
     */
    public interface LoginCallback {
        void onSuccess(String descinfo);
        void onFailed(String message);
    }
}
