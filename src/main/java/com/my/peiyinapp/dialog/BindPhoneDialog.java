/*
 * Collects a phone number and an SMS verification code, then writes the number into the user
 * profile. Tapping the code button checks the number and asks SmsService for a code. That success
 * callback stores the returned code and posts to the handler, which shows a toast and starts a
 * 60-second countdown that locks the button. Tapping bind compares the typed code with the stored
 * one, sets UserProfile.telephone and calls ProfileUpdater. Success saves the profile, notifies
 * the callback given to setPayDialog and closes the dialog; failure text is shown through the
 * handler.
 */
package com.my.peiyinapp.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.my.lrcview.DensityUtil;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.ProfileUpdater;
import com.my.peiyinapp.bl.bizinterface.SmsService;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.net.callback.SimpleCallback;
import com.my.peiyinapp.util.LoginDialogHelpers;
import com.my.utils.strings.StringUtil;

import app.media.core.util.ToastUtil;

public class BindPhoneDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    Context context;
    EditText phoneEt;
    EditText codeEt;
    TextView codeTv;
    TextView cancelTv;
    TextView bindTv;
    String phone;
    String inputCode;
    /**
     * Code returned by the last successful sendSmsCode. It stays null until then, so a bind
     * attempt fails the equality check and shows the wrong-code toast.
     */
    String expectedCode;
    SimpleCallback payDialog;
    /**
     * Seconds left before the code button works again. It is set to 60 in onCreate and reset to 60
     * when a countdown finishes.
     */
    private int countdown;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    ToastUtil.show(context,"验证码已发送!");
                    startCountdown();
                    break;
                case 1:
                    String message = (String) msg.obj;
                    ToastUtil.show(context, message);
                    break;
            }
        }
    };

    public BindPhoneDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_code_tv:
                // The number is read only here, so bind uses the number as it was when the code
                // was requested, even if the field is edited afterwards.
                phone = phoneEt.getText().toString();
                if (StringUtil.isEmpty(phone)) {
                    ToastUtil.show(context, "请输入手机号!");
                }
                else if (!LoginDialogHelpers.AppUtils.isPhoneNumber(phone)){
                    ToastUtil.show(context, "手机号格式不正确!");
                }
                else requestCode();
                break;
            case R.id.m_cancle_tv:
                dismiss();
                break;
            case R.id.m_bind_tv:
                //绑定手机号
                inputCode = codeEt.getText().toString();
                // Empty if the code button was never pressed, or was pressed while the field was
                // empty.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.show(context, "请输入手机号!");
                }
                else if (TextUtils.isEmpty(inputCode)) {
                    ToastUtil.show(context, "请输入验证码!");
                }
                else if (!inputCode.equals(expectedCode)) {
                    ToastUtil.show(context, "验证码不正确!");
                }
                else bindPhone();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bind_phone);
        // The window is as wide as the screen less 80 dp converted to pixels, and its height
        // follows the content.
        getWindow().setLayout(LoginDialogHelpers.ScreenUtils.getScreenWidth(context)- DensityUtil.dp2px(context, 80), ViewGroup.LayoutParams.WRAP_CONTENT);
        phoneEt = (EditText) findViewById(R.id.m_phone_et);
        codeEt = (EditText) findViewById(R.id.m_code_et);
        codeTv = (TextView) findViewById(R.id.m_code_tv);
        cancelTv = (TextView) findViewById(R.id.m_cancle_tv);
        bindTv = (TextView) findViewById(R.id.m_bind_tv);
        codeTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
        bindTv.setOnClickListener(this);
        countdown= 60;
    }

    private void requestCode(){
        new SmsService(context).sendSmsCode(new LoginListener(){

            @Override
            public void onFailed(String msg) {
            }
            @Override
            public void onFailed(String code, String message) {
                LoginCallbacks.handleFailure(this,code,message);
            }
            @Override
            public void onSuccess(String code) {
                // The code is stored before what 0 is posted, so it is already in place when the
                // "sent" toast appears.
                expectedCode = code;
                handler.sendEmptyMessage(0);
            }
        }, phone);
    }

    private void bindPhone(){
        UserProfile userProfile = UserProfile.getInstanceWithContext(context);
        // Only the in-memory singleton changes here. It is written out by save() in onSuccess
        // alone.
        userProfile.telephone = phone;

        new ProfileUpdater(context).update(new ProfileUpdater.Callback() {
            @Override
            public void onFailed(String errorMsg) {
                Message message = new Message();
                message.what = 1;
                message.obj = errorMsg;
                handler.sendMessage(message);
            }
            @Override
            public void onSuccess(String result) {
                UserProfile.getInstanceWithContext(context).save();
                // setPayDialog must be called before a bind can succeed, because this call is made
                // unconditionally.
                payDialog.notifyResult();
                dismiss();
            }
        });
    }

    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Starting from 60, ticks show 59 down to 0 once a second. On the next tick the value
            // reaches -1, which resets it to 60 and re-enables the button, so the lock lasts about
            // 61 seconds.
            countdown--;
            if (countdown >= 0) {
                codeTv.setText("获取验证码(" + String.valueOf(countdown) + "s)");
                codeTv.setTextColor(context.getResources().getColor(R.color.third_txt));
                handler.postDelayed(this, 1000);
            }
            else {
                codeTv.setText("获取验证码");
                countdown = 60;
                codeTv.setClickable(true);
                codeTv.setTextColor(context.getResources().getColor(R.color.theme_color));
            }
        }
    };

    private void startCountdown() {
        codeTv.setClickable(false);
        codeTv.setText("获取验证码(" + String.valueOf(countdown) + "s)");
        codeTv.setTextColor(context.getResources().getColor(R.color.third_txt));
        handler.postDelayed(countdownTask, 1000);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clears the pending countdownTask and any unhandled toast messages queued on the handler.
        handler.removeCallbacksAndMessages(null);
    }

    public void setPayDialog(SimpleCallback simpleCallback) {
        payDialog = simpleCallback;
    }
}
