package com.my.peiyinapp.bl.bizinterface;

import com.google.gson.Gson;
import com.my.peiyinapp.R;

import java.util.HashMap;

class LoginTask implements Runnable {
    final LoginHelper helper;
    final String authType;
    final String authName;
    final String authPassword;
    final LoginHelper.Callback callback;

    LoginTask(LoginHelper helper, String authType, String authName, String authPassword, LoginHelper.Callback callback) {
        this.helper = helper;
        this.authType = authType;
        this.authName = authName;
        this.authPassword = authPassword;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("authtype", authType);
            map.put("authname", authName);
            map.put("authpassword", authPassword);
            ApiClient.sendTtsDefault(helper.context, "1003", new Gson().toJson(map), new LoginCallbackImpl(this));
        } catch (Exception e) {
            callback.onFailed(helper.context.getString(R.string.network_error));
        }
    }
}
