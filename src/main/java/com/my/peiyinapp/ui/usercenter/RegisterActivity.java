/*
 * Drives the registration screen: an email form that registers through RegisterHelper, and WeChat
 * or QQ buttons that fetch profile data through the UMeng share API and pass it to LoginManager.
 * The agreed flag, toggled by a checkbox image, gates all three actions; while it is false, a
 * confirmation dialog runs the action instead. Results arrive in callbacks and are posted to
 * Handlers, which show toasts and finish the activity. onCreate must run initView before looking
 * up the other views, because initView sets the content view.
 */
package com.my.peiyinapp.ui.usercenter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;
import com.my.peiyinapp.bl.bizinterface.RegisterHelper;
import com.my.peiyinapp.bl.bizinterface.model.ParamInfo;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.net.callback.SimpleCallback;
import com.my.peiyinapp.login.manager.LoginManager;
import com.my.peiyinapp.util.AppUtils;
import com.my.utils.strings.StringUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import app.media.core.util.PrefsHelper;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, LoginManager.Callback {

    private EditText mailInput;
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    RegisterHelper registerRequest;
    UMShareAPI shareApi;


    ImageView choiceImage;
    /**
     * Terms-acceptance state. The checkbox toggles it, and confirming the dialog on the wx or qq
     * paths sets it to true along with the checked image.
     */
    boolean agreed=false;

    /**
     * Receives the LoginManager outcome via onSuccess and onFailed. what 1 shows a toast with the
     * error text, and every message, success or failure, then finishes the activity.
     */
    @SuppressLint("HandlerLeak")
    Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1) {
                String s = (String) msg.obj;
                Toast.makeText(RegisterActivity.this, "登录失败，请稍候重试:" + s, Toast.LENGTH_SHORT).show();
            }

            RegisterActivity.this.finish();
        }
    };

    /**
     * Hands the collected third-party profile to the LoginManager presenter, with this activity as
     * the callback, so the result reaches onSuccess or onFailed.
     */
    private void thirdPartyLogin(ParamInfo info) {
        LoginManager.getPresenter(this).login(info, this);
    }


    /**
     * Only onComplete acts; start, error and cancel are ignored, so a failed or cancelled
     * authorization leaves the screen as it is.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

            // WeChat names are matched by substring and QQ by exact name; a platform matching
            // neither is ignored. The two branches differ in the id used as authpassword: openid
            // for WeChat, uid for QQ.
            if (platform.getName().contains("wx")) {
                ParamInfo info = new ParamInfo();
                info.authtype = "weixin";
                info.authname = data.get("name");
                info.authpassword = data.get("openid");
                info.authunionid = data.get("unionid");
                info.name = data.get("name");
                // Any gender value other than 男 maps to f.
                info.sex = data.get("gender").equals("男") ? "m" : "f";
                info.qq = "";
                info.telephone = "";
                info.weixin = "";
                info.email = "";
                info.photo = data.get("iconurl");
                // Only the WeChat branch records this preference flag as true.
                PrefsHelper.put(RegisterActivity.this,"isWeixinInstalled",true);
                thirdPartyLogin(info);
            } else if (platform.getName().equals("qq")) {
                ParamInfo info = new ParamInfo();
                info.authtype = "qq";
                info.authname = data.get("name");
                info.authpassword = data.get("uid");
                info.authunionid = data.get("unionid");
                info.name = data.get("name");
                info.sex = data.get("gender").equals("男") ? "m" : "f";
                info.qq = "";
                info.telephone = "";
                info.weixin = "";
                info.email = "";
                info.photo = data.get("iconurl");
                thirdPartyLogin(info);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

        }
    };


    void initView() {
        setContentView(R.layout.activity_register);
        findViewById(R.id.back).setOnClickListener(this);
        TextView titleText = (TextView) findViewById(R.id.title);
        titleText.setText(R.string.register);
        LinearLayout m_account_ll = (LinearLayout) findViewById(R.id.m_account_ll);


        findViewById(R.id.wx).setOnClickListener(this);
        findViewById(R.id.qq).setOnClickListener(this);
        // Kept for the wx and qq click handlers, which start authorization through it.
        shareApi=UMShareAPI.get(this);
    }


    /**
     * Passes every activity result on to UMShareAPI after the base handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                RegisterActivity.this.finish();
                break;
            // Opens the privacy policy page in HelpActivity, with a title built from the app name.
            case R.id.privacy:
                //隐私条款
                HelpActivity.start(RegisterActivity.this,getString(R.string.app_name)+"隐私政策","https://www.app-site.example/newapp/default/#/pages/privacy/py/privacy?app=AI配音神器&abb=Sample&c=SampleSoft&type=py");
                break;
            // Unlike the wx and qq paths, confirming the dialog here runs registration without
            // setting agreed or changing the checkbox image.
            case R.id.confirm:
                //隐私条款对话弹框是否已经同意用户隐私协议
                if(agreed){
                    attemptRegister();
                }else{
                    AppUtils.showCallbackDialog(RegisterActivity.this, new SimpleCallback() {
                        @Override
                        public void onConfirm() {
                            attemptRegister();
                        }
                    });
                    return ;
                }
                break;
            case R.id.user_statement:
                HelpActivity.start(RegisterActivity.this,"用户服务条款","https://www.app-site.example/newapp/default/#/?app=AI配音神器&abb=Sample&c=SampleSoft&type=py");
                break;
            case R.id.wx:
                // 微信登录
                if(agreed){
                    shareApi.getPlatformInfo(RegisterActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                    // With agreed set, authorization starts first and the logining refresh event
                    // is posted after it; the dialog path posts the event first.
                    RxBus.get().post("refresh", new RefreshPayload("logining"));
                }else {
                    AppUtils.showCallbackDialog(RegisterActivity.this, new SimpleCallback() {
                        @Override
                        public void onConfirm() {
                            agreed=true;
                            choiceImage.setImageResource(R.mipmap.icon_choice_pay);
                            RxBus.get().post("refresh", new RefreshPayload("logining"));
                            shareApi.getPlatformInfo(RegisterActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                        }
                    });
                }
                break;
            case R.id.qq:
                //qq登录
                if(agreed){
                    shareApi.getPlatformInfo(RegisterActivity.this, SHARE_MEDIA.QQ, authListener);
                    RxBus.get().post("refresh", new RefreshPayload("logining"));
                }else {
                    AppUtils.showCallbackDialog(RegisterActivity.this, new SimpleCallback() {
                        @Override
                        public void onConfirm() {
                            agreed=true;
                            choiceImage.setImageResource(R.mipmap.icon_choice_pay);
                            RxBus.get().post("refresh", new RefreshPayload("logining"));
                            shareApi.getPlatformInfo(RegisterActivity.this, SHARE_MEDIA.QQ, authListener);
                        }
                    });
                }

                break;
            // Flips agreed and swaps the checkbox image to match; this is the last case, so it
            // needs no break.
            case R.id.m_choice_iv:
                if(agreed){
                    agreed=false;
                    choiceImage.setImageResource(R.mipmap.icon_unchoice);
                }else {
                    agreed=true;
                    choiceImage.setImageResource(R.mipmap.icon_choice_pay);
                }
        }
    }

    /**
     * Validates the form, then registers the email account. Checks run in order (email, password,
     * confirmation, match), and the first failure shows a toast and returns before any dialog
     * appears. For example, passwords x1 and x2 pass the empty checks but fail the match, giving
     * the mismatch toast.
     */
    private void attemptRegister() {
        String mail = mailInput.getText().toString();
        String pass = passwordInput.getText().toString();
        String confirmPass = confirmPasswordInput.getText().toString();

        if(StringUtil.isEmpty(mail)) {
            Toast.makeText(this, "请输入您的邮箱", Toast.LENGTH_LONG).show();
            return;
        }

        if(StringUtil.isEmpty(pass)) {
            Toast.makeText(this, "请输入您的密码", Toast.LENGTH_LONG).show();
            return;
        }

        if(StringUtil.isEmpty(confirmPass)) {
            Toast.makeText(this, "请确认您的密码", Toast.LENGTH_LONG).show();
            return;
        }

        if(!confirmPass.equals(pass)) {
            Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_LONG).show();
            return;
        }

        // Stays shown until the handler below receives either outcome; both cases dismiss it.
        final ProgressDialog dialog = ProgressDialog.show(this, null, "注册中...");

        // Bound to the looper of the thread running attemptRegister, which is the UI thread when
        // called from onClick, so callbacks delivered on any thread are handled there. what 0
        // closes this screen and opens UserInoComppleteActivity; what 1 toasts the failure reason.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        dialog.dismiss();
                        RegisterActivity.this.finish();
                        Intent intent = new Intent(RegisterActivity.this, UserInoComppleteActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        dialog.dismiss();
                        Toast.makeText(RegisterActivity.this, (CharSequence) msg.obj, Toast.LENGTH_LONG).show();
                        break;
                }
            }
        };

        registerRequest = new RegisterHelper(this);
        // Registers with account type email plus the typed address and password; each callback is
        // turned into a Message for the handler above.
        registerRequest.register(new RegisterHelper.Callback() {
            @Override
            public void onFailed(String reason) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = reason;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String result) {

                Message msg = new Message();
                msg.what = 0;
                msg.obj = "注册成功,请前往登录";
                handler.sendMessage(msg);
            }
        }, "email", mail, pass);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // These lookups depend on initView having set the layout first. choiceImage must be
        // assigned here before any click reaches the dialog callbacks that update it.
        mailInput = (EditText) findViewById(R.id.input_mail);
        passwordInput = (EditText) findViewById(R.id.input_pd);
        confirmPasswordInput = (EditText) findViewById(R.id.confirm_pd);
        findViewById(R.id.user_statement).setOnClickListener(this);
        findViewById(R.id.privacy).setOnClickListener(this);
        choiceImage= (ImageView) findViewById(R.id.m_choice_iv);
        findViewById(R.id.confirm).setOnClickListener(this);
        choiceImage.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * LoginManager success sends what 0, so resultHandler just finishes the activity.
     */
    @Override
    public void onSuccess() {
        Message msg = new Message();
        msg.what = 0;
        resultHandler.sendMessage(msg);
    }

    /**
     * LoginManager failure sends what 1 with the error, which is shown in a toast before the
     * activity finishes.
     */
    @Override
    public void onFailed(String err) {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = err;
        resultHandler.sendMessage(msg);
    }

}
