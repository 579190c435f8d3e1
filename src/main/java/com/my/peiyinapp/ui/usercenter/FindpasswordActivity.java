/*
 * Lets a user request password recovery by email. Pressing confirm reads the entered address and
 * rejects an empty one with a toast. Otherwise it shows a progress dialog and calls
 * EmailAuthHelper.sendEmailVerify. The success and failure callbacks each wrap their text in a
 * Message and post it to a Handler, which dismisses the dialog and shows the text as a toast.
 * onCreate must call initView after super.onCreate so the layout is set before the findViewById
 * calls.
 */
package com.my.peiyinapp.ui.usercenter;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;
import com.my.peiyinapp.bl.bizinterface.EmailAuthHelper;
import com.my.utils.strings.StringUtil;

/**
 * 找密码
 */
public class FindpasswordActivity extends BaseActivity implements
    View.OnClickListener {

	/**
	 * Replaced by a new instance on every confirm press.
	 */
	EmailAuthHelper bizService;
	EditText inputMailEt;
	private void retrievePassword() {
		String email = inputMailEt.getText().toString();
		if (StringUtil.isEmpty(email)) {
			Toast.makeText(FindpasswordActivity.this, "请输入您的邮箱", Toast.LENGTH_LONG)
					.show();
			return;
		}
		// The dialog goes up before the request and is dismissed only inside the handler, so it
		// stays visible until a callback posts a message.
		final ProgressDialog progressDialog = ProgressDialog.show(this,
				null, "密码找回中...");
		// A no-argument Handler binds to the Looper of the thread creating it, here the main
		// thread via onClick. Callback messages, from whatever thread they come, are therefore
		// handled where the dialog and toasts can be touched.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0:
						progressDialog.dismiss();
						Toast.makeText(FindpasswordActivity.this,
								(CharSequence) msg.obj, Toast.LENGTH_LONG).show();
						break;
					case 1: {
						progressDialog.dismiss();
						Toast.makeText(FindpasswordActivity.this,
								(CharSequence) msg.obj, Toast.LENGTH_LONG).show();
						break;
					}
					default:
						break;
				}
			}
		};

		bizService = new EmailAuthHelper(this);
		bizService.sendEmailVerify(new EmailAuthHelper.Callback() {
          @Override
          public void onSuccess(String msg) {
            // Both callbacks post what 0 with the text in obj, so success and failure reach the
            // same handler branch and are shown alike.
            Message message = new Message();
            message.what = 0;
            message.obj = msg;
            handler.sendMessage(message);
          }

          @Override
          public void onFailed(String msg) {
            Message message = new Message();
            message.what = 0;
            message.obj = msg;
            handler.sendMessage(message);
          }
        },email);
	}

	// 初始化视图
	void initView() {
		this.setContentView(R.layout.activity_findpd);

		this.findViewById(R.id.back).setOnClickListener(this);
		((TextView) this.findViewById(R.id.title))
				.setText(R.string.title_find_password);
		inputMailEt = (EditText) this.findViewById(R.id.input_mail);
		findViewById(R.id.confirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Back finishes the activity and confirm starts retrieval; any other id is ignored.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.confirm:
			retrievePassword();
			break;

		default:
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

}
