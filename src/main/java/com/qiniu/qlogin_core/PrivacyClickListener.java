/*
 * Called when a privacy link is clicked, with the agreement's name and URL.
 */
package com.qiniu.qlogin_core;

import android.content.Context;

public interface PrivacyClickListener {
    public boolean onPrivacyClick(Context context, String name, String url);
}
