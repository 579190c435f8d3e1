/*
 * Static wrappers over android.util.Log that forward each call while enabled is set and return 0
 * instead of the Log result when it is not.
 */
package app.speech.log;

import android.util.Log;

public class DefaultLog {

    /**
     * Read on every call, so toggling it mutes or unmutes all the wrappers at once.
     */
    protected static boolean enabled = true;

    public static int verbose(String TAG, String msg) {
        return enabled?Log.v(TAG, msg):0;
    }

    public static int debug(String TAG, String msg, Throwable tr) {
        return enabled?Log.d(TAG, msg, tr):0;
    }

    public static int error(String TAG, String msg, Throwable tr) {
        return enabled?Log.e(TAG, msg, tr):0;
    }

    public static int warn(String TAG, String msg) {
        return enabled?Log.w(TAG, msg):0;
    }

    public static int error(String TAG, String msg) {
        return enabled?Log.e(TAG, msg):0;
    }

    public static int debug(String TAG, String msg) {
        return enabled?Log.d(TAG, msg):0;
    }
}
