/*
 * Static helpers for MainHandler. postAtTime and removeAllCallbacks go straight to the shared
 * static MainHandler.handler with the instance as token, while postDelayed and post call the
 * instance's own postAtTime and postDelayed.
 */
package com.my.peiyinapp.listener;

import android.os.SystemClock;

public class HandlerUtil {

    /**
     * The MainHandler instance is the token and delay is an absolute uptime deadline, so
     * removeAllCallbacks with the same instance cancels this task.
     */
    public static boolean postAtTime(MainHandler handler, Runnable action, long delay) {
        return MainHandler.handler.postAtTime(action, handler, delay);
    }
    /**
     * Negative delays count as zero. For example, uptime 5000 plus delay 200 gives deadline 5200.
     */
    public static boolean postDelayed(MainHandler handler, Runnable task, long delay) {
        if (delay < 0) {
            delay = 0;
        }
        // uptimeMillis does not count deep sleep, so the deadline moves later by any time the
        // device spends asleep.
        return handler.postAtTime(task, SystemClock.uptimeMillis() + delay);
    }
    public static boolean post(MainHandler handler, Runnable task){
        // Calls the instance's own postDelayed, not the static postDelayed above.
        return handler.postDelayed(task, 0);
    }
    /**
     * Removes every pending callback and message tagged with this instance as token on the shared
     * main handler.
     */
    public static void removeAllCallbacks(MainHandler handler) {
        MainHandler.handler.removeCallbacksAndMessages(handler);
    }
}
