/*
 * The two names, onResult and play, call each other, so an implementer overrides one of them or
 * either call recurses without end.
 */
package com.my.peiyinapp.net.callback;

/**
 * Callers and implementers use several names for each callback; each name passes the call on to
 * the next of its kind, so a call under any name reaches the one an implementer overrides.
 */
public interface ResultCallback {
    default void onResult(int type, int code, String message, boolean success) {
        play(type, code, message, success);
    }

    default void play(int type, int code, String message, boolean success) {
        onResult(type, code, message, success);
    }
}
