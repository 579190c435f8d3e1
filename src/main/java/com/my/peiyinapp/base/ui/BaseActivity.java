/*
 * Base activity that ignores orientation requests on Android 8.0 and shows or hides one loading
 * dialog, always on the UI thread. The dialog is created by the first showLoading call and reused
 * after that, so hideLoading does nothing until something has been shown.
 */
package com.my.peiyinapp.base.ui;

import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.common.debug.DebugLog;
import com.my.peiyinapp.dialog.LoadingDialog;

public class BaseActivity extends AppCompatActivity {

    protected LoadingDialog dialog;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * super is not called, so the default restoring of saved view state is skipped.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // The check uses equality, so only API 26 is affected. API 27 and later still apply the
        // orientation.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            DebugLog.log("avoid calling setRequestedOrientation when Oreo.");
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    public void hideLoading() {
        if (dialog != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog.cancelLoading();
                }
            });
        }
    }

    public void showLoading(String loadingMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Creating the dialog inside the posted Runnable keeps its creation on the UI
                // thread.
                if (dialog == null) {
                    dialog = new LoadingDialog(BaseActivity.this, new LoadingDialog.LoadingListener() {

                    });
                }
                dialog.showLoading(loadingMsg);
            }
        });
    }

}
