/*
 * Turns CodeMessageCallback's onSuccess(int, String) into a three-name ring with onStatus and
 * onStatusChanged. A call under any of the three ends at whichever one an implementer overrides.
 */
package com.my.peiyinapp.net.callback;

/**
 * One (code, message) callback. Callers and implementers use several names for it; each name passes
 * the call on to the next, so a call under any name reaches the one method an implementer
 * overrides. An implementer overrides exactly one of them.
 */
public interface StatusCallback extends CodeMessageCallback {
    default void onStatus(int code, String message) {
        onStatusChanged(code, message);
    }

    default void onStatusChanged(int code, String message) {
        onSuccess(code, message);
    }

    /**
     * Overrides the parent's method so that it closes the ring back to onStatus.
     */
    @Override
    default void onSuccess(int code, String message) {
        onStatus(code, message);
    }
}
