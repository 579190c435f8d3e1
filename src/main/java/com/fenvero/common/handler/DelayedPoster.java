/*
 * Abstracts timed posting of runnables and shares one main-looper Handler as an interface
 * constant.
 */
package com.fenvero.common.handler;

import android.os.Handler;
import android.os.Looper;

/**
 * handler 简单封装
 */
public interface DelayedPoster {

    Handler mainHandler = new Handler(Looper.getMainLooper());

    boolean postDelayed(Runnable r, long delayMillis);

    boolean postAtTime(Runnable r, long uptimeMillis);
}
