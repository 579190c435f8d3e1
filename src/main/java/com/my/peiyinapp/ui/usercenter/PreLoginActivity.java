/*
 * Shows the entry login screen, where the user can leave, switch to LoginActivity, open the terms
 * or privacy pages, toggle an agreement checkbox, or sign in with WeChat. WeChat sign-in first
 * needs the agreed flag; without it, AppUtils.requestAgreement asks and continues only on confirm.
 * The Umeng auth listener turns the returned profile map into a ParamInfo and passes it to
 * LoginManager, which reports back through onSuccess or onFailed. Both post a Message to a
 * main-thread handler that toasts on failure and then finishes the activity. Login progress and
 * completion are announced on the RxBus "refresh" tag.
 */
package com.my.peiyinapp.ui.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;
import com.my.peiyinapp.bl.bizinterface.model.ParamInfo;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.net.callback.SimpleCallback;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.login.manager.LoginManager;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import app.media.core.util.PrefsHelper;
import app.media.core.util.ToastUtil;

public class PreLoginActivity extends BaseActivity implements View.OnClickListener, LoginManager.Callback{

    /**
     * Assigned in initView, so it is null until onCreate has run.
     */
    UMShareAPI shareApi;
    ImageView choiceIv;
    /**
     * Starts false for each new activity instance; the checkbox and the confirm callback flip it
     * and keep the icon in step.
     */
    boolean agreed = false;

    /**
     * Must run before any click can arrive, because it assigns choiceIv and shareApi, which the
     * click and auth code use.
     */
    private void initView(){
        setContentView(R.layout.activity_prelogin);
        findViewById(R.id.exitBtn).setOnClickListener(this);
        findViewById(R.id.sign_weixin_btn).setOnClickListener(this);
        findViewById(R.id.sign_other_btn).setOnClickListener(this);
        findViewById(R.id.user_statement).setOnClickListener(this);
        findViewById(R.id.privacy).setOnClickListener(this);
        choiceIv = (ImageView) findViewById(R.id.m_choice_iv);
        choiceIv.setOnClickListener(this);
        shareApi = UMShareAPI.get(this);
    }

    /**
     * This activity is passed as the callback, so the login result comes back through onSuccess or
     * onFailed below.
     */
    private void loginWithInfo(ParamInfo info){
        LoginManager.getInstance(this).login(info, this);
    }

    /**
     * Any failure to start is printed and ignored; the caller is not told.
     */
    public static void start(Activity activity){
        try{
            activity.startActivity(new Intent(activity, PreLoginActivity.class));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.exitBtn: {
                finish();
                // Swaps in the close animation after finish() so the screen leaves with it.
                overridePendingTransition(R.anim.exportclose, 0);
                break;
            }
            case R.id.sign_weixin_btn:{
                if(agreed){
                    // Posted before authorization begins, so listeners can show an in-progress
                    // state while WeChat is open.
                    RxBus.get().post("refresh", new RefreshPayload("logining"));
                    shareApi.getPlatformInfo(PreLoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                    // On this path the activity finishes right after starting authorization, while
                    // the confirm path below stays open until the handler finishes it.
                    finish();
                }else{
                    // Not agreed yet: ask first, then log in once confirmed
                    AppUtils.requestAgreement(this, new SimpleCallback() {
                        @Override
                        public void onConfirm() {
                            // Confirming the dialog also ticks the checkbox, so a later tap on the
                            // WeChat button goes straight to authorization.
                            agreed = true;
                            choiceIv.setImageResource(R.mipmap.icon_choice_pay);
                            RxBus.get().post("refresh", new RefreshPayload("logining"));
                            shareApi.getPlatformInfo(PreLoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                        }
                    });
                }
                break;
            }
            case R.id.sign_other_btn:{
                // Replaces this screen with the full login screen instead of stacking on top of
                // it.
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
            }
            case R.id.user_statement:{
                HelpActivity.start(PreLoginActivity.this,
                        "用户服务条款",
                        "https://www.dubbing.example/newapp/default/#/?app=示例应用&abb=示例&c=示例科技&type=py");
                break;
            }
            case R.id.privacy:{
                HelpActivity.start(PreLoginActivity.this,
                        getString(R.string.app_name)+"隐私政策",
                        "https://www.dubbing.example/newapp/default/#/pages/privacy/py/privacy?app=示例应用&abb=示例&c=示例科技&type=py");
                break;
            }
            case R.id.m_choice_iv:{
                // Plain toggle: each tap flips agreed and swaps the icon between the chosen and
                // unchosen images.
                if(agreed){
                    agreed = false;
                    choiceIv.setImageResource(R.mipmap.icon_unchoice);
                }else{
                    agreed = true;
                    choiceIv.setImageResource(R.mipmap.icon_choice_pay);
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * Built while the activity is constructed on the main thread, so its messages run there and
     * login callbacks from any thread can show a toast and finish.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message message){
            // what 1 means failure, with the error text in obj; any other value, such as 0 from
            // onSuccess, only finishes.
            if(message.what == 1){
                String msg = (String) message.obj;
                Toast.makeText(PreLoginActivity.this, "登录失败，请稍候重试:"+msg, Toast.LENGTH_SHORT).show();
            }
            finish();
        }
    };

    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // Only results whose platform name contains "wx" are handled; any other platform's
            // completion is ignored.
            if(share_media.getName().contains("wx")){
                ParamInfo info = new ParamInfo();
                info.authtype = "weixin";
                info.authname = map.get("name");
                // The openid fills the password field and the unionid goes into its own field;
                // contact fields below are sent as empty strings.
                info.authpassword =  map.get("openid");
                info.authunionid = map.get("unionid");
                info.name = map.get("name");
                // A gender value equal to "男" maps to "m"; anything else, for example an empty
                // string, maps to "f".
                info.sex = map.get("gender").equals("男") ? "m" : "f";
                info.qq = "";
                info.telephone = "";
                info.weixin = "";
                info.email = "";
                info.photo = map.get("iconurl");
                // Stores true under isWeixinInstalled once WeChat authorization has completed.
                PrefsHelper.put(PreLoginActivity.this, "isWeixinInstalled", Boolean.TRUE);
                loginWithInfo(info);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            // Only errors whose message contains this not-installed text show a hint; all other
            // errors are silent.
            if(throwable.getMessage().contains("没有安装应用")){
                ToastUtil.show(PreLoginActivity.this, "请先安装微信！");
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
        }
    };

    @Override
    public void onFailed(String error_msg) {
        // The error text travels in obj with what set to 1, which the handler reads as failure.
        Message message = new Message();
        message.what = 1;
        message.obj = error_msg;
        handler.sendMessage(message);
    }

    @Override
    public void onSuccess() {
        // Announces a "userinfo" refresh before closing, so other screens can reload the signed-in
        // user.
        RxBus.get().post("refresh", new RefreshPayload("userinfo"));
        Message message = new Message();
        message.what = 0;
        handler.sendMessage(message);
    }
}
