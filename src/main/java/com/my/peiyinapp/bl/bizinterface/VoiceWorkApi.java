/*
 * Publishes a finished voice work and returns a share link for it. The single method sends the
 * work's metadata as a JSON body on a background thread, then builds the link from the configured
 * share-URL prefix and the ID field in the response. Unlike the sibling classes, it keeps its
 * context in its own field context5 and uses that for the request and the error text.
 */
package com.my.peiyinapp.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyinapp.R;
import com.my.peiyinapp.net.analytics.ShareUrlConfig;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.net.callback.LoginListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作品相关通信模块
 */
public class VoiceWorkApi extends ContextHolder {
    public interface WorkCallback {
        void onSuccess(String data);

        void onFailed(String data);
    }

    /**
     * Set only by the constructor; this class leaves the inherited context field untouched.
     */
    Context context5;

    public VoiceWorkApi(Context context) {
        this.context5 = context;
    }

    /**
     * 把作品发布（提供分享的URL外链）
     */
    public void publishVoiceWork(String audioUrl, String lrcUrl, String title, String desc, int textlength, String voiceName, String bgMusic, String creator, int totalTime, WorkCallback callback) {
        new Thread(() -> {
            try {
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("audiourl", audioUrl);
                paramsMap.put("lrcurl", lrcUrl);
                paramsMap.put("title", title);
                paramsMap.put("creator", creator);
                // Integers are sent as decimal strings, e.g. totalTime 95 becomes "95", so every
                // value in the body is a string.
                paramsMap.put("totaltime", String.format("%d", totalTime));
                paramsMap.put("description", desc);
                paramsMap.put("voicename", voiceName);
                paramsMap.put("bgmusic", bgMusic);
                paramsMap.put("textlength", String.format("%d", textlength));
                ApiClient.sendTtsDefault(context5, "1015", new Gson().toJson(paramsMap), new LoginListener() {
                    @Override
                    public void onFailed(String info) {
                        callback.onFailed(info);
                    }

                    @Override
                    public void onSuccess(String text) {
                        try {
                            JSONObject jsonObject = new JSONObject(text);
                            // Example: a prefix P and a response ID "7" give P?id=7; ID is read as
                            // a string, so a response without it throws and reports the network
                            // error.
                            callback.onSuccess(String.format(ShareUrlConfig.getInstance().getPrefixShareUrl() + "?id=%s", jsonObject.getString("ID")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onFailed(context5.getString(R.string.network_error));
                        }
                    }

                    @Override
                    public void onFailed(String info, String statusCode) {
                        LoginCallbacks.handleFailure(this, info, statusCode);
                    }
                });
            } catch (Exception e) {
                callback.onFailed(context5.getString(R.string.network_error));
            }
        }).start();
    }
}
