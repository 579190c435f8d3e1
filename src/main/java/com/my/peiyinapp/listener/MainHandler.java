package com.my.peiyinapp.listener;

import android.os.Handler;
import android.os.Looper;

public interface MainHandler{

    /**
     * An interface field is static, so every implementation shares this one main-looper handler,
     * and its tasks run on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    boolean postAtTime(Runnable task, long delay);
    boolean postDelayed(Runnable task, long delay);
    boolean post(Runnable task);

    void release();
}
