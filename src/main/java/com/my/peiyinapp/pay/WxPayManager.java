/*
 * Starts WeChat payments through one shared instance and handles what happens after them. Each
 * public pay method stores the caller's context and a payment scene, and some also store a payment
 * type. It then shows a progress dialog and asks PaymentService for signed prepay parameters. On
 * success it fills a PayReq and sends it through the IWXAPI. On failure the message goes to a
 * handler that shows it as a toast. postPayResult reads the scene and type left by the most recent
 * pay call, so those fields hold only one payment's state at a time.
 */
package com.my.peiyinapp.pay;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.bl.bizinterface.PaymentService;
import com.my.peiyinapp.bl.bizinterface.model.RealInfo;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.util.AppPrefs;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WxPayManager {
    /**
     * Created lazily by getInstance and then reused for every payment.
     */
    private static WxPayManager instance;
    /**
     * Every pay method overwrites this, so the dialog, the toast and postPayResult all use
     * whichever context was passed last.
     */
    private Context context;
    private IWXAPI wxApi;
    private PayReq payRequest;
    /**
     * Picks the branch in postPayResult. Scenes 0, 3, 4 and 5 have their own branches; any other
     * value, such as the 1 set by startCoinPayment, falls into the delayed VIP branch.
     */
    private int payScene=0;
    /**
     * A Handler built with no Looper argument binds to the looper of the thread that creates the
     * manager. Failure messages go through it so the toast is shown on that thread.
     */
    private Handler resultHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(context,(String)msg.obj,Toast.LENGTH_LONG).show();
        }
    };
    /**
     * Only payCash assigns this; the other payment paths leave it unchanged.
     */
    String orderNo;
    /**
     * 创建微信API
     * */
    private WxPayManager(Context context){
        this.context=context;
        // Only the context from the first getInstance call reaches the API, because later
        // getInstance calls return the existing instance without using their context.
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
    }


    /**
     * Set to "2" by startCoinPayment and to the caller's value by payByType. requestPayment passes
     * it on without setting it, so it carries whatever an earlier call left, or null if none has
     * run.
     */
    String payType;
    /**
     * Synchronized so that two first calls racing on different threads still create only one
     * instance.
     */
    public static synchronized WxPayManager getInstance(Context context) {
        if (instance == null) {
            instance = new WxPayManager(context);
        }
        return instance;
    }

    /**
     * 请求支付
     * @param name 购买名称
     * @param quantity 购买数量
     * @param payScene 支付场景，决定微信支付后的相应操作。
     * */
    public void requestPayment(String name,double amount,double quantity,int payScene,Context context){
        // Refreshed on every call so the dialog and later toasts attach to the current caller's
        // context rather than the one captured at creation.
        this.context=context;
        this.payScene=payScene;
        final ProgressDialog progressDialog =
                ProgressDialog.show(context, null, "获取订单中...");

        // A new PaymentService is built for each request, using the context just stored.
        PaymentService paymentService=new PaymentService(this.context);
        // Arguments after the callback go in the order amount, quantity, payType, name; the other
        // pay methods pass a different set and order.
        paymentService.payWithStatusCheck(new PaymentService.PayCallback() {
            @Override
            public void onFailed(String msg) {
                progressDialog.dismiss();
                Message message = new Message();
                message.obj = msg;
                resultHandler.sendMessage(message);
            }

            @Override
            public void onPayParams(String partnerId, String prepayId, String nonceStr,
                                    String timeStamp, String packageValue, String orderNo,
                                    String sign) {
                // A fresh PayReq is built for each success and kept in the shared field, so a
                // later payment replaces it.
                payRequest = new PayReq();
                payRequest.appId = "YOUR_WECHAT_APP_ID";

                payRequest.partnerId = partnerId;   // 微信支付分配的商户号
                payRequest.prepayId = prepayId;// 微信返回的支付交易会话ID

                payRequest.nonceStr = nonceStr; //随机串，防重发
                payRequest.timeStamp = timeStamp;   // 时间戳，防重发
                payRequest.packageValue = packageValue;
                payRequest.sign =sign; //签名
                payRequest.extData = "app data"; //扩展字段

                // The app is registered again right before every sendReq instead of once in the
                // constructor.
                wxApi.registerApp("YOUR_WECHAT_APP_ID");
                wxApi.sendReq(payRequest);
                // The dialog is closed only after the request is handed to WeChat, so it covers
                // both the order fetch and the send.
                progressDialog.dismiss();
            }
        },amount,quantity,payType,name);
    }
    /**
     * 购买完后的操作
     * */
    public void postPayResult(){

        // Scene 0 marks success immediately. Scene 3 posts "pay_real_success", scene 4 posts
        // "pay_export_success", and scene 5 posts "pay_char_success" and consumes with an empty
        // type. Only scene 0 and the default branch write AppPrefs state.
        if (payScene == 0) {
            AppPrefs.getInstance(context).setState(0);
            RxBus.get()
                    .post("refresh", new RefreshPayload("pay_vip_success"));
            // Scene 0 consumes with "payCoin", which is different from the "payVip" and "paySVip"
            // used in the default branch.
            PayInfoManage.getInstance(context).payConsume("payCoin", null);

        }else if(payScene==3){
            RxBus.get()
                    .post("refresh", new RefreshPayload("pay_real_success"));
        } else if(payScene==4){
            RxBus.get()
                    .post("refresh", new RefreshPayload("pay_export_success"));

        }else if(payScene==5){
            RxBus.get()
                    .post("refresh", new RefreshPayload("pay_char_success"));
            // Consumes with an empty type string, unlike every other branch.
            PayInfoManage.getInstance(context).payConsume("", null);
        }
        else {
            // 延时设置VIP状态
            Handler handler = new Handler();
            // The default branch waits 2000 ms before posting success, resetting state and
            // consuming. The Handler is bound to the looper of the thread that calls
            // postPayResult, so the code runs there.
            handler.postDelayed(new Runnable() {
                public void run() {
                    RxBus.get()
                            .post("refresh", new RefreshPayload("pay_vip_success"));
                    AppPrefs.getInstance(context).setState(0);
                    // Example: startCoinPayment sets scene 1 and type "2", so this branch consumes
                    // "paySVip". A payByType call with type "1" and scene 1 consumes "payVip"
                    // instead.
                    if (payType.equals("2")) {
                        PayInfoManage.getInstance(context).payConsume("paySVip", null);
                    } else {
                        PayInfoManage.getInstance(context).payConsume("payVip", null);
                    }
                }

            }, 2000);

        }
    }

    /**
     * 发起支付，支付完成后按类型"2"处理
     * @param name 购买名称
     * @param amount 实际应消费的金额
     */
    public void startCoinPayment(String name,String coin,double coin1,double amount, Context context) {
        this.context=context;
        // Fixing scene 1 and type "2" here sends postPayResult into the delayed branch, which
        // consumes "paySVip".
        payScene=1;
        payType="2";
        final ProgressDialog progressDialog =
                ProgressDialog.show(context, null, "获取订单中...");
        // payForQuantity receives coin1, amount, coin and name in that order after the callback.
        new PaymentService(this.context)
                .payForQuantity(new PaymentService.PayCallback() {
                    @Override
                    public void onFailed(String msg) {
                        progressDialog.dismiss();
                        Message message = new Message();
                        message.obj = msg;
                        resultHandler.sendMessage(message);
                    }

                    @Override
                    public void onPayParams(String partnerId, String prepayId, String nonceStr,
                                            String timeStamp, String packageValue, String orderNo,
                                            String sign) {
                        payRequest = new PayReq();
                        payRequest.appId = "YOUR_WECHAT_APP_ID";


                        payRequest.partnerId = partnerId;   // 微信支付分配的商户号
                        payRequest.prepayId = prepayId;// 微信返回的支付交易会话ID

                        payRequest.nonceStr = nonceStr; //随机串，防重发
                        payRequest.timeStamp = timeStamp;   // 时间戳，防重发
                        payRequest.packageValue = packageValue;
                        payRequest.sign =sign; //签名
                        payRequest.extData = "app data"; //扩展字段
                        // Logged once the request is filled and just before it is sent.
                        Log.d("PAY_GET", "PayReq end");
                        wxApi.registerApp("YOUR_WECHAT_APP_ID");
                        wxApi.sendReq(payRequest);
                        progressDialog.dismiss();

                    }

                }, coin1,amount,coin,name);

    }

    /**
     * 根据 RealInfo 发起支付
     * @param payScene 付费场景
     */
    public void payRealInfo(RealInfo info,int payScene, Context context) {
        this.context=context;
        // Any scene can be passed in; 3, 4 and 5 select their own success events in postPayResult.
        this.payScene=payScene;
        final ProgressDialog progressDialog =
                ProgressDialog.show(context, null, "获取订单中...");
        // The whole RealInfo object goes to the service, which builds the order from it.
        new PaymentService(this.context)
                .payByRealInfo(new PaymentService.PayCallback() {
                    @Override
                    public void onFailed(String msg) {
                        progressDialog.dismiss();
                        Message message = new Message();
                        message.obj = msg;
                        resultHandler.sendMessage(message);
                    }

                    @Override
                    public void onPayParams(String partnerId, String prepayId, String nonceStr,
                                            String timeStamp, String packageValue, String orderNo,
                                            String sign) {
                        payRequest = new PayReq();
                        payRequest.appId = "YOUR_WECHAT_APP_ID";

                        payRequest.partnerId = partnerId;   // 微信支付分配的商户号
                        payRequest.prepayId = prepayId;// 微信返回的支付交易会话ID

                        payRequest.nonceStr = nonceStr; //随机串，防重发
                        payRequest.timeStamp = timeStamp;   // 时间戳，防重发
                        payRequest.packageValue = packageValue;
                        payRequest.sign =sign; //签名
                        payRequest.extData = "app data"; //扩展字段
                        Log.d("PAY_GET", "PayReq end");
                        wxApi.registerApp("YOUR_WECHAT_APP_ID");
                        wxApi.sendReq(payRequest);
                        progressDialog.dismiss();

                    }

                }, info);

    }


    /**
     * 按金额发起现金支付，并广播订单号
     * @param amount 消费的金额
     * @param payScene 付费场景
     */
    public void payCash(Context context, double amount,int payScene) {
        // payType is not set here, so if the scene falls to the default branch, postPayResult uses
        // whatever type an earlier call left.
        this.context=context;
        this.payScene=payScene;
        final ProgressDialog progressDialog =
                ProgressDialog.show(context, null, "获取订单中...");
        new PaymentService(this.context)
                .payForOrder(new PaymentService.PayCallback() {
                    @Override
                    public void onFailed(String msg) {
                        progressDialog.dismiss();
                        Message message = new Message();
                        message.obj = msg;
                        resultHandler.sendMessage(message);
                    }

                    @Override
                    public void onPayParams(String partnerId, String prepayId, String nonceStr,
                                            String timeStamp, String packageValue, String orderNo,
                                            String sign) {
                        payRequest = new PayReq();
                        // The order number is kept on the instance, and a "pay_cash" payload
                        // carrying it is posted before the WeChat request is sent. This lets
                        // subscribers know the order even if the payment is later cancelled.
                        WxPayManager.this.orderNo=orderNo;
                        RefreshPayload payload=new RefreshPayload("pay_cash");
                        payload.setText(orderNo);
                        RxBus.get()
                                .post("refresh", payload);

                        payRequest.appId = "YOUR_WECHAT_APP_ID";


                        payRequest.partnerId = partnerId;   // 微信支付分配的商户号
                        payRequest.prepayId = prepayId;// 微信返回的支付交易会话ID

                        payRequest.nonceStr = nonceStr; //随机串，防重发
                        payRequest.timeStamp = timeStamp;   // 时间戳，防重发
                        payRequest.packageValue = packageValue;
                        payRequest.sign =sign; //签名
                        payRequest.extData = "app data"; //扩展字段
                        Log.d("PAY_GET", "PayReq end");
                        wxApi.registerApp("YOUR_WECHAT_APP_ID");
                        wxApi.sendReq(payRequest);
                        progressDialog.dismiss();

                    }

                }, amount);

    }

    /**
     * Stores payType on the instance, so a later postPayResult in the default branch chooses
     * "paySVip" for "2" and "payVip" for anything else.
     */
    public void payByType(String name, String payType,double coin,double amount,int payScene, Context context){
        this.context=context;
        this.payScene=payScene;
        this.payType=payType;
        final ProgressDialog progressDialog =
                ProgressDialog.show(context, null, "获取订单中...");
        new PaymentService(this.context)
                .payByType(new PaymentService.PayCallback() {
                    @Override
                    public void onFailed(String msg) {
                        progressDialog.dismiss();
                        Message message = new Message();
                        message.obj = msg;
                        resultHandler.sendMessage(message);
                    }

                    @Override
                    public void onPayParams(String partnerId, String prepayId, String nonceStr,
                                            String timeStamp, String packageValue, String orderNo,
                                            String sign) {
                        payRequest = new PayReq();
                        payRequest.appId = "YOUR_WECHAT_APP_ID";

                        payRequest.partnerId = partnerId;   // 微信支付分配的商户号
                        payRequest.prepayId = prepayId;// 微信返回的支付交易会话ID

                        payRequest.nonceStr = nonceStr; //随机串，防重发
                        payRequest.timeStamp = timeStamp;   // 时间戳，防重发
                        payRequest.packageValue = packageValue;
                        payRequest.sign =sign; //签名
                        payRequest.extData = "app data"; //扩展字段
                        Log.d("PAY_GET", "PayReq end");
                        wxApi.registerApp("YOUR_WECHAT_APP_ID");
                        wxApi.sendReq(payRequest);
                        progressDialog.dismiss();
                    }

                }, coin,amount,this.payType,name);

    }

}
