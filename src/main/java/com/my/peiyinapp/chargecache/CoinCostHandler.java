/*
 * Spends coins from the locally stored balance, or sends the user to a payment or VIP screen when
 * the balance is short. consumeCoins checks the balance and the network, keeps the callback and
 * amount in shared fields, reports the spend through PayInfoManage, and then posts a delayed
 * message to delayHandler. One second later the handler deducts the stored amount locally and
 * shows a success dialog. After another second it closes the dialog, calls onComplete and calls
 * payConsume. Because the amount and callback live on one shared instance, a second spend before
 * the handler runs replaces them.
 */
package com.my.peiyinapp.chargecache;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.my.peiyinapp.CurrentActivityHolder;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.db.UserConfigManager;
import com.my.peiyinapp.common.analytics.ConfigManager;
import com.my.peiyinapp.charge.callback.LoggerCallTask;
import com.my.peiyinapp.pay.PayInfoManage;
import com.my.peiyinapp.charge.util.AuthConfig;
import com.my.peiyinapp.dialog.BaseDialog;
import com.my.peiyinapp.ui.exportshare.PayCenterActivity;
import com.my.peiyinapp.ui.exportshare.PayCenterActivity2;
import com.my.peiyinapp.ui.usercenter.ChargeActivity;

import app.media.core.util.ToastUtil;

/**
 * 金币消费处理类
 */
public class CoinCostHandler {
    /**
     * Shared instance returned by getInstance.
     */
    private static CoinCostHandler instance;

    private Context context;
    private int pendingCoins; // 待消费的金币数量

    public static String CODE_6 = "6";
    public static String TYPE_EXPORT = "3";

    public static String CODE_2 = "2";
    public static String CODE_1 = "1";

    public static String CODE_5 = "5";
    public static String CODE_4 = "4";

    private CoinConsumeCallback listener;

    /**
     * 构造函数，初始化上下文
     *
     * @param context 上下文
     */
    public CoinCostHandler(Context context) {
        this.context = context;
    }

    /**
     * 获取 CoinCostHandler 单例，线程安全
     */
    public synchronized static CoinCostHandler getInstance(Context context) {
        if (instance == null) {
            instance = new CoinCostHandler(context);
        } else {
            // Later calls reuse the instance but replace its context, so the latest caller's
            // context is used for toasts, dialogs and activity starts.
            instance.context = context;
        }
        return instance;
    }

    /**
     * 消费分发入口
     *
     * @param data         合成数据，可为空
     * @param consumeCoins 待消费的金币数量
     * @param tag          消费描述
     * @param actionName   操作描述
     * @param listener     消费回调
     */
    public void consumeCoins(TTSData data, int consumeCoins, String tag, String actionName, final CoinConsumeCallback listener) {
        // 获取当前余额
        int currentBalance = getCoinBalance();
        // 检查余额是否足够
        if (currentBalance - consumeCoins >= 0) {
            // 网络判断
            if (!AuthConfig.isNetworkAvailable(context)) {
                // With no network, nothing is stored or sent and neither callback runs.
                ToastUtil.showToast(context, "无网络，请联网重试！");
                return;
            }
            // 执行消费
            this.listener = listener;
            // Both fields are read later by delayHandler, so they must be set before the message
            // is posted.
            this.pendingCoins = consumeCoins;
            // The amount is sent as a string, so 30 becomes "30".
            PayInfoManage.getInstance(context).syncCoinInfo(null, consumeCoins + "", tag, actionName);

            // The local deduction and the dialog wait one second; the handler ignores the
            // message's what value of 0.
            delayHandler.sendEmptyMessageDelayed(0, 1000);
        } else {
            // 余额不足：回调并触发充值逻辑
            listener.onInsufficient();
            Intent intent = new Intent();
            // tag must not be null here. A "去除广告" tag or missing data both open PayCenterActivity
            // with the coin count; only spends with data can reach PayCenterActivity2 or the VIP
            // dialog.
            if (tag.equals("去除广告")) {
                intent.setClass(context, PayCenterActivity.class);
                intent.putExtra("type", BaseDialog.defaultMode);
                intent.putExtra("coins", consumeCoins);
                context.startActivity(intent);

                return;
            }

            if (data == null) {
                intent.setClass(context, PayCenterActivity.class);
                intent.putExtra("type", BaseDialog.defaultMode);
                intent.putExtra("coins", consumeCoins);
                context.startActivity(intent);
                return;
            }

            if (ConfigManager.getInstance().isShowPayCash()) {
                intent.setClass(context, PayCenterActivity2.class);
                intent.putExtra("data", data);
                context.startActivity(intent);
            } else {
                AuthConfig.showTipDialog(context, "开通VIP,即可使用此功能!", "取消", "去开通", new LoggerCallTask() {
                    @Override
                    public void onResult(int position_type) {
                        // Only position_type 1 opens ChargeActivity at index 0; other results do
                        // nothing.
                        if (position_type == 1) {
                            Intent intent = new Intent();
                            intent.setClass(context, ChargeActivity.class);
                            intent.putExtra("index", 0);
                            context.startActivity(intent);
                        }
                    }
                });
            }
        }
    }


    /**
     * 获取当前余额
     *
     * @return 当前本地存储的金币余额（单位：金币）
     */
    public int getCoinBalance() {
        // Reads only the locally stored count; no server value is fetched here.
        return UserConfigManager.getInstance(context).getLocalCoinCount();
    }

    @SuppressLint("HandlerLeak")
    private Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Swaps in the current foreground activity, which the later Activity casts rely on;
            // the singleton keeps this context for later calls.
            context = CurrentActivityHolder.getInstance().getActivity();

            // 本地更新余额
            UserConfigManager.getInstance(context).setLocalCoinCount(UserConfigManager.getInstance(context).getLocalCoinCount()-pendingCoins);
            AlertDialog alertDialog =  new AlertDialog.Builder(context)
                    .setTitle(null)
                    .setMessage(context.getString(R.string.coin_cosume_success))
                    .setPositiveButton(null,null).show();

            // One more second passes before the dialog closes, so onComplete runs about two
            // seconds after consumeCoins.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (!((Activity) context).isFinishing() && !((Activity) context).isFinishing()) {
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                    }

                    // onComplete runs even when the activity is finishing; only the dismiss is
                    // skipped.
                    listener.onComplete();

                    PayInfoManage.getInstance(context).payConsume("", null);
                }
            }, 1000);

        }
    };

}
