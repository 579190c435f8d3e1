/*
 * Fetches recording samples on a new background thread by sending request code 1024 with an empty
 * body through ApiClient.sendTtsDefault. Gson maps the reply text straight onto RecordSamples for
 * RecordListCallback.onSuccess. Unlike ChargeProductFetcher, no status field is checked, so any
 * reply that parses is passed on as success.
 */
package com.my.peiyinapp.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.RecordSamples;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.net.callback.LoginListener;

/**
 * 录制列表获取处理器，用于获取录制列表数据
 */
public class RecordListFetcher extends BaseBizHandler {
    
    /**
     * 构造方法
     * @param ctx 应用上下文
     */
    public RecordListFetcher(Context ctx) {
        this.context = ctx;
    }
    
    /**
     * 获取录制列表
     * @param callback 获取结果回调
     */
    public void fetchRecordList(final RecordListCallback callback) {
        // Each call starts its own thread and request.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiClient.sendTtsDefault(context, "1024", "", new LoginListener() {
                        @Override
                        public void onFailed(String message) {
                            callback.onFailed(message);
                        }

                        @Override
                        public void onSuccess(String info) {
                            // Malformed text makes Gson throw an unchecked JsonSyntaxException; an
                            // empty reply yields null.
                            Gson gson = new Gson();
                            // The response is mapped onto RecordSamples, not RecordSamplesType as
                            // in RecordSamplesTypeFetcher.
                            RecordSamples data = gson.fromJson(info, RecordSamples.class);
                            // data can therefore be null, and receivers should check for it.
                            callback.onSuccess(data);
                        }

                        @Override
                        public void onFailed(String status, String message) {
                            // Two-argument failures are handed, with this listener, to
                            // LoginCallbacks.handleFailure.
                            LoginCallbacks.handleFailure(this, status, message);
                        }
                    });
                } catch (Exception e) {
                    // Exceptions raised while sending are reported as the generic network error
                    // string.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }
    
    /**
     * 录制列表结果回调
     */
    public interface RecordListCallback {
        void onSuccess(RecordSamples data);
        void onFailed(String errorMessage);
    }
}
