/*
 * Stand-in for the QR code scanner screen (com.google.zxing.activity.CaptureActivity): the camera is a device that is
 * not rebuilt, so it finishes at once with no scan result.
 */
package com.google.zxing.activity;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
