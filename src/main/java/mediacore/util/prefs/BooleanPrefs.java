/*
 * putBoolean passes context, key and the boxed value unchanged to the inherited put.
 */
package mediacore.util.prefs;

import android.content.Context;

import app.media.core.util.PrefsHelper;

/**
 * PrefsHelper under the names the storage export screen uses.
 */
public class BooleanPrefs extends PrefsHelper {

    public static void putBoolean(Context context, String key, Boolean value) {
        put(context, key, value);
    }
}
