/*
 * Handles the reply to the registration request sent by RegisterTask. On success it copies userid
 * and sid from the reply, plus the credentials held by the task, into the UserProfile instance for
 * the task's context. It then saves that profile, passes the user id to CryptographicUtils and
 * reports descinfo.
 */
package com.my.peiyinapp.bl.bizinterface;

import com.fenvero.jni.curl.utils.CryptographicUtils;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.net.callback.LoginListener;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterCallbackImpl implements LoginListener {
    final RegisterTask registerTask;

    RegisterCallbackImpl(RegisterTask registerTask) {
        this.registerTask = registerTask;
    }

    @Override
    public void onFailed(String errordesc) {
        // Transport failures keep the sending layer's text.
        registerTask.callback.onFailed(errordesc);
    }

    @Override
    public void onSuccess(String contents) {
        try {
            JSONObject json = new JSONObject(contents);
            // getInstanceWithContext is called again for each field. All writes go to the instance
            // it returns, and save() must follow the last assignment to persist them all.
            UserProfile.getInstanceWithContext(registerTask.helper.context).userId = json.getString("userid");
            UserProfile.getInstanceWithContext(registerTask.helper.context).sessionId = json.getString("sid");
            UserProfile.getInstanceWithContext(registerTask.helper.context).authType = registerTask.authType;
            UserProfile.getInstanceWithContext(registerTask.helper.context).authName = registerTask.authName;
            UserProfile.getInstanceWithContext(registerTask.helper.context).authPassword = registerTask.authPassword;
            UserProfile.getInstanceWithContext(registerTask.helper.context).save();
            CryptographicUtils cryptographicUtils = new CryptographicUtils();

            // The user id is read back from the profile after save, so CryptographicUtils gets the
            // value just stored.
            cryptographicUtils.setUserId(UserProfile.getInstanceWithContext(registerTask.helper.context).userId, registerTask.helper.context);
            // A missing descinfo throws after the profile is already saved. The caller then sees
            // network_error even though the login data was stored.
            registerTask.callback.onSuccess(json.getString("descinfo"));
        } catch (JSONException e) {
            e.printStackTrace();
            registerTask.callback.onFailed(registerTask.helper.context.getString(R.string.network_error));
        }
    }

    @Override
    public void onFailed(String errordesc, String errorcode) {
        // This inner listener, not the task's callback, is what handleFailed receives.
        LoginCallbacks.handleFailed(this, errordesc, errorcode);
    }
}
