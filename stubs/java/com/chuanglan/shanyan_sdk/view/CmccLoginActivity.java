// Stand-in for ShanYan's China Mobile login page (com.chuanglan.shanyan_sdk, not served by the registry). One-key
// sign-in is not rebuilt and nothing here opens the page.
package com.chuanglan.shanyan_sdk.view;

import android.app.Activity;

public class CmccLoginActivity extends Activity {
}
