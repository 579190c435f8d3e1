// Stand-in for ZLoading's ZLoadingDialog (com.zyao89.view.zloading, not served by the registry): a dialog holding a
// ZLoadingView and a hint text, configured by chained setters.
package com.zyao89.view.zloading;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds one platform Dialog whose content is a vertical, centred layout with 24dp padding, a
 * spinner above a hint text. Setters return this and forward to the spinner, text, layout or
 * dialog; the click listener and background colour go on the layout, not the dialog window.
 */
public class ZLoadingDialog {

    private final Dialog dialog;
    private final LinearLayout content;
    private final ZLoadingView loadingView;
    private final TextView hintView;

    public ZLoadingDialog(Context context) {
        dialog = new Dialog(context);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        loadingView = new ZLoadingView(context);
        hintView = new TextView(context);
        content.addView(loadingView);
        content.addView(hintView);
        dialog.setContentView(content);
    }

    public ZLoadingDialog setLoadingBuilder(Z_TYPE type) {
        // CIRCLE_CLOCK is the only kind; the spinner draws it
        return this;
    }

    public ZLoadingDialog setLoadingColor(int color) {
        loadingView.setIndeterminateTintList(ColorStateList.valueOf(color));
        return this;
    }

    public ZLoadingDialog setHintText(String text) {
        hintView.setText(text);
        return this;
    }

    public ZLoadingDialog setHintTextSize(float size) {
        hintView.setTextSize(size);
        return this;
    }

    public ZLoadingDialog setDurationTime(double speed) {
        // the platform spinner keeps its own pace
        return this;
    }

    public ZLoadingDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ZLoadingDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public ZLoadingDialog setDialogBackgroundColor(int color) {
        content.setBackground(new ColorDrawable(color));
        return this;
    }

    public ZLoadingDialog setHintTextColor(int color) {
        hintView.setTextColor(color);
        return this;
    }

    public ZLoadingDialog setOnClickListener(View.OnClickListener listener) {
        content.setOnClickListener(listener);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void cancel() {
        dialog.cancel();
    }
}
