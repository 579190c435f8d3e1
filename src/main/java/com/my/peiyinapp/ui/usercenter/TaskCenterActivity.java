/*
 * Shows the coin balance from CoinCostHandler and offers a daily sign-in through SignDialog and
 * invitations through EarnCashActivity. The screen listens to RxBus "refresh" events from onCreate
 * until onDestroy. A "sign_success" payload calls PayInfoManage.payConsume and a "coin" payload
 * re-reads the balance, so the number shown changes only when that second event arrives.
 */
package com.my.peiyinapp.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.chargecache.CoinCostHandler;
import com.my.peiyinapp.dialog.SignDialog;
import com.my.peiyinapp.pay.PayInfoManage;

/**
 * Tasks that earn coins: the daily sign-in and inviting friends. The coin balance is shown on top;
 * a sign-in refreshes the account, whose "coin" event shows the new balance.
 */
public class TaskCenterActivity extends BaseActivity implements View.OnClickListener {
    TextView coinText;

    private void showCoins() {
        coinText.setText(getString(R.string.task_center_coins, CoinCostHandler.getInstance(this).getCoinBalance()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_sign_ll:
                new SignDialog(this).show();
                break;
            case R.id.m_invite_ll:
                startActivity(new Intent(this, EarnCashActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_center);
        // Registration lasts until the unregister in onDestroy, and onRefresh receives refresh
        // events in between.
        RxBus.get().register(this);
        ((TextView) findViewById(R.id.m_title_tv)).setText(R.string.task_center_title);
        coinText = findViewById(R.id.m_coin_tv);
        findViewById(R.id.m_back_iv).setOnClickListener(this);
        findViewById(R.id.m_sign_ll).setOnClickListener(this);
        findViewById(R.id.m_invite_ll).setOnClickListener(this);
        // Shows the balance held at creation. Later changes only appear through the "coin" event.
        showCoins();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshPayload payload) {
        // Payloads with any other tag are ignored.
        if ("sign_success".equals(payload.tag)) {
            PayInfoManage.getInstance(this).payConsume("", null);
        } else if ("coin".equals(payload.tag)) {
            showCoins();
        }
    }
}
