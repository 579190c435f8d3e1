/*
 * Fetches anchor type data with request code 1102 on a background thread and delivers it to a
 * Callback. The reply's "status" field decides the outcome: "0" parses the whole reply into
 * AnchorTypes with Gson, "100027" gives a fixed permission/upgrade message, and any other value
 * passes the reply's "descinfo" text to onFailed.
 */
package com.my.peiyinapp.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.AnchorTypes;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.net.callback.LoginListener;

import org.json.JSONException;
import org.json.JSONObject;

public class AnchorTypeFetcher extends ContextHolder {

    public AnchorTypeFetcher(Context context){
        // Stores the context in the inherited field that fetchAnchorTypes reads both for the
        // request and for the error string.
        this.context = context;
    }

    /**
     *
     * 主播类型
     */
    public void fetchAnchorTypes(final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // No parameters are sent; the request body is an empty string.
                    BizRequestHelper.sendTtsDefault(context, "1102", "", new LoginListener() {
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
                                    Gson gson = new Gson();
                                    final AnchorTypes anchorTypes = gson.fromJson(data, AnchorTypes.class);
                                    callback.onSuccess(anchorTypes);
                                } else if (status.equals("100027")) {
                                    callback.onFailed("请检查权限或升级版本");
                                } else {
                                    callback.onFailed(jsonObject.getString("descinfo"));
                                }
                            } catch (JSONException e) {
                                // Malformed JSON or a missing "status" key ends here with no
                                // callback call, so a caller waiting on the Callback gets no
                                // answer.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String code, String msg) {
                            LoginCallbacks.handleFailed(this, code, msg);
                        }
                    });
                }catch (Exception e){
                    // Exceptions thrown while sending become the localized network error message.
                    callback.onFailed(context.getString(R.string.network_error));
                }

            }
        }).start();
    }

    public interface Callback {
        void onFailed(String msg);
        void onSuccess(AnchorTypes anchorTypes);
    }
}
