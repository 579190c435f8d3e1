/*
 * Lets the signed-in user edit and submit their profile, bind a phone or invite code, and log out,
 * all through the shared UserProfile instance. onCreate lays out the screen and initView fills the
 * fields from the profile. Confirm validates the phone and username, saves the edits locally and
 * pushes them with ProfileUpdater. Only after that update succeeds is a non-empty invite code
 * bound through AccountApi. Results from those callbacks are posted as Messages to messageHandler,
 * which shows their text as a toast, and logout runs only after PayInfoManage refreshes coins.
 */
package com.my.peiyinapp.ui.usercenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hwangjr.rxbus.RxBus;
import com.fenvero.common.CMGameProxy;
import com.fenvero.jni.curl.utils.CryptographicUtils;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;
import com.my.peiyinapp.bl.bizinterface.ProfileUpdater;
import com.my.peiyinapp.bl.bizinterface.AccountApi;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.pay.PayInfoManage;
import com.my.peiyinapp.util.AppPrefs;
import com.my.utils.strings.StringUtil;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;

import app.media.core.util.PrefsHelper;
import app.media.core.util.ToastUtil;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    private EditText usernameEdit;
    private TextView phoneText;
    private EditText inviteCodeEdit;
    private TextView wxText;
    /**
     * Snapshot of the form taken in onClick on confirm; submitUserInfo and bindInviteCode read
     * these later from their callbacks, so they must be set before submitUserInfo runs.
     */
    String phone;
    String usernameText;
    String inviteCode;
    // what 0: profile update result, what 1: invite code binding result
    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler(){
        // The handler is created with the no-argument constructor while the activity is built, so
        // it is bound to the main looper and can show toasts for callback results. Both codes end
        // in the same toast of msg.obj.
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case 0:
                    String strSuccess = (String) msg.obj;
                    Toast.makeText(UserInfoActivity.this, strSuccess, Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    String errorInfo = (String) msg.obj;
                    Toast.makeText(UserInfoActivity.this, errorInfo, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    /**
     * Sends the inviteCode captured at confirm time and is reached only from submitUserInfo's
     * success path when that code is non-empty. Both outcomes post what 1: failure carries the
     * failure text, and success carries a fixed confirmation string and ignores strSuccess.
     */
    private void bindInviteCode(){
        new AccountApi(UserInfoActivity.this).bindUserId(new AccountApi.ResultCallback() {
            @Override
            public void onFailed(String strFail) {
                Message message = new Message();
                message.what = 1;
                message.obj = strFail;
                messageHandler.sendMessage(message);
            }

            @Override
            public void onSuccess(String strSuccess) {
                Message message = new Message();
                message.what = 1;
                message.obj = "绑定邀请码成功";
                messageHandler.sendMessage(message);
            }
        },inviteCode);
    }

    /**
     * Called from onCreate after setContentView, since every findViewById here needs the
     * activity_userinfo layout. The title bar's "next" view is reused as the logout button, and a
     * null name or weixin is shown as empty text.
     */
    void initView() {
        TextView next = (TextView) findViewById(R.id.next);
        next.setVisibility(View.VISIBLE);
        next.setText(R.string.logout);
        next.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.user_info_title);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);

        usernameEdit = (EditText) findViewById(R.id.username);
        phoneText = (TextView) findViewById(R.id.phonenm);
        wxText = (TextView) findViewById(R.id.wx);
        inviteCodeEdit = (EditText) findViewById(R.id.m_invite_et);
        usernameEdit.setText(UserProfile.getInstanceWithContext(UserInfoActivity.this).name == null ? "" : UserProfile.getInstanceWithContext(UserInfoActivity.this).name);
        // With no telephone, the phone view shows a placeholder and becomes clickable, leading to
        // the bind-phone screen. With a number it only displays it and gets no listener, so the
        // R.id.phonenm case in onClick never fires.
        if(StringUtil.isEmpty(UserProfile.getInstanceWithContext(this).telephone)){
            phoneText.setText("绑定手机号");
            phoneText.setOnClickListener(this);
        }else {
            phoneText.setText(UserProfile.getInstanceWithContext(this).telephone );
        }
        wxText.setText(UserProfile.getInstanceWithContext(this).weixin != null ? UserProfile.getInstanceWithContext(this).weixin : "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.confirm:
                phone = phoneText.getText().toString();
                usernameText = usernameEdit.getText().toString();
                inviteCode = inviteCodeEdit.getText().toString();
                // The placeholder text set by initView is not a number, so it becomes an empty
                // string and the check below rejects it; an account with no bound phone cannot
                // submit from this screen.
                if(phone.equals("绑定手机号")){
                    phone = "";
                }
                if (StringUtil.isEmpty(phone)) {
                    ToastUtil.show(UserInfoActivity.this, "请输入手机号");
                } else if(StringUtil.isEmpty(usernameText)) {
                    ToastUtil.show(UserInfoActivity.this, "请输入用户名");
                }else{
                    submitUserInfo();
                }
                break;
            case R.id.next:
                logout();
                break;
            case R.id.phonenm:
                // The stored "authtype" preference, "weixin" when unset, is passed to
                // BindMobileActivity as "type"; this screen then finishes rather than staying open
                // behind it.
                String type = (String) PrefsHelper.getValue(UserInfoActivity.this,"authtype","weixin");
                Intent intent = new Intent();
                intent.setClass(UserInfoActivity.this,BindMobileActivity.class);
                intent.putExtra("type",type);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        initView();
    }

    /**
     * Name, the validated phone and the shown weixin text are written into the shared profile and
     * saved before the update request, and they are not rolled back if it fails. On success it
     * either toasts the result (no invite code) or chains to bindInviteCode; on failure it toasts
     * the failure text, and both toasts use what 0.
     */
    public void submitUserInfo() {
        UserProfile.getInstanceWithContext(UserInfoActivity.this).name = usernameEdit.getText().toString();
        UserProfile.getInstanceWithContext(UserInfoActivity.this).telephone = phone;
        UserProfile.getInstanceWithContext(UserInfoActivity.this).weixin = wxText.getText().toString();
        UserProfile.getInstanceWithContext(UserInfoActivity.this).save();
        new ProfileUpdater(UserInfoActivity.this).update(new ProfileUpdater.Callback() {
            @Override
            public void onSuccess(String strSuccess) {
                if(StringUtil.isEmpty(inviteCode)){
                    Message message = new Message();
                    message.what = 0;
                    message.obj = strSuccess;
                    messageHandler.sendMessage(message);
                }else{
                    bindInviteCode();
                }
            }

            @Override
            public void onFailed(String strFail) {
                Message message = new Message();
                message.what = 0;
                message.obj = strFail;
                messageHandler.sendMessage(message);
            }
        });
    }

    /**
     * Logout depends on PayInfoManage.refreshCoins. If the refresh fails, only a toast appears and
     * nothing is cleared. On success the steps run in order: drop QQ and weixin OAuth through
     * UMShareAPI, blank the CMGameProxy token and secret, then reset and save the profile. After
     * that it resets task preferences, broadcasts a refresh, clears the crypto user id and
     * finishes.
     */
    public void logout() {
        PayInfoManage.getInstance(UserInfoActivity.this).refreshCoins(new PayInfoManage.PayCallback() {
            @Override
            public void onSuccess() {
                UMShareAPI.get(UserInfoActivity.this).deleteOauth(UserInfoActivity.this, SHARE_MEDIA.WEIXIN,  null);
                UMShareAPI.get(UserInfoActivity.this).deleteOauth(UserInfoActivity.this, SHARE_MEDIA.QQ, null);
                // Clearing the proxy credentials is wrapped so that an exception there is printed
                // and logout still goes on to reset the profile.
                try {
                    CMGameProxy.getInstance().getConfig().setToken("");
                    CMGameProxy.getInstance().getConfig().setSecret("");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Each field is set to a fixed reset value (empty text, sex 2, coins 0, empty
                // music list) instead of the profile being removed; save below persists that blank
                // state.
                UserProfile.getInstanceWithContext(UserInfoActivity.this).name = "";
                UserProfile.getInstanceWithContext(UserInfoActivity.this).email = "";
                UserProfile.getInstanceWithContext(UserInfoActivity.this).sex = 2;
                UserProfile.getInstanceWithContext(UserInfoActivity.this).qq = "";
                UserProfile.getInstanceWithContext(UserInfoActivity.this).telephone = "";
                UserProfile.getInstanceWithContext(UserInfoActivity.this).weixin = "";
                UserProfile.getInstanceWithContext(UserInfoActivity.this).photo = "";
                UserProfile.getInstanceWithContext(UserInfoActivity.this).netCoins = 0;
                UserProfile.getInstanceWithContext(UserInfoActivity.this).authName = "";
                UserProfile.getInstanceWithContext(UserInfoActivity.this).authPassword = "";
                UserProfile.getInstanceWithContext(UserInfoActivity.this).province = "";
                UserProfile.getInstanceWithContext(UserInfoActivity.this).city = "";
                UserProfile.getInstanceWithContext(UserInfoActivity.this).area = "";
                UserProfile.getInstanceWithContext(UserInfoActivity.this).serverUpdateIndex = "";
                UserProfile.getInstanceWithContext(UserInfoActivity.this).authPassword = "";
                // userId and sessionId are static on UserProfile, so they are cleared on the
                // class; the getInstanceWithContext calls just before each discard their result.
                UserProfile.getInstanceWithContext(UserInfoActivity.this);
                UserProfile.userId = "";
                UserProfile.getInstanceWithContext(UserInfoActivity.this);
                UserProfile.sessionId = "";
                UserProfile.getInstanceWithContext(UserInfoActivity.this).deviceId = "";
                UserProfile.getInstanceWithContext(UserInfoActivity.this).musicIds = new ArrayList<>();
                UserProfile.getInstanceWithContext(UserInfoActivity.this).serverUpdateIndex = "";
                UserProfile.getInstanceWithContext(UserInfoActivity.this).save();
                // Task preferences go back to their reset markers: empty id and name, "-1" for
                // type and status, "0" for progress.
                AppPrefs.get(UserInfoActivity.this).setTaskId("");
                AppPrefs.get(UserInfoActivity.this).setTaskType("-1");
                AppPrefs.get(UserInfoActivity.this).setTaskName("");
                AppPrefs.get(UserInfoActivity.this).setTaskStatus("-1");
                AppPrefs.get(UserInfoActivity.this).setTaskProgress("0");
                // Posts on the "refresh" tag with a "userinfo" payload so RxBus subscribers to
                // that tag can react to the logout before this screen closes.
                RxBus.get().post("refresh", new RefreshPayload("userinfo"));
                new CryptographicUtils().setUserId("", UserInfoActivity.this);
                UserInfoActivity.this.finish();
            }

            @Override
            public void onFailed(String strFail) {
                Toast.makeText(UserInfoActivity.this, strFail, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
