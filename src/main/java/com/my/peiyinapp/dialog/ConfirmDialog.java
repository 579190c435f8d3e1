/*
 * Builds a two-button confirm dialog whose title, content and button labels come from the
 * constructor, and reports the user's choice to an optional ConfirmListener. The views are
 * inflated and wired in the constructor, so the dialog is complete before show. A touch outside
 * cancels it without any listener call.
 */
package com.my.peiyinapp.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.my.peiyinapp.R;
import com.my.utils.strings.StringUtil;

/**
 * AlertDialog
 */
public class ConfirmDialog extends BackKeyDialog implements View.OnClickListener {

    /**
     * Protected so subclasses can reach the context and the listener.
     */
    protected Context context;
    protected ConfirmListener listener;

    private TextView titleTv;
    private View separatorView;
    private TextView contentTv;
    private TextView cancelTv;

    /**
     * Because initViews runs here, setListener may be called at any point before a button is
     * tapped.
     */
    public ConfirmDialog(Context context, String t, String c, String confirmText, String cancelText) {
        super(context);
        this.context = context;
        this.initViews(t, c, confirmText, cancelText);
    }

    /**
     * 初始化控件
     *
     * @param t  :为空时，标题区域消失
     * @param c: null 时，content区域消失
     */
    private void initViews(String t, CharSequence c, String confirmText, String cancelText) {
        // A touch outside dismisses the dialog without calling onCancel.
        this.setCanceledOnTouchOutside(true);

        View alertView = LayoutInflater.from(context).inflate(R.layout.dialog_ask, null);
        titleTv = (TextView) alertView.findViewById(R.id.title);
        // An empty title hides the title view completely rather than leaving a blank line.
        if (StringUtil.isEmpty(t)) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setText(t);
        }
        separatorView = alertView.findViewById(R.id.ver_sep_line);

        contentTv = (TextView) alertView.findViewById(R.id.content);

        // StringUtil.isEmpty receives a CharSequence here, so styled text can be passed as the
        // content.
        if (StringUtil.isEmpty(c)) {
            contentTv.setVisibility(View.GONE);
        } else {
            contentTv.setText(c);
        }

        TextView okBtn = (TextView) alertView.findViewById(R.id.dlg_ok);
        // An empty confirmText keeps the label from the dialog_ask layout. The cancel button below
        // follows the same rule.
        if (!StringUtil.isEmpty(confirmText)) {
            okBtn.setText(confirmText);
        }
        okBtn.setOnClickListener(this);


        cancelTv = (TextView) alertView.findViewById(R.id.dlg_cancel);
        if (!StringUtil.isEmpty(cancelText)) {
            cancelTv.setText(cancelText);
        }
        cancelTv.setOnClickListener(this);

        this.setContentView(alertView);
    }

    @Override
    public void onClick(final View v) {
        // Each button dismisses first and then calls the listener, and a null listener makes a tap
        // only close the dialog.
        switch (v.getId()) {
            case R.id.dlg_ok:
                this.dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
                break;
            case R.id.dlg_cancel:
                this.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
                break;
            default:
                break;
        }
    }


    public interface ConfirmListener {
        void onCancel();

        void onConfirm();
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

}
