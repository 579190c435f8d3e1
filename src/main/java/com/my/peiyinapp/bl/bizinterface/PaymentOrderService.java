/*
 * Creates payment orders on the backend for several kinds of purchase. Each method builds a string
 * map of order fields, serializes it with Gson and sends it under request code "1175" through
 * ApiClient.sendTtsDefault. Every method returns at once after starting a new Thread, and the
 * outcome arrives only through the caller's OrderResultCallback. Replies are read the same way in
 * each case: status "0" reports the order number to RetainReporter and hands back "data", "100027"
 * gives a fixed message asking to check permissions or upgrade, and any other status passes on
 * "descinfo".
 */
package com.my.peiyinapp.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.RealInfo;
import com.my.peiyinapp.net.callback.CountDownHelper;
import com.my.peiyinapp.net.callback.TextJoiner;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.retain.NetworkRequestHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The context field comes from ContextHolder and is read by the worker threads, and by
 * BuyCharPackTask, to load error strings.
 */
public class PaymentOrderService extends ContextHolder {
    public PaymentOrderService(Context context) {
        this.context = context;
    }

    /**
     * Gets the "data" string of a created order, or a message text on failure.
     */
    public interface OrderResultCallback {
        void onSuccess(String orderInfo);

        void onFailed(String errorMsg);
    }

    /**
     * Orders a counted quantity of a product with the fixed type "4"; paid is sent as "fee", fee
     * as "originPrice", and quantity is passed through as given.
     */
    public void createQuantityOrder(OrderResultCallback callback, double paid, double fee, String productName,
                                    String quantity) {
        // A fresh thread is started for each call, and nothing limits how many run at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> param = new HashMap<>();
                    // The double becomes text first, so 9.9 arrives as "9.9" and 10.0 as "10.0"
                    // before formatting with "#.##".
                    param.put("fee", AppUtils.formatDecimal("#.##", paid + ""));
                    param.put("neednotifyadd", "1");
                    param.put("originPrice", AppUtils.formatDecimal("#.##", fee + ""));
                    param.put("productName", productName);
                    param.put("quantity", quantity);
                    param.put("type", "4");
                    param.put("subject", productName);
                    // Gson leaves out map entries whose value is null, so a null productName or
                    // quantity is simply absent from the JSON.
                    String jsonInfo = (new Gson()).toJson(param);
                    ApiClient.sendTtsDefault(context, "1175", jsonInfo, new TextJoiner() {

                        @Override
                        public void onFailed(String msg) {
                            callback.onFailed(msg);
                        }

                        @Override
                        public void onSuccess(String respinfo) {
                            try {
                                JSONObject jsonObject = new JSONObject(respinfo);
                                String status = jsonObject.getString("status");
                                // Status is compared as a string; a reply with no "status" throws
                                // JSONException and ends in the network error message.
                                if (status.equals("0")) {
                                    String orderno = jsonObject.getString("out_trade_no");
                                    // The order is reported with the unformatted paid text and the
                                    // order number before "data" is read, so a reply lacking
                                    // "data" is reported yet still ends in onFailed.
                                    NetworkRequestHelper.RetainReporter.getInstance().report(MyApplication.getInstance(), paid + "", orderno, productName);
                                    callback.onSuccess(jsonObject.getString("data"));
                                } else if (status.equals("100027")) {
                                    callback.onFailed("请检查权限或升级版本");
                                } else {
                                    callback.onFailed(jsonObject.getString("descinfo"));
                                }
                            } catch (JSONException e) {
                                // Any parse failure, including a missing "out_trade_no" or
                                // "descinfo", becomes the generic network_error string rather than
                                // the parser's message.
                                e.printStackTrace();
                                callback.onFailed(context.getString(R.string.network_error));
                            }
                        }

                        @Override
                        public void onFailed(String url, String errorMsg) {
                            // Two-argument failures are handed, with this listener, to
                            // CountDownHelper.handleFailure instead of the callback.
                            CountDownHelper.handleFailure(this, url, errorMsg);
                        }
                    });
                } catch (Exception e) {
                    // Exceptions thrown while building or sending the request end here with the
                    // generic network error.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * Orders a single product whose productId is sent as the "type" field, while the reply is
     * handled as in createQuantityOrder.
     */
    public void createProductOrder(OrderResultCallback callback, double paid, double fee, String productId,
                                   String productName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> param = new HashMap<>();
                    param.put("productName", productName);
                    param.put("fee", AppUtils.formatDecimal("#.##", paid + ""));
                    param.put("originPrice", AppUtils.formatDecimal("#.##", fee + ""));
                    param.put("neednotifyadd", "1");
                    param.put("type", productId);
                    param.put("subject", productName);
                    String jsonInfo = (new Gson()).toJson(param);
                    ApiClient.sendTtsDefault(context, "1175", jsonInfo, new TextJoiner() {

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
                                    NetworkRequestHelper.RetainReporter.getInstance().report(MyApplication.getInstance(), paid + "", orderno, productName);
                                    callback.onSuccess(jsonObject.getString("data"));
                                } else if (status.equals("100027")) {
                                    callback.onFailed("请检查权限或升级版本");
                                } else {
                                    callback.onFailed(jsonObject.getString("descinfo"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callback.onFailed(context.getString(R.string.network_error));
                            }
                        }

                        @Override
                        public void onFailed(String url, String errorMsg) {
                            CountDownHelper.handleFailure(this, url, errorMsg);
                        }
                    });
                } catch (Exception e) {
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * Orders a real-person dubbing job from a filled RealInfo, sending the values listed below
     * with type "6" and subject "真人配音".
     */
    public void createRealPersonOrder(OrderResultCallback callback, RealInfo realInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> param = new HashMap<>();
                    // Only paid goes through formatting; fee and the other values are sent exactly
                    // as stored in realInfo.
                    param.put("fee", realInfo.fee);
                    param.put("paid", AppUtils.formatDecimal("#.##", realInfo.paid));
                    param.put("giftcard", realInfo.giftcard);
                    param.put("neednotifyadd", "1");
                    param.put("originTradeNo", realInfo.originTradeNo);
                    param.put("anchorid", realInfo.anchorid);
                    param.put("anchorname", realInfo.anchorname);
                    param.put("samplename", realInfo.samplename);
                    param.put("sampleurl", realInfo.sampleurl);
                    param.put("text", realInfo.text);
                    param.put("textlength", realInfo.textlength);
                    param.put("bgmurl", realInfo.bgmurl);
                    param.put("bgmname", realInfo.bgmname);
                    param.put("videourl", realInfo.videourl);
                    param.put("isaudition", realInfo.isaudition);
                    param.put("note", realInfo.note);
                    // This "status" is an order field taken from realInfo, separate from the
                    // reply's "status" checked below.
                    param.put("status", realInfo.status);
                    param.put("telephone", realInfo.telephone);
                    param.put("type", "6");
                    param.put("subject", "真人配音");
                    // Gson drops null values, so any RealInfo field left null is absent from the
                    // request rather than sent as null.
                    String jsonInfo = (new Gson()).toJson(param);
                    ApiClient.sendTtsDefault(context, "1175", jsonInfo, new TextJoiner() {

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
                                    // Reported with the raw realInfo.paid text, and with the fixed
                                    // name "真人配音" used as the product name.
                                    NetworkRequestHelper.RetainReporter.getInstance().report(MyApplication.getInstance(),
                                            realInfo.paid + "", orderno, "真人配音");
                                    callback.onSuccess(jsonObject.getString("data"));
                                } else if (status.equals("100027")) {
                                    callback.onFailed("请检查权限或升级版本");
                                } else {
                                    callback.onFailed(jsonObject.getString("descinfo"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callback.onFailed(context.getString(R.string.network_error));
                            }
                        }

                        @Override
                        public void onFailed(String url, String errorMsg) {
                            CountDownHelper.handleFailure(this, url, errorMsg);
                        }
                    });
                } catch (Exception e) {
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    public void buyCharacterPack(OrderResultCallback callback, double paid, double fee, String productId,
                                 String productName) {
        // Hands the purchase to BuyCharPackTask, which sends type "5", on a new thread; results
        // arrive through callback just as for the other order methods.
        new Thread(new BuyCharPackTask(this, productName, paid, fee, callback)).start();
    }
}
