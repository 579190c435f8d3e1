/*
 * Holds one process-wide thread pool, which the Holder class creates on the first call to
 * getInstance or getExecutor; both methods return that same instance.
 */
package com.my.peiyinapp.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Shared background thread pool (singleton).
 */
public final class BackgroundExecutor extends ThreadPoolExecutor {

    private static class Holder {
        private static final BackgroundExecutor INSTANCE = new BackgroundExecutor();
    }

    public static BackgroundExecutor getInstance() {
        return BackgroundExecutor.Holder.INSTANCE;
    }

    public static BackgroundExecutor getExecutor() {
        return getInstance();
    }

    private BackgroundExecutor() {
        // The pool keeps 2 threads per CPU and grows to 10 per CPU, and idle extra threads stop
        // after 60 seconds. Threads beyond the core start only once the 1000-slot queue is full,
        // and past that AbortPolicy throws RejectedExecutionException.
        super(Runtime.getRuntime().availableProcessors() * 2, Runtime.getRuntime().availableProcessors() * 10, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(1000), new AbortPolicy());
    }

}
