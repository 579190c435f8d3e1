/*
 * Every setter only stores values in fields, and onCreate turns them into text and visibility on
 * the layout's views. A title, message or negative button is hidden when its text is null or
 * empty. A button whose setter was never called is hidden whatever its text. The positive button
 * is the exception to the text rule: a null text shows it blank rather than hiding it. The window
 * takes the screen width less 30 and wraps its content.
 */
package com.my.peiyinapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.my.lrcview.DensityUtil;
import com.my.peiyinapp.R;

/**
 * Confirm dialog configured by chained setters before the first show. onCreate reads the settings
 * once.
 */
public class ConfirmDialog2 extends Dialog {
    private RelativeLayout titleLayout;
    private TextView titleView;
    RelativeLayout messageLayout;
    private TextView messageView;
    private View divider;
    private TextView negativeView;
    private TextView positiveView;
    private CharSequence positiveText;
    /**
     * Drawable resource for the positive button, or 0 for none.
     */
    int backgroundRes;
    int textColor;
    private View.OnClickListener positiveListener;
    private CharSequence negativeText;
    /**
     * Set only by setPositiveButton; while it is false onCreate hides the positive button and the
     * divider.
     */
    private boolean hasPositive;
    private CharSequence message;
    private CharSequence title;
    private boolean hasNegative;
    private View.OnClickListener negativeListener;
    /**
     * Package-private and applied only when a message is shown; with no setter it stays CENTER
     * unless code in this package changes it.
     */
    int gravity = Gravity.CENTER;
    private Context context;

    public ConfirmDialog2(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        getWindow().setLayout(DensityUtil.getScreenWidth(context) - 30, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayout = findViewById(R.id.titleLayout);
        messageLayout = findViewById(R.id.msgLayout);
        titleView = findViewById(R.id.title);
        // With no title, the header is hidden and the message gets 30dp top and bottom margins.
        // The cast requires the message layout's parent to be a LinearLayout.
        if(title!=null&&!TextUtils.isEmpty(title.toString()))
        titleView.setText(title);
        else {
            titleLayout.setVisibility(View.GONE);
            // The margins change only in the untitled case, so a titled dialog keeps the layout's
            // own margins.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) messageLayout.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.topMargin = DensityUtil.dipToPx(context, 30);
            params.bottomMargin = DensityUtil.dipToPx(context, 30);
            messageLayout.setLayoutParams(params);
        }
        messageView = findViewById(R.id.message);
        // An empty message hides the whole message layout, so a dialog with neither title nor
        // message shows only its buttons.
        if(message!=null&&!TextUtils.isEmpty(message.toString())) {
            (messageLayout).setGravity(gravity);
            messageView.setText(message);
        }else
            messageLayout.setVisibility(View.GONE);
        divider = findViewById(R.id.line);
        negativeView = findViewById(R.id.negative);
        // This text check runs first; the hasNegative check at the end can still hide the button.
        if(negativeText!=null&&!TextUtils.isEmpty(negativeText.toString())) {
            negativeView.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            negativeView.setText(negativeText);
        }else {
            negativeView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        negativeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs first. The dialog then always closes, and a null listener just
                // closes it.
                if(negativeListener != null){
                    negativeListener.onClick(v);
                }
                dismiss();
            }
        });
        positiveView = findViewById(R.id.positive);
        // A backgroundRes of 0 clears the background.
        positiveView.setBackgroundResource(backgroundRes == 0 ? 0 : backgroundRes);
        // Unlike the negative button, empty text doesn't hide this one; only a missing
        // setPositiveButton call does.
        if (positiveText!=null){
            positiveView.setText(positiveText);
        }else {
            positiveView.setText("");
        }

        // A textColor of 0 falls back to theme_color. Any other value must be a color resource id.
        positiveView.setTextColor(ContextCompat.getColor(context, textColor == 0 ? R.color.theme_color : textColor));
        positiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(positiveListener != null){
                    positiveListener.onClick(v);
                }
                dismiss();
            }
        });
        // A button whose setter was never called stays hidden. The divider shows only when both
        // buttons are visible and the negative text is non-empty.
        if(!hasPositive){
            positiveView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        if(!hasNegative){
            negativeView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }

    public ConfirmDialog2 setNegativeButton(CharSequence text, View.OnClickListener listener){
        // Calling this with empty text still leaves the button hidden by the text check.
        hasNegative = true;
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    /**
     * Null or empty hides the message area, and its gravity is then never applied.
     */
    public ConfirmDialog2 setMessage(CharSequence message){
        this.message = message;
        return this;
    }

    /**
     * Both ints are resource ids, not raw values; 0 in either picks the fallback that onCreate
     * applies.
     */
    public ConfirmDialog2 setPositiveButton(CharSequence text, int backgroundRes,int textColor, View.OnClickListener listener){
        hasPositive = true;
        this.positiveText = text;
        this.backgroundRes = backgroundRes;
        this.textColor = textColor;
        this.positiveListener = listener;
        return this;
    }
    /**
     * Null or empty takes the headerless layout in onCreate.
     */
    public ConfirmDialog2 setTitleText(CharSequence title) {
        this.title = title;
        return this;
    }
}
