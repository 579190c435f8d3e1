/*
 * Base activity whose onCreate inflates the subclass layout from getLayoutId, styles the status
 * bar, locks portrait when isPortraitLocked allows, then calls initView. On API 26 with the lock
 * on, orientation requests only show a toast, and this includes the lock call made from onCreate.
 */
package com.my.peiyinapp.ui.main;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.util.toast.Toast2;

import com.my.peiyinapp.util.AppUtils;

public abstract class BaseActivity2 extends AppCompatActivity {

    private void runInitView()
    {
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        AppUtils.setTransparentStatusBar(this);
        View decorView = getWindow().getDecorView();
        // Replaces all earlier visibility flags: the status bar icons turn dark, and the layout
        // extends under the status bar.
        int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(option);
        if (isPortraitLocked()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Runs last, after setContentView, so subclasses can find their views in initView.
        runInitView();
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isPortraitLocked()) {
            Toast2.show("avoid calling setRequestedOrientation when Oreo.");
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    protected boolean isPortraitLocked() { return true; }

    protected abstract void initView();

    protected abstract int getLayoutId();
}
