package com.my.peiyinapp.bl.bizinterface;

import android.content.Context;

import com.my.peiyinapp.net.callback.LoginListener;

public class SmsCodeHelper extends ContextHolder {
    public SmsCodeHelper(Context context) {
        this.context = context;
    }

    public void requestSmsCode(LoginListener callback) {
        new Thread(new SmsCodeTask(this, callback)).start();
    }
}
