/*
 * Hands each runnable to the executor's shared instance without wrapping or queuing it here.
 */
package com.my.peiyinapp.common.util;

import com.my.peiyinapp.util.BackgroundExecutor;

/**
 * Runs work on the shared {@link BackgroundExecutor}.
 */
public class BackgroundRunner {

    public static void execute(Runnable runnable) {
        BackgroundExecutor.getInstance().execute(runnable);
    }
}
