/*
 * Works out what a real-person order costs, shows the amount and sends the order to WeChat or
 * Alipay. The price is set in onCreate before any view shows it, and it is written into the
 * RealInfo itself, so the payment managers read fee and paid from the same object. Tapping a
 * method row switches payMethod and its check marks. The pay button hands the order to the chosen
 * manager, and the activity then waits for a bus event to move on.
 */
package com.my.peiyinapp.ui.real;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;
import com.my.peiyinapp.bl.bizinterface.model.RealInfo;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.pay.PayManager;
import com.my.peiyinapp.pay.WxPayManager;
import com.my.peiyinapp.util.AppUtils;
import com.my.utils.strings.StringUtil;

/**
 * Pays a real-person order. "type" is "audition" for the audition fee or "pay" for the order
 * itself; the order is the "realInfo" extra. The fee follows OrderDetailsActivity's price rule, and
 * an amount the order screen already worked out in "paid" is kept. The order is paid with WeChat or
 * Alipay as scene 3; the pay result "pay_real_success" opens the order list.
 */
public class RealPayActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The audition adds this fixed fee, as in OrderDetailsActivity.
     */
    static final int AUDITION_FEE = 10;

    RealInfo realInfo;
    ImageView wxChoiceImage;
    ImageView aliChoiceImage;
    /**
     * 3 WeChat and 4 Alipay, the codes PayCenterActivity2 uses.
     */
    int payMethod = 3;

    private void initPrice(String type) {
        // Example: if calcCost gives 50, a video url raises it to 150 and an audition flag to 160.
        // fee becomes "160" only when the order has no fee yet.
        int fee = AppUtils.calcCost(realInfo.anchorprice, realInfo.textlength);
        if (!StringUtil.isEmpty(realInfo.videourl)) {
            fee += 100;
        }
        if ("1".equals(realInfo.isaudition)) {
            fee += AUDITION_FEE;
        }
        if (StringUtil.isEmpty(realInfo.fee)) {
            realInfo.fee = fee + "";
        }
        // An audition pays only the fixed fee, overwriting any paid value. Any other type keeps a
        // paid amount that is already set, or else pays the whole fee, so in the example paid is
        // "10" or "160".
        if ("audition".equals(type)) {
            realInfo.paid = AUDITION_FEE + "";
        } else if (StringUtil.isEmpty(realInfo.paid)) {
            realInfo.paid = realInfo.fee;
        }
    }

    private void updatePayChoiceUi() {
        // Exactly one row shows the red check, since payMethod is only ever set to 3 or 4.
        wxChoiceImage.setImageResource(payMethod == 3 ? R.mipmap.icon_choice_red : R.mipmap.icon_unchoose);
        aliChoiceImage.setImageResource(payMethod == 4 ? R.mipmap.icon_choice_red : R.mipmap.icon_unchoose);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_wechat_ll:
                payMethod = 3;
                updatePayChoiceUi();
                break;
            case R.id.m_alipay_ll:
                payMethod = 4;
                updatePayChoiceUi();
                break;
            case R.id.m_pay_tv:
                // Both managers get the same scene 3 and the same order; only the provider
                // differs.
                if (payMethod == 3) {
                    WxPayManager.getInstance(this).payRealInfo(realInfo, 3, this);
                } else {
                    PayManager.getInstance(this).payRealInfo(realInfo, 3, this);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_pay);
        // Registered here and unregistered in onDestroy, so onRefresh hears events only while the
        // activity exists.
        RxBus.get().register(this);
        String type = getIntent().getStringExtra("type");
        realInfo = (RealInfo) getIntent().getSerializableExtra("realInfo");
        // Must run before the price text below, which shows the paid value that initPrice sets.
        initPrice(type);

        ((TextView) findViewById(R.id.m_title_tv)).setText("audition".equals(type) ? R.string.real_pay_audition : R.string.real_pay_order);
        ((TextView) findViewById(R.id.m_anchor_tv)).setText(realInfo.anchorname);
        ((TextView) findViewById(R.id.m_size_tv)).setText(getString(R.string.real_pay_size, realInfo.textlength));
        ((TextView) findViewById(R.id.m_price_tv)).setText("￥" + realInfo.paid);
        wxChoiceImage = findViewById(R.id.m_choice_wx_iv);
        aliChoiceImage = findViewById(R.id.m_choice_ali_iv);
        findViewById(R.id.m_back_iv).setOnClickListener(this);
        findViewById(R.id.m_wechat_ll).setOnClickListener(this);
        findViewById(R.id.m_alipay_ll).setOnClickListener(this);
        findViewById(R.id.m_pay_tv).setOnClickListener(this);
        updatePayChoiceUi();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshPayload payload) {
        // Other refresh tags are ignored. On success the order list opens and this screen closes.
        if ("pay_real_success".equals(payload.tag)) {
            startActivity(new Intent(this, OrderActivity.class));
            finish();
        }
    }
}
