/*
 * Shows a payment prompt for an action that costs coins. onCreate reads the "type" and "coins"
 * extras and picks export wording or ad-removal wording, with the coin count shown enlarged and in
 * yellow. It also shows the current balance from CoinCostHandler and shows or hides the earn-coins
 * row according to ConfigManager. Most row clicks open another screen and then finish this one;
 * the pricing link opens a help page and leaves this screen open.
 */
package com.my.peiyinapp.ui.exportshare;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;
import com.my.peiyinapp.chargecache.CoinCostHandler;
import com.my.peiyinapp.common.analytics.ConfigManager;
import com.my.peiyinapp.ui.usercenter.ChargeActivity;
import com.my.peiyinapp.ui.usercenter.HelpActivity;
import com.my.peiyinapp.ui.usercenter.TaskCenterActivity;

public class PayCenterActivity extends BaseActivity implements View.OnClickListener {
    ImageView backButton;
    TextView titleText;
    TextView tipText;
    LinearLayout vipLayout;
    LinearLayout earnCoinLayout;
    TextView chargeText;
    TextView balanceText;
    TextView lookText;
    TextView noCoinText;
    /**
     * Compared with the "type" extra in onCreate. Because a missing extra defaults to 0, which
     * equals this value while it stays 0, a caller that sends no type gets the export wording.
     */
    public static int exportTypeFlag = 0;
    int payType;
    int coins;

    @Override
    public void onClick(View v) {
        // One intent is built for every click and filled in only by the branches that start an
        // activity.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.m_earn_coin_ll:
                intent.setClass(PayCenterActivity.this, TaskCenterActivity.class);
                startActivity(intent);
                // finish follows startActivity, so pressing back from the opened screen skips the
                // pay center.
                finish();
                break;
            case R.id.m_vip_ll:
                intent.setClass(PayCenterActivity.this, ChargeActivity.class);
                // The VIP row and the charge link open the same ChargeActivity and differ only in
                // the index extra, 0 here and 1 below.
                intent.putExtra("index", 0);
                startActivity(intent);
                finish();
                break;
            case R.id.m_charge_tv:
                intent.setClass(PayCenterActivity.this, ChargeActivity.class);
                intent.putExtra("index", 1);
                startActivity(intent);
                finish();
                break;

            case R.id.m_look_tv:
                // finish is not called here, so going back from the help page returns to this
                // screen.
                HelpActivity.start(this, "收费标准", "http://www.voice-studio.example/app/android/help/zh_hans/payhelp/index-new.html");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_center);

        payType = getIntent().getIntExtra("type", 0);
        // If the caller sends no "coins" extra, the tip shows 0 coins.
        coins = getIntent().getIntExtra("coins", 0);

        backButton = (ImageView) findViewById(R.id.back);
        titleText = (TextView) findViewById(R.id.title);
        tipText = (TextView) findViewById(R.id.m_tip_tv);
        vipLayout = (LinearLayout) findViewById(R.id.m_vip_ll);
        LinearLayout payCoinLayout = (LinearLayout) findViewById(R.id.m_pay_coin_ll);
        earnCoinLayout = (LinearLayout) findViewById(R.id.m_earn_coin_ll);
        chargeText = (TextView) findViewById(R.id.m_charge_tv);
        ImageView choiceImage = (ImageView) findViewById(R.id.m_choice_iv);
        balanceText = (TextView) findViewById(R.id.m_balance_tv);
        noCoinText = (TextView) findViewById(R.id.m_no_coin_tv);
        lookText = (TextView) findViewById(R.id.m_look_tv);

        vipLayout.setOnClickListener(this);
        earnCoinLayout.setOnClickListener(this);
        chargeText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        lookText.setOnClickListener(this);

        titleText.setTextColor(ContextCompat.getColor(PayCenterActivity.this, R.color.default_text_color));
        titleText.setText("支付中心");
        // For example, type 0 with coins 30 gives the export wording with 30 in yellow, while type
        // 1 with coins 30 gives the ad-removal wording with the same number.
        if (payType == exportTypeFlag) {
            tipText.setText(Html.fromHtml("导出此作品需要<font color='#FEEE3A'><big>" + coins + "</big></font>金币"));
        } else {
            tipText.setText(Html.fromHtml("去除广告需要<font color='#FEEE3A'><big>" + coins + "</big></font>金币"));
        }

        // The balance is read once, when the activity is created, and is not refreshed while the
        // screen stays open.
        balanceText.setText("金币支付（账户余额：" + CoinCostHandler.getInstance(this).getCoinBalance() + "金币）");


        // The config check decides whether the earn-coins entry exists at all; GONE also removes
        // the space the row would take up.
        if (ConfigManager.getInstance().isOpenEarnCoinInCharge()) {
            earnCoinLayout.setVisibility(View.VISIBLE);
        } else {
            earnCoinLayout.setVisibility(View.GONE);
        }
    }
}
