/*
 * Lets the user pay to export one TTS record. It reads the record from the launching intent and
 * prices it from its first voice and its text length. It offers four options, tracked in
 * payMethod: VIP, coins, WeChat and Alipay. The VIP and coin options hand off to ChargeActivity,
 * and the WeChat option starts a cash payment through WxPayManager. The cash flow then waits on
 * RxBus "refresh" events: "pay_cash" supplies the order id, which is saved on the record, and
 * "pay_export_success" starts polling the trade status through the handler. Once the status reads
 * paid, the record is marked purchased and saved, refresh events are posted, and the screen
 * closes.
 */
package com.my.peiyinapp.ui.exportshare;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;
import com.my.peiyinapp.bl.bizinterface.TradeStatusApi;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.db.TtsDataDbHelper;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.bl.tts.AnchorManager;
import com.my.peiyinapp.common.analytics.EventTracker;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.chargecache.CoinCostHandler;
import com.my.peiyinapp.pay.WxPayManager;
import com.my.peiyinapp.ui.usercenter.ChargeActivity;

import java.util.HashMap;

/**
 * 支付中心
 */
public class PayCenterActivity2 extends BaseActivity {
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_right_tv)
    TextView mRightTv;
    @BindView(R.id.m_choice_vip_iv)
    ImageView mChoiceVipIv;
    @BindView(R.id.m_choice_coin_iv)
    ImageView mChoiceCoinIv;
    @BindView(R.id.m_choice_wx_iv)
    ImageView mChoiceWxIv;
    @BindView(R.id.m_choice_ali_iv)
    ImageView mChoiceAliIv;
    @BindView(R.id.m_account_tv)
    TextView mAccountTv;
    @BindView(R.id.m_tip_tv)
    TextView mTipTv;
    @BindView(R.id.m_pay_tv)
    TextView mPayTv;
    /**
     * The record being paid for, set from the "data" intent extra in initView. Both the handler
     * and the refresh subscriber write payment state into it and persist it.
     */
    private TTSData data;
    int coinPrice;
    int cashAmount;
    /**
     * The selected option: 1 VIP, 2 coins, 3 WeChat, 4 Alipay. It starts at 1 to match the tip
     * text set in initView.
     */
    int payMethod = 1;
    /**
     * The order id from the "pay_cash" event; pollPayStatus reads it, so it has to be set before
     * polling starts.
     */
    String orderId;
    /**
     * Counts status polls made so far. Nothing resets it, so it caps polling at six for the life
     * of the activity.
     */
    int retryCount = 0;
    @OnClick({R.id.m_back_iv, R.id.m_buy_vip_ll, R.id.m_buy_coin_ll, R.id.m_wechat_ll, R.id.m_alipay_ll, R.id.m_pay_tv})
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_buy_vip_ll:
                payMethod = 1;
                mTipTv.setText("开通会员或单条付费\n即可导出和分享作品");
                updatePayChoiceUi();
                break;
            case R.id.m_buy_coin_ll:
                payMethod = 2;
                mTipTv.setText("导出文件需" + coinPrice + "金币");
                updatePayChoiceUi();
                break;
            case R.id.m_wechat_ll:
                payMethod = 3;
                mTipTv.setText("需支付金额 " + cashAmount + "元");
                updatePayChoiceUi();
                break;
            case R.id.m_alipay_ll:
                payMethod = 4;
                mTipTv.setText("需支付金额 " + cashAmount + "元");
                updatePayChoiceUi();
                break;
            // Only options 1, 2 and 3 start anything here. Options 1 and 2 pass index 0 or 1
            // (payMethod - 1) to ChargeActivity and close this screen. Option 3 hands cashAmount
            // to WxPayManager, and the flow resumes through the events handled in onRefresh.
            case R.id.m_pay_tv:
                if (payMethod == 1 || payMethod == 2) {
                    intent.setClass(PayCenterActivity2.this, ChargeActivity.class);
                    intent.putExtra("index", payMethod - 1);
                    startActivity(intent);
                    finish();
                } else if (payMethod == 3) {
                    //微信支付
                    WxPayManager.getInstance(this).payCash(this, cashAmount, 4);
                }
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4://轮询状态
                    // The first message 4 raises retryCount to 1 and polls. Each unpaid answer
                    // queues another 4 one second later. After the sixth unpaid poll, the next 4
                    // finds retryCount at 6 and closes the screen.
                    if (retryCount < 6) {
                        retryCount += 1;
                        pollPayStatus();
                    } else {
                        finish();
                    }
                    break;
                case 5://导出
                    HashMap<String, String> map = new HashMap<>();
                    map.put("appid", "peiyinapp");
                    // UserProfile.instance is called for its effect before the static userId is
                    // read on the next line.
                    UserProfile.instance(PayCenterActivity2.this);
                    map.put("userId", UserProfile.userId);
                    map.put("type", "付现金导出文件");
                    map.put("cash", cashAmount + "");
                    EventTracker.trackEvent(PayCenterActivity2.this, "Export_Pay_Cash2", map);
                    // Marks the record as paid and persists it. It then posts refresh events
                    // tagged "export" and "export2" so listeners for either can update before this
                    // screen closes.
                    data.mp3Purchased = true;
                    TtsDataDbHelper.getInstance(PayCenterActivity2.this).updateRecord(data);

                    RxBus.get().post("refresh", new RefreshPayload("export"));
                    RxBus.get().post("refresh", new RefreshPayload("export2"));
                    finish();
                    break;
            }
        }
    };

    private void initView() {
        data = (TTSData) getIntent().getSerializableExtra("data");
        mTitleTv.setText("支付中心");
        // The price comes from the first voice name before any ';' and from the text length. Cash
        // is the coin price divided by 10 with integer division, so 25 coins gives 2 yuan and 9
        // coins gives 0.
        int[] array = AnchorManager.instance().getAnchorPriceById(data.voiceName.split(";")[0], data.textLength);
        coinPrice = array[0];
        cashAmount = array[0] / 10;
        mAccountTv.setText("(账户金币:" + CoinCostHandler.getInstance(this).getCoinBalance() + ")");
        mTipTv.setText("开通会员或单条付费\n即可导出和分享作品");
    }

    /**
     * Sets the chosen mark on the VIP, WeChat or Alipay icon that matches payMethod and the
     * unchosen mark on the others. The button reads 去开通 only for VIP and 去支付 otherwise.
     */
    private void updatePayChoiceUi() {
        mChoiceVipIv.setImageResource(payMethod == 1 ? R.mipmap.icon_choice_red : R.mipmap.icon_unchoose);
        mChoiceWxIv.setImageResource(payMethod == 3 ? R.mipmap.icon_choice_red : R.mipmap.icon_unchoose);
        mChoiceAliIv.setImageResource(payMethod == 4 ? R.mipmap.icon_choice_red : R.mipmap.icon_unchoose);
        if (payMethod == 1) {
            mPayTv.setText("去开通");
        } else {
            mPayTv.setText("去支付");
        }
    }

    /**
     * Asks the server once for the status of orderId. Status "2" means paid and sends message 5.
     * Any other status schedules message 4 after 1000 ms, which calls back into this method
     * through the handler.
     */
    private void pollPayStatus() {
        TradeStatusApi tradeStatusApi = new TradeStatusApi(this);
        tradeStatusApi.checkTradeStatus(orderId, new LoginListener() {
            @Override
            public void onSuccess(String str) {
                if (str.equals("2")) {//已支付
                    handler.sendEmptyMessage(5);
                } else {
                    handler.sendEmptyMessageDelayed(4, 1000);
                }
            }

            @Override
            public void onFailed(String str) {

            }

            // Shows the failure. No message is queued on this path, so polling stops here.
            @Override
            public void onFailed(String code, String desc) {
                LoginCallbacks.showFailure(this, code, desc);
            }

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_center2);
        ButterKnife.bind(this);
        // Registered before initView so refresh events can arrive. It is matched by unregister in
        // onDestroy.
        RxBus.get().register(this);
        initView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        // Drops queued messages so a delayed message 4 cannot poll or call finish after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Delivered on the main thread for the "refresh" tag; tags other than the two below are
     * ignored. "pay_cash" must arrive before "pay_export_success", because polling reads orderId.
     */
    @Subscribe(tags = {
        @Tag("refresh")
    }, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshPayload refreshPayload) {
        String tag = refreshPayload.tag;
        if (tag.equals("pay_export_success")) {//收到支付成功
            handler.sendEmptyMessage(4);//轮询订单
        } else if (tag.equals("pay_cash")) {//付现金,收到orderId
            // Flags the record as a cash purchase with its order id and saves it. The order then
            // stays on the record even if this screen closes before payment is confirmed.
            orderId = refreshPayload.getText();
            data.isCash = true;
            data.orderId = orderId;
            TtsDataDbHelper.getInstance(this).updateRecord(data);
        }
    }
}
