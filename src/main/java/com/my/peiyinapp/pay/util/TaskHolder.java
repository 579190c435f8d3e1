package com.my.peiyinapp.pay.util;

import android.content.Context;

import com.my.peiyinapp.util.AppPrefs;

/**
 * Reaches the preferences of {@link AppPrefs}.
 */
public class TaskHolder {

    public static AppPrefs from(Context context) {
        return AppPrefs.getInstance(context);
    }
}
