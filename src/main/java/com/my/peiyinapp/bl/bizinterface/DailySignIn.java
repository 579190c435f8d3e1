/*
 * Runs the daily sign-in request (code "1048", empty body) on a new thread and turns its JSON
 * reply into a Callback result. The reply's "status" field decides between success and failure.
 * Transport failures pass the sending layer's message straight through. Exceptions thrown while
 * sending become the network_error string.
 */
package com.my.peiyinapp.bl.bizinterface;

import android.content.Context;

import com.my.peiyinapp.R;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.net.callback.LoginListener;

import org.json.JSONException;
import org.json.JSONObject;

public class DailySignIn extends ContextHolder {

    /**
     * Both methods are called on the worker thread started by signIn. Neither is called when the
     * reply is not valid JSON or lacks status or descinfo, because that JSONException is only
     * printed.
     */
    public interface Callback {
        void onFailed(String msg);
        void onSuccess(String description);
    }

    /**
     * This context is used both to send the request and to look up the error string.
     */
    public DailySignIn(Context context) {
        this.context = context;
    }

    /** 每日签到 */
    public void signIn(final Callback callback) {
        // The request is sent from a new thread, so callbacks may not arrive on the caller's
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiClient.sendTtsDefault(context, "1048", "", new LoginListener() {
                        @Override
                        public void onFailed(String s) {
                            // The text from the sending layer is forwarded unchanged. When sending
                            // throws, the network_error resource is used instead.
                            callback.onFailed(s);
                        }

                        @Override
                        public void onSuccess(String s) {
                            try {
                                JSONObject object = new JSONObject(s);
                                String status = object.getString("status");
                                // Status "0" carries the description in descinfo. "100027" maps to
                                // a fixed message. Any other status passes descinfo as the failure
                                // text.
                                if (status.equals("0")) {
                                    callback.onSuccess(object.getString("descinfo"));
                                } else if (status.equals("100027")) {
                                    callback.onFailed("\u8bf7\u68c0\u67e5\u6743\u9650\u6216\u5347\u7ea7\u7248\u672c");
                                } else {
                                    callback.onFailed(object.getString("descinfo"));
                                }
                            } catch (JSONException e) {
                                // Nothing reaches callback from here, so a caller waiting on the
                                // result gets no answer for a malformed reply.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String msg, String type) {
                            // The two-argument failure goes to LoginCallbacks.handleFailed
                            // together with this inner listener. Callback hears of it only through
                            // what that helper does with the listener.
                            LoginCallbacks.handleFailed(this, msg, type);
                        }
                    });
                } catch (Exception e) {
                    // An exception while sending is reported with the network_error string
                    // resource.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }
}
