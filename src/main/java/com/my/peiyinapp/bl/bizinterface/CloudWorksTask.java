/*
 * Sends request "1001" with an empty body through ApiClient.sendShareDefault.
 * CloudWorksCallbackImpl handles the reply and reads helper and callback back from this task.
 */
package com.my.peiyinapp.bl.bizinterface;

import com.my.peiyinapp.R;
import com.my.peiyinapp.net.callback.LoginListener;

class CloudWorksTask implements Runnable {
    final CloudWorksFetcher helper;
    final LoginListener callback;

    CloudWorksTask(CloudWorksFetcher helper, LoginListener callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            ApiClient.sendShareDefault(helper.context, "1001", "", new CloudWorksCallbackImpl(this));
        } catch (Exception e) {
            // The exception is dropped and only network_error is reported.
            callback.onFailed(helper.context.getString(R.string.network_error));
        }
    }
}
