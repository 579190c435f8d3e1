/*
 * Fetches the anchor list for one type on a new thread. Request "1084" carries a body such as
 * {"type":"news"}, and the reply text goes to callback as it arrives. Unlike the status-checking
 * fetchers, no field of the reply is inspected here.
 */
package com.my.peiyinapp.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyinapp.R;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.net.callback.LoginListener;

import java.util.HashMap;

public class RealAnchorsFetcher extends ContextHolder {
    public RealAnchorsFetcher(Context context) {
        this.context = context;
    }

    public void fetchRealAnchors(String type, LoginListener callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> map = new HashMap<>();
                    // With Gson's default settings a null type drops the key, so the body becomes
                    // {}.
                    map.put("type", type);
                    ApiClient.sendTtsDefault(RealAnchorsFetcher.this.context, "1084", new Gson().toJson(map), new LoginListener() {
                        @Override
                        public void onFailed(String errordesc) {
                            callback.onFailed(errordesc);
                        }

                        @Override
                        public void onSuccess(String contents) {
                            // Success means only that the sending layer delivered text. An error
                            // status inside the reply still arrives through onSuccess.
                            callback.onSuccess(contents);
                        }

                        @Override
                        public void onFailed(String errordesc, String errorcode) {
                            LoginCallbacks.handleFailed(this, errordesc, errorcode);
                        }
                    });
                } catch (Exception e) {
                    // Reached only when sending throws. This context is the inherited field, the
                    // same object as RealAnchorsFetcher.this.context.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }
}
