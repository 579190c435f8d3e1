/*
 * Walks the user through an export by showing step instructions and a scan button. The button
 * opens CaptureActivity to read a QR code. The scanned text goes to
 * ShareExportManager.fetchExportStatus, whose callback posts a message to resultHandler; the
 * handler closes the screen on success and shows an error toast on failure. Camera access is gated
 * by a "refuse_camera" preference. While the flag is false, an explanation dialog leads to a
 * system permission request; once it is true, a PermissionUtils dialog is shown instead. The flag
 * is set true when a request ends without the permission and reset to false each time scanning
 * starts.
 */
package com.my.peiyinapp.ui.exportshare;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.google.zxing.activity.CaptureActivity;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;
import com.my.peiyinapp.bl.exportshare.ShareExportManager;
import com.my.peiyinapp.net.callback.SimpleCallback;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.util.PermissionUtils;

import mediacore.util.prefs.BooleanPrefs;

public class ExportUStorageActivity extends BaseActivity implements View.OnClickListener {


    /**
     * The step-two hint is appended inside a font tag, so Html.fromHtml colours only that part of
     * the text.
     */
    private void initView() {
        TextView stepTwoTxt = findViewById(R.id.step2);

        String step2Text = getString(R.string.export_us_sp2_content);
        String step2Color = getString(R.string.export_us_sp2_hint);
        String distinctHtml = step2Text + "<font color='#3F51B5'>" + step2Color + "</font>";
        stepTwoTxt.setText(Html.fromHtml(distinctHtml));

        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.scan).setOnClickListener(this);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, which is
     * the main thread. Results therefore reach the UI through it, whichever thread the fetch
     * callback runs on.
     */
    @SuppressLint("HandlerLeak")
    Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 1 is the only message handled. arg1 1 means success and closes the screen; 0
            // means failure and shows the toast.
            if (msg.what == 1) {
                if (msg.arg1 == 1) {
                    finish();
                } else {
                    Toast.makeText(ExportUStorageActivity.this, getString(R.string.export_us_error), Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled, so a cancelled scan does nothing. Request code 1 matches the
        // scanner launch in onClick.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1://二维码扫描
                    // This reads the scanned text from the "result" extra. data is dereferenced
                    // without a check, so the result intent must be present whenever RESULT_OK is
                    // returned.
                    String codedContent = data.getStringExtra("result");

                    ShareExportManager.getInstance(ExportUStorageActivity.this).fetchExportStatus(codedContent, new ShareExportManager.ResultCallback() {
                        @Override
                        public void onResult(boolean success) {
                            // obtainMessage(1) sets what to 1, which handleMessage checks, and
                            // arg1 carries the outcome as 1 or 0.
                            Message msg = resultHandler.obtainMessage(1);
                            msg.arg1 = success ? 1 : 0;
                            msg.sendToTarget();
                        }
                    });

                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                finish();
                break;
            case R.id.scan:
                // Without CAMERA the method returns after showing a dialog, so the scanner never
                // opens on this tap. The user has to tap scan again after granting.
                if (!AppUtils.hasPermission(this, Manifest.permission.CAMERA)) {
                    // The default of FALSE means a first tap, before any refusal, shows the
                    // explanation dialog.
                    boolean isRefuse = (Boolean) BooleanPrefs.getBoolean(
                            this,
                            "refuse_camera",
                            Boolean.FALSE
                    );
                    if (!isRefuse) {
                        AppUtils.showCameraPermissionDialog(this,
                                new SimpleCallback() {
                                    @Override
                                    public void onConfirm() {
                                        String[] mPermissions = {
                                                Manifest.permission.CAMERA
                                        };
                                        // Request code 1 is matched in onRequestPermissionsResult.
                                        ActivityCompat.requestPermissions(ExportUStorageActivity.this, mPermissions, 1);
                                    }
                                });
                    } else {
                        PermissionUtils.showPermissionDialog(this, "相机权限");
                    }
                    return;
                }
                //启动摄像头进行扫描
                BooleanPrefs.putBoolean(
                        this,
                        "refuse_camera",
                        Boolean.FALSE
                );
                Intent intent1 = new Intent(ExportUStorageActivity.this, CaptureActivity.class);
                startActivityForResult(intent1, 1);
                break;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // The permission is re-checked here instead of reading grantResults. A denial sets
                // the flag, so the next scan tap shows the PermissionUtils dialog instead of
                // requesting again. A grant does not start the scanner.
                boolean result = AppUtils.hasPermission(this, Manifest.permission.CAMERA);
                if (!result) {
                    BooleanPrefs.putBoolean(
                            this,
                            "refuse_camera",
                            Boolean.TRUE
                    );
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export_u_storage);
        initView();
    }
}
