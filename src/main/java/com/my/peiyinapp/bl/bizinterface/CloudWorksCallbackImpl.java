/*
 * Parses the reply to the cloud-works request that CloudWorksTask sends, and reports to that
 * task's listener. The reply's "code" field picks success or failure. Transport failures and parse
 * failures both reach the listener as the network_error string.
 */
package com.my.peiyinapp.bl.bizinterface;

import com.my.peiyinapp.R;
import com.my.peiyinapp.net.callback.LoginListener;

import org.json.JSONException;
import org.json.JSONObject;

class CloudWorksCallbackImpl implements LoginListener {
    final CloudWorksTask task;

    CloudWorksCallbackImpl(CloudWorksTask task) {
        this.task = task;
    }

    @Override
    public void onFailed(String errordesc) {
        // The sending layer's error text is dropped and the localized network_error string is sent
        // instead.
        task.callback.onFailed(task.helper.context.getString(R.string.network_error));
    }

    @Override
    public void onSuccess(String contents) {
        try {
            JSONObject json = new JSONObject(contents);
            String code = json.getString("code");
            // Only the exact string "200" counts as success, and the raw reply text is passed on
            // without parsing.
            if (code.equals("200")) {
                task.callback.onSuccess(contents);
            } else if (code.equals("100027")) {
                task.callback.onFailed("请检查权限或升级版本");
            }else{
                task.callback.onFailed(json.getString("message"));
            }
        } catch (JSONException e) {
            task.callback.onFailed(task.helper.context.getString(R.string.network_error));
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(String errordesc, String errorcode) {
        com.my.peiyinapp.net.callback.LoginCallbacks.handleFailed(this, errordesc, errorcode);
    }
}
