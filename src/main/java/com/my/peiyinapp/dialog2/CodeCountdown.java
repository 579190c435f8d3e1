/*
 * Wraps an Android CountDownTimer that forwards each tick and the finish to a TickListener, and
 * remembers per OrderId when its window began so a repeat start runs only the remainder.
 * startCountdown cancels the previous timer before creating the next one. The timer's callbacks
 * read the listener field when they fire, so a newly set listener also takes over a running timer.
 * CountDownTimer delivers its callbacks through a Handler, so the thread that creates it needs a
 * Looper, normally the main thread.
 */
package com.my.peiyinapp.dialog2;

import android.os.CountDownTimer;

import com.my.peiyinapp.MyApplication;
import com.my.utils.strings.StringUtil;
import app.media.core.util.PrefsHelper;

import java.util.HashMap;

public class CodeCountdown {

    private CountDownTimer timer; //倒计时
    private long remainingMillis; //倒计时状态
    private long durationMillis; //倒计时时间
    /**
     * Interval between onTick calls, passed unchanged to each new CountDownTimer.
     */
    private final long tickMillis;
    private TickListener listener; //回调

    public CodeCountdown(long durationMillis, long tickMillis) {
        this.durationMillis = durationMillis;
        this.tickMillis = tickMillis;
    }

    /**
     * Allows one 60-second window per OrderId. A restart inside the window runs only for the time
     * left, e.g. 15000 ms after the recorded start it runs 45000 ms.
     */
    public void startCountdown(TickListener tickListener,String OrderId) {
        this.listener = tickListener;
        // The listener is replaced even when OrderId is empty and no timer starts.
        if (StringUtil.isEmpty(OrderId)) return;
        // Saved under the key "CountdownTimerPhone" on every non-empty call, before the window
        // check.
        PrefsHelper.put(MyApplication.getInstance(), "CountdownTimerPhone", OrderId);
        Long lastTime = lastSentTimes.get(OrderId);
        long now = ClockUtil.nowMillis();
        long runMillis = durationMillis;
        if (lastTime == null) {
            lastSentTimes.put(OrderId, now);
        } else {
            long diff = now - lastTime;
            // The recorded start resets only after the window passes, so restarts inside it don't
            // extend it.
            if (diff > 60 * 1000) {
                lastSentTimes.put(OrderId, now);
            } else {

                // Uses a fixed 60000 ms, not durationMillis. For example, a diff of exactly 60000
                // gives runMillis 0, and a clock set back gives a negative diff and a run longer
                // than 60000 ms.
                runMillis = 60 * 1000 - diff;
            }
        }
        // Stops any earlier timer so two never tick into the same listener.
        cancelTimer();
        timer = new CountDownTimer(runMillis, tickMillis) {

            @Override
            public void onTick(long millisUntilFinished) {
                remainingMillis = millisUntilFinished;
                if (listener != null) {
                    listener.onTick2(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onFinish2();
                }
            }

        }.start();
    }

    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    public interface TickListener {
        void onTick2(long millisUntilFinished);
        void onFinish2();

    }

    /**
     * Per instance, so windows are remembered only while this object lives, and entries are never
     * removed.
     */
    private final HashMap<String, Long> lastSentTimes = new HashMap<>();
}
