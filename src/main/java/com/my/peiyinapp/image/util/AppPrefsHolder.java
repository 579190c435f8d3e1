/*
 * Returns whatever AppPrefs.getInstance gives for the context and holds no state of its own.
 */
package com.my.peiyinapp.image.util;

import android.content.Context;

import com.my.peiyinapp.util.AppPrefs;

/**
 * Reaches the preferences of {@link AppPrefs}.
 */
public class AppPrefsHolder {

    public static AppPrefs getInstance(Context context) {
        return AppPrefs.getInstance(context);
    }
}
