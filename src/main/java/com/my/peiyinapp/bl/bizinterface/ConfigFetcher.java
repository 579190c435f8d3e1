/*
 * Loads a set of key/value settings from the server on a new thread and delivers them to a
 * ConfigListener as a flat string map. The reply's top-level fields are copied one by one, leaving
 * out "status" and "descinfo". Transport failures reach the listener with code 0, while exceptions
 * thrown when starting the request use 404.
 */
package com.my.peiyinapp.bl.bizinterface;

import android.content.Context;

import com.my.peiyinapp.R;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.net.callback.LoginListener;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigFetcher extends ContextHolder {
    /**
     * The request and the error string both use this field, not the context inherited from
     * ContextHolder.
     */
    Context appContext;
    public ConfigFetcher(Context context) {
        this.appContext = context;
    }







    /**
     * Returns at once; results come only through listener callbacks.
     */
    public void fetchConfig(final ConfigListener listener) {
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    // Request code "1076" is sent with an empty body.
                    ApiClient.sendTtsDefault(appContext, "1076", "", new LoginListener() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                HashMap<String, String> paramsData = new HashMap<String, String>();

                                Iterator<String> it = jsonObject.keys();


                                // Copy every field except "status" and "descinfo"
                                while (it.hasNext()) {
                                    String key = it.next();
                                    String value = jsonObject.getString(key);
                                    // For a reply {"status":"ok","descinfo":"x","a":1} the map
                                    // becomes {a=1}, with the number converted to the string "1".
                                    if (!key.equals("status") && !key.equals("descinfo")) {

                                        paramsData.put(key, value);

                                    }
                                }

                                listener.onConfigLoaded(paramsData);





                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailed(String msg) {
                            // Code 0 marks an error reported by ApiClient, with its message passed
                            // on unchanged.
                            listener.onFailed(0, msg);
                        }

                        @Override
                        public void onFailed(String code, String msg) {
                            LoginCallbacks.handleFailed(this, code, msg);

                        }
                    });

                } catch (Exception e) {
                    // 404 with the localized network error marks an exception raised when starting
                    // the request.
                    listener.onFailed(404, appContext.getString(R.string.network_error));

                }

            }
        });
        th.start();

    }

    /**
     * onConfigLoaded receives only the filtered top-level fields; onFailed carries 0 or 404 as set
     * above.
     */
    public interface ConfigListener {
        void onConfigLoaded(HashMap<String, String> paramsData);


        void onFailed(int code, String msg);
    }


}
