// Stand-in for ShanYan's one-key login page (com.chuanglan.shanyan_sdk, not served by the registry). One-key
// sign-in is not rebuilt and nothing here opens the page; it keeps the static reference to the page that was created
// last.
package com.chuanglan.shanyan_sdk.view;

import android.app.Activity;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public class ShanYanOneKeyActivity extends Activity {

    public static WeakReference<ShanYanOneKeyActivity> mLoginActivityWeakReference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoginActivityWeakReference = new WeakReference<>(this);
    }
}
