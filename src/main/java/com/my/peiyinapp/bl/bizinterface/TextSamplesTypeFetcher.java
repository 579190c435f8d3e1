/*
 * Loads the text sample type list on a new thread and hands it to a TextSamplesTypeCallback as a
 * parsed TextSamplesType. The reply carries no status check. Whatever text the sending layer
 * passes to onSuccess is mapped by Gson and reported as success, while failures arrive as plain
 * strings.
 */
package com.my.peiyinapp.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.TextSamplesType;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.net.callback.LoginListener;

/**
 * 文本样例类型获取处理器，用于获取文本样例类型列表数据
 */
public class TextSamplesTypeFetcher extends BaseBizHandler {

    /**
     * 构造方法
     * @param ctx 应用上下文
     */
    public TextSamplesTypeFetcher(Context ctx) {
        // context is the inherited BaseBizHandler field. The worker thread reads it for the
        // request and for the network_error text, so it must not be null.
        this.context = ctx;
    }

    /**
     * 获取文本样例类型列表
     * @param callback 获取结果回调
     */
    public void fetchTextSamplesType(final TextSamplesTypeCallback callback) {
        // Every call starts a new thread, so callback methods can run off the main thread; post UI
        // work back before touching views.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Request code "1026" fetches the text samples; no request parameters are
                    // sent.
                    ApiClient.sendTtsDefault(context, "1026", "", new LoginListener() {
                        @Override
                        public void onFailed(String message) {
                            // The sending layer's failure text reaches callback unchanged.
                            callback.onFailed(message);
                        }

                        @Override
                        public void onSuccess(String info) {
                            // On malformed text fromJson throws JsonSyntaxException, which nothing
                            // in this listener catches. An empty body yields null, and that null
                            // is passed to onSuccess.
                            Gson gson = new Gson();
                            // The whole response body is mapped onto TextSamplesType; fields
                            // absent from the JSON stay at their defaults.
                            TextSamplesType data = gson.fromJson(info, TextSamplesType.class);
                            callback.onSuccess(data);
                        }

                        @Override
                        public void onFailed(String status, String message) {
                            // Failures with a status go through LoginCallbacks.handleFailure,
                            // which receives this listener.
                            LoginCallbacks.handleFailure(this, status, message);
                        }
                    });
                } catch (Exception e) {
                    // Any exception while sending becomes the localized network-error text, and
                    // the exception itself is dropped.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * 获取文本样例类型列表结果回调
     */
    public interface TextSamplesTypeCallback {
        /**
         * Runs on the worker thread. data is null when the reply body was empty.
         */
        void onSuccess(TextSamplesType data);
        /**
         * Receives either the sending layer's text or the network_error string.
         */
        void onFailed(String errorMessage);
    }
}
