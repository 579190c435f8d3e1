/*
 * Fetches the real-type list on a new thread with request "1083" and an empty body, and checks the
 * reply's "status" before passing anything on. Status "0" hands over the whole raw reply. "100027"
 * gets a fixed local text, and any other status forwards the server's descinfo.
 */
package com.my.peiyinapp.bl.bizinterface;

import android.content.Context;

import com.my.peiyinapp.R;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.net.callback.LoginListener;

import org.json.JSONException;
import org.json.JSONObject;

public class RealTypesFetcher extends ContextHolder {
    public RealTypesFetcher(Context context) {
        this.context = context;
    }

    public void fetchRealTypes(LoginListener callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiClient.sendTtsDefault(RealTypesFetcher.this.context, "1083", "", new LoginListener() {
                        @Override
                        public void onFailed(String errordesc) {
                            // Transport failures forward the sending layer's text as it is.
                            callback.onFailed(errordesc);
                        }

                        @Override
                        public void onSuccess(String contents) {
                            try {
                                JSONObject json = new JSONObject(contents);
                                String status = json.getString("status");
                                // Example: {"status":"5","descinfo":"busy"} matches neither case,
                                // so onFailed receives "busy".
                                if(status.equals("0")){
                                    callback.onSuccess(contents);
                                }else if(status.equals("100027")){
                                    callback.onFailed("请检查权限或升级版本");
                                }else{
                                    callback.onFailed(json.getString("descinfo"));
                                }
                            } catch (JSONException e) {
                                // A reply that is not JSON, lacks status, or fails without
                                // descinfo ends here with only a stack trace, and callback is not
                                // called.
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailed(String errordesc, String errorcode) {
                            // handleFailed is given this inner listener rather than callback.
                            LoginCallbacks.handleFailed(this, errordesc, errorcode);
                        }
                    });
                } catch (Exception e) {
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }
}
