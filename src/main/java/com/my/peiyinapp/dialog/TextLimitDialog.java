/*
 * Shows options for a text that meets a character limit: preview it, open ChargeActivity, pick
 * another voice in AnchorActivity, or close. setText and setTryListener must both be called before
 * show, because onCreate reads text.length() and the try button calls tryListener without a null
 * check. Each action dismisses the dialog.
 */
package com.my.peiyinapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.common.analytics.ConfigManager;
import com.my.peiyinapp.net.callback.SimpleCallback;
import com.my.peiyinapp.common.util.DensityUtil;
import com.my.peiyinapp.util.ScreenUtils;
import com.my.peiyinapp.ui.tts.AnchorActivity;
import com.my.peiyinapp.ui.usercenter.ChargeActivity;

public class TextLimitDialog extends Dialog implements View.OnClickListener {

    Context context;
    String text;
    SimpleCallback tryListener;

    TextView tryTv;
    TextView payTv;
    TextView changeTv;

    ImageView closeIv;

    public TextLimitDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_try_tv:
                // 试听前几句
                tryListener.onTry();
                dismiss();
                break;
            case R.id.m_pay_tv:
                Intent payIntent = new Intent(context, ChargeActivity.class);
                // Both calls use the same key, so the second overwrites the first and
                // ChargeActivity receives index 1.
                payIntent.putExtra("index", 0);
                payIntent.putExtra("index", 1);
                context.startActivity(payIntent);
                dismiss();
                break;
            case R.id.m_close_iv:
                dismiss();
                break;
            case R.id.m_change_tv:
                //更换配音员
                Intent intent = new Intent(context, AnchorActivity.class);
                // The extra "tts" tells AnchorActivity which kind of voice choice is being made.
                intent.putExtra("type", "tts");
                context.startActivity(intent);
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_text_limit);
        // The width is the screen width minus 80dp, computed with a DensityUtil that takes no
        // context, and the height wraps the content.
        getWindow().setLayout(ScreenUtils.getScreenWidth(context) - DensityUtil.dp2px(80.0F), ViewGroup.LayoutParams.WRAP_CONTENT);

        closeIv = (ImageView) findViewById(R.id.m_close_iv);
        tryTv = (TextView) findViewById(R.id.m_try_tv);
        payTv = (TextView) findViewById(R.id.m_pay_tv);
        LinearLayout rootLl = (LinearLayout) findViewById(R.id.m_root_ll);
        changeTv = (TextView) findViewById(R.id.m_change_tv);


        // The limit comes from config on each creation. For example, with a limit of 300, a
        // 450-character text labels the button "试听300字", while a 200-character text labels it
        // "去试听".
        int limit = ConfigManager.getInstance().getSvipTextLimit();
        if (text.length() > limit) {
            tryTv.setText("试听" + limit + "字");
        } else {
            tryTv.setText("去试听");
        }

        closeIv.setOnClickListener(this);
        payTv.setOnClickListener(this);
        tryTv.setOnClickListener(this);
        changeTv.setOnClickListener(this);
    }


    public void setText(String text) {
        this.text = text;
    }


    public void setTryListener(SimpleCallback tryListener) {
        this.tryListener = tryListener;
    }
}
