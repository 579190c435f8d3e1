/*
 * Asks the server to send an email verification for an address. Each call builds a JSON body of
 * authtype "email" and authname set to the address, then sends it as request "1006" through
 * ApiClient on a new background thread. The reply's status field decides whether the caller's
 * Callback gets onSuccess or onFailed. Callbacks are invoked from that path, so they are not
 * guaranteed to run on the main thread.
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

public class EmailAuthHelper extends ContextHolder {
    public interface Callback {
        void onSuccess(String desc);
        void onFailed(String desc);
    }

    public EmailAuthHelper(Context context) {
        this.context = context;
    }

    public void sendEmailVerify(Callback callback, String email) {
        // A new thread is started per call, and nothing stops or joins it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("authtype", "email");
                    map.put("authname", email);
                    ApiClient.sendTtsDefault(EmailAuthHelper.this.context, "1006", new Gson().toJson(map), new LoginListener() {
                        @Override
                        public void onFailed(String errordesc) {
                            callback.onFailed(errordesc);
                        }

                        @Override
                        public void onSuccess(String contents) {
                            try {
                                JSONObject json = new JSONObject(contents);
                                String status = json.getString("status");
                                // A status of "0" means success, and the server's descinfo text is
                                // passed on as the description.
                                if(status.equals("0")){
                                    callback.onSuccess(json.getString("descinfo"));
                                }else if(status.equals("100027")){
                                    callback.onFailed("请检查权限或升级版本");
                                }else{
                                    callback.onFailed(json.getString("descinfo"));
                                }
                            } catch (JSONException e) {
                                // If the reply is not JSON or lacks a key, the error is only
                                // printed and neither callback method is called.
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailed(String errordesc, String errorcode) {
                            // The two-argument failure is handed to LoginCallbacks.handleFailed
                            // together with this listener.
                            LoginCallbacks.handleFailed(this, errordesc, errorcode);
                        }
                    });
                } catch (Exception e) {
                    // Any exception thrown while building or sending the request is reported to
                    // the caller as the network_error string.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }
}
