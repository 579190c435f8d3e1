package com.my.peiyinapp.bl.bizinterface;

import com.fenvero.jni.curl.utils.CryptographicUtils;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.net.callback.LoginListener;

import org.json.JSONException;
import org.json.JSONObject;

class LoginCallbackImpl implements LoginListener {
    final LoginTask loginTask;

    LoginCallbackImpl(LoginTask loginTask) {
        this.loginTask = loginTask;
    }

    @Override
    public void onFailed(String errordesc) {
        loginTask.callback.onFailed(errordesc);
    }

    @Override
    public void onSuccess(String contents) {
        try {
            JSONObject json = new JSONObject(contents);
            UserProfile.getInstanceWithContext(loginTask.helper.context).userId = json.getString("userid");
            UserProfile.getInstanceWithContext(loginTask.helper.context).sessionId = json.getString("sid");
            UserProfile.getInstanceWithContext(loginTask.helper.context).authType = loginTask.authType;
            UserProfile.getInstanceWithContext(loginTask.helper.context).authName = loginTask.authName;
            UserProfile.getInstanceWithContext(loginTask.helper.context).authPassword = loginTask.authPassword;
            UserProfile.getInstanceWithContext(loginTask.helper.context).save();
            CryptographicUtils cryptographicUtils = new CryptographicUtils();

            cryptographicUtils.setUserId(UserProfile.getInstanceWithContext(loginTask.helper.context).userId, loginTask.helper.context);
            loginTask.callback.onSuccess(json.getString("descinfo"));
        } catch (JSONException e) {
            e.printStackTrace();
            loginTask.callback.onFailed(loginTask.helper.context.getString(R.string.network_error));
        }
    }

    @Override
    public void onFailed(String errordesc, String errorcode) {
        LoginCallbacks.handleFailed(this, errordesc, errorcode);
    }
}
