/*
 * Loads the recording sample type list on a new thread and hands it to a RecordSamplesTypeCallback
 * as a parsed RecordSamplesType. Unlike the status-checking fetchers, the reply is never checked
 * for an error field. Any text that reaches onSuccess is mapped by Gson and reported as success.
 */
package com.my.peiyinapp.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.RecordSamplesType;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.net.callback.LoginListener;

/**
 * 录制范例类型获取处理器，用于获取录制范例类型列表数据
 */
public class RecordSamplesTypeFetcher extends BaseBizHandler {
    
    /**
     * 构造方法
     * @param ctx 应用上下文
     */
    public RecordSamplesTypeFetcher(Context ctx) {
        // context is the inherited BaseBizHandler field. It is read on the worker thread, and the
        // exception path needs it to be non-null.
        this.context = ctx;
    }
    
    /**
     * 获取录制范例类型列表
     * @param callback 获取结果回调
     */
    public void fetchRecordSamplesType(final RecordSamplesTypeCallback callback) {
        // Every call starts a new thread, so callback methods can run off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Request code "1027" fetches the recording sample types; no request parameters
                    // are sent.
                    ApiClient.sendTtsDefault(context, "1027", "", new LoginListener() {
                        @Override
                        public void onFailed(String message) {
                            // The sending layer's failure text is forwarded unchanged.
                            callback.onFailed(message);
                        }

                        @Override
                        public void onSuccess(String info) {
                            // A new Gson is built for each reply. On malformed text fromJson
                            // throws JsonSyntaxException, which this listener does not catch. An
                            // empty body makes fromJson return null, and that null then reaches
                            // onSuccess.
                            Gson gson = new Gson();
                            // The whole response body is mapped onto RecordSamplesType; fields
                            // absent from the JSON stay at their defaults.
                            RecordSamplesType data = gson.fromJson(info, RecordSamplesType.class);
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
                    // Any exception while sending becomes the localized network-error text.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }
    
    /**
     * 录制范例类型列表结果回调
     */
    public interface RecordSamplesTypeCallback {
        /**
         * Called on the worker thread. data is null when the reply body was empty.
         */
        void onSuccess(RecordSamplesType data);
        /**
         * Carries either the sending layer's text or the network_error string.
         */
        void onFailed(String errorMessage);
    }
}
