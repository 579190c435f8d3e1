/*
 * Shows a bottom-anchored consent sheet before login: onCreate inflates the layout, pins the
 * window to the screen bottom and sends all four views' clicks to onClick. The two text links open
 * HelpActivity with a title and a page for the service terms or the privacy policy. Close only
 * dismisses, while agree hands control back through the SimpleCallback given to setListener and
 * then dismisses.
 */
package com.my.peiyinapp.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.net.callback.SimpleCallback;
import com.my.peiyinapp.ui.usercenter.HelpActivity;

public class AgreeLoginDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept for the casts to Activity in onClick, so the dialog must be built with an Activity, not
     * an application context.
     */
    Context context;
    ImageView closeIv;
    TextView userStatementTv;
    TextView privacyTv;
    TextView agreeTv;
    SimpleCallback listener;

    public AgreeLoginDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_close_iv:
                dismiss();
                break;
            case R.id.m_user_statement_tv:
                HelpActivity.start((Activity) context, "用户服务条款", "https://www.voice-studio.example/newapp/default/#/?app=AI配音神器&abb=示例&c=示例科技&type=py");
                break;
            case R.id.m_privacy_tv:
                HelpActivity.start((Activity) context, context.getString(R.string.app_name)+"隐私政策", "https://www.voice-studio.example/newapp/default/#/pages/privacy/py/privacy?app=AI配音神器&abb=示例&c=示例科技&type=py");
                break;
            case R.id.m_agree_tv:
                // The listener is called without a null check, so setListener has to run before
                // this button can be tapped; it fires before dismiss, so the callback still sees
                // the dialog showing.
                listener.onAgree();
                dismiss();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_agree_login);
        Window window = getWindow();
        if (window != null) {
            // Full width and content height together with bottom gravity make the window read as a
            // sheet sliding up from the bottom edge.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.BottomAnimStyle);
            window.setGravity(Gravity.BOTTOM);
        }

        closeIv = findViewById(R.id.m_close_iv);
        userStatementTv = findViewById(R.id.m_user_statement_tv);
        privacyTv = findViewById(R.id.m_privacy_tv);
        agreeTv = findViewById(R.id.m_agree_tv);

        closeIv.setOnClickListener(this);
        userStatementTv.setOnClickListener(this);
        privacyTv.setOnClickListener(this);
        agreeTv.setOnClickListener(this);
    }

    public void setListener(SimpleCallback listener) {
        this.listener = listener;
    }
}
