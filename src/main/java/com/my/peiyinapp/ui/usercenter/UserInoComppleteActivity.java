/*
 * Collects a username, phone and weixin, stores them in the UserProfile instance and pushes them
 * with ProfileUpdater. initView sets the layout and wires the confirm and "next" buttons. Confirm
 * requires a username, saves the three fields locally and starts the update, whose callbacks post
 * to messageHandler. On success the handler calls PayInfoManage.payConsume with an empty argument
 * and a null callback; on failure it shows a toast. Either way the activity finishes.
 */
package com.my.peiyinapp.ui.usercenter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;
import com.my.peiyinapp.bl.bizinterface.ProfileUpdater;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.pay.PayInfoManage;
import com.my.utils.strings.StringUtil;

import app.media.core.util.ToastUtil;

public class UserInoComppleteActivity extends BaseActivity implements View.OnClickListener {
    private EditText usernameEdit;
    private EditText phoneEdit;
    private EditText wxEdit;
    /**
     * Built on the main thread during construction, so handleMessage runs there and can show
     * toasts for the update callbacks.
     */
    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case 0:
                    PayInfoManage.getInstance(UserInoComppleteActivity.this).payConsume("",null);
                    UserInoComppleteActivity.this.finish();
                    break;
                case 1:
                    String errorInfo = (String) msg.obj;
                    Toast.makeText(UserInoComppleteActivity.this, errorInfo, Toast.LENGTH_SHORT).show();
                    break;
            }
            // This finish runs after the switch for every message, whatever its code, so each
            // result closes the screen.
            finish();
        }
    };
    /**
     * Sets its own layout, so onCreate must call it right after super.onCreate and before any view
     * lookup. Phone and weixin are editable fields that start empty; nothing is loaded from the
     * profile.
     */
    void initView(){
        setContentView(R.layout.activity_complete_userinfo);
        findViewById(R.id.confirm).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.other_user_info);
        TextView next = (TextView) findViewById(R.id.next);
        next.setVisibility(View.VISIBLE);
        next.setText(R.string.logout);
        next.setOnClickListener(this);
        usernameEdit = (EditText) findViewById(R.id.username);
        phoneEdit = (EditText) findViewById(R.id.phonenm);
        wxEdit = (EditText)findViewById(R.id.wx);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.confirm:
                String username = usernameEdit.getText().toString();
                // Only the username is checked; phone and weixin are stored exactly as typed,
                // including empty.
                if(StringUtil.isEmpty(username)){
                    ToastUtil.show(UserInoComppleteActivity.this,"请输入用户名!");
                }else {
                    // The profile is changed and saved before the update request and stays changed
                    // if that request fails.
                    UserProfile.getInstanceWithContext(UserInoComppleteActivity.this).name = username;
                    UserProfile.getInstanceWithContext(UserInoComppleteActivity.this).telephone = phoneEdit.getText().toString();
                    UserProfile.getInstanceWithContext(UserInoComppleteActivity.this).weixin = wxEdit.getText().toString();
                    UserProfile.getInstanceWithContext(UserInoComppleteActivity.this).save();
                    // Success posts what 0 (payConsume and close); failure posts what 1, which
                    // shows the error message before closing.
                    new ProfileUpdater(UserInoComppleteActivity.this).update(new ProfileUpdater.Callback() {
                        @Override
                        public void onSuccess(String strSuccess) {
                            Message message = new Message();
                            message.what = 0;
                            message.obj = strSuccess;
                            messageHandler.sendMessage(message);
                        }

                        @Override
                        public void onFailed(String strFail) {
                            Message message = new Message();
                            message.what = 1;
                            message.obj = strFail;
                            messageHandler.sendMessage(message);
                        }
                    });

                }
                break;
            // Although initView labels this button as logout, it only finishes; no profile fields
            // or tokens are cleared.
            case R.id.next:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }
}
