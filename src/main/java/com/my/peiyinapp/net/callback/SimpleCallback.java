/*
 * Eleven names form one ring, with notifyResult passing back to onDone. A call moves forward to
 * the first override: with onAgree overridden, a call to onRefuse goes through onTry, notifyResult
 * and onDone, then round the ring until it reaches onAgree.
 */
package com.my.peiyinapp.net.callback;

/**
 * One no-argument callback. Callers and implementers use several names for it; each name passes
 * the call on to the next, so a call under any name reaches the one method an implementer
 * overrides. An implementer overrides exactly one of them.
 */
public interface SimpleCallback {
    default void onDone() {
        onConfirm();
    }

    default void onConfirm() {
        onSuccess();
    }

    default void onSuccess() {
        onCallback();
    }

    default void onCallback() {
        onComplete();
    }

    default void onComplete() {
        onAction();
    }

    default void onAction() {
        onAgree();
    }

    default void onAgree() {
        onAgreed();
    }

    default void onAgreed() {
        onRefuse();
    }

    default void onRefuse() {
        onTry();
    }

    default void onTry() {
        notifyResult();
    }

    default void notifyResult() {
        onDone();
    }
}
