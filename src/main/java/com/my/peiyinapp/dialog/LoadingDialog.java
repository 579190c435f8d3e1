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

    private ZLoadingDialog loadingView;

    public LoadingDialog(Context context, LoadingListener listener) {
        loadingView = new ZLoadingDialog(context);
        loadingView.setLoadingBuilder(Z_TYPE.CIRCLE_CLOCK);
        loadingView.setLoadingColor(Color.parseColor("#3A9FFB"));
        loadingView.setHintText("处理中...");
        loadingView.setHintTextSize(16.0F);
        loadingView.setDurationTime(0.5);
        loadingView.setCanceledOnTouchOutside(false);
        loadingView.setDialogBackgroundColor(Color.parseColor("#cc111111"));
        // Tapping the loading view cancels it through cancelLoading.
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelLoading();
            }
        });
        loadingView.setCancelable(false);
        loadingView.setCanceledOnTouchOutside(false);
        loadingView.setHintTextColor(Color.parseColor("#ffffff"));
    }


    /**
     * 显示加载，提示文字为 msg
     */
    public void showLoading(String msg) {
        loadingView.setHintText(msg);
        loadingView.show();
    }

    /**
     * 关闭加载显示
     */
    public void dismiss() {
        loadingView.dismiss();
    }

    /**
     * 关闭加载显示
     */
    public void cancelLoading() {
        loadingView.cancel();
    }
}
