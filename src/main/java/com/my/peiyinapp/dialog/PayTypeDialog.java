/*
 * Lets the user choose between paying outright and an audition route for a RealInfo, then opens
 * RealPayActivity with that choice. Each button sets realInfo.isaudition, passes a type string and
 * the RealInfo as extras, notifies the callback and dismisses the dialog. setRealInfo and
 * setCallback must both be called before either button is tapped.
 */
package com.my.peiyinapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.my.lrcview.DensityUtil;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.RealInfo;
import com.my.peiyinapp.net.callback.SimpleCallback;
import com.my.peiyinapp.ui.real.RealPayActivity;

public class PayTypeDialog extends Dialog implements View.OnClickListener {

    Context context;
    TextView sureTv;
    TextView cancelTv;
    RealInfo realInfo;
    SimpleCallback parentDialog;

    public PayTypeDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.m_cancle_tv:
                // The cancel button is the pay route, with isaudition "0" and type "pay". The sure
                // button gives "1" and "audition".
                realInfo.isaudition = "0";
                intent.setClass(context, RealPayActivity.class);
                intent.putExtra("type", "pay");
                // The putExtra overload used requires RealInfo to be Serializable or Parcelable so
                // it can travel in the Intent.
                intent.putExtra("realInfo", realInfo);
                context.startActivity(intent);
                // The callback runs after the activity has been started and before dismiss, so the
                // caller hears of the choice while this dialog is still showing.
                parentDialog.notifyResult();
                dismiss();
                break;
            case R.id.m_sure_tv:
                realInfo.isaudition = "1";
                intent.setClass(context, RealPayActivity.class);
                intent.putExtra("type", "audition");
                intent.putExtra("realInfo", realInfo);
                context.startActivity(intent);
                parentDialog.notifyResult();
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_audition);
        getWindow().setLayout(DensityUtil.getScreenWidth(context)- DensityUtil.dp2px(80, context), ViewGroup.LayoutParams.WRAP_CONTENT);
        sureTv = (TextView) findViewById(R.id.m_sure_tv);
        cancelTv = (TextView) findViewById(R.id.m_cancle_tv);
        sureTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
    }

    public void setRealInfo(RealInfo realInfo) {
        this.realInfo = realInfo;
    }

    public void setCallback(SimpleCallback parentDialog) {
        this.parentDialog = parentDialog;
    }
}
