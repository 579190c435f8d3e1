/*
 * Full-screen dialog with three tappable images. Two of them only close it, and the third opens
 * ChargeActivity with the extra "index" set to 0 and then closes. Views are looked up and wired in
 * onCreate, so they exist only after the dialog is first shown.
 */
package com.my.peiyinapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.my.peiyinapp.R;
import com.my.peiyinapp.ui.usercenter.ChargeActivity;

public class VipPayDialog extends Dialog implements View.OnClickListener{
    Context context;
    ImageView vipImage;
    ImageView closeImage;
    View makeImage;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.m_close_iv:
            case R.id.m_make_iv:
                dismiss();
                break;
            case R.id.m_vip_iv:
                // Started from the stored context, and a non-Activity context would need
                // FLAG_ACTIVITY_NEW_TASK for startActivity to succeed.
                Intent intent = new Intent(context, ChargeActivity.class);
                intent.putExtra("index", 0);
                context.startActivity(intent);
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_vip2);
        Window dialogWindow = getWindow();
        // MATCH_PARENT for both sizes makes the window cover the whole screen.
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT);

        vipImage = findViewById(R.id.m_vip_iv);
        closeImage = findViewById(R.id.m_close_iv);
        makeImage = findViewById(R.id.m_make_iv);

        vipImage.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        makeImage.setOnClickListener(this);
    }

    public VipPayDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }
}
