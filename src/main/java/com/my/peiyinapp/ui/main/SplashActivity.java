/*
 * Splash screen that gates app start-up behind the privacy agreement and then opens HomeActivity.
 * On create it sends request "1114" and sets the JniCurl clock from the server's timestamp, or
 * from the device clock in seconds if the request or parsing fails. It then compares the stored
 * "version" preference with AppUtils.getFixedVersion(): if they match it initializes at once,
 * otherwise it opens StatementActivity and waits for an RxBus "refresh" event to agree or refuse.
 * Agreement runs library and SDK set-up and data preloading, then a delayed handler message calls
 * goHome. A single handler carries codes 1 (go home), 2 (open a link page) and 2000 (show the
 * privacy dialog).
 */
package com.my.peiyinapp.ui.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chenyang.wzzyy.ui.personal.PrivacyUtil;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.liulishuo.filedownloader.FileDownloader;
import com.fenvero.jni.curl.JniCurl;
import com.fenvero.jni.curl.utils.CryptographicUtils;
import com.my.peiyinapp.DeviceInfoCollector;
import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.ApiClient;
import com.my.peiyinapp.bl.db.UserProfileHolder;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.bl.tts.AnchorManager;
import com.my.peiyinapp.bl.tts.RealAnchorManager;
import com.my.peiyinapp.bl.tts.SamplesManager;
import com.my.peiyinapp.common.analytics.ConfigManager;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.util.DeviceInfo;
import com.my.peiyinapp.ui.usercenter.HelpActivity;
import com.my.utils.strings.StringUtil;
import com.tencent.tauth.Tencent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

import org.json.JSONObject;

import tech.oom.idealrecorder.IdealRecorder;

import app.media.core.util.PrefsHelper;

public class SplashActivity extends Activity {
    /**
     * Set from the "justShowAd" intent extra; when true, onCreate skips its brought-to-front check
     * and always shows the splash.
     */
    public boolean showAdOnly = false;
    private TextView titleView;
    /**
     * Every delayed or posted step in this activity goes through this main-thread callback.
     * Returning false passes the message on to the Handler's own handleMessage, which does nothing
     * for a plain Handler.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    goHome();

                    break;
                case 2:
                    // arg1 is the LinkSpan type: 1 opens the user agreement title, and any other
                    // value (2 from the privacy link) opens the privacy policy title.
                    if (msg.arg1 == 1) {
                        HelpActivity.start(SplashActivity.this, "用户服务条款", (String) msg.obj);
                    } else {
                        HelpActivity.start(SplashActivity.this, getString(R.string.app_name) + "隐私政策", (String) msg.obj);
                    }

                    break;
                case 2000:
                    showPrivacyDialog();
                    break;

            }


            return false;
        }
    });


    private void preloadData() {
        IdealRecorder.getInstance().init(this);
        DeviceInfoCollector.getInstance().collectInfo();
        FileDownloader.setup(MyApplication.getInstance());
        // The go-home message is only scheduled inside this callback, so the splash stays until
        // ConfigManager calls finish().
        ConfigManager.getInstance().showRecordPermissionTip(new ConfigManager.AgreementTextHelper() {
            @Override
            public void finish() {
                SamplesManager.instance().onRefresh("text");
                AnchorManager.instance();
                RealAnchorManager.instance().loadData();
                // Gives the loaders started just above 1500 ms before goHome replaces the splash.
                handler.sendEmptyMessageDelayed(1, 1500);
            }
        });

    }

    private void goHome() {
        // Drops any other queued messages, so a second code 1 cannot start HomeActivity twice.
        handler.removeCallbacksAndMessages(null);
        CryptographicUtils cryptographicUtils = new CryptographicUtils();
        String uid;
        // A logged-in user supplies the stored deviceId, and anyone else gets AppUtils.getUserId;
        // an empty result becomes "1", as does empty collected device info. userId gets no such
        // fallback.
        if (UserProfileHolder.getInstanceWithContext(this).isLoggedIn()) {
            uid = UserProfileHolder.getInstanceWithContext(this).deviceId;
        } else {
            uid = AppUtils.getUserId(this);
        }
        if (StringUtil.isEmpty(uid)) {
            uid = "1";
        }
        String deviceName = DeviceInfo.deviceName;
        String deviceInfo = StringUtil.isEmpty(DeviceInfoCollector.getInstance().deviceInfo) ? "1" : DeviceInfoCollector.getInstance().deviceInfo;
        String userId = UserProfileHolder.getInstanceWithContext(this).userId;

        cryptographicUtils.initAppinfo(uid, deviceName, deviceInfo, userId, this);
        startActivity(new Intent(this, HomeActivity.class));
        // Finishing means Back from HomeActivity does not return to the splash.
        SplashActivity.this.finish();
    }

    private void showPrivacyDialog() {
        Dialog dialog = new AlertDialog.Builder(this, R.style.DialogStyle).create();
        dialog.show();
        // Not cancelable, so Back cannot close it; only the two buttons can.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_statement);
        String text = "感谢您使用" + getString(R.string.app_name) + "软件，在使用我们的软件前请您仔细阅读《隐私政策》及《用户协议》、为保证您可以正常使用本软件所有功能，请同意我们的协议。";
        TextView tv = dialog.findViewById(R.id.content);
        SpannableString spannableString = new SpannableString(text);
        // Each pass spans one occurrence, then searches again from one past its start. With the
        // text above there is one "《用户协议》", so one span covers its 6 characters and the next
        // indexOf returns -1.
        int k = text.indexOf("《用户协议》");
        while (k != -1) {
            spannableString.setSpan(new LinkSpan(this, 1, "https://www.appsite.example/newapp/default/#/?app=AI配音神器&abb=示例&c=示例企业&type=py"), k, k + "《用户协议》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            k++;
            k = text.indexOf("《用户协议》", k);
        }
        k = text.indexOf("《隐私政策》");
        while (k != -1) {
            spannableString.setSpan(new LinkSpan(this, 2, "https://www.appsite.example/newapp/default/#/pages/privacy/py/privacy?app=AI配音神器&abb=示例&c=示例企业&type=py"), k, k + "《隐私政策》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            k++;
            k = text.indexOf("《隐私政策》", k);
        }
        tv.setText(spannableString);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        dialog.findViewById(R.id.agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing the fixed version here is what makes checkVersion skip the statement on
                // later launches.
                PrefsHelper.put(SplashActivity.this, "version", AppUtils.getFixedVersion());
                onPrivacyAgreed();
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.disagreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refusing in this dialog ends the process.
                System.exit(0);
                dialog.dismiss();
            }
        });

    }

    private void checkVersion() {
        // Both result callbacks set the JniCurl clock before the version check. The two-argument
        // onFailed only reports through LoginCallbacks and does neither.
        ApiClient.sendTtsDefault(this, "1114", "", new LoginListener() {
            @Override
            public void onFailed(String failCode) {
                {
                    JniCurl.setTime(System.currentTimeMillis() / 1000);
                    // The default 0 means a first launch with no stored value takes the
                    // showStatement branch unless the fixed version is 0.
                    if ((int) PrefsHelper.get(SplashActivity.this, "version", 0) == AppUtils.getFixedVersion()) {
                        onPrivacyAgreed();

                    } else {
                        showStatement();
                    }
                }

            }

            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject object = new JSONObject(content);
                    String timestamp = object.getString("timestamp");
                    JniCurl.setTime(Long.parseLong(timestamp));
                } catch (Exception e) {
                    e.printStackTrace();
                    JniCurl.setTime(System.currentTimeMillis() / 1000);
                }
                if ((int) PrefsHelper.get(SplashActivity.this, "version", 0) == AppUtils.getFixedVersion()) {
                    onPrivacyAgreed();

                } else {
                    showStatement();
                }

            }

            @Override
            public void onFailed(String message, String code) {
                LoginCallbacks.onFailure(this, message, code);
            }
        });

    }

    /**
     * Reached three ways: a stored version match, the dialog's agree button, or an "agree_xieyi"
     * event. Later steps rely on the storage directories and library set-up done first.
     */
    private void onPrivacyAgreed() {
        AppUtils.createStorageDirs();
        PrivacyUtil.isAgreePrivacy = true;
        DeviceInfo.debugMode = true;
        MyApplication.getInstance().initLibraries();
        initThirdPartySdk();
        preloadData();

    }

    private void showStatement() {
        Intent intent = new Intent(this, StatementActivity.class);

        startActivity(intent);
    }

    private void initThirdPartySdk() {
        PrefsHelper.put(this, "agree_permission", true);
        DeviceInfo.isEmulator = true;
        {
            // The getInitStatus guard keeps a repeated agreement from initializing the analytics
            // SDK or re-registering the share platforms again.
            if (!UMConfigure.getInitStatus()) {
                PrefsHelper.put(this, "uminit", "1");
                DeviceInfo.isCached = true;
                // The consent result is submitted before UMConfigure.init is called.
                UMConfigure.submitPolicyGrantResult(this, true);
                UMConfigure.init(this, "YOUR_UMENG_APP_KEY", AppUtils.getChannel(), UMConfigure.DEVICE_TYPE_PHONE, "");

                PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
                PlatformConfig.setWXFileProvider("com.my.peiyinapp.fileprovider");
                PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
                PlatformConfig.setQQFileProvider("com.my.peiyinapp.fileprovider");
                Tencent.setIsPermissionGranted(true);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before the possible early finish, so onDestroy's unregister always
        // has a matching register.
        RxBus.get().register(this);
        showAdOnly = getIntent().getBooleanExtra("justShowAd", false);
        if (!showAdOnly) {
            // A launch that only brought an existing task forward finishes at once, without a
            // layout or version check, unless it is in ad-only mode.
            if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                finish();
                return;
            }
        }

        setContentView(R.layout.activity_splash);
        ImageView imageView = findViewById(R.id.m_pic_iv);
        titleView = findViewById(R.id.m_name_tv);
        titleView.setText(getString(R.string.app_name));
        checkVersion();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the handler here stops a pending delayed go-home from starting HomeActivity
        // after the splash is destroyed.
        RxBus.get().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Handles "refresh" events on the main thread; only the two agreement tags act, and other tags
     * are ignored.
     */
    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshPayload payload) {
        String tag = payload.tag;
        if (tag.equals("agree_xieyi")) {
            Log.e("###############", "agree_xieyi version==" + AppUtils.getFixedVersion());
            PrefsHelper.put(this, "version", AppUtils.getFixedVersion());
            onPrivacyAgreed();
        } else if (tag.equals("refuse_xieyi")) {
            // Refusal reports a false consent result, then posts code 2000 so the in-activity
            // privacy dialog offers the choice again.
            UMConfigure.submitPolicyGrantResult(this, false);
            handler.sendEmptyMessage(2000);
        }
    }

    /**
     * Clickable span for one agreement link. It holds the page address and a type (1 or 2) that
     * the handler uses to pick the page title.
     */
    private class LinkSpan extends ClickableSpan {
        private String url;
        int type;

        public LinkSpan(SplashActivity splashActivity, int type, String url) {
            this.url = url;
            this.type = type;
        }

        @Override
        public void onClick(View widget) {
            // Posts code 2 rather than opening the page directly, so the handler does the
            // navigation on the main thread.
            Message msg = handler.obtainMessage(2);
            msg.obj = url;
            msg.arg1 = type;
            msg.sendToTarget();
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            // Keeps the base link styling, then overrides the colour and removes the underline.
            super.updateDrawState(paint);
            paint.setColor(0xFF0000FF);//设置文字颜色
            paint.setUnderlineText(false);// 去掉下划线
        }
    }
}
