/*
 * Sends a listener the milliseconds elapsed since start, about every 20 ms, on the handler's
 * looper thread. start records the origin and runs the first tick right away; every tick then
 * requeues message 0 for the next, and stop clears the flag and the queued message. The
 * no-argument Handler binds to the creating thread's looper, so the object must be made on a
 * thread that has one.
 */
package com.my.peiyinapp.util;

import android.os.Handler;
import android.os.Message;

public class BaseTickHandler extends Handler {
    private TickListener listener;
    /**
     * Set only by start, so restarting resets the elapsed time to zero.
     */
    private long lastTickTime;
    private boolean running = false;

    public BaseTickHandler(TickListener l) {
        listener = l;
    }

    private void recordTickTime() {
        lastTickTime = System.currentTimeMillis();
    }

    /**
     * 开始计时，每20毫秒回调一次已用时间
     *
     * @param millisTime 未使用
     */
    public void start(int millisTime) {
        recordTickTime();
        running = true;
        // The first tick runs synchronously on the calling thread. Elapsed time is always measured
        // from start, not from the previous tick.
        handleMessage(new Message());
    }

    public void stop() {
        running = false;
        // Both steps are needed: the flag stops a tick already running from requeueing, and the
        // removal drops the one already queued.
        removeMessages(0);
    }

    @Override
    public void handleMessage(Message msg) {
        // Drops any pending tick so that only one stays queued, however often this is called.
        removeMessages(0);
        if (running) {
            // Queued before the callback, so a listener calling stop() still cancels it.
            sendMessageDelayed(obtainMessage(0), 20);
            listener.onTick(System.currentTimeMillis() - lastTickTime);
        }
    }

    public interface TickListener {
        public void onTick(long t);
    }
}
