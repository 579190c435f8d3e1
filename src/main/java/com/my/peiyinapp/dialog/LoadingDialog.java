/*
 * Wraps a ZLoadingDialog preset as a spinning-clock busy indicator with a hint line. The
 * constructor fixes the look and turns off cancelling by the back key or an outside touch.
 * showLoading sets the text and shows the dialog, while dismiss and cancelLoading close it.
 */
package com.my.peiyinapp.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

/**
 * 更加自由的加载效果
 *
 */
public class LoadingDialog {

    public interface LoadingListener {
        default void cancel() {
        }
    }

    private ZLoadingDialog loadingDialog;

    public LoadingDialog(Context context, LoadingListener listener) {
        loadingDialog = new ZLoadingDialog(context);
        loadingDialog.setLoadingBuilder(Z_TYPE.CIRCLE_CLOCK);
        loadingDialog.setLoadingColor(Color.parseColor("#3A9FFB"));
        loadingDialog.setHintText("处理中...");
        loadingDialog.setHintTextSize(16.0F);
        loadingDialog.setDurationTime(0.5);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setDialogBackgroundColor(Color.parseColor("#cc111111"));
        // A tap on the dialog itself is the only user action that closes it, since cancelable and
        // outside-touch cancel are both off.
        loadingDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelLoading();
            }
        });
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setHintTextColor(Color.parseColor("#ffffff"));
    }


    /**
     * 显示加载，提示文字为 msg
     */
    public void showLoading(String msg) {
        // Replaces the default hint set in the constructor; the new text stays until the next
        // call.
        loadingDialog.setHintText(msg);
        loadingDialog.show();
    }

    /**
     * 关闭加载显示
     */
    public void dismiss() {
        loadingDialog.dismiss();
    }

    /**
     * 关闭加载显示
     */
    public void cancelLoading() {
        loadingDialog.cancel();
    }
}
