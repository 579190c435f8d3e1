/*
 * Builds the registration body from the three credentials, e.g.
 * {"authtype":"phone","authname":"u1","authpassword":"p"}, and sends it as request "1003" through
 * sendTtsDefault. RegisterCallbackImpl reads this task's fields back to fill in the user profile.
 */
package com.my.peiyinapp.bl.bizinterface;

import com.google.gson.Gson;
import com.my.peiyinapp.R;

import java.util.HashMap;

class RegisterTask implements Runnable {
    final RegisterHelper helper;
    final String authType;
    final String authName;
    final String authPassword;
    final RegisterHelper.Callback callback;

    RegisterTask(RegisterHelper helper, String authType, String authName, String authPassword, RegisterHelper.Callback callback) {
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
            // A null value drops its key from the JSON under Gson's defaults.
            map.put("authpassword", authPassword);
            ApiClient.sendTtsDefault(helper.context, "1003", new Gson().toJson(map), new RegisterCallbackImpl(this));
        } catch (Exception e) {
            // A throw while sending reports network_error, and the exception itself is dropped.
            callback.onFailed(helper.context.getString(R.string.network_error));
        }
    }
}
