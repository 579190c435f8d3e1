/*
 * Extends MainHandler by one no-argument method, removeCallbacks.
 */
package com.my.peiyinapp.listener;

/**
 * A MainHandler that also names its teardown removeCallbacks.
 */
public interface CancelableMainHandler extends MainHandler {

    void removeCallbacks();
}
