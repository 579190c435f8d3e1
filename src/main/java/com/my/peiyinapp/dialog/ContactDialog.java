/*
 * A contact dialog whose layout is inflated in onCreate and sized to the screen width minus 100dp.
 * Its contact button opens AddGroupActivity with a fixed help-page URL in the "url" extra, then
 * dismisses; cancel only dismisses.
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
import com.my.peiyinapp.util.ScreenUtils;
import com.my.peiyinapp.ui.usercenter.AddGroupActivity;

public class ContactDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept for starting the activity and for measuring the screen when the window is sized.
     */
    Context context;
    TextView cancelTv;
    TextView contactTv;

    public ContactDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Clicks from ids other than the two buttons fall through and do nothing.
        switch (v.getId()){
            case R.id.cancle:
                dismiss();
                break;

            case R.id.contact:
                Intent intent = new Intent();
                intent.setClass(context, AddGroupActivity.class);
                intent.putExtra("url", "http://www.app.example/app/android/help/yyhczs/index-artificial.php");
                context.startActivity(intent);
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_contact);

        // With a 1080px-wide screen at density 3, the width is 1080 - 300 = 780px, and the height
        // wraps the content.
        getWindow().setLayout(ScreenUtils.getScreenWidth(context) - DensityUtil.dpToPx(context, 100.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        // These lookups only work after setContentView, so the buttons are wired here rather than
        // in the constructor.
        contactTv = findViewById(R.id.contact);
        cancelTv = findViewById(R.id.cancle);

        contactTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
    }

}
