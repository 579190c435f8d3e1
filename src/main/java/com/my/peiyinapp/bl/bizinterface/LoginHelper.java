package com.my.peiyinapp.bl.bizinterface;

import android.content.Context;

/**
 * 登录辅助类。
 */
public class LoginHelper extends ContextHolder {

    public interface Callback {
        void onSuccess(String desc);

        void onFailed(String desc);
    }

    public LoginHelper(Context context) {
        this.context = context;
    }

    /**
     * 执行登录操作，结果通过 callback 回调。
     */
    public void login(Callback callback, String authType, String authName, String authPassword) {
        new Thread(new LoginTask(this, authType, authName, authPassword, callback)).start();
    }
}
