/*
 * Login screen that starts social-platform authorization, a one-tap login page or a hand-off to
 * phone login, and closes itself once a login succeeds. Authorization results for the wx and qq
 * platforms are turned into a ParamInfo and given to the LoginManager presenter. The presenter
 * reports back through onSuccess or onFailed, which post codes to resultHandler so the toast and
 * finish run on the main looper. Bus registration in onCreate lets a "login_complete" refresh
 * event close the screen too; onDestroy unregisters and clears both handler queues. A separate
 * verification-code countdown disables codeButton and ticks once a second through countdownHandler
 * until it drops below zero.
 */
package com.my.peiyinapp.ui.usercenter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.thread.EventThread;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;
import com.my.peiyinapp.bl.bizinterface.model.ParamInfo;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.login.manager.LoginManager;
import com.my.peiyinapp.common.analytics.EventTracker;
import com.qiniu.qlogin.QAuth;
import com.qiniu.qlogin_core.QCallback;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import app.media.core.util.PrefsHelper;
import app.media.core.util.ToastUtil;

/**
 * 已弃用
 */
@Deprecated
public class Login2Activity extends BaseActivity implements View.OnClickListener, LoginManager.Callback {


    /**
     * Obtained in initView and used for the wx and qq authorization requests.
     */
    UMShareAPI shareApi;
    AlertDialog loadingDialog;
    /**
     * Consent flag flipped by the m_choice_iv icon; wx and qq authorization start only while it is
     * true, and it is false on every new instance.
     */
    boolean agreed = false;
    ImageView choiceIcon;
    TextView codeButton;



    /**
     * Seconds left on the code button; set to 60 in initView and put back to 60 when a countdown
     * finishes.
     */
    private int countdown;

    /**
     * Passes this activity as the presenter callback, so the outcome arrives in onSuccess or
     * onFailed.
     */
    private void sendVerifyCode() {
        LoginManager.getPresenter(this).sendCode(phoneNumber, this);
    }

    /**
     * The first tick is posted one second later, so the button shows 60s at once, then 59s and so
     * on.
     */
    private void startCountdown() {
        codeButton.setClickable(false);
        codeButton.setText("获取验证码(" + String.valueOf(countdown) + "s)");
        codeButton.setTextColor(getResources().getColor(R.color.color_999999));
        countdownHandler.postDelayed(countdownTask, 1000);
    }

    private void doLogin(ParamInfo userInfoParam) {
        LoginManager.getPresenter(this).login(userInfoParam, this);
    }

    /**
     * Carries countdownTask posts; returning false lets the default Handler handling run after
     * this callback.
     */
    private final Handler countdownHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only a message with what 2000 triggers a new code request; the countdown runnables
            // never reach this callback.
            if (msg.what == 2000) {
                sendVerifyCode();
            }
            return false;
        }
    });

    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // From 60 the ticks show 59 down to 0, and the tick after 0 makes it -1 and restores
            // the button, so it stays disabled for about 61 seconds.
            countdown--;
            if (countdown >= 0) {
                codeButton.setText("获取验证码(" + String.valueOf(countdown) + "s)");
                codeButton.setTextColor(getResources().getColor(R.color.color_999999));
                countdownHandler.postDelayed(this, 1000);
            } else {
                codeButton.setText("获取验证码");
                // Reset here so the next startCountdown begins again from the full 60 seconds.
                countdown = 60;
                codeButton.setClickable(true);
                codeButton.setTextColor(getResources().getColor(R.color.speed_line));
            }
        }
    };

    /**
     * Result codes: 0 closes the screen, 1 shows the error text then closes, 2 confirms a sent
     * code and starts the countdown, 3 only shows the text. Built at field initialisation, so it
     * uses the looper of the thread creating the activity.
     */
    @SuppressLint("HandlerLeak")
    Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String s;
            switch (msg.what) {
                case 0:
                    finish();
                    break;
                case 1:
                    // For codes 1 and 3 msg.obj must hold a String, as onFailed supplies.
                    s = (String) msg.obj;
                    ToastUtil.show(Login2Activity.this, s);
                    finish();
                    break;
                case 2:
                    ToastUtil.show(Login2Activity.this, "验证码已发送!");
                    startCountdown();
                    break;
                case 3:
                    s = (String) msg.obj;
                    ToastUtil.show(Login2Activity.this, s);
                    break;
            }
        }
    };

    String phoneNumber;

    /**
     * Needs accountless setup only: sets the layout, wires every clickable view to onClick and
     * prepares the countdown and share API; called once from onCreate.
     */
    void initView() {
        setContentView(R.layout.activity_login);
        ((TextView) findViewById(R.id.title)).setText(R.string.login);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.wx).setOnClickListener(this);
        findViewById(R.id.qq).setOnClickListener(this);
        findViewById(R.id.mobile).setOnClickListener(this);
        findViewById(R.id.m_one_login_ll).setOnClickListener(this);
        findViewById(R.id.user_statement).setOnClickListener(this);
        findViewById(R.id.privacy).setOnClickListener(this);

        choiceIcon = (ImageView)findViewById(R.id.m_choice_iv);
        choiceIcon.setOnClickListener(this);

        countdown = 60;
        shareApi = UMShareAPI.get(this);
    }

    /**
     * 授权回调
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // The wx branch matches any platform name containing "wx", while the qq branch needs
            // the exact name "qq"; any other platform is ignored.
            if (share_media.getName().contains("wx")) {
                ParamInfo userInfoParam = new ParamInfo();
                userInfoParam.authtype = "weixin";
                userInfoParam.authname = map.get("name");
                // For wx the openid is sent as the auth password; the qq branch sends the uid
                // instead.
                userInfoParam.authpassword = map.get("openid");
                userInfoParam.authunionid = map.get("unionid");
                userInfoParam.name = map.get("name");
                // Only the exact value "男" maps to "m"; every other gender value becomes "f".
                userInfoParam.sex = map.get("gender").equals("男") ? "m" : "f";
                userInfoParam.qq = "";
                userInfoParam.telephone = "";
                userInfoParam.weixin = "";
                userInfoParam.email = "";
                userInfoParam.photo = map.get("iconurl");
                // Stored only after a successful wx authorization.
                PrefsHelper.put(Login2Activity.this, "isWeixinInstalled", true);
                doLogin(userInfoParam);
            } else if (share_media.getName().equals("qq")) {
                ParamInfo userInfoParam = new ParamInfo();
                userInfoParam.authtype = "qq";
                userInfoParam.authname = map.get("name");
                userInfoParam.authpassword = map.get("uid");
                userInfoParam.authunionid = map.get("unionid");
                userInfoParam.name = map.get("name");
                userInfoParam.sex = map.get("gender").equals("男") ? "m" : "f";
                userInfoParam.qq = "";
                userInfoParam.telephone = "";
                userInfoParam.weixin = "";
                userInfoParam.email = "";
                userInfoParam.photo = map.get("iconurl");
                doLogin(userInfoParam);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            EventTracker.trackEvent(Login2Activity.this,"Login_Failed","platform==" + platform.getName() + "  message==" + t.getMessage());
            // Only the not-installed message gives the user a toast; every error is still tracked
            // above.
            if (t.getMessage().contains("没有安装应用")) {
                if (platform.getName().contains("wx")) {
                    ToastUtil.show(Login2Activity.this, "请先安装微信！");
                } else if (platform.getName().equals("qq")) {
                    ToastUtil.show(Login2Activity.this, "请先安装QQ！");
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            EventTracker.trackEvent(Login2Activity.this,"Login_Failed","onCancel----" + share_media.getName());
        }
    };



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so the share API can finish the authorization and call authListener.
        UMShareAPI.get(this).onActivityResult( requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.wx:
                // Without consent only a toast is shown; with it, authorization starts and a
                // "logining" refresh event is posted on the bus.
                if (agreed) {
                    shareApi.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
                    RxBus.get().post("refresh", new RefreshPayload("logining"));
                }else {
                    ToastUtil.show(this, "请先阅读并同意相关协议!");
                }
                break;
            case R.id.qq:
                if (agreed) {
                    shareApi.getPlatformInfo(this, SHARE_MEDIA.QQ, authListener);
                    RxBus.get().post("refresh", new RefreshPayload("logining"));
                }else {
                    ToastUtil.show(this, "请先阅读并同意相关协议!");
                }
                break;
            // Hands over to OtherLoginActivity and closes this screen, so back does not return
            // here.
            case R.id.mobile:
                Intent intent = new Intent();
                intent.setClass(this, OtherLoginActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.user_statement:
                HelpActivity.start(Login2Activity.this, "用户服务条款", "https://www.app-help.example/newapp/default/#/?app=AI配音神器&abb=示例科技&c=示例科技有限公司&type=py");
                break;
            case R.id.privacy:
                HelpActivity.start(Login2Activity.this, getString(R.string.app_name)+"隐私政策", "https://www.app-help.example/newapp/default/#/pages/privacy/py/privacy?app=AI配音神器&abb=示例科技&c=示例科技有限公司&type=py");
                break;
            case R.id.m_choice_iv:
                // Each tap flips agreed and swaps the icon to match.
                if (agreed) {
                    agreed = false;
                    choiceIcon.setImageResource(R.mipmap.icon_unchoice);
                }else {
                    agreed = true;
                    choiceIcon.setImageResource(R.mipmap.icon_choice_pay);
                }
                break;
            case R.id.m_one_login_ll:
                // Relies on QAuth.init having run in onCreate.
                QAuth.openLoginAuth(true, this, new QCallback<String>() {
                    @Override
                    public void onSuccess(String message) {
                    }
                    @Override
                    public void onError(int code, String message) {
                    }
                });
                break;

        }
    }

    /**
     * 刷新的Rxbus通知
     * @param payload
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
    public void onRefresh(RefreshPayload payload) {
        // Only the "login_complete" tag closes the screen; other refresh tags, including
        // "logining" posted here, are ignored.
        if (payload.tag.equals("login_complete")) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the views exist so refresh events reach onRefresh for the whole life
        // of the screen; QAuth is initialised before any one-tap click can happen.
        RxBus.get().register(this);
        QAuth.init(getApplicationContext(), getString(R.string.qlogin_app_id), getString(R.string.qlogin_app_key));
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        // Drops pending results and countdown ticks so nothing touches the views after
        // destruction.
        resultHandler.removeCallbacksAndMessages(null);
        countdownHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSuccess() {
        // Dismisses the dialog when one exists, then closes the screen through resultHandler code
        // 0.
        if (loadingDialog != null){
            loadingDialog.dismiss();
        }
        Message msg = new Message();
        msg.what = 0;
        resultHandler.sendMessage(msg);
    }

    @Override
    public void onFailed(String error) {
        // The error text travels as msg.obj so code 1 can show it before closing.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = error;
        resultHandler.sendMessage(msg);
        if (loadingDialog != null){
            loadingDialog.dismiss();
        }
    }
}
