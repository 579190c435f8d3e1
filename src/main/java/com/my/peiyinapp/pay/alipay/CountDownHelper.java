/*
 * Runs Alipay checkout for several purchase kinds. Each pay method stores the caller's context and
 * a scene code, shows a progress dialog, and asks PaymentOrderService to create a server order
 * through a callback. On success, the returned order string goes to the Alipay PayTask on a new
 * background thread, and the result map is posted to resultHandler. That handler toasts the
 * outcome and, on status "9000", broadcasts an RxBus refresh event and runs follow-up work chosen
 * by scene. Because context, scene and payType are fields of one shared instance, resultHandler
 * sees the values set by the most recent pay call.
 */
package com.my.peiyinapp.pay.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.bl.bizinterface.PaymentOrderService;
import com.my.peiyinapp.bl.bizinterface.model.RealInfo;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.pay.PayInfoManage;
import com.my.peiyinapp.pay.util.TaskHolder;

import java.util.Map;

/**
 * 支付宝支付
 */
public class CountDownHelper {
    /**
     * Single shared instance, created lazily by getInstance; every pay method overwrites its
     * fields.
     */
    private static CountDownHelper instance = null;
    private Context context;
    /**
     * In resultHandler, scenes 0, 3, 4 and 5 have their own branches, while any other value,
     * including the 1 set by paySubscription, takes the delayed VIP branch.
     */
    private int scene = 0;//支付场景，决定支付成功后的处理
    /**
     * Read only in the fallback scene branch, where "2" selects the payVip consume call and
     * anything else selects paySVip; only payMember and paySubscription set it.
     */
    String payType;

    private CountDownHelper(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that concurrent first calls create one instance; later calls return that
     * instance unchanged, and each pay method then replaces its context.
     */
    public synchronized static CountDownHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CountDownHelper(context);
        }
        return instance;
    }

    /**
     * Shows order-creation failure text from the service callback as a long toast.
     */
    private Handler toastHandler = new Handler(){
        public void handleMessage(Message msg) {
            Toast.makeText(
                    context,
                    (String) msg.obj, Toast.LENGTH_LONG)
                    .show();
        };
    };

    /**
     * Buys a character pack. The type is sent to buyCharacterPack as its decimal string (for
     * example 5 becomes "5") and is also kept as the scene.
     */
    public void payOrder(String firstWord, double leftDays, double grandTotal, int type, Context context) {
        // Stored before the order request so that both the PayTask Activity cast and
        // resultHandler's toasts use this caller's context.
        this.context = context;
        this.scene = type;
        // Stays on screen until the service reports success or failure; both callback paths
        // dismiss it.
        final ProgressDialog dialog = ProgressDialog.show(context, null, "获取订单中...");
        PaymentOrderService paymentOrderService = new PaymentOrderService(this.context);
        PaymentOrderService.OrderResultCallback payCallbakc = new PaymentOrderService.OrderResultCallback() {
            @Override
            public void onFailed(String result) {
                dialog.dismiss();
                Message msg = new Message();
                msg.obj = result;
                toastHandler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String orderInfo) {
                dialog.dismiss();
                // payV2 waits until the user finishes in Alipay, so it runs on its own thread
                // rather than the caller's.
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // The stored context must be an Activity by this point, since PayTask is
                        // built from it.
                        PayTask alipay = new PayTask((Activity) CountDownHelper.this.context);
                        // The true argument asks the SDK to show its loading UI; the returned map
                        // holds the raw result fields that resultHandler parses.
                        Map<String, String> result = alipay.payV2(orderInfo, true);
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;
                        // what = 1 is the only case resultHandler acts on.
                        resultHandler.sendMessage(msg);
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
        };
        // Order creation reports back through the callback; any dialog dismissal, payment and
        // result handling happen there.
        paymentOrderService.buyCharacterPack(payCallbakc,leftDays,grandTotal,type+"",firstWord);

    }

    /**
     * Same flow as payOrder, but the order is built from realInfo by createRealPersonOrder;
     * passing type 3 reaches the real-person refresh branch.
     */
    public void payRealInfo(RealInfo realInfo, int type, Context context) {
        this.context = context;
        this.scene = type;
        final ProgressDialog dialog = ProgressDialog.show(context, null, "会员订阅中...");

        PaymentOrderService paymentOrderService = new PaymentOrderService(context);
        PaymentOrderService.OrderResultCallback payCallback = new PaymentOrderService.OrderResultCallback() {
            @Override
            public void onFailed(String result) {
                dialog.dismiss();
                Message msg = new Message();
                msg.obj = result;
                toastHandler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String orderInfo) {
                dialog.dismiss();
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask((Activity) CountDownHelper.this.context);
                        Map<String, String> result = alipay.payV2(orderInfo, true);
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;
                        resultHandler.sendMessage(msg);
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
        };

        paymentOrderService.createRealPersonOrder(payCallback, realInfo);

    }

    /**
     * VIP purchase; buyVipType is kept as payType so that the fallback success branch can choose
     * between the payVip and paySVip consume calls.
     */
    public void payMember(String vipTime, String buyVipType, double preferentialPrice, double grandTotal, int type, Context context) {
        this.context = context;
        this.scene = type;
        this.payType = buyVipType;
        final ProgressDialog dialog = ProgressDialog.show(context, null, "会员订阅中...");

        PaymentOrderService paymentOrderService = new PaymentOrderService(this.context);
        PaymentOrderService.OrderResultCallback payCallback = new PaymentOrderService.OrderResultCallback() {
            @Override
            public void onFailed(String result) {
                dialog.dismiss();
                Message msg = new Message();
                msg.obj = result;
                toastHandler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String orderInfo) {
                dialog.dismiss();
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask((Activity) CountDownHelper.this.context);
                        Map<String, String> result = alipay.payV2(orderInfo, true);
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;
                        resultHandler.sendMessage(msg);
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
        };
        paymentOrderService.createProductOrder(payCallback,preferentialPrice, grandTotal, buyVipType, vipTime);

    }

    /**
     * Subscription purchase with a fixed scene 1 and payType "3". A successful payment therefore
     * takes the delayed branch and ends in the paySVip consume call.
     */
    public void paySubscription(String relTime, String relprice, double preferentialPrice, double grandTotal, Context context) {
        this.context = context;
        this.scene = 1;
        this.payType = "3";
        final ProgressDialog dialog = ProgressDialog.show(context, null, "会员订阅中...");

        PaymentOrderService paymentOrderService = new PaymentOrderService(context);
        PaymentOrderService.OrderResultCallback payCallback = new PaymentOrderService.OrderResultCallback() {
            @Override
            public void onFailed(String result) {
                dialog.dismiss();
                Message msg = new Message();
                msg.obj = result;
                toastHandler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String orderInfo) {
                dialog.dismiss();
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask((Activity) CountDownHelper.this.context);
                        Map<String, String> result = alipay.payV2(orderInfo, true);
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;
                        resultHandler.sendMessage(msg);
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
        };

        // Passes both prices and the relprice and relTime strings to createQuantityOrder; the
        // callback is handled the same way as in the other pay methods.
        paymentOrderService.createQuantityOrder(payCallback,preferentialPrice, grandTotal, relprice, relTime);

    }

    /**
     * Bound to the Looper of the thread that builds the singleton, so the toasts, RxBus posts and
     * delayed runnable run there rather than on the pay thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler resultHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:
                    // Wraps the SDK's result map so the status code and result text can be read by
                    // name.
                    @SuppressWarnings("unchecked")
                    AudioConverter payResult = new AudioConverter(
                            (Map<String,String>) msg.obj);
                    // 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        //提示用户支付成功此ui
                        Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT)
                                .show();
                        // Scene 0 resets the TaskHolder status to 0, sends "pay_vip_success" to
                        // refresh subscribers, and records a payCoin consume.
                        if (scene == 0) {
                            TaskHolder.from(context).setStatus(0);
                            RxBus.get().post("refresh", new RefreshPayload("pay_vip_success"));
                            PayInfoManage.getInstance(context).payConsume("payCoin", null);
                        } else if (scene == 3) {//真人主播
                            RxBus.get().post("refresh", new RefreshPayload("pay_real_success"));
                        } else if (scene ==4){//导出
                            RxBus.get().post("refresh", new RefreshPayload("pay_export_success"));
                        } else if(scene ==5){
                            RxBus.get().post("refresh", new RefreshPayload("pay_char_success"));
                            // Scene 5 calls payConsume with an empty key after announcing
                            // "pay_char_success".
                            PayInfoManage.getInstance(context).payConsume("", null);
                        } else {
                            // For every other scene, the refresh event, status reset and consume
                            // call run 2000 ms later on this thread's Looper.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    RxBus.get().post("refresh", new RefreshPayload("pay_vip_success"));
                                    TaskHolder.from(context).setStatus(0);
                                    // payType is compared as text. For example, payMember with
                                    // buyVipType "2" gives payVip, while paySubscription's "3"
                                    // gives paySVip.
                                    if (payType.equals("2")){
                                        PayInfoManage.getInstance(context).payConsume("payVip", null);
                                    } else {
                                        PayInfoManage.getInstance(context).payConsume("paySVip", null);
                                    }
                                }
                            }, 2000);
                        }

                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        //判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // For a pending status only a toast appears; no refresh event or
                            // consume call is made.
                            Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT)
                                    .show();

                        }
                    }
                    break;
            }
        };
    };



}
