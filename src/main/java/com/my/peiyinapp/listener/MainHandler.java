package com.my.peiyinapp.listener;

import android.os.Handler;
import android.os.Looper;

public interface MainHandler{

    /**
     * An interface field is static, so every implementation shares this one main-looper handler,
     * and its tasks run on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * By default each call goes to HandlerUtil with this implementation as the token, as the
     * implementations that write them out do.
     */
    default boolean postAtTime(Runnable task, long delay) {
        return HandlerUtil.postAtTime(this, task, delay);
    }
    default boolean postDelayed(Runnable task, long delay) {
        return HandlerUtil.postDelayed(this, task, delay);
    }
    default boolean post(Runnable task) {
        return HandlerUtil.post(this, task);
    }

    default void release() {
        HandlerUtil.removeAllCallbacks(this);
    }
}
