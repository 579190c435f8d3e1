/*
 * Receives a sign-in result: a nickname on success, or a message for a failure with or without a
 * code.
 */
package com.my.peiyinapp.net.callback;

public interface LoginListener {
    void onSuccess(String nickname);
    void onFailed(String toast);

    /**
     * A failure with a code; unless overridden its message goes on to {@link #onFailed(String)}.
     */
    default void onFailed(String code, String msg) {
        LoginCallbacks.handleFailed(this, code, msg);
    }
}
