/*
 * Shows an account-deletion web page in a WebView and, once the user confirms in a dialog, asks
 * UnregisterHelper to delete the account using the credentials held in UserProfileHolder. The
 * helper's callbacks are turned into Handler messages: what 1 shows a success toast and starts
 * clearUserData, and what 2 re-enables the confirm button and shows an error tip. clearUserData
 * refreshes coins first, then runs the same local cleanup whatever the outcome, and finishes the
 * activity. The WebView is paused and resumed with the activity and blanked on destroy.
 */
package com.my.peiyinapp.ui.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hwangjr.rxbus.RxBus;
import com.fenvero.common.OaidManager;
import com.fenvero.jni.curl.utils.CryptographicUtils;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;
import com.my.peiyinapp.bl.bizinterface.UnregisterHelper;
import com.my.peiyinapp.bl.db.UserProfileHolder;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.dialog.DialogUtils;
import com.my.peiyinapp.net.callback.CodeCallback;
import com.my.peiyinapp.pay.PayInfoManage;
import com.my.peiyinapp.util.AppPrefs;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.util.DensityUtil;
import com.my.peiyinapp.util.FileUtil;
import com.my.peiyinapp.util.config.StoragePaths;
import com.my.widget.ProgressWheel;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;

public class UnregisterActivity extends BaseActivity implements View.OnClickListener{
    WebView webView;
    TextView titleView;
    private RelativeLayout loadingLayout;
    private ProgressWheel progressWheel;
    /**
     * Built without an explicit Looper, so it binds to the thread constructing the activity (the
     * main thread); helper callbacks therefore always reach toasts and views on that thread,
     * whichever thread they arrive on.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message m) {
            switch (m.what) {
                case 1:
                    Toast.makeText(UnregisterActivity.this, "注销成功！", Toast.LENGTH_LONG).show();
                    clearUserData();
                    break;
                case 2:
                    findViewById(R.id.confirm).setClickable(true);
                     DialogUtils.showTip(UnregisterActivity.this, "认证出错，请退出后重新登录，然后再试一次， 或者您也可以联系客服进行删除！");
                    break;

            }

            // Returning false lets Handler fall through to its own handleMessage, which this
            // anonymous Handler does not override, so nothing further runs.
            return false;
        }
    });

    private void requestUnregister() {

        // Credentials are read from the UserProfileHolder singleton at call time, so they must
        // still be populated; clearUserData blanks them only after success.
        UnregisterHelper unregisterHelper = new UnregisterHelper(this);

        unregisterHelper.unregister(new UnregisterHelper.Callback() {
            @Override
            public void onFailed(String err) {
                Message msg = handler.obtainMessage(2);
                msg.obj = err;
                msg.sendToTarget();
            }

            @Override
            public void onSuccess(String message) {
                handler.sendEmptyMessage(1);
            }
        },UserProfileHolder.getInstanceWithContext(this).authType, UserProfileHolder.getInstanceWithContext(this).authName,UserProfileHolder.getInstanceWithContext(this).authPassword,UserProfileHolder.getInstanceWithContext(this).authUnionid );
    }

    /**
     * 启动Activity
     */

    public static void launch(Activity activity) {

        // Any exception from startActivity is printed and swallowed, so the caller gets no signal
        // that the screen did not open.
        try {
            activity.startActivity(new Intent(activity, UnregisterActivity.class));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    void initView() {

        // The layout must be set before any findViewById below, which would otherwise return null.
        setContentView(R.layout.activity_unregister);
        findViewById(R.id.next).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title)).setText(R.string.title_help);
        findViewById(R.id.help).setVisibility(View.GONE);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);

        loadingLayout = findViewById(R.id.loading_layout);
        titleView = findViewById(R.id.title);
        titleView.setText("注销账号");
        webView =  findViewById(R.id.webView1);
        // Cache, form data, history and all WebStorage data are cleared before loading, so the
        // page starts without state from earlier sessions; deleteAllData is global to the app's
        // WebViews, not just this one.
        webView.clearCache(true);
        webView.clearFormData();
        webView.clearHistory();
        WebStorage.getInstance().deleteAllData();

        webView.getSettings().setJavaScriptEnabled(true);
        progressWheel = findViewById(R.id.progress_wheel);
        progressWheel.setBarWidth(DensityUtil.dpToPx(1.5f));
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.setWebChromeClient(new WebChromeClient() {
            // 加载中显示加载布局，加载完成后隐藏
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only a progress of exactly 100 hides the overlay; any lower value, including a
                // new navigation starting from 0, shows it again.
                if (100 == newProgress) {
                    loadingLayout.setVisibility(View.GONE);
                } else {
                    if (loadingLayout.getVisibility() != View.VISIBLE) {
                        loadingLayout.setVisibility(View.VISIBLE);
                    }
                }

            }

        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //return true 表示由自己处理，
                //反之，返回false就是表示让系统去处理
                if (url.startsWith("http")) {
                    view.loadUrl(url);
                }
                return true;

            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }


        });

        webView.loadUrl("http://www.voice-dub.example/app/default/unregister/voice_dub_unregister.html");


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Back steps through the page's own navigation history before closing the
                // activity.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.confirm:

                // Disabled while the confirmation dialog is up so a second tap cannot stack
                // another dialog.
                findViewById(R.id.confirm).setClickable(false);

                AppUtils.showPayDialog(this, "是否要注销您的账号", "取消", "注销", new CodeCallback() {
                    @Override
                    public void onResult(int code) {

                        // Only result code 1 starts the deletion; any other code just closes the
                        // dialog.
                        if(code ==1) {
                            requestUnregister();
                        }

                        // Re-enabled for any dialog result; if the request later fails, the what 2
                        // branch re-enables it again, which does nothing more.
                        findViewById(R.id.confirm).setClickable(true);

                    }
                });

                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear web view content
        webView.loadData("", "text/html; charset=UTF-8", null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwarded so the WebView pauses and resumes in step with the activity's lifecycle.
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    public void clearUserData() {

        // The coin refresh runs before any local data is wiped; whether it succeeds or not, the
        // same cleanup in onSuccess follows.
        PayInfoManage.getInstance(this).refreshCoins(new PayInfoManage.PayCallback() {

            @Override
            public void onFailed(String msg) {
                Toast.makeText(UnregisterActivity.this, msg, Toast.LENGTH_SHORT).show();
                // A failure only shows its message and then falls through to the normal cleanup,
                // so local data is always cleared after a successful deletion.
                onSuccess();
            }

            @Override
            public void onSuccess() {

                // Removes the WeChat and QQ authorizations; the listener is null, so their results
                // are not observed.
                UMShareAPI.get(UnregisterActivity.this).deleteOauth(UnregisterActivity.this, SHARE_MEDIA.WEIXIN, null);
                UMShareAPI.get(UnregisterActivity.this).deleteOauth(UnregisterActivity.this, SHARE_MEDIA.QQ, null);

                // Wrapped so that an exception from OaidManager is only printed and the remaining
                // cleanup still runs.
                try {

                    OaidManager.getInstance().getConfig().setOaid("");
                    OaidManager.getInstance().getConfig().setImei("");

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The storage root and the app's cache, databases and shared_prefs directories are
                // each passed to FileUtil.message.
                FileUtil.message(StoragePaths.getRootPath());
                FileUtil.message("/data/data/com.my.peiyinapp/cache");
                FileUtil.message("/data/data/com.my.peiyinapp/databases");
                FileUtil.message("/data/data/com.my.peiyinapp/shared_prefs");

                // These assignments change only the in-memory singleton; nothing is persisted
                // until save() below, so every reset must come before that call. sex becomes 2 and
                // netCoins 0 rather than empty values.
                UserProfileHolder.getInstanceWithContext(UnregisterActivity.this).name = "";
                UserProfileHolder.getInstanceWithContext(UnregisterActivity.this).appId = "";
                UserProfileHolder.getInstanceWithContext(UnregisterActivity.this).sex = 2;
                UserProfileHolder.getInstanceWithContext(UnregisterActivity.this).qq = "";
                UserProfileHolder.getInstanceWithContext(UnregisterActivity.this).telephone = "";
                UserProfileHolder.getInstanceWithContext(UnregisterActivity.this).weixin = "";
                UserProfileHolder.getInstanceWithContext(UnregisterActivity.this).photo = "";
                UserProfileHolder.getInstanceWithContext(UnregisterActivity.this).netCoins = 0;
                UserProfileHolder.getInstanceWithContext(UnregisterActivity.this).authName = "";
                UserProfileHolder.getInstanceWithContext(UnregisterActivity.this).authPassword = "";
                UserProfileHolder.getInstanceWithContext(UnregisterActivity.this).province = "";
                UserProfileHolder.getInstanceWithContext(UnregisterActivity.this).city = "";
                UserProfileHolder.getInstanceWithContext(UnregisterActivity.this).area = "";
                UserProfileHolder.getInstanceWithContext(UnregisterActivity.this).serverUpdateIndex = "";

                UserProfileHolder.getInstanceWithContext(UnregisterActivity.this).authPassword = "";
                UserProfileHolder.getInstanceWithContext(UnregisterActivity.this).authUnionid = "";

                UserProfileHolder.getInstanceWithContext(UnregisterActivity.this).userId = "";
                UserProfileHolder.getInstanceWithContext(UnregisterActivity.this).sessionId = "";

                UserProfileHolder.getInstanceWithContext(UnregisterActivity.this).musicIds = new ArrayList<>();
                UserProfileHolder.getInstanceWithContext(UnregisterActivity.this).serverUpdateIndex = "";

                // Logged-out preference values: empty token and account type, login type and
                // status "-1", flag "0".
                AppPrefs.getInstance(UnregisterActivity.this).setToken("");
                AppPrefs.getInstance(UnregisterActivity.this).setLoginType("-1");
                AppPrefs.getInstance(UnregisterActivity.this).setAccountType("");
                AppPrefs.getInstance(UnregisterActivity.this).setStatus("-1");
                AppPrefs.getInstance(UnregisterActivity.this).setFlag("0");

                // Persists all the profile resets above in one call; it comes after the field
                // assignments so the blanked values are the ones written.
                UserProfileHolder.getInstanceWithContext(UnregisterActivity.this).save();

                // Posted under the "refresh" tag with a "userinfo" payload so subscribers on that
                // tag can reload the now-empty user info.
                RxBus.get().post("refresh", new RefreshPayload("userinfo"));

                new CryptographicUtils().setUserId("", UnregisterActivity.this);

                // Closing here, after every reset, returns the user to the previous screen only
                // once the local account data is gone.
                finish();


            }
        });



    }
}
