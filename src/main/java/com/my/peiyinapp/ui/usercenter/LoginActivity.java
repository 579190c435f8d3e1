/*
 * Login screen offering three routes: WeChat or QQ authorization through UMShareAPI, carrier
 * one-key login through PhoneNumberAuthHelper, and a jump to OtherLoginActivity for phone login.
 * Social authorization results are turned into a ParamInfo and passed to LoginManager's presenter.
 * The one-key token goes to a backend request, whose returned telephone is then passed to the
 * presenter's code request. The presenter reports back through onSuccess/onFailed, which post to
 * messageHandler so that finishing and toasts run on the main thread. The shared agreed flag gates
 * the WeChat, QQ and one-key buttons. An RxBus "refresh" subscription closes the screen when a
 * login completes elsewhere.
 */
package com.my.peiyinapp.ui.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;
import com.my.peiyinapp.bl.bizinterface.BizRequestHelper;
import com.my.peiyinapp.bl.bizinterface.model.ParamInfo;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.common.analytics.EventTracker;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.net.callback.SimpleCallback;
import com.my.peiyinapp.login.manager.LoginManager;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.common.util.BackgroundRunner;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.media.core.util.PrefsHelper;
import app.media.core.util.ToastUtil;

public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginManager.Callback {
    /**
     * Filled from the backend response in loginWithAccessToken and read by requestLoginByTelephone
     * when message 2000 is handled.
     */
    String telephone;
    TextView getCodeButton;
    ImageView choiceImage;
    UMShareAPI shareApi;
    /**
     * Agreement checkbox state, flipped by the m_choice_iv image or set to true by confirming the
     * dialog; only the mobile button ignores it.
     */
    boolean agreed = false;
    /**
     * Seconds left on the get-code button, set to 60 in initView and reset to 60 each time the
     * countdown runs past zero.
     */
    private int countdown;

    private PhoneNumberAuthHelper authHelper;
    private TokenResultListener tokenResultListener;
    private ProgressDialog progressDialog;

    /**
     * Main-thread handler that turns message 2000 from the backend callback into the presenter's
     * code request; it also drives countdownRunnable, so clearing it in onDestroy stops both.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 2000) {
                requestLoginByTelephone();
            }
            return false;
        }
    });

    /**
     * Ticks once a second: it decrements first, so a start at 60 shows 60s, then 59s one second
     * later, down to 0s; the next tick gives -1, which restores the label, resets to 60 and
     * re-enables the button, about 61 seconds after startCountdown.
     */
    private Runnable countdownRunnable = new Runnable() {
        public void run() {
            countdown--;
            if(countdown<0){
                getCodeButton.setText("获取验证码");
                countdown = 60;
                getCodeButton.setClickable(true);
                getCodeButton.setTextColor(getResources().getColor(R.color.speed_line));
            }else{
                getCodeButton.setText("获取验证码("+ String.valueOf(countdown) +"s)");
                getCodeButton.setTextColor(getResources().getColor(R.color.color_999999));
                // Reposting itself is what keeps the countdown going; the chain ends only at the
                // reset branch or when onDestroy clears the handler.
                handler.postDelayed(countdownRunnable, 1000);
            }
        }
    };


    /**
     * Disables the button and shows the current count right away, because the first decrement
     * happens only after the one-second delay.
     */
    private void startCountdown() {
        getCodeButton.setClickable(false);
        getCodeButton.setText("获取验证码(" + String.valueOf(countdown) + "s)");
        getCodeButton.setTextColor(getResources().getColor(R.color.color_999999));
        handler.postDelayed(countdownRunnable, 1000);
    }


    /**
     * Sends the one-key token as a JSON body {"accessToken": token} under request code "1144"; on
     * success the telephone from the response continues the login through handler message 2000.
     */
    private void loginWithAccessToken(String accessToken) {
        Map<String, String> map = new HashMap<>();
        map.put("accessToken", accessToken);
        BizRequestHelper.sendTtsDefault(this, "1144", new Gson().toJson(map), new LoginListener() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // getString throws if "telephone" is absent; the catch then stops the flow, so
                    // no code request is made.
                    telephone = jsonObject.getString("telephone");
                    // Handing off via the handler makes requestLoginByTelephone run on the main
                    // thread whatever thread delivers onSuccess.
                    handler.sendEmptyMessage(2000);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailed(String data) {

            }

            @Override
            public void onFailed(String data, String message) {
                LoginCallbacks.reportFailed(this, data,message);
            }
        });
    }


    /**
     * Fetches the helper again with the application context and the listener built in
     * initAuthHelper, so initView must have run first, then asks for a token with a 5000 ms
     * timeout.
     */
    private void startOneKeyLogin() {
        authHelper = PhoneNumberAuthHelper.getInstance(getApplicationContext(), tokenResultListener);
        authHelper.checkEnvAvailable();
        authHelper.keepAuthPageLandscapeFullSreen(true);
        // Also shows the "opening auth page" progress dialog, which the token listener or
        // loginWithToken later dismisses.
        requestLoginToken(5000);
    }


    /**
     * Builds the token listener, binds it to the helper and configures the auth page look; it must
     * precede startOneKeyLogin, which reuses tokenResultListener.
     */
    private void initAuthHelper(String sdkInfo) {
        tokenResultListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String token) {
                try {
                    TokenRet tokenRet = TokenRet.fromJson(token);
                    String code = tokenRet.getCode();
                    // This code only logs; only "600000" below carries a token into
                    // loginWithToken.
                    if ("600001".equals(code)) {
                        Log.i("TAG", "唤起授权页成功：" + token);
                    }
                    if ("600000".equals(code)) {
                        Log.i("TAG", "获取token成功");
                        loginWithToken(tokenRet.getToken());
                        // Cleared only after loginWithToken has been started, so no further token
                        // callbacks reach this listener for this attempt.
                        authHelper.setAuthListener(null);//清除监听接口
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String data) {
                // Both the SDK loading view and this screen's progress dialog are hidden first, so
                // neither remains whatever the failure code.
                authHelper.hideLoginLoading();
                dismissProgress();
                try {
                    TokenRet tokenRet = TokenRet.fromJson(data);
                    // Codes "700000" and "700001" only close the auth page silently; any other
                    // failure code shows a toast pointing to the other login routes.
                    if ("700000".equals(tokenRet.getCode())) {
                        authHelper.quitLoginPage();
                    } else if ("700001".equals(tokenRet.getCode())) {
                        authHelper.quitLoginPage();
                    } else {
                        ToastUtil.showToast(LoginActivity.this, "一键登录失败请使用其他登录方式");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even when parsing the failure throws, so the listener is always detached
                // after a failure.
                authHelper.setAuthListener(null);//清除监听接口
            }
        };


        // Uses the activity as context here, while startOneKeyLogin later fetches the helper with
        // the application context.
        authHelper = PhoneNumberAuthHelper.getInstance(LoginActivity.this, tokenResultListener);
        PhoneNumberAuthHelper mAlicomAuthHelper = authHelper;
        mAlicomAuthHelper.getReporter().setLoggerEnable(true); //打开logger开关
        mAlicomAuthHelper.setAuthSDKInfo(sdkInfo);
        mAlicomAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setLogBtnText("\u2f00键登录")
                .setLogBtnTextColor(Color.WHITE)
                .setLogoHidden(false)
                .setNavColor(0xff026ed2)
                .setNavText("免密登录")
                .setNavTextColor(Color.WHITE)
                .setNumberColor(Color.WHITE)
                .setNumberSize(28)
                .setNumberColor(Color.BLACK)
                .create());
    }


    /**
     * Passes this activity as the callback, so the result arrives in onSuccess or onFailed below.
     */
    private void requestLoginByTelephone() {
        LoginManager.getPresenter(this).requestCode(telephone, this);
    }


    /**
     * Shared endpoint for WeChat and QQ; the ParamInfo fields set in authListener decide which
     * account type the presenter logs in.
     */
    private void loginWithInfo(ParamInfo paramInfo) {
        LoginManager.getPresenter(this).login(paramInfo, this);
    }

    /**
     * Any exception from startActivity is printed and swallowed, so callers never see a failed
     * launch.
     */
    public static void start(Activity activity) {
        try {
            activity.startActivity(new Intent(activity, LoginActivity.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Called from onCreate after RxBus registration; wires every clickable view to onClick and
     * prepares both login SDKs.
     */
    void initView() {
        setContentView(R.layout.activity_login);
        ((TextView) findViewById(R.id.title)).setText(R.string.login);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.m_wechat_btn).setOnClickListener(this);
        findViewById(R.id.qq).setOnClickListener(this);
        findViewById(R.id.mobile).setOnClickListener(this);
        findViewById(R.id.m_one_login_ll).setOnClickListener(this);
        findViewById(R.id.user_statement).setOnClickListener(this);
        findViewById(R.id.privacy).setOnClickListener(this);
        choiceImage = findViewById(R.id.m_choice_iv);
        choiceImage.setOnClickListener(this);
        // Starting value for the countdown shown after a verification code is sent.
        countdown = 60;
        shareApi = UMShareAPI.get(LoginActivity.this);
        // Must run here because startOneKeyLogin depends on tokenResultListener created by this
        // call.
        initAuthHelper("YOUR_AUTH_SDK_INFO");
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result is needed for UMShareAPI to deliver WeChat or QQ authorization
        // results to authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Receives the results of getPlatformInfo started from the WeChat and QQ buttons.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // WeChat is matched by a name containing "wx", QQ by the exact name "qq"; any other
            // platform does nothing.
            if (platform.getName().contains("wx")) {
               ParamInfo paramInfo = new ParamInfo();
                paramInfo.authtype = "weixin";
                paramInfo.authname = data.get("name");
                paramInfo.authpassword = data.get("openid");
                paramInfo.authunionid = data.get("unionid");
                paramInfo.name = data.get("name");
                // Only the value "男" maps to "m"; any other gender value maps to "f". A missing
                // gender makes equals throw.
                paramInfo.sex = data.get("gender").equals("男") ? "m" : "f";
                paramInfo.qq = "";
                paramInfo.telephone = "";
                paramInfo.weixin = "";
                paramInfo.email = "";
                paramInfo.photo = data.get("iconurl");
                // Stored only on the WeChat branch, recording a successful WeChat authorization.
                PrefsHelper.put(LoginActivity.this, "isWeixinInstalled", true);
                loginWithInfo(paramInfo);
            } else if (platform.getName().equals("qq")) {
                ParamInfo paramInfo = new ParamInfo();
                paramInfo.authtype = "qq";
                paramInfo.authname = data.get("name");
                paramInfo.authpassword = data.get("uid");
                paramInfo.authunionid = data.get("unionid");
                paramInfo.name = data.get("name");
                paramInfo.sex = data.get("gender").equals("男") ? "m" : "f";
                paramInfo.qq = "";
                paramInfo.telephone = "";
                paramInfo.weixin = "";
                paramInfo.email = "";
                paramInfo.photo = data.get("iconurl");
                loginWithInfo(paramInfo);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            EventTracker.trackEvent(LoginActivity.this, "Login_Failed", "platform==" + platform.getName() + "  message==" + t.getMessage());
            if (t.getMessage().contains("没有安装应用")) {
                if (platform.getName().contains("wx")) {
                    ToastUtil.showToast(LoginActivity.this, "请先安装微信！");
                } else if (platform.getName().equals("qq")) {
                    ToastUtil.showToast(LoginActivity.this, "请先安装QQ！");
                }

            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            EventTracker.trackEvent(LoginActivity.this, "Login_Failed", "onCancel----" + platform.getName());
        }
    };


    /**
     * Single click dispatcher for every view registered in initView, switching on the view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.m_wechat_btn:
                // Without agreement a dialog is shown; confirming sets the flag, updates the
                // checkbox image and only then starts authorization.
                if (!agreed) {
                    AppUtils.showCallbackDialog(this, new SimpleCallback() {
                        @Override
                        public void onConfirm() {
                            agreed = true;
                            choiceImage.setImageResource(R.mipmap.icon_choice_pay);
                            // Tells RxBus subscribers on the "refresh" tag that a login is in
                            // progress.
                            RxBus.get().post("refresh", new RefreshPayload("logining"));
                            shareApi.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                        }
                    });
                } else {
                    shareApi.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                    RxBus.get().post("refresh", new RefreshPayload("logining"));
                }
                break;
            case R.id.qq:
                if (!agreed) {
                    AppUtils.showCallbackDialog(this, new SimpleCallback() {
                        @Override
                        public void onConfirm() {
                            agreed = true;
                            choiceImage.setImageResource(R.mipmap.icon_choice_pay);
                            RxBus.get().post("refresh", new RefreshPayload("logining"));
                            shareApi.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ, authListener);
                        }
                    });
                } else {
                    shareApi.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ, authListener);
                    RxBus.get().post("refresh", new RefreshPayload("logining"));
                }
                break;
            case R.id.mobile:
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, OtherLoginActivity.class);
                startActivity(intent);
                // Closes this screen so the phone route replaces it rather than stacking on top.
                finish();
                break;
            // Toggles agreement and keeps the checkbox icon in step with the flag.
            case R.id.m_choice_iv:
                   if(agreed){
                       agreed = false;
                       choiceImage.setImageResource(R.mipmap.icon_unchoice);
                   }else{
                       agreed = true;
                       choiceImage.setImageResource(R.mipmap.icon_choice_pay);
                   }
                break;
            // One-key login follows the same agreement gate as WeChat and QQ before
            // startOneKeyLogin.
            case R.id.m_one_login_ll:
                if(agreed){
                    startOneKeyLogin();
                }else{
                    AppUtils.showCallbackDialog(this, new SimpleCallback() {
                        @Override
                        public void onConfirm() {
                        agreed = true;
                        choiceImage.setImageResource(R.mipmap.icon_choice_pay);
                        startOneKeyLogin();
                        }
                    });
                }


                break;
            case R.id.user_statement:
                HelpActivity.start(LoginActivity.this, "用户服务条款", "https://www.service.example/newapp/default/#/?app=AI配音神器&abb=星禾数码&c=星禾数码工作室&type=py");
                break;
            case R.id.privacy:
                HelpActivity.start(LoginActivity.this, getString(R.string.app_name) +"隐私政策", "https://www.service.example/newapp/default/#/pages/privacy/py/privacy?app=AI配音神器&abb=星禾数码&c=星禾数码工作室&type=py");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before initView and unregistered in onDestroy, so onRefresh is active for the
        // whole life of the screen.
        RxBus.get().register(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        // Dropping pending messages and callbacks stops the countdown and any queued code request
        // or finish from running after destroy.
        messageHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);


    }


    /**
     * Dismissed on either presenter result when set; this class itself never assigns it.
     */
    AlertDialog alertDialog;

    /**
     * Presenter success: finish is posted to messageHandler as message 0 instead of being called
     * directly.
     */
    @Override
    public void onSuccess() {
        if(alertDialog != null) {
            alertDialog.dismiss();
        }
        Message msg = new Message();
        msg.what = 0;
        messageHandler.sendMessage(msg);
    }

    @Override
    public void onFailed(final String message) {

        // Message 1 carries the failure text in obj; the handler shows it as a toast and then
        // finishes the screen.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = message;
        messageHandler.sendMessage(msg);
        if(alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    finish();
                    break;
                case 1:
                    String net = (String) msg.obj;
                    ToastUtil.showToast(LoginActivity.this, net);
                    finish();
                    break;
                // Starting the countdown here keeps its button updates on the main thread.
                case 2:
                    ToastUtil.showToast(LoginActivity.this, "验证码已发送!");
                    startCountdown();
                    break;
                case 3:
                    String tip = (String) msg.obj;
                    ToastUtil.showToast(LoginActivity.this, tip);
                    break;
            }
        }
    };

    /**
     * Any RefreshPayload on the "refresh" tag arrives here on the main thread; only the
     * "login_complete" payload closes the screen, while "logining" posts from this class are
     * ignored.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {
            @Tag("refresh")
    })
    public void onRefresh(RefreshPayload payload) {
        if (payload.tag.equals("login_complete")) {
            finish();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Requests the token and opens a cancelable progress dialog; the result comes back through
     * tokenResultListener.
     */
    public void requestLoginToken (int timeOut){
        authHelper.getLoginToken(LoginActivity.this, timeOut);
        showProgress("正在唤起授权页");
    }

    /**
     * The token goes to the backend first; the auth page is closed via BackgroundRunner and then
     * runOnUiThread, because quitLoginPage touches UI.
     */
    public void loginWithToken(String token) {
        // The backend request only starts here; the progress dialog is dismissed straight after,
        // without waiting for its response.
        loginWithAccessToken(token);
        dismissProgress();
        BackgroundRunner.execute(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        authHelper.quitLoginPage();
                    }
                });
            }
        });

    }


    /**
     * Reuses one spinner dialog, creating it on first use and updating only its message
     * afterwards.
     */
    public void showProgress(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }


    /**
     * Safe to call before showProgress, since it does nothing until a dialog has been created.
     */
    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
