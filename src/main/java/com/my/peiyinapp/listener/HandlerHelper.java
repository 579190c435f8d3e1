/*
 * removeCallbacks forwards to the inherited removeAllCallbacks, which clears everything queued
 * with that handler as token.
 */
package com.my.peiyinapp.listener;

/**
 * The HandlerUtil calls, with the teardown named removeCallbacks.
 */
public class HandlerHelper extends HandlerUtil {

    public static void removeCallbacks(MainHandler handler) {
        removeAllCallbacks(handler);
    }
}
