/*
 * A dialog showing the SVIP pay layout. Tapping the image opens ChargeActivity with "index" set to
 * 1, then dismisses; tapping close only dismisses. Views and listeners are wired in onCreate, so
 * they exist only once the dialog has been shown.
 */
package com.my.peiyinapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.ui.usercenter.ChargeActivity;

public class SvipDialog extends Dialog implements View.OnClickListener {

    Context context;
    ImageView vipIv;
    /**
     * Typed as a plain View, so the close control may be any view class.
     */
    View closeIv;

    public SvipDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Ids other than the two wired views are ignored.
        switch (v.getId()){
            case R.id.m_close_iv:
                dismiss();
                break;

            case R.id.m_vip_iv:
                Intent intent = new Intent(context, ChargeActivity.class);
                intent.putExtra("index", 1);
                context.startActivity(intent);
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_pay_svip);

        vipIv = findViewById(R.id.m_vip_iv);
        closeIv = findViewById(R.id.m_close_iv);

        vipIv.setOnClickListener(this);
        closeIv.setOnClickListener(this);
    }

}
