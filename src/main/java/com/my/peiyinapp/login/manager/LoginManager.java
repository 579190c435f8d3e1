/*
 * Runs sign-in for two account types, a third-party account and a phone number, through one
 * process-wide instance. Every public entry point ends in weixinLogin or smsLogin. Each stores the
 * caller's Callback in the shared callback field and posts the request to a Handler. That Handler
 * calls AccountApi2.login; on success it raises a per-channel sign-in count in preferences, posts
 * a "refresh" RxBus event, calls payConsume and reports to the callback. Only one callback is
 * held, so a second request made before the first answers also receives the first request's
 * result.
 */
package com.my.peiyinapp.login.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.bl.bizinterface.AccountApi2;
import com.my.peiyinapp.bl.bizinterface.model.ParamInfo;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.pay.PayInfoManage;
import com.my.peiyinapp.ui.personal.PersonalInfoStore;

import app.media.core.util.PrefsHelper;
import app.speech.log.DefaultLog;

public class LoginManager {
    private Context context;
    private static LoginManager instance;

    private LoginManager(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that racing first calls build only one instance. Only the first call's
     * Context is kept: after getInstance(a), a call to getInstance(b) returns the instance holding
     * a.
     */
    public static synchronized LoginManager getInstance(Context context) {
        if (instance == null) {
            instance = new LoginManager(context);
        }
        return instance;
    }

    public static LoginManager getPresenter(Context context) {
        return getInstance(context);
    }

    /**
     * Signs in with a third-party account's details.
     */
    public void login(ParamInfo paramInfo, Callback callback) {
        weixinLogin(paramInfo, callback);
    }

    /**
     * Signs in with a verified phone number.
     */
    public void login(String phone, Callback callback) {
        smsLogin(phone, callback);
    }

    /**
     * Starts the same phone sign-in as login(String); nothing here requests a code by itself.
     */
    public void requestCode(String phone, Callback callback) {
        smsLogin(phone, callback);
    }

    /**
     * Same as requestCode: this signs in by phone.
     */
    public void sendCode(String phone, Callback callback) {
        smsLogin(phone, callback);
    }

    public void weixinLogin(ParamInfo paramInfo, Callback callback) {
        // Stored before posting because the handler's result callbacks read this field later, when
        // the server answers.
        this.callback = callback;
        Message message = new Message();
        message.what = 0;
        message.obj = paramInfo;
        weixinHandler.sendMessage(message);
    }

    /**
     * The no-arg Handler binds to the Looper of the thread that builds this object. So the first
     * getInstance call must come from a thread with a Looper, and login work then runs on that
     * thread's queue.
     */
    @SuppressLint("HandlerLeak")
    Handler weixinHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only obj is read; the message's what field is not checked.
            ParamInfo paramInfo = (ParamInfo) msg.obj;
            DefaultLog.debug("ThirdPartLogin", "weixinHandler");
            new AccountApi2(context).login(new AccountApi2.TextJoiner() {
                @Override
                public void onFailed(String message) {
                    callback.onFailed(message);
                }

                @Override
                public void onSuccess(String message) {
                    // Count of successful third-party sign-ins; the default is 0, so the first
                    // success stores 1.
                    int count = (Integer) PrefsHelper.get(context, PersonalInfoStore.userinfoThirdKey, 0);
                    PrefsHelper.put(context, PersonalInfoStore.userinfoThirdKey, ++count);
                    RxBus.get().post("refresh", new RefreshPayload("login"));

                    PayInfoManage.getInstance(context).payConsume("", null);
                    callback.onSuccess();

                }
            }, paramInfo.authtype, paramInfo.authname, paramInfo.authpassword, paramInfo.name, paramInfo.sex, "", "",
                    "", "", paramInfo.photo, paramInfo.authunionid);
        }
    };

    @SuppressLint("HandlerLeak")
    Handler smsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String phone = (String) msg.obj;
            DefaultLog.debug("ThirdPartLogin", "phoneHandler");
            // Phone sign-in passes the phone in several argument positions. In the password
            // position it passes the phone with a fixed suffix appended.
            new AccountApi2(context).login(new AccountApi2.TextJoiner() {
                @Override
                public void onFailed(String message) {
                    callback.onFailed(message);
                }

                @Override
                public void onSuccess(String message) {
                    int count = (Integer) PrefsHelper.get(context, PersonalInfoStore.userinfoPhoneKey, 0);
                    PrefsHelper.put(context, PersonalInfoStore.userinfoPhoneKey, ++count);
                    // Unlike the third-party path, the caller hears of success before the refresh
                    // event is posted and payConsume runs.
                    callback.onSuccess();
                    RxBus.get().post("refresh", new RefreshPayload("login"));

                    PayInfoManage.getInstance(context).payConsume("", null);
                }
            }, "SMS", phone, phone + "peiyinapp", phone, "", "", phone, "", "", "", phone);
        }
    };

    private Callback callback;

    public interface Callback {
        void onSuccess();

        void onFailed(String message);
    }

    public void smsLogin(String phonestr, Callback callback) {
        this.callback = callback;
        Message message = new Message();
        message.what = 0;
        message.obj = phonestr;
        smsHandler.sendMessage(message);
    }

}
