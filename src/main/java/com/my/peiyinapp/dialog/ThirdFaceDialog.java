/*
 * Presents three choices plus cancel and reports the choice as an index through the CodeCallback
 * from setListener; in onClick the three option views map to 0, 1 and 2. setListener must run
 * before any option is tapped, since onSelect is called without a null check.
 */
package com.my.peiyinapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.net.callback.CodeCallback;

public class ThirdFaceDialog extends Dialog implements View.OnClickListener {

    TextView thirdTv;
    TextView sixTv;
    TextView nineTv;
    TextView cancelTv;
    CodeCallback listener;

    public ThirdFaceDialog(Context context) {
        super(context, R.style.DialogStyle);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_third_tv:
                // Choosing an option does not dismiss the dialog; only cancel closes it, so the
                // caller has to dismiss after handling the selection.
                listener.onSelect(0);
                break;
            case R.id.m_six_tv:
                listener.onSelect(1);
                break;
            case R.id.m_nine_tv:
                listener.onSelect(2);
                break;
            case R.id.m_cancle_tv:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_third_face);
        // The window is stretched to full width and sized to its content; the view lookups below
        // need setContentView to have run first.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        thirdTv = findViewById(R.id.m_third_tv);
        sixTv = findViewById(R.id.m_six_tv);
        nineTv = findViewById(R.id.m_nine_tv);
        cancelTv = findViewById(R.id.m_cancle_tv);

        thirdTv.setOnClickListener(this);
        sixTv.setOnClickListener(this);
        nineTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
    }

    public void setListener(CodeCallback listener) {
        this.listener = listener;
    }
}
