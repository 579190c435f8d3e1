/*
 * Starts registration on a new thread per call, wrapping the credentials and callback in a
 * RegisterTask, so Callback methods run off the caller's thread.
 */
package com.my.peiyinapp.bl.bizinterface;

import android.content.Context;

/**
 * 注册辅助类（注册后即登录）。
 */
public class RegisterHelper extends ContextHolder {

    public interface Callback {
        void onSuccess(String desc);

        void onFailed(String desc);
    }

    public RegisterHelper(Context context) {
        this.context = context;
    }

    /**
     * 执行注册操作，结果通过 callback 回调。
     */
    public void register(Callback callback, String authType, String authName, String authPassword) {
        new Thread(new RegisterTask(this, authType, authName, authPassword, callback)).start();
    }
}
