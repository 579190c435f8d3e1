/*
 * Delegates straight to TtsDataDbHelper.getInstance, so both names give whatever instance that
 * method returns.
 */
package com.my.peiyinapp.bl.db;

import android.content.Context;

/**
 * The works database (TtsDataDbHelper) under the name the player service and the works screens use.
 */
public class TtsDataDbHolder {
    public static TtsDataDbHelper getInstance(Context context) {
        return TtsDataDbHelper.getInstance(context);
    }
}
