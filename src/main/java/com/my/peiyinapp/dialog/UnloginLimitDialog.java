/*
 * Tells the user an action needs a login and offers either to cancel or to open the login screen.
 * The login button calls LoginDialogHelpers.AppUtils.goLogin with the context cast to Activity.
 * The dialog must therefore be built with an Activity, or that tap throws ClassCastException.
 */
package com.my.peiyinapp.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.util.LoginDialogHelpers;

public class UnloginLimitDialog extends Dialog implements View.OnClickListener {

    Context context;
    TextView loginTv;
    TextView cancelTv;

    public UnloginLimitDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_cancle_tv:
                dismiss();
                break;
            case R.id.m_login_tv:
                // When isDoubleClick(800) returns true, the tap does nothing and the dialog stays
                // open.
                if (!LoginDialogHelpers.AppUtils.isDoubleClick(800)) {
                    LoginDialogHelpers.AppUtils.goLogin((Activity)context);
                    dismiss();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_unlogin_limit);
        // The horizontal margin here is 120 dp, measured with LoginDialogHelpers.DensityUtil,
        // which takes no context.
        getWindow().setLayout(LoginDialogHelpers.ScreenUtils.getScreenWidth(context)- LoginDialogHelpers.DensityUtil.dp2px(120), ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelTv = (TextView) findViewById(R.id.m_cancle_tv);
        loginTv = (TextView) findViewById(R.id.m_login_tv);
        cancelTv.setOnClickListener(this);
        loginTv.setOnClickListener(this);
    }
}
