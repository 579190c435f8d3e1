/*
 * Sends the account-removal request "1037" on a new thread with four auth fields as JSON, and
 * reports the reply's descinfo through Callback. The reply is not checked for a status, so any
 * JSON with descinfo counts as success. The only failure texts are the sending layer's message and
 * the literal "Exception".
 */
package com.my.peiyinapp.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.net.callback.LoginListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UnregisterHelper extends ContextHolder {

    public UnregisterHelper(Context context){
        this.context = context;
    }

    public void unregister(final Callback callback,
                      final String authtype,
                      final String authname,
                      final String authpassword,
                      final String authunionid) {

        // 主线程里不能进行网络请求（耗时操作）,要另开线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> map = new HashMap<>();
                    // Gson omits entries whose value is null, so for example an absent authunionid
                    // leaves that key out.
                    map.put("authtype", authtype);
                    map.put("authname", authname);
                    map.put("authpassword", authpassword);
                    map.put("authunionid", authunionid);
                    Gson gson = new Gson();
                    String json = gson.toJson(map);
                    // BizRequestHelper inherits sendTtsDefault from ApiClient, so this is the same
                    // sender the other helpers call directly.
                    BizRequestHelper.sendTtsDefault(context, "1037", json, new LoginListener() {
                        @Override
                        public void onFailed(String msg) {
                            callback.onFailed(msg);
                        }

                        @Override
                        public void onSuccess(String data) {
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                final String descInfo = jsonObject.getString("descinfo");
                                callback.onSuccess(descInfo);
                            } catch (JSONException e) {
                                // For a reply without descinfo only a stack trace is printed, and
                                // callback gets no call.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String code, String msg) {
                            // The first argument is named code here and msg or errordesc in other
                            // listeners. It is forwarded in the same position either way.
                            LoginCallbacks.handleFailed(this, code, msg);
                        }
                    });
                }catch (Exception e){
                    // Any throw while sending reports the literal text "Exception", not the
                    // network_error resource the other helpers use.
                    callback.onFailed("Exception");
                }

            }
        }).start();
    }

    /**
     * Both methods run on the worker thread started by unregister.
     */
    public interface Callback {
        void onFailed(String msg);
        void onSuccess(String msg);
    }
}
