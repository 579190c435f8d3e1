/*
 * Sends one order-creation request for a character pack when run, built from the amounts and name
 * given at construction, and turns the server's JSON reply into a success or failure on the
 * callback. It reads its Context from the PaymentOrderService passed in, and
 * PaymentOrderService.buyCharacterPack creates it and starts it on a new thread.
 */
package com.my.peiyinapp.bl.bizinterface;

import com.google.gson.Gson;
import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.R;
import com.my.peiyinapp.net.callback.CountDownHelper;
import com.my.peiyinapp.net.callback.TextJoiner;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.retain.NetworkRequestHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class BuyCharPackTask implements Runnable {
    final PaymentOrderService service;
    final String productName;
    final double fee;
    final double originPrice;
    final PaymentOrderService.OrderResultCallback callback;

    /**
     * The paid argument is stored in the fee field and the fee argument in originPrice, so paid is
     * what the request sends as "fee".
     */
    BuyCharPackTask(PaymentOrderService service, String productName, double paid, double fee, PaymentOrderService.OrderResultCallback callback) {
        this.service = service;
        this.productName = productName;
        this.fee = paid;
        this.originPrice = fee;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            HashMap<String, String> param = new HashMap<>();
            param.put("productName", productName);
            // Each double is turned into text before formatting, so 10.0 + "" yields "10.0" and is
            // then formatted with "#.##".
            param.put("fee", AppUtils.formatDecimal("#.##", fee + ""));
            param.put("originPrice", AppUtils.formatDecimal("#.##", originPrice + ""));
            param.put("neednotifyadd", "1");
            param.put("type", "5");
            param.put("subject", "购买字符包");
            String jsonInfo = (new Gson()).toJson(param);
            ApiClient.sendTtsDefault(service.context, "1175", jsonInfo, new TextJoiner() {
                @Override
                public void onFailed(String msg) {
                    callback.onFailed(msg);
                }

                @Override
                public void onSuccess(String respinfo) {
                    try {
                        JSONObject jsonObject = new JSONObject(respinfo);
                        String status = jsonObject.getString("status");
                        if (status.equals("0")) {
                            String orderno = jsonObject.getString("out_trade_no");
                            // The report gets the unformatted fee text, such as "10.0", and runs
                            // before "data" is read, so a reply without "data" is still reported
                            // but ends in onFailed.
                            NetworkRequestHelper.RetainReporter.getInstance().report(MyApplication.getInstance(), fee + "", orderno, productName);
                            callback.onSuccess(jsonObject.getString("data"));
                        } else if (status.equals("100027")) {
                            callback.onFailed("请检查权限或升级版本");
                        } else {
                            callback.onFailed(jsonObject.getString("descinfo"));
                        }
                    } catch (JSONException e) {
                        // A reply that is not JSON, or that lacks "status", "out_trade_no", "data"
                        // or "descinfo", lands here and becomes the generic network error.
                        e.printStackTrace();
                        callback.onFailed(service.context.getString(R.string.network_error));
                    }
                }

                @Override
                public void onFailed(String url, String errorMsg) {
                    // Two-argument failures go, with this listener, to
                    // CountDownHelper.handleFailure rather than straight to callback.
                    CountDownHelper.handleFailure(this, url, errorMsg);
                }
            });
        } catch (Exception e) {
            callback.onFailed(service.context.getString(R.string.network_error));
        }
    }
}
