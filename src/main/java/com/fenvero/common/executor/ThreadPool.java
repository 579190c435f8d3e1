/*
 * One shared executor, created on the first getInstance call through the holder class and sized
 * from the processor count.
 */
package com.fenvero.common.executor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 简单线程池
 */
public final class ThreadPool extends ThreadPoolExecutor {

    public static ThreadPool getInstance() {
        return Holder.instance;
    }

    private static class Holder {
        private static final ThreadPool instance = new ThreadPool();
    }

    private
    ThreadPool() {
        // With 4 processors: 8 core threads, up to 200 only once the 1000-slot queue is full,
        // extras ending after 60 seconds idle; beyond that, execute throws
        // RejectedExecutionException.
        super(Runtime.getRuntime().availableProcessors() * 2,
                Runtime.getRuntime().availableProcessors() * 50,
                60L,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(1000),
                new ThreadPoolExecutor.AbortPolicy());
    }
}
