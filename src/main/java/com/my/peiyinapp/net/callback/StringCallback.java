/*
 * Holds two three-name rings, one for a success nickname and one for a failure toast. A call under
 * onSuccess never reaches an override of onFailed, so each ring in use needs its own override.
 */
package com.my.peiyinapp.net.callback;

/**
 * Callers and implementers use several names for each callback; each name passes the call on to
 * the next of its kind, so a call under any name reaches the one an implementer overrides.
 */
public interface StringCallback {
    default void onSuccess(String nickname) {
        setCallback(nickname);
    }

    default void setCallback(String nickname) {
        onConfirm(nickname);
    }

    default void onConfirm(String nickname) {
        onSuccess(nickname);
    }

    default void onFailed(String toast) {
        setText(toast);
    }

    default void setText(String toast) {
        onChange(toast);
    }

    default void onChange(String toast) {
        onFailed(toast);
    }
}
