/*
 * Sends a coin change to the backend under request code 1031 on a background thread. The amount
 * and a description go out as a JSON object of strings. The reply's "status" decides whether the
 * caller gets the server's "descinfo" text through onSuccess or a failure message through
 * onFailed. Status "100027" always maps to a fixed permission/upgrade message instead of the
 * server's text.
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

public class CoinService extends ContextHolder {

    public CoinService(Context context){
        this.context = context;
    }

    /**
     *
     * 金币变化
     */
    public void changeCoins(final Callback callback,
                            final int coins,
                            final String descInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> map = new HashMap<>();
                    // The int is sent as a string: coins = -20 becomes "-20", giving a body like
                    // {"coins":"-20","descinfo":...} with every value quoted.
                    map.put("coins", coins+"");
                    map.put("descinfo", descInfo);
                    Gson gson = new Gson();
                    String json = gson.toJson(map);
                    BizRequestHelper.sendTtsDefault(context, "1031", json, new LoginListener() {
                        @Override
                        public void onFailed(String msg) {
                            callback.onFailed(msg);
                        }

                        @Override
                        public void onSuccess(String data) {
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                String status = jsonObject.getString("status");
                                if (status.equals("0")) {
                                    // On success the same "descinfo" key carries the server's
                                    // message, which becomes the onSuccess argument; this local
                                    // shadows the descInfo parameter that was sent.
                                    final String descInfo = jsonObject.getString("descinfo");
                                    callback.onSuccess(descInfo);
                                } else if (status.equals("100027")) {
                                    callback.onFailed("请检查权限或升级版本");
                                } else {
                                    callback.onFailed(jsonObject.getString("descinfo"));
                                }
                            } catch (JSONException e) {
                                // If the reply is not JSON or lacks a key read above, no callback
                                // method is called.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String code, String msg) {
                            LoginCallbacks.handleFailed(this, code, msg);
                        }
                    });
                }catch (Exception e){
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * Both methods carry plain text: onSuccess gets the server's description and onFailed gets an
     * error message.
     */
    public interface Callback {
        void onFailed(String msg);
        void onSuccess(String msg);
    }
}
