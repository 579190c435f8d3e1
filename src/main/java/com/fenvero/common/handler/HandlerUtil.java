/*
 * Turns a relative delay into an absolute uptime, posting through a given poster or the shared
 * main handler.
 */
package com.fenvero.common.handler;

import android.os.SystemClock;

/**
 * handler 简单封装
 */
public final class HandlerUtil {

    public static boolean postAtTime(DelayedPoster handler, Runnable runnable, long delayMillis) {
        // Negative delays become 0, so -50 posts at the current uptime.
        if (delayMillis < 0) {
            delayMillis = 0;
        }
        return handler.postAtTime(runnable, SystemClock.uptimeMillis() + delayMillis);
    }

    // 以 host 作为 token 投递到主线程，第三个参数为相对当前 uptime 的延迟时间
    public static boolean postDelayed(DelayedPoster host, Runnable runnable, long delayMillis) {
        // No clamping here, and the host's own postAtTime is not called.
        return DelayedPoster.mainHandler.postAtTime(runnable, host, SystemClock.uptimeMillis() + delayMillis);
    }
}
