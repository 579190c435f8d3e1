/*
 * Shows the membership agreement prompt with three actions. Cancel only dismisses, the agreement
 * text opens HelpActivity with a title and an address, and confirm runs the caller's
 * SimpleCallback and then dismisses. setSureListener must be called before the confirm view can be
 * tapped.
 */
package com.my.peiyinapp.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.my.peiyinapp.R;
import com.my.peiyinapp.net.callback.SimpleCallback;
import com.my.peiyinapp.ui.usercenter.HelpActivity;

/**
 * 显示会员协议说明
 */

public class ShowVipXieyiDialog extends Dialog {

    Context context;
    /**
     * Set through setSureListener; it is invoked without a null check.
     */
    SimpleCallback sureListener;


    public ShowVipXieyiDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vip_xieyi);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.m_cancle_iv, R.id.m_xieyi_tv, R.id.m_sure_tv})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.m_cancle_iv) {
            dismiss();
        } else if (id == R.id.m_xieyi_tv) {
            // The cast requires the dialog to be built with an Activity context, otherwise it
            // throws ClassCastException. The dialog stays open behind the opened page.
            HelpActivity.start((Activity) context, "会员协议", "https://agreements.example/newapp/default/#/pages/agreement/agreement?app=AI配音神器&abb=样例&c=样例集团&type=py");
        } else if (id == R.id.m_sure_tv) {
            // The callback runs before dismiss, so it sees the dialog still showing.
            sureListener.onConfirm();
            dismiss();
        }
    }


    public void setSureListener(SimpleCallback sureListener) {
        this.sureListener = sureListener;
    }
}
