/*
 * Lets callers build and show their own privacy alert dialog for an activity.
 */
package com.qiniu.qlogin_core;

import android.app.Activity;
import android.app.AlertDialog;

public interface PrivacyAlertDialogBuilder {
    public AlertDialog show(Activity act);
}
