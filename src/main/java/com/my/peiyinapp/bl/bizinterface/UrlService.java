/*
 * Sends a single URL to the backend under request code "1108" through ApiClient.sendTtsRequest and
 * relays one-argument outcomes to the caller's LoginListener, using the Context kept from
 * ContextHolder.
 */
package com.my.peiyinapp.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.net.callback.LoginListener;

import java.util.HashMap;

public class UrlService extends ContextHolder{
    public UrlService(Context context) {
        this.context = context;
    }

    /**
     * Runs on a new thread. Replies reach callback untouched, with no status check, while
     * two-argument failures go to LoginCallbacks instead of the caller.
     */
    public void requestUrl(final String url, final LoginListener callback){
        // Each call starts its own thread and returns without waiting for the request.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The body holds one "url" entry; Gson omits it when url is null, so an empty
                // object is sent.
                HashMap<String, String> param = new HashMap<>();
                param.put("url", url);
                ApiClient.sendTtsRequest(context, "1108", (new Gson()).toJson(param), 0, new LoginListener() {
                    @Override
                    public void onFailed(String msg) {
                        callback.onFailed(msg);
                    }

                    @Override
                    public void onSuccess(String respinfo) {
                        callback.onSuccess(respinfo);
                    }

                    @Override
                    public void onFailed(String url, String errorMsg) {
                        LoginCallbacks.handleFailure(this, url, errorMsg);
                    }
                });
            }
        }).start();
    }
}
