/*
 * Binds a phone number to the user's profile after SMS verification. The user enters a number and
 * requests a code through SmsService; later the typed code is checked against the one it returned.
 * On a match, the number is written to the shared UserProfile and sent through ProfileUpdater.
 * Network callbacks post messages to uiHandler, which shows toasts, starts the resend countdown or
 * closes the screen. Leaving by back, skip or a successful bind calls payConsume("", null).
 */
package com.my.peiyinapp.ui.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.SmsService;
import com.my.peiyinapp.bl.bizinterface.ProfileUpdater;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.pay.PayInfoManage;
import com.my.peiyinapp.util.AppUtils;
import com.my.utils.strings.StringUtil;

import app.media.core.util.PrefsHelper;
import app.media.core.util.ToastUtil;

public class BindMobileActivity extends Activity implements View.OnClickListener {
	EditText phoneEdit;
	EditText codeEdit;
	EditText inviterEdit;
	TextView codeButton;
	Button confirmButton;
	TextView titleView;
	TextView skipView;
	/**
	 * Seconds left before another code can be requested; set to 60 in onCreate and reset to 60
	 * when a countdown ends.
	 */
	private int countdown;
	String status;
	String phone;
	String code;
	// code returned by the SMS request, compared with the user's input
	String expectedCode;

	@SuppressLint("HandlerLeak")
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String msgStr;
			// Message codes: 0 means a code was sent and starts the countdown, 1 toasts the text
			// in obj, 3 closes, 4 toasts obj and then closes.
			switch (msg.what) {
				case 0:
					ToastUtil.show(BindMobileActivity.this,"验证码已发送!");
					startCountdown();
					break;
				case 1:
					msgStr = (String) msg.obj;
					ToastUtil.show(BindMobileActivity.this,msgStr);
					break;
				case 3:
					finish();
					break;
				case 4:
					msgStr = (String) msg.obj;
					ToastUtil.show(BindMobileActivity.this,msgStr);
					finish();
					break;
			}
		}
	};

	private Runnable countdownTask = new Runnable() {
		@Override
		public void run() {
			// Decrementing first means that, from 60, the first tick shows 59 and the sixty-first
			// tick reaches -1. That tick restores the label, colour and clickability and resets
			// the count for the next request.
			countdown--;
			if (countdown >= 0) {
				codeButton.setText("获取验证码(" + String.valueOf(countdown)
						+ "s)");
				codeButton.setTextColor(getResources().getColor(R.color.color_999999));
				// Reposting itself on the same handler keeps each tick on the main thread, one
				// second apart.
				uiHandler.postDelayed(this, 1000);
			} else {
				codeButton.setText("获取验证码");
				countdown = 60;
				codeButton.setClickable(true);
				codeButton.setTextColor(getResources().getColor(R.color.speed_line));
			}
		}
	};

	private void requestCode() {
		SmsService smsService=new SmsService(this);
		smsService.sendSmsCode(new LoginListener() {
			@Override
			public void onFailed(String code, String msg) {
				LoginCallbacks.showError(this,code, msg);
			}
			@Override
			public void onFailed(String msg) {
				Message msgs = new Message();
				msgs.obj = msg;
				msgs.what = 1;
				uiHandler.sendMessage(msgs);
			}
			@Override
			public void onSuccess(String s) {
				// Kept so the confirm branch of onClick can compare the user's input against it.
				expectedCode = s;
				uiHandler.sendEmptyMessage(0);
			}
		}, phone);
	}
	private void bindMobile() {
		UserProfile profile=UserProfile.getInstance(this);
		// The number is set on the shared profile instance before the update. onSuccess fetches
		// the same instance and saves it.
		profile.telephone=phone;


		new ProfileUpdater(this).update(new ProfileUpdater.Callback() {
			@Override
			public void onFailed(String msg) {
				Message msgs = new Message();
				msgs.what = 1;
				msgs.obj = msg;
				uiHandler.sendMessage(msgs);
			}

			@Override
			public void onSuccess(String res) {
				status = "onSuccess";
				UserProfile profile = UserProfile.getInstance(BindMobileActivity.this);

				profile.save();

				// Clears the isBind flag that onCreate sets to true when a status extra is
				// present.
				PrefsHelper.put(BindMobileActivity.this,"isBind", false);
				// Refresh listeners get the login_complete payload before this screen closes.
				PayInfoManage.getInstance(BindMobileActivity.this).payConsume("", null);
				RxBus.get().post("refresh", new RefreshPayload("login_complete"));
						finish();
			}
		});
	}
	private void startCountdown() {
		// The button stays unclickable until countdownTask counts past zero, so no second request
		// can start meanwhile.
		codeButton.setClickable(false);
		codeButton.setText("获取验证码(" + String.valueOf(countdown) + "s)");
		codeButton.setTextColor(getResources().getColor(R.color.color_999999));
		// The full count is already shown, so the first decrement happens one second later.
		uiHandler.postDelayed(countdownTask, 1000);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		PayInfoManage.getInstance(this).payConsume("", null);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
		case R.id.m_skip_tv:
			PayInfoManage.getInstance(this).payConsume("", null);
			finish();
			break;
		case R.id.code:
			phone = phoneEdit.getText().toString();
			if (StringUtil.isEmpty(phone)) {
				ToastUtil.show(this, "请输入手机号!");
			}
			else if(!AppUtils.isPhoneNumber(phone)){
				ToastUtil.show(this, "手机号格式不正确!");
			}else {
				requestCode();
			}
			break;
		case R.id.confirm:
			phone = phoneEdit.getText().toString();
			code = codeEdit.getText().toString();
			inviterEdit.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				ToastUtil.show(this, "请输入手机号!");
			}else if(TextUtils.isEmpty(code)){
				ToastUtil.show(this, "请输入验证码!");
			}else if(!code.equals(expectedCode)){
				ToastUtil.show(this, "验证码不正确!");
			} else {
				bindMobile();
			}
			break;

		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_mobile);
		getIntent().getStringExtra("type");
		status = getIntent().getStringExtra("status");
		titleView = findViewById(R.id.title);
		phoneEdit = (EditText) findViewById(R.id.phone_et);
		codeEdit = (EditText) findViewById(R.id.code_et);
		inviterEdit = (EditText) findViewById(R.id.m_inviter_et);
		codeButton = (TextView) findViewById(R.id.code);
		confirmButton = (Button) findViewById(R.id.confirm);
		skipView = (TextView) findViewById(R.id.m_skip_tv);
		// Without a status extra the skip option is offered. With one, isBind is set to true and
		// skip is hidden, so the user must bind or go back.
		if (StringUtil.isEmpty(status)) {
			skipView.setVisibility(View.VISIBLE);
		} else {
			PrefsHelper.put(this,"isBind", true);
			skipView.setVisibility(View.GONE);
		}
		titleView.setText("手机绑定");

		// Must be set before the first countdown, which reads it in startCountdown.
		countdown = 60;
		findViewById(R.id.back).setOnClickListener(this);
		codeButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		skipView.setOnClickListener(this);
	}
}
