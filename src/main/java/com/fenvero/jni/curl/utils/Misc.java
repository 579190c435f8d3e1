/*
 * Gives the network code its base folder: the app's private files directory with a trailing slash,
 * ready for file names to be appended.
 */
package com.fenvero.jni.curl.utils;

import android.content.Context;

/**
 * Paths of the network layer's files.
 */
public class Misc {

    /**
     * The app's private files folder, ending with a separator.
     */
    public static String getAppDir(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/";
    }
}
