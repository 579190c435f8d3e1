/*
 * Each fetchCloudWorks call starts a new thread running a CloudWorksTask on this object's context,
 * so results reach callback on that thread.
 */
package com.my.peiyinapp.bl.bizinterface;

import android.content.Context;

import com.my.peiyinapp.net.callback.LoginListener;

public class CloudWorksFetcher extends ContextHolder {
    public CloudWorksFetcher(Context context) {
        this.context = context;
    }

    public void fetchCloudWorks(LoginListener callback) {
        new Thread(new CloudWorksTask(this, callback)).start();
    }
}
