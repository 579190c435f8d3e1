/*
 * Collects improvement notes for a RealInfo order and sends the user to RealPayActivity with it.
 * On confirm, empty input shows a toast and keeps the dialog open. Otherwise the text is appended
 * to the note, originTradeNo is cleared, status becomes "1", and that RealInfo goes out as the
 * "realInfo" extra with type "audition". setRealInfo must be called first.
 */
package com.my.peiyinapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.lrcview.DensityUtil;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.RealInfo;
import com.my.peiyinapp.ui.real.RealPayActivity;
import com.my.utils.strings.StringUtil;
import app.media.core.util.ToastUtil;

public class RequirementDialog extends Dialog implements View.OnClickListener {

    ImageView closeView;
    TextView sureView;
    EditText inputView;

    Context context;

    RealInfo realInfo;

    String inputValue;

    public RequirementDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.m_close_iv) {
            dismiss();

        } else if (id == R.id.m_sure_tv) {
            inputValue = inputView.getText().toString();
            if (StringUtil.isEmpty(inputValue)) {
                ToastUtil.show(context, "请输入改进意见");
            } else {
                Intent intent = new Intent();
                // These fields are written on the object given to setRealInfo, so the caller's
                // instance changes too.
                realInfo.originTradeNo = "";
                realInfo.status = "1";
                // The pipe is escaped because split takes a regex; after the first append a
                // four-segment note has five, e.g. "a|b|c|d" gets "|需求：x", then "a|b|c|d|需求：x"
                // gets ";y".
                String[] parts = realInfo.note.split("\\|");
                if (parts.length > 4) {
                    realInfo.note += (";" + inputValue);
                } else {
                    realInfo.note += ("|需求：" + inputValue);
                }
                intent.setClass(context, RealPayActivity.class);
                intent.putExtra("type", "audition");
                intent.putExtra("realInfo", realInfo);
                context.startActivity(intent);
                dismiss();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_try);
        // Dialog width is the screen width minus 40dp, e.g. 1080px at density 3 gives 1080 - 120 =
        // 960px.
        int width = DensityUtil.getScreenWidth(context) - DensityUtil.dp2px(40, context);
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeView = findViewById(R.id.m_close_iv);
        sureView = findViewById(R.id.m_sure_tv);
        inputView = findViewById(R.id.m_input_et);
        sureView.setOnClickListener(this);
        closeView.setOnClickListener(this);

    }

    public void setRealInfo(RealInfo realInfo) {
        this.realInfo = realInfo;
    }
}
