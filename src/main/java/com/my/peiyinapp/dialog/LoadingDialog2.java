/*
 * Shows a cancelable loading dialog with a message line and an animated image. Layout lookup
 * happens in onCreate and the animation starts in onStart, so the image view is ready before it is
 * animated. A back press goes first to an optional listener, which can keep the dialog open. With
 * no listener, the dialog posts a "refresh" reset event on RxBus and closes. The safe show and
 * dismiss methods check isShowing first.
 */
package com.my.peiyinapp.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;

public class LoadingDialog2 extends AlertDialog {
    private boolean showInfo = true;
    private String message = "合成中...";
    private ImageView loadingImage;
    private TextView infoText;
    Context context;
    OnBackPressListener backPressListener;

    public interface OnBackPressListener {
        boolean onBackPressed();
    }

    public LoadingDialog2(Context context) {
        super(context, R.style.Loading_Layout);
        this.context = context;
    }

    public LoadingDialog2(Context context, String msg) {
        super(context, R.style.Loading_Layout);
        this.context = context;
        this.message = msg;
    }

    @Override
    public void onBackPressed() {
        // With a listener set, the dialog closes only when the listener returns true; a false
        // return consumes the back press and leaves the dialog up.
        if(backPressListener != null) {
            if(backPressListener.onBackPressed()) {
                super.onBackPressed();
            }
        } else {
            // With no listener, subscribers of the "refresh" tag get a reset payload before the
            // dialog closes.
            RxBus.get().post("refresh", new RefreshPayload("reset"));
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        Window window = getWindow();
        if (window != null) {
            // loadingImage is assigned only inside this branch, and onStart uses it without a null
            // check.
            window.setContentView(R.layout.dialog_loading);
            infoText = window.findViewById(R.id.txt_info);
            loadingImage = window.findViewById(R.id.imageView);

            if (!showInfo)
                infoText.setVisibility(View.GONE);
            infoText.setText(message);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // This runs on every start, so each new show restarts the animation from the beginning.
        Animation loadAnimation = AnimationUtils.loadAnimation(context, R.anim.load_animation);
        loadAnimation.start();
        loadingImage.startAnimation(loadAnimation);
    }

    public void setBackPressListener(OnBackPressListener listener) {
        this.backPressListener = listener;
    }

    public void showSafely() {
        if(!isShowing()) {
            show();
        }
    }

    public void dismissSafely() {
        if(isShowing()) {
            dismiss();
        }
    }
}
