/*
 * Shows VIP and SVIP day counts, the VIP expiry and an upgrade month figure read from AppPrefs,
 * plus a worked formula turning the day counts into months; only the close icon has a click
 * handler.
 */
package com.my.peiyinapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.util.AppPrefs;

public class VipInfoDialog extends Dialog implements View.OnClickListener {

    TextView vipDaysView;
    TextView svipDaysView;
    TextView upMonthView;
    TextView methodView;

    Context context;

    TextView vipTimeView;
    View closeView;

    public VipInfoDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.m_close_iv) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_up_svip);
        vipDaysView = findViewById(R.id.m_vip_days_tv);
        vipTimeView = findViewById(R.id.m_viptime_tv);
        svipDaysView = findViewById(R.id.m_svip_days_tv);

        upMonthView = findViewById(R.id.m_up_month_tv);
        methodView = findViewById(R.id.m_method_tv);
        closeView = findViewById(R.id.m_close_iv);
        closeView.setOnClickListener(this);
        String vipDay = AppPrefs.getInstance(context).getVipDays();
        String vipTime = AppPrefs.getInstance(context).getVipTime();
        String svipDay = AppPrefs.getInstance(context).getSvipDays();
        String upMonth = AppPrefs.getInstance(context).getUpMonth();
        vipDaysView.setText(vipDay);
        vipTimeView.setText("有效期：" + vipTime);
        svipDaysView.setText(svipDay);
        upMonthView.setText(upMonth);
        // Integer division floors the result, e.g. vipDay 40 and svipDay 14 give (40+5-14)/31 = 1;
        // both prefs must hold plain integers or parseInt throws NumberFormatException inside
        // onCreate.
        int mon = (Integer.parseInt(vipDay) + 5 - Integer.parseInt(svipDay)) / 31;
        // The text spells out the same numbers, so the user sees "(40+5-14)/31=1" followed by the
        // month unit.
        methodView.setText("(" + vipDay + "+5-" + svipDay + ")/31=" + mon + "个月");
    }
}
