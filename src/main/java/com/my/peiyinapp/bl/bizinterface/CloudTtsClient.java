/*
 * Sends cloud save, update and delete requests for text-to-speech records, each on its own new
 * thread, and turns the server's JSON reply into a success or failure callback on a LoginListener.
 * Each public method builds a string map, serializes it with Gson and passes it to
 * ApiClient.sendShareDefault with its own request code. The three reply handlers check the "code"
 * field the same way. The inherited context field is read for the error string, so it must be set
 * before any call.
 */
package com.my.peiyinapp.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.common.analytics.EventTracker;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.net.callback.LoginListener;

import app.media.core.util.TextCleaner;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own beyond the context it inherits from ContextHolder.
 */
public class CloudTtsClient extends ContextHolder {

    /**
     * Stores into the inherited field, which every callback reads to load R.string.network_error.
     */
    public CloudTtsClient(Context context) {
        this.context = context;
    }


    /**
     * Returns at once; the outcome arrives only through listener, after the request started on the
     * new thread completes.
     */
    public void submitParams(final HashMap<String, String> paramsData, final LoginListener listener) {
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // The map is sent as one JSON object, so a map of {"name":"a"} goes out as
                    // {"name":"a"}.
                    ApiClient.sendShareDefault(context, "2002", new Gson().toJson(paramsData), new LoginListener() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // A reply without a "code" field throws here and lands in the
                                // catch below, which reports the generic network error.
                                String code = jsonObject.getString("code");
                                // Codes are compared as strings, so a numeric 200 in the reply
                                // still matches because getString converts it to "200"; on success
                                // the raw reply text is passed on, and the caller must parse it
                                // again.
                                if (code.equals("200")) {

                                    listener.onSuccess(result);
                                } else if (code.equals("100027")) {
                                    listener.onFailed("请检查权限或升级版本");
                                } else {
                                    // If the reply has no "message", this throws and the caller
                                    // gets the network error text instead.
                                    String message = jsonObject.getString("message");
                                    listener.onFailed(message);
                                }
                            } catch (JSONException e) {
                                listener.onFailed(context.getString(R.string.network_error));
                                e.printStackTrace();
                            }
                        }




                        @Override
                        public void onFailed(String code, String msg) {
                            // Passes this inner listener, not the caller's, to
                            // LoginCallbacks.handleFailed.
                            LoginCallbacks.handleFailed(this, code, msg);

                        }

                        @Override
                        public void onFailed(String errStr) {
                            // The error text from ApiClient is dropped, so callers always see the
                            // same localized network error.
                            listener.onFailed(context.getString(R.string.network_error));

                        }
                    });

                } catch (Exception e) {
                    // Catches anything thrown while starting the request, so the caller still gets
                    // exactly one failure callback.
                    listener.onFailed(context.getString(R.string.network_error));

                }

            }
        });
        th.start();

    }

    /**
     * Sends a one-key map under request code "2003" and handles the reply exactly as submitParams
     * does.
     */
    public void deleteById(final String id, final LoginListener listener) {
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    HashMap<String, String> paramsData = new HashMap<String, String>();
                    // For id "42" the body becomes {"id":"42"}.
                    paramsData.put("id", id);
                    ApiClient.sendShareDefault(context, "2003", new Gson().toJson(paramsData), new LoginListener() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String code = jsonObject.getString("code");
                                if (code.equals("200")) {

                                    listener.onSuccess(result);
                                } else if (code.equals("100027")) {
                                    listener.onFailed("请检查权限或升级版本");
                                } else {
                                    String message = jsonObject.getString("message");
                                    listener.onFailed(message);
                                }
                            } catch (JSONException e) {
                                listener.onFailed(context.getString(R.string.network_error));

                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String msg) {
                            listener.onFailed(context.getString(R.string.network_error));

                        }

                        @Override
                        public void onFailed(String code, String msg) {
                            LoginCallbacks.handleFailed(this, code, msg);

                        }
                    });

                } catch (Exception e) {
                    listener.onFailed(context.getString(R.string.network_error));
                }

            }
        });
        th.start();

    }


    /**
     * Copies the record's fields into string values under fixed keys and sends them under request
     * code "2001"; unlike the other methods, non-200 replies and transport failures are also
     * reported to EventTracker.
     */
    public void uploadTtsData(TTSData data, LoginListener listener) {

        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> paramsData = new HashMap<String, String>();
                    // Only title and text go through TextCleaner.clean; every other String field
                    // is sent unchanged.
                    paramsData.put("title", TextCleaner.clean(data.title));
                    paramsData.put("text", TextCleaner.clean(data.text));
                    // Numeric and boolean fields are turned into text by appending "", so a fee of
                    // 0 is sent as "0".
                    paramsData.put("fee", data.fee + "");
                    paramsData.put("textInterval", data.textInterval +"");

                    paramsData.put("textlength", data.textLength +"");
                    paramsData.put("textVolumeRatio", data.textVolumeRatio);
                    // String fields go in as they are; a null one ends up with no key in the JSON,
                    // because Gson leaves out null values by default.
                    paramsData.put("lrcurl", data.ossLrcUrl);

                    paramsData.put("afterTextTime", data.afterTextTime + "");
                    paramsData.put("beforeTextTime", data.beforeTextTime + "");
                    paramsData.put("musicurl", data.musicurl);
                    paramsData.put("musicname", data.bgMusicName);
                    paramsData.put("musicStartTime", data.musicStartTime);
                    paramsData.put("musicEndTime", data.musicEndTime);
                    paramsData.put("anchorid", data.anchorid);
                    paramsData.put("anchorImgUrl", data.anchorImgUrl);
                    paramsData.put("anchor", data.voiceName);
                    paramsData.put("musicVolumeRatio", data.musicVolumeRatio);
                    paramsData.put("anchorVolume", data.anchorVolume);
                    paramsData.put("loopTime", data.loopTime + "");
                    paramsData.put("speed", data.speed);
                    paramsData.put("audiourl", data.ossMp3Url);
                    paramsData.put("totaltime", data.totaltime);
                    paramsData.put("description", data.desc);
                    paramsData.put("loaclfilepath", data.loaclfilepath);
                    paramsData.put("mBgmContinue", data.mBgmContinue+"");
                    paramsData.put("volDec", data.volDec + "");
                    paramsData.put("iconurl", data.iconurl);



                    ApiClient.sendShareDefault(context, "2001", new Gson().toJson(paramsData), new LoginListener() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String code = jsonObject.getString("code");
                                if (code.equals("200")) {
                                    listener.onSuccess(result);
                                } else {

                                    // Logs the full raw reply under "Click_Save" before the caller
                                    // is told of the failure, for every non-200 code including
                                    // 100027.
                                    EventTracker.trackEvent(context, "Click_Save", "addCloud result==" + result);



                                    if (code.equals("100027")) {
                                        listener.onFailed("请检查权限或升级版本");
                                    } else {
                                        String message = jsonObject.getString("message");
                                        listener.onFailed(message);
                                    }
                                }
                            } catch (JSONException e) {
                                listener.onFailed(context.getString(R.string.network_error));
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String msg) {
                            // Tracks the original error text, which the listener never sees, since
                            // it only gets the generic network error.
                            EventTracker.trackEvent(context, "Click_Save", "addCloud info==" + msg);


                            listener.onFailed(context.getString(R.string.network_error));
                        }

                        @Override
                        public void onFailed(String code, String msg) {


                            // As in the other methods, this inner listener is what
                            // LoginCallbacks.handleFailed receives.
                            LoginCallbacks.handleFailed(this, code, msg);
                        }
                    });
                } catch (Exception e) {
                    listener.onFailed(context.getString(R.string.network_error));
                }
            }
        });
        // Each call starts an independent thread, so two quick saves can run at once and their
        // callbacks can arrive in either order.
        th.start();
    }
}
