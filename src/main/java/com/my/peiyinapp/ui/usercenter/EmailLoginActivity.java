/*
 * Email-and-password login screen. The user must tick an agreement checkbox before the confirm
 * button runs attemptLogin, which validates the two inputs, stores the credentials on the
 * UserProfile singleton and calls LoginManager.login. Login results come back through callbacks
 * and are turned into Messages for a Handler, so toasts, the progress dialog and finish happen on
 * that Handler's thread. On success the auth type is saved to preferences, a "refresh" event is
 * posted on RxBus and the screen closes; on failure only a toast is shown and the screen stays
 * open. The class also implements a third-party login callback, whose results go to a separate
 * handler that closes the screen after either outcome.
 */
package com.my.peiyinapp.ui.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.LoginManager;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.core.manager.ThirdPartyLoginManager;
import com.my.peiyinapp.pay.PayInfoManage;
import com.my.utils.strings.StringUtil;

import app.media.core.util.PrefsHelper;
import app.media.core.util.ToastUtil;
import app.media.core.util.LogUtil;

public class EmailLoginActivity extends Activity implements View.OnClickListener, ThirdPartyLoginManager.Callback {

    private EditText emailEt;
    private EditText passwordEt;
    ImageView choiceIv;
    LoginManager loginApi;
    /**
     * Starts false each time the screen is created, so the agreement must be ticked again in every
     * new instance before login can run.
     */
    boolean agreed = false;
    /**
     * Serves the third-party login callbacks: what 1 carries an error text to toast, and every
     * message, including the success what 0, ends in finish().
     */
    @SuppressLint("HandlerLeak") Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String errorMsg = (String) msg.obj;
                    Toast.makeText(EmailLoginActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    break;
            }
            finish();
        }
    };

    /**
     * The empty checks run in order and return at the first failure, so an empty email is reported
     * even when the password is also empty.
     */
    private void attemptLogin() {

        String email = emailEt.getText().toString();
        String password = passwordEt.getText().toString();
        if ((StringUtil.isEmpty(email))) {
            Toast.makeText(this, "请输入您的邮箱", Toast.LENGTH_LONG).show();
            return;
        }
        if ((StringUtil.isEmpty(password))) {
            Toast.makeText(this, "请输入您的密码", Toast.LENGTH_LONG).show();
            return;
        }

        // The credentials and type are written to the profile before the request is sent, so they
        // are set even if the login later fails.
        UserProfile.getInstanceWithContext(this).authName = email;

        UserProfile.getInstanceWithContext(this).authPassword = password;

        UserProfile.getInstanceWithContext(this).authType = "email";

        // Shown before the request; both outcomes handled by loginHandler dismiss it.
        final ProgressDialog dialog = ProgressDialog.show(this, null, "登录中...");
        // A new Handler per attempt, bound to the thread attemptLogin runs on (the UI thread, via
        // onClick), so LoginManager may invoke the callbacks below from any thread.
        @SuppressLint("HandlerLeak") final Handler loginHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        dialog.dismiss();
                        String errorMsg = (String) msg.obj;
                        //登录成功
                        Toast.makeText(EmailLoginActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                        PrefsHelper.put(EmailLoginActivity.this, "authtype", "email");
                        RxBus.get().post("refresh", new RefreshPayload("login"));
                        // Runs only after a successful login, with an empty first argument and no
                        // second one.
                        PayInfoManage.getInstance(EmailLoginActivity.this).payConsume("",null);
                        EmailLoginActivity.this.finish();
                        break;
                    case 1:
                        dialog.dismiss();
                        errorMsg = (String) msg.obj;
                        Toast.makeText(EmailLoginActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
        // A new LoginManager is created per attempt; the field keeps only the latest one.
        loginApi = new LoginManager(this);
        loginApi.login(new LoginManager.LoginCallback() {

            @Override
            public void onSuccess(String msg) {

                Message m = new Message();
                m.what = 0;
                m.obj = msg;
                loginHandler.sendMessage(m);
            }

            @Override
            public void onFailed(String reason) {

                Message m = new Message();
                m.what = 1;
                m.obj = reason;
                loginHandler.sendMessage(m);
            }
        }, "email", email, password);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.register:
                // Register replaces this screen by finishing it after the start, while
                // forgot-password leaves this screen underneath.
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.forget_pd:
                Intent intent2 = new Intent(this, FindpasswordActivity.class);
                startActivity(intent2);
                break;
            case R.id.confirm:
                if (!agreed) {
                    ToastUtil.show(this, "请先阅读并同意相关协议!");
                } else {
                    attemptLogin();
                }
                break;
            case R.id.user_statement:
                HelpActivity.start(this, "用户服务条款", "https://www.dubbingtool.example/newapp/default/#/?app=AI配音神器&abb=示例软件&c=示例软件工作室&type=py");
                break;
            case R.id.privacy:
                HelpActivity.start(this, getString(R.string.app_name)+"隐私政策", "https://www.dubbingtool.example/newapp/default/#/pages/privacy/py/privacy?app=AI配音神器&abb=示例软件&c=示例软件工作室&type=py");
                break;
            // Toggles the agreement flag and swaps the icon to match, so tapping twice returns to
            // the unticked state.
            case R.id.m_choice_iv:
                if (this.agreed) {
                    this.agreed = false;
                    this.choiceIv.setImageResource(R.mipmap.icon_unchoice);
                } else {
                    this.agreed = true;
                    this.choiceIv.setImageResource(R.mipmap.icon_choice_pay);
                }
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
    }

    @Override
    public void onFailed(String reason) {
        Message m = new Message();
        m.what = 1;
        m.obj = reason;
        handler.sendMessage(m);
    }

    @Override
    public void onSuccess() {
        LogUtil.d("ThirdPartLogin", "onSuccess EmailLoginActivity");

        Message m = new Message();
        m.what = 0;
        handler.sendMessage(m);
    }

    void initView() {
        setContentView(R.layout.activity_login_email);
        findViewById(R.id.register).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.forget_pd).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
        emailEt = (EditText) findViewById(R.id.input_email);
        passwordEt = (EditText) findViewById(R.id.input_pd);
        findViewById(R.id.user_statement).setOnClickListener(this);
        findViewById(R.id.privacy).setOnClickListener(this);
        choiceIv = findViewById(R.id.m_choice_iv);
        choiceIv.setOnClickListener(this);
    }
}
