/*
 * Fetches the purchasable recharge products on a new background thread by sending request code
 * 1124 with an empty body through ApiClient.sendTtsDefault. When the JSON reply has status "0",
 * Gson maps the whole reply onto Data and its product list goes to ChargeProductCallback. Other
 * statuses and parse errors become error messages. Callbacks are called from inside the listener,
 * so callers should not assume the main thread.
 */
package com.my.peiyinapp.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.ChargeInfo;
import com.my.peiyinapp.bl.bizinterface.model.Data;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.net.callback.LoginListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值商品获取处理器，用于获取可购买的充值商品列表
 */
public class ChargeProductFetcher extends BaseBizHandler {
    
    /**
     * 构造方法
     * @param ctx 应用上下文
     */
    public ChargeProductFetcher(Context ctx) {
        // The context is stored in the field inherited from BaseBizHandler and is used later on
        // the worker thread for the request and the error string.
        this.context = ctx;
    }
    
    /**
     * 获取充值商品列表
     * @param callback 获取结果回调
     */
    public void fetchChargeProducts(final ChargeProductCallback callback) {
        // Each call starts its own thread, so concurrent calls send separate requests, and their
        // callbacks may arrive in any order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiClient.sendTtsDefault(context, "1124", "", new LoginListener() {
                        @Override
                        public void onFailed(String message) {
                            callback.onFailed(message);
                        }

                        @Override
                        public void onSuccess(String info) {
                            try {
                                JSONObject jsonObj = new JSONObject(info);
                                // If status is missing, getString throws JSONException, which the
                                // catch below reports with the permission/upgrade message.
                                String status = jsonObj.getString("status");
                                if ("0".equals(status)) {
                                    Gson gson = new Gson();
                                    // The reply is parsed twice, first by JSONObject for the
                                    // status check and then by Gson into the typed Data;
                                    // data.product is null if the reply has no product field.
                                    Data data = gson.fromJson(info, Data.class);
                                    List<ChargeInfo> products = data.product;
                                    callback.onProductsLoaded(products);
                                } else {
                                    // Status 100027 gets a fixed message; for any other nonzero
                                    // status the server's descinfo is shown, e.g. status 5 with
                                    // descinfo "x" gives onFailed("x"). A missing descinfo throws
                                    // and is caught below.
                                    if(status.equals("100027")){
                                        callback.onFailed("请检查权限或升级版本");
                                    }else{
                                        callback.onFailed(jsonObj.getString("descinfo"));
                                    }
                                    
                                }
                            } catch (JSONException e) {
                                callback.onFailed("请检查权限或升级版本");
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String status, String message) {
                            // Two-argument failures do not reach callback directly; they are
                            // handed, with this listener, to LoginCallbacks.handleFailure.
                            LoginCallbacks.handleFailure(this, status, message);
                        }
                    });
                } catch (Exception e) {
                    // Exceptions thrown while sending are reported as the generic network error
                    // string.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }
    
    /**
     * 充值商品列表结果回调
     */
    public interface ChargeProductCallback {
        void onProductsLoaded(List<ChargeInfo> products);
        void onFailed(String errorMessage);
    }
}
