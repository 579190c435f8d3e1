/*
 * Fetches the current user's bills by sending request code 1030 with an empty body through
 * ApiClient on a new background thread. The status field of the JSON reply picks the outcome: "0"
 * is parsed whole into a Bills object with Gson, "100027" gives a fixed permission-or-upgrade
 * hint, and any other status passes on the server's descinfo text. Every outcome reaches the
 * caller through the BillCallback, except failures that carry an error code, which go to
 * CountDownHelper.
 */
package com.my.peiyinapp.bl.bizinterface;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.Bills;
import com.my.peiyinapp.net.callback.CountDownHelper;
import com.my.peiyinapp.net.callback.LoginListener;

import org.json.JSONObject;

/**
 * 账单查询
 */
public class BillService extends BaseBizHandler {
    private static final String TAG = "\u92ad\u9989\u6033\u847c\u588c\u6266";

    /**
     * bills query callback
     */
    public interface BillCallback {
        void onBillsLoaded(Bills bills);

        void onError(String message);

    }

    public BillService(Context context) {
        this.context = context;
    }

    /**
     * Returns at once and delivers the result later through the callback. The error from the outer
     * catch is reported on the new worker thread, not on the caller's thread.
     */
    public void fetchBills(final BillCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiClient.sendTtsDefault(context,
                            "1030", "",
                            new LoginListener() {
                        @Override
                        public void onSuccess(final String responseMessage) {
                            try {
                                JSONObject jsonObject = new JSONObject(responseMessage);
                                if (jsonObject.getString("status").equals("0")) {
                                    Bills bills = new Gson().fromJson(responseMessage, Bills.class);
                                    callback.onBillsLoaded(bills);

                                } else if (jsonObject.getString("status").equals("100027")) {
                                    callback.onError("请检查权限或升级版本");
                                } else {
                                    callback.onError(jsonObject.getString("descinfo"));

                                }

                            } catch (Exception e) {
                                // Malformed JSON, or a missing status or descinfo key, ends up
                                // here, so the caller still gets onError rather than no answer.
                                callback.onError("");
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailed(String errorCode, String errorMessage) {
                            CountDownHelper.handleFailed(this, errorCode, errorMessage);
                        }

                        @Override
                        public void onFailed(String errorMessage) {
                            callback.onError(errorMessage);
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "err: " + e.getMessage());
                    // Reached when sendTtsDefault itself throws, and reports the localized
                    // network_error string.
                    callback.onError(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

}
