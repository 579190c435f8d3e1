/*
 * Fetches anchor data from the backend in two forms: one AnchorDetails object for the whole set,
 * and a single AnchorDetail looked up by anchor id. Each call starts its own thread and sends
 * request code 1101 through BizRequestHelper.sendTtsDefault using the stored context. The reply's
 * "status" field decides the outcome: "0" hands a Gson-parsed model to the callback, "100027"
 * gives a fixed permission/upgrade message, and any other value passes the reply's "descinfo" text
 * to onFailed. An exception thrown while sending becomes the localized network error string.
 */
package com.my.peiyinapp.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.AnchorDetail;
import com.my.peiyinapp.bl.bizinterface.model.AnchorDetails;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.net.callback.LoginListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both methods return at once; results arrive only through the callback passed in.
 */
public class AnchorDetailService extends ContextHolder {

    /**
     * Context used both for sending requests and for reading the network error string; it is set
     * only by the constructor, so every request goes through the context given there.
     */
    Context context2;
    public AnchorDetailService(Context context){
        this.context2 = context;
    }

    public void loadAnchorDetails(final AnchorDetailsCallback callback) {
        // A fresh thread is started per call, so concurrent calls may deliver their results in any
        // order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Sent with an empty body, unlike loadAnchorDetail, which uses the same code
                    // 1101 with an anchorid body.
                    BizRequestHelper.sendTtsDefault(context2, "1101", "", new LoginListener() {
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
                                    //成功
                                    Gson gson = new Gson();
                                    // The full reply, status included, is parsed by Gson, so the
                                    // model's fields map to top-level keys of the reply.
                                    final AnchorDetails anchorDetails = gson.fromJson(data, AnchorDetails.class);
                                    callback.onSuccess(anchorDetails);
                                } else if (status.equals("100027")) {
                                    callback.onFailed("请检查权限或升级版本");
                                } else {
                                    //失败
                                    callback.onFailed(jsonObject.getString("descinfo"));
                                }
                            } catch (JSONException e) {
                                // A reply that is not JSON, lacks "status", or lacks "descinfo" on
                                // a failure status ends here, and neither callback method is
                                // called.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String code, String msg) {
                            // Code-bearing failures go to LoginCallbacks.handleFailed with this
                            // inner listener passed in; the caller's callback is not called
                            // directly here.
                            LoginCallbacks.handleFailed(this, code, msg);
                        }
                    });
                }catch (Exception e){
                    // Any exception from building or sending the request is reported as the
                    // network error string from resources.
                    callback.onFailed(context2.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     *
     * 主播详情
     */
    public void loadAnchorDetail(final AnchorDetailCallback callback,
                                   final String anchorId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The body is a one-key JSON object, e.g. anchorId "42" gives
                    // {"anchorid":"42"}.
                    Map<String, String> map = new HashMap<>();
                    map.put("anchorid", anchorId);
                    Gson gson = new Gson();
                    String json = gson.toJson(map);
                    BizRequestHelper.sendTtsDefault(context2, "1101", json, new LoginListener() {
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
                                    //成功
                                    Gson gson = new Gson();
                                    final AnchorDetail anchorDetail = gson.fromJson(data, AnchorDetail.class);
                                    // Success goes to onSuccess2 of the single-detail callback,
                                    // not to AnchorDetailsCallback.onSuccess.
                                    callback.onSuccess2(anchorDetail);
                                } else if (status.equals("100027")) {
                                    callback.onFailed("请检查权限或升级版本");
                                } else {
                                    //失败
                                    callback.onFailed(jsonObject.getString("descinfo"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String code, String msg) {
                            LoginCallbacks.handleFailed(this, code, msg);
                        }
                    });
                }catch (Exception e){
                    callback.onFailed(context2.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * Receives the outcome of loadAnchorDetails: onFailed with message text, or onSuccess with the
     * parsed AnchorDetails.
     */
    public interface AnchorDetailsCallback {
        void onFailed(String msg);
        void onSuccess(AnchorDetails anchorDetails);
    }

    /**
     * Receives the outcome of loadAnchorDetail; its success method is named onSuccess2 and takes
     * one AnchorDetail.
     */
    public interface AnchorDetailCallback {
        void onFailed(String msg);
        void onSuccess2(AnchorDetail anchorDetail);
    }
}
