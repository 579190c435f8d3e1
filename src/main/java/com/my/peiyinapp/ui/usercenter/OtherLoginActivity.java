/*
 * Runs a login screen that accepts either a phone number with an SMS code or QQ/WeChat sign-in
 * through UMShareAPI. Tapping the code button checks the phone number, asks SmsService for a code
 * and starts a 60-second countdown. Confirming compares the typed code with the code the service
 * returned, then passes the phone number to LoginManager. Social sign-in turns the platform
 * profile into a ParamInfo and passes that to LoginManager instead. LoginManager answers through
 * onSuccess/onFailed, which post messages to the handler, and the handler closes the screen,
 * sometimes after binding an invite code.
 */
package com.my.peiyinapp.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;
import com.my.peiyinapp.bl.bizinterface.AccountApi;
import com.my.peiyinapp.bl.bizinterface.SmsService;
import com.my.peiyinapp.bl.bizinterface.model.ParamInfo;
import com.my.peiyinapp.login.manager.LoginManager;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.net.callback.SimpleCallback;
import com.my.peiyinapp.util.AppUtils;
import com.my.utils.strings.StringUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import app.media.core.util.PrefsHelper;
import app.media.core.util.ToastUtil;

public class OtherLoginActivity extends BaseActivity implements LoginManager.Callback {
    @BindView(R.id.m_choice_iv)
    ImageView mChoiceIv;
    @BindView(R.id.m_phone_et)
    EditText mPhoneEt;
    @BindView(R.id.m_code_et)
    EditText mCodeEt;
    @BindView(R.id.m_invite_et)
    EditText mInviteEt;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_sms_ll)
    LinearLayout mSmsLl;
    @BindView(R.id.m_code_tv)
    TextView mCodeTv;

    /**
     * Only the SMS success callback sets this field. Until a code arrives it stays null, so
     * confirm always stops at the "code incorrect" check.
     */
    String serverCode; //服务器返回验证码
    /**
     * Captured when the code button is tapped, not at confirm. Editing the field afterwards does
     * not change which number is logged in, and confirm with no earlier tap finds this null.
     */
    String phone;
    String inputCode; //用户输入的验证短息码
    /**
     * Read only on the confirm tap. onSuccess uses it to choose between closing at once and
     * calling the bind API first. The social paths leave it with whatever an earlier confirm tap
     * stored.
     */
    String inviteCode;
    /**
     * Terms consent. The checkbox toggles it, and the QQ/WeChat consent dialogs set it to true.
     */
    boolean agreed = false;
    UMShareAPI shareApi;
    /**
     * Seconds left on the resend button. initView sets it to 60, and countdownTask sets it back to
     * 60 once the count passes zero.
     */
    private int countdown;
    /**
     * Built during construction, so it is bound to the main looper, and every network callback
     * reaches the UI through these message codes. Returning false only hands the message on to
     * Handler's own handleMessage.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // 2 means a code request was sent, 0 closes the screen, 1 shows the login failure
                // and closes the screen, and 3 shows the SMS failure but keeps the screen open.
                // Code 2000 routes to loginWithPhone.
                case 2: // 验证码请求已发出
                    ToastUtil.show(OtherLoginActivity.this,"验证码已发送!");
                    startCountdown();
                    break;
                case 0:
                    OtherLoginActivity.this.finish();
                    break;
                case 2000:
                    loginWithPhone();
                    break;
                case 1: // 登录失败
                    String info = (String) msg.obj;
                    Toast.makeText(OtherLoginActivity.this, info, Toast.LENGTH_SHORT).show();
                    OtherLoginActivity.this.finish();
                    break;
                case 3: // 短信发送失败
                    String msgInfo = (String) msg.obj;
                    Toast.makeText(OtherLoginActivity.this, msgInfo, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            return false;
        }
    });
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_login);
        ButterKnife.bind(this);
        initView();
    }

    /**
     * Must run before any click, because the QQ and WeChat cases call shareApi and the countdown
     * starts from the value set here.
     */
    void initView() {
        mTitleTv.setText("验证码登录");
        countdown = 60;
        shareApi = UMShareAPI.get(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the platform's auth result to UMShareAPI, which lets the QQ/WeChat sign-in finish
        // and reach authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    @OnClick({R.id.wx, R.id.qq, R.id.m_back_iv, R.id.m_right_tv,R.id.m_code_tv,R.id.m_confirm_btn,R.id.m_forget_tv,R.id.privacy,R.id.user_statement,R.id.m_choice_iv})
    public void onClick(View view) {
        Intent intent =new Intent();
        switch (view.getId()){

            case R.id.m_back_iv:
                this.finish();
                break;
            case R.id.m_forget_tv:
                intent.setClass(this, FindpasswordActivity.class);
                startActivity(intent);
                this.finish();
                break;
            case R.id.m_right_tv:
                intent.setClass(this, RegisterActivity.class);
                startActivity(intent);
                this.finish();
                break;
            // Checks run in order: empty input first, then format. Only a number that passes both
            // triggers requestSmsCode.
            case R.id.m_code_tv:
                phone = mPhoneEt.getText().toString();
                if (StringUtil.isEmpty(phone)) {
                    ToastUtil.show(this,"请输入手机号!");
                } else if (!AppUtils.isPhoneNumber(phone)){
                    ToastUtil.show(this,"手机号格式不正确!");
                }
                else{
                    requestSmsCode();
                }
                break;
            case R.id.m_confirm_btn:
                inputCode = mCodeEt.getText().toString();
                inviteCode = mInviteEt.getText().toString();
                // Checks the phone stored by the code button, not the field's current text. After
                // that come the empty code, the code mismatch and consent, in that order.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.show(this,"请输入手机号!");
                } else if (TextUtils.isEmpty(inputCode)) {
                    ToastUtil.show(this,"请输入验证码!");
                } else if (!inputCode.equals(serverCode)) {
                    ToastUtil.show(this,"验证码不正确!");
                } else if (!agreed) {
                    // Accepting this dialog logs in directly. Unlike the QQ/WeChat dialogs, it
                    // leaves agreed and the checkbox image unchanged.
                    AppUtils.showCallbackDialog(this, new SimpleCallback() {
                        @Override
                        public void onAgree() {
                            LoginManager.getInstance(OtherLoginActivity.this).login(phone, OtherLoginActivity.this);
                        }
                    });
                }
                else {
                    LoginManager.getInstance(this).login(phone, this);
                }
                break;
            case R.id.qq:
                // Without consent, the dialog's agree action ticks the checkbox before starting QQ
                // auth. With consent, auth starts at once, and the result arrives at authListener.
                if (!agreed){
                    AppUtils.showCallbackDialog(this, new SimpleCallback() {
                        @Override
                        public void onAgree() {
                            agreed = true;
                            mChoiceIv.setImageResource(R.mipmap.icon_choice_pay);
                            shareApi.getPlatformInfo(OtherLoginActivity.this,SHARE_MEDIA.QQ, authListener);
                        }
                    });
                }
                else shareApi.getPlatformInfo(OtherLoginActivity.this,SHARE_MEDIA.QQ, authListener);
                break;
            case R.id.wx:
                if (!agreed){
                    AppUtils.showCallbackDialog(this, new SimpleCallback() {
                        @Override
                        public void onAgree() {
                            agreed = true;
                            mChoiceIv.setImageResource(R.mipmap.icon_choice_pay);
                            shareApi.getPlatformInfo(OtherLoginActivity.this,SHARE_MEDIA.WEIXIN, authListener);
                        }
                    });
                }
                else shareApi.getPlatformInfo(OtherLoginActivity.this,SHARE_MEDIA.WEIXIN, authListener);
                break;
            // Flips consent and swaps the checkbox image to match, so the flag and the icon always
            // agree.
            case R.id.m_choice_iv:
                if (agreed){
                    agreed = false;
                    mChoiceIv.setImageResource(R.mipmap.icon_unchoice);
                }
                else {
                    agreed = true;
                    mChoiceIv.setImageResource(R.mipmap.icon_choice_pay);
                }
                break;
            // Opens the terms-of-service page in HelpActivity under a fixed title.
            case R.id.user_statement:
                HelpActivity.start(this,"用户服务条款","https://www.voiceapp.example/newapp/default/#/?app=AI配音神器&abb=Sample&c=SampleCompany&type=py");
                break;
            // Same as the terms case, but the title is the app name followed by the privacy policy
            // label.
            case R.id.privacy:
                HelpActivity.start(this,getString(R.string.app_name)+"隐私政策","https://www.voiceapp.example/newapp/default/#/pages/privacy/py/privacy?app=AI配音神器&abb=Sample&c=SampleCompany&type=py");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages and any pending countdownTask, so nothing touches the views or
        // calls finish after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * A login without an invite code posts 0 to close the screen. A login with one binds the code
     * first, and verifyInviteCode closes the screen either way.
     */
    @Override
    public void onSuccess() {
        // 若非空,说明用户登录时有使用邀请码,需要调用绑定接口
        if (StringUtil.isEmpty(inviteCode)){
            Message msg = new Message();
            msg.what = 0;
            handler.sendMessage(msg);
        }else{
            verifyInviteCode();
        }


    }

    @Override
    public void onFailed(String msg) {
        // The failure text travels in obj, and handler case 1 shows it as a toast before closing
        // the screen.
        Message message = new Message();
        message.what = 1;
        message.obj = msg;
        handler.sendMessage(message);
    }

    /**
     * Logs in with the phone captured by the code button, like the direct confirm path.
     */
    private void loginWithPhone(){
        LoginManager.getInstance(this).login(phone, this);
    }

    /**
     * Both outcomes post 0, so a failed binding never keeps the user on this screen and its
     * failure text is discarded.
     */
    private void verifyInviteCode(){
        new AccountApi(this).bindUserId(new AccountApi.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailed(String failInfo) {
                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
            }
        }, inviteCode);

    }

    private void requestSmsCode() {
        // Posted before the request goes out, so the "sent" toast and the countdown start even if
        // sending later fails.
        handler.sendEmptyMessage(2);
        new SmsService(this).sendSmsCode(new LoginListener() {
            @Override
            public void onSuccess(String code) {
                serverCode = code;
            }

            @Override
            public void onFailed(String type, String msg) {
                // The typed failure is passed on with this listener as its context.
                LoginCallbacks.handleFailure(this, type, msg);
            }

            @Override
            public void onFailed(String msg) {
                // The message passed in is ignored. The user always sees the fixed daily-limit
                // text, and the screen stays open (code 3).
                Message msg1 = new Message();
                msg1.obj = "短信条数超出每日最大值";
                msg1.what = 3;
                handler.sendMessage(msg1);
            }
        },phone);
    }

    private void loginWithThirdParty(ParamInfo thirdPartParams){
        LoginManager.getInstance(this).login(thirdPartParams, this);
    }

    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // WeChat matches when the platform name contains "wx", and QQ needs an exact "qq". Any
            // other platform is ignored and never logs in.
            if (share_media.getName().contains("wx")){ // 微信登录
                ParamInfo thirdPartParams = new ParamInfo();
                thirdPartParams.authtype = "weixin";
                thirdPartParams.authname = map.get("name");
                // The WeChat openid goes into authpassword. The QQ branch puts uid in the same
                // field.
                thirdPartParams.authpassword = map.get("openid");
                thirdPartParams.authunionid = map.get("unionid");
                thirdPartParams.name = map.get("name");
                // Only the gender value "男" becomes "m"; every other value becomes "f".
                thirdPartParams.sex = map.get("gender").equals("男") ? "m" : "f";
                thirdPartParams.qq = "";
                thirdPartParams.telephone = "";
                thirdPartParams.weixin = "";
                thirdPartParams.email = "";
                thirdPartParams.photo = map.get("iconurl");
                // Saved only on WeChat success, because a finished WeChat auth shows the app is
                // installed.
                PrefsHelper.put(OtherLoginActivity.this,"isWeixinInstalled",true);
                loginWithThirdParty(thirdPartParams);
            }else if (share_media.getName().equals("qq")){ // QQ 登录
                ParamInfo thirdPartParams = new ParamInfo();
                thirdPartParams.authtype = "qq";
                thirdPartParams.authname = map.get("name");
                thirdPartParams.authpassword = map.get("uid");
                thirdPartParams.authunionid = map.get("unionid");
                thirdPartParams.name = map.get("name");
                thirdPartParams.sex = map.get("gender").equals("男") ? "m" : "f";
                thirdPartParams.qq = "";
                thirdPartParams.telephone = "";
                thirdPartParams.weixin = "";
                thirdPartParams.email = "";
                thirdPartParams.photo = map.get("iconurl");
                loginWithThirdParty(thirdPartParams);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            // Only a "not installed" error reaches the user, as a platform-specific toast. Every
            // other auth error is silently ignored.
            String errStr = throwable.getMessage();
            if (errStr.contains("没有安装应用")){
                if (share_media.getName().contains("wx")){ // 微信登录
                    ToastUtil.show(OtherLoginActivity.this, "请先安装微信！");
                }else if (share_media.getName().equals("qq")){ // QQ 登录
                    ToastUtil.show(OtherLoginActivity.this, "请先安装QQ！");
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {

        }
    };

    /**
     * Ticks once a second and schedules itself again while countdown stays at least zero. Starting
     * from 60, the label shows 60, then 59 through 0, and the tick after 0 makes countdown -1.
     * That tick restores the plain label and color, resets the count to 60 and re-enables the
     * button, 61 seconds after the start.
     */
    private Runnable countdownTask = new Runnable() {
        public void run() {
            countdown -= 1;
            if (countdown >= 0) {
                mCodeTv.setText("获取验证码(" + String.valueOf(countdown) + "s)");
                mCodeTv.setTextColor(getResources().getColor(R.color.third_txt));
                handler.postDelayed(this, 1000);
            } else {
                mCodeTv.setText("获取验证码");
                countdown = 60;
                mCodeTv.setClickable(true);
                mCodeTv.setTextColor(getResources().getColor(R.color.speed_line));
            }
        }
    };

    private void startCountdown() {
        // Disabling clicks first keeps repeated taps from sending more requests or stacking
        // several countdownTask chains on the handler.
        mCodeTv.setClickable(false);
        mCodeTv.setText("获取验证码(" + String.valueOf(countdown) + "s)");
        mCodeTv.setTextColor(getResources().getColor(R.color.third_txt));
        handler.postDelayed(countdownTask, 1000);//一秒钟
    }

}
