/*
 * Asks a backend for payment parameters for different kinds of purchase and passes them back to
 * the caller through the AuthConfig callback. Each public method starts a worker thread, puts its
 * arguments in a map and sends the map as JSON through ApiClient.sendTtsDefault under its own
 * request code. A successful reply is parsed with org.json, and the fields partnerid, prepayid,
 * noncestr, timestamp, packagevalue and sign are forwarded to onPayParams. All five methods except
 * payForOrder also report the amount and out_trade_no to RetainReporter before calling back. The
 * stored context is used both to send requests and to load the network error string.
 */
package com.my.peiyinapp.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.R;
import com.my.peiyinapp.retain.market.RetainReporter;
import com.my.peiyinapp.bl.bizinterface.model.RealInfo;
import com.my.peiyinapp.net.callback.CountDownHelper;
import com.my.peiyinapp.net.callback.TextJoiner;
import com.my.peiyinapp.util.AppUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Holds no per-call state beyond the context, so one instance can start several payments at once,
 * each on its own thread.
 */
public class PaymentService extends BaseBizHandler {
    /**
     * Carries the outcome of a payment request: onFailed gets a readable message, and onPayParams
     * gets the server's signed fields in a fixed argument order.
     */
    public interface AuthConfig {
        void onFailed(String errMsg);

        /**
         * In every caller the sixth argument is the empty string, except in payForOrder, which
         * passes the server's out_trade_no.
         */
        void onPayParams(String partnerId, String prepayId, String nonceStr,
                         String timeStamp, String packageValue, String out_trade_no, String sign);
    }

    /**
     * Declares no methods of its own, so any PayCallback can be passed wherever an AuthConfig is
     * expected.
     */
    public interface PayCallback extends AuthConfig {
    }

    /**
     * The context saved here is used later on the worker threads, both for the request and for
     * R.string.network_error.
     */
    public PaymentService(Context context) {
        this.context = context;
    }

    /**
     * Returns at once; the outcome arrives later through callback. The type argument is sent
     * unchanged, and the request code is 1152.
     */
    public void payByType(final AuthConfig callback, final double fee, final double originPrice,
                          final String type, final String productName) {
        // A new thread is started on every call, and nothing limits or cancels these threads.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    HashMap map = new HashMap();
                    map.put("type", type);
                    // fee + "" gives Java's string form of the double, for example 19.9 becomes
                    // "19.9", and that string is formatted with the pattern "#.##".
                    map.put("fee", AppUtils.formatDecimal("#.##", fee + ""));
                    map.put("originPrice", AppUtils.formatDecimal("#.##", originPrice + ""));
                    // Every method in this class sends neednotifyadd as the fixed string "1".
                    map.put("neednotifyadd", "1");
                    map.put("productName", productName);

                    // Gson turns the raw HashMap into a flat JSON object whose keys are the
                    // strings put above.
                    ApiClient.sendTtsDefault(context, "1152", new Gson()
                            .toJson(map), new TextJoiner() {
                        @Override
                        public void onFailed(String errMsg) {
                            callback.onFailed(errMsg);
                        }

                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject object = new JSONObject(result);
                                // org.json getString throws if a key is absent, so a reply without
                                // out_trade_no skips both the report and the callback.
                                String out_trade_no = object.getString("out_trade_no");
                                // Reports the unformatted fee string, not the formatted value sent
                                // to the server.
                                RetainReporter.getInstance().report(MyApplication.getInstance(), fee + "", out_trade_no, productName);

                                // The order number is read for the report only, and an empty
                                // string is passed in its place.
                                callback.onPayParams(object.getString("partnerid"), object.getString("prepayid"), object
                                        .getString("noncestr"), object.getString("timestamp"), object
                                        .getString("packagevalue"), "", object.getString("sign"));

                            } catch (Exception e) {
                                // Parse errors are only printed, so callback gets neither onFailed
                                // nor onPayParams in this case.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String errorCode, String msg) {
                            // Failures with an error code go to CountDownHelper with this
                            // listener, not straight to callback.
                            CountDownHelper.handleFailure(this, errorCode, msg);
                        }
                    });

                } catch (Exception e) {
                    // Catches only errors raised while building and sending the request on this
                    // thread, not errors from the listener methods run later.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }

        }).start();

    }

    /**
     * Sends every field of realInfo under request code 1087. Fields are read when the thread runs,
     * so later changes to realInfo before then are seen.
     */
    public void payByRealInfo(final AuthConfig callback, final RealInfo realInfo) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Gson leaves out null map values by default, so unset RealInfo fields are
                    // missing from the JSON rather than sent as null.
                    HashMap map = new HashMap();
                    // fee is sent as stored, while paid alone goes through the "#.##" formatting.
                    map.put("fee", realInfo.fee);
                    map.put("paid", AppUtils.formatDecimal("#.##", realInfo.paid));
                    map.put("giftcard", realInfo.giftcard);
                    map.put("neednotifyadd", "1");
                    map.put("originTradeNo", realInfo.originTradeNo);
                    map.put("anchorid", realInfo.anchorid);
                    map.put("anchorname", realInfo.anchorname);
                    map.put("samplename", realInfo.samplename);
                    map.put("sampleurl", realInfo.sampleurl);
                    map.put("text", realInfo.text);
                    map.put("textlength", realInfo.textlength);
                    map.put("bgmurl", realInfo.bgmurl);
                    map.put("bgmname", realInfo.bgmname);
                    map.put("videourl", realInfo.videourl);
                    map.put("isaudition", realInfo.isaudition);
                    map.put("note", realInfo.note);
                    map.put("status", realInfo.status);
                    map.put("telephone", realInfo.telephone);

                    ApiClient.sendTtsDefault(context, "1087", new Gson()
                            .toJson(map), new TextJoiner() {
                        @Override
                        public void onFailed(String errMsg) {
                            callback.onFailed(errMsg);
                        }

                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject object = new JSONObject(result);
                                String out_trade_no = object.getString("out_trade_no");
                                // The report uses paid, not fee, and a fixed product label instead
                                // of a caller-supplied name.
                                RetainReporter.getInstance().report(MyApplication.getInstance(), "" + realInfo.paid, out_trade_no, "真人配音");

                                callback.onPayParams(object.getString("partnerid"), object.getString("prepayid"),
                                        object.getString("noncestr"), object.getString("timestamp"),
                                        object.getString("packagevalue"),
                                        "", object.getString("sign"));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String errorCode, String msg) {
                            CountDownHelper.handleFailure(this, errorCode, msg);
                        }
                    });

                } catch (Exception e) {
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }

        }).start();

    }

    /**
     * Like payByType but without a type field, and with a quantity string passed through
     * unchanged, under request code 1097.
     */
    public void payForQuantity(final AuthConfig callback, final double fee, final double originPrice,
                               final String productName, final String quantity) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    HashMap map = new HashMap();
                    map.put("fee", AppUtils.formatDecimal("#.##", fee + ""));
                    map.put("originPrice", AppUtils.formatDecimal("#.##", originPrice + ""));
                    map.put("neednotifyadd", "1");
                    map.put("productName", productName);
                    // quantity is sent as the caller's string, so any checks on it are left to the
                    // server.
                    map.put("quantity", quantity);

                    ApiClient.sendTtsDefault(context, "1097", new Gson()
                            .toJson(map), new TextJoiner() {
                        @Override
                        public void onFailed(String errMsg) {
                            callback.onFailed(errMsg);
                        }

                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject object = new JSONObject(result);
                                String out_trade_no = object.getString("out_trade_no");
                                RetainReporter.getInstance().report(MyApplication.getInstance(), fee + "", out_trade_no, productName);

                                callback.onPayParams(object.getString("partnerid"), object.getString("prepayid"), object
                                        .getString("noncestr"), object.getString("timestamp"), object
                                        .getString("packagevalue"), "", object.getString("sign"));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String errorCode, String msg) {
                            CountDownHelper.handleFailure(this, errorCode, msg);
                        }
                    });

                } catch (Exception e) {
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }

        }).start();

    }

    /**
     * Sends the same fields as payByType, but under request code 1122, and reads a status field
     * before trusting the payment fields.
     */
    public void payWithStatusCheck(final AuthConfig callback, final double fee, final double originPrice,
                                   final String type, final String productName) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    HashMap map = new HashMap();
                    map.put("type", type);
                    map.put("fee", AppUtils.formatDecimal("#.##", "" + fee));
                    map.put("originPrice", AppUtils.formatDecimal("#.##", "" + originPrice));
                    map.put("neednotifyadd", "1");
                    map.put("productName", productName);

                    ApiClient.sendTtsDefault(context, "1122", new Gson()
                            .toJson(map), new TextJoiner() {
                        @Override
                        public void onFailed(String errMsg) {
                            callback.onFailed(errMsg);
                        }

                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject object = new JSONObject(result);
                                // If status itself is missing, getString throws and the catch
                                // below only prints the error.
                                String status = object.getString("status");
                                // Only status "0" leads to the report and onPayParams. For
                                // example, a reply with status "100027" calls onFailed with a
                                // fixed message, and any other status passes the server's descinfo
                                // to onFailed.
                                if (status.equals("0")) {
                                    String out_trade_no = object.getString("out_trade_no");
                                    RetainReporter.getInstance().report(MyApplication.getInstance(), fee + "", out_trade_no, productName);

                                    callback.onPayParams(object.getString("partnerid"), object.getString("prepayid"), object
                                            .getString("noncestr"), object.getString("timestamp"), object
                                            .getString("packagevalue"), "", object.getString("sign"));

                                } else if (status.equals("100027")) {
                                    callback.onFailed("请检查权限或升级版本");
                                } else {
                                    // A non-zero status without descinfo also ends in the catch,
                                    // so callback is not told.
                                    callback.onFailed(object.getString("descinfo"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String errorCode, String msg) {
                            CountDownHelper.handleFailure(this, errorCode, msg);
                        }
                    });

                } catch (Exception e) {
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }

        }).start();

    }

    /**
     * Sends only the formatted fee under request code 1089, and differs from the other methods in
     * its reply handling.
     */
    public void payForOrder(final AuthConfig callback, final double fee) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    HashMap map = new HashMap();
                    map.put("fee", AppUtils.formatDecimal("#.##", "" + fee));
                    map.put("neednotifyadd", "1");

                    ApiClient.sendTtsDefault(context, "1089", new Gson()
                            .toJson(map), new TextJoiner() {
                        @Override
                        public void onFailed(String errMsg) {
                            callback.onFailed(errMsg);
                        }

                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject object = new JSONObject(result);
                                // Does not report to RetainReporter, and passes out_trade_no
                                // through as the sixth argument instead of an empty string.
                                callback.onPayParams(object.getString("partnerid"), object.getString("prepayid"), object
                                        .getString("noncestr"), object.getString("timestamp"), object
                                        .getString("packagevalue"), object.getString("out_trade_no"), object.getString("sign"));

                            } catch (Exception e) {
                                // As in the other methods, a reply missing any of the seven keys
                                // is only printed here.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String errorCode, String msg) {
                            CountDownHelper.handleFailure(this, errorCode, msg);
                        }
                    });

                } catch (Exception e) {
                    // A send failure on this thread reaches callback as the localized network
                    // error string.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }

        }).start();
    }
}
