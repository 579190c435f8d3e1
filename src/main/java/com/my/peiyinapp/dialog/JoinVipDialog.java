/*
 * Offers two ways to membership: the pay button opens ChargeActivity with index 0 and the coin
 * button opens TaskCenterActivity, each then dismissing the dialog, while close only dismisses.
 * onCreate sizes the window, builds the title from the app name and wires all three views to
 * onClick.
 */
package com.my.peiyinapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.util.DensityUtil;
import com.my.peiyinapp.util.ScreenUtils;
import com.my.peiyinapp.ui.usercenter.ChargeActivity;
import com.my.peiyinapp.ui.usercenter.TaskCenterActivity;

public class JoinVipDialog extends Dialog implements View.OnClickListener{

    Context context;
    TextView titleTv;
    ImageView closeIv;
    TextView payTv;

    public JoinVipDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // Built on every click, close included; only the two navigation cases set a target class
        // before starting it.
        Intent intent = new Intent();
        switch (view.getId()){
            case R.id.m_close_iv:
                dismiss();
                break;
            case R.id.m_pay_tv:
                intent.setClass(context, ChargeActivity.class);
                intent.putExtra("index", 0);
                context.startActivity(intent);
                dismiss();
                break;
            case R.id.m_coin_tv:
                intent.setClass(context, TaskCenterActivity.class);
                context.startActivity(intent);
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_join_vip);
        // The width leaves an 80dp margin in total: if dp2px returns 240 on a 1080-pixel-wide
        // screen, the window is 840 pixels wide.
        getWindow().setLayout(ScreenUtils.getScreenWidth(context) - DensityUtil.dp2px(80.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        titleTv = findViewById(R.id.m_title_tv);
        closeIv = findViewById(R.id.m_close_iv);
        payTv = findViewById(R.id.m_pay_tv);

        titleTv.setText("欢迎加入" + context.getString(R.string.app_name) + "会员");

        closeIv.setOnClickListener(this);
        payTv.setOnClickListener(this);
        // The coin view is looked up only to attach the listener and is not kept in a field.
        findViewById(R.id.m_coin_tv).setOnClickListener(this);
    }
}
