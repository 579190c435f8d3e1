/*
 * Static helpers behind LoginListener's default failure handling. The three-argument overloads all
 * end in handleFailed, which drops the code and calls the listener's onFailed(String). The
 * two-argument overloads all end in notifyFailed, whose body is empty, and login is empty as well.
 */
package com.my.peiyinapp.net.callback;

/**
 * What a {@link LoginListener} does for the methods it leaves to these defaults: a failure with a
 * code hands its message on to {@code onFailed(String)}; the others do nothing.
 */
public class LoginCallbacks {
    public static void login(LoginListener listener, String userId, String nickname) {
    }

    /**
     * Empty body, so every two-argument overload is a no-op and never touches the listener.
     */
    public static void notifyFailed(LoginListener listener, String message) {
    }

    public static void onFailed(LoginListener listener, String message) {
        notifyFailed(listener, message);
    }

    public static void showErrorMessage(LoginListener listener, String message) {
        notifyFailed(listener, message);
    }

    public static void handleError(LoginListener listener, String message) {
        notifyFailed(listener, message);
    }

    public static void notifyFailure(LoginListener listener, String message) {
        notifyFailed(listener, message);
    }

    /**
     * The code is discarded: for handleFailed(l, "E1", "timeout") the listener sees only
     * onFailed("timeout"). A null listener throws NullPointerException here.
     */
    public static void handleFailed(LoginListener listener, String code, String msg) {
        listener.onFailed(msg);
    }

    public static void handleFailure(LoginListener listener, String code, String msg) {
        handleFailed(listener, code, msg);
    }

    /**
     * Shares its name with the two-argument handleError but, unlike that one, reaches the
     * listener; the argument count alone decides which happens.
     */
    public static void handleError(LoginListener listener, String code, String msg) {
        handleFailed(listener, code, msg);
    }

    public static void showError(LoginListener listener, String code, String msg) {
        handleFailed(listener, code, msg);
    }

    public static void showErrorDetail(LoginListener listener, String code, String msg) {
        handleFailed(listener, code, msg);
    }

    public static void showFailure(LoginListener listener, String code, String msg) {
        handleFailed(listener, code, msg);
    }

    public static void notifyFailure(LoginListener listener, String code, String msg) {
        handleFailed(listener, code, msg);
    }

    public static void notifyFailedWithMessage(LoginListener listener, String code, String msg) {
        handleFailed(listener, code, msg);
    }

    public static void dispatchFailed(LoginListener listener, String code, String msg) {
        handleFailed(listener, code, msg);
    }

    public static void reportFailed(LoginListener listener, String code, String msg) {
        handleFailed(listener, code, msg);
    }

    public static void reportFailure(LoginListener listener, String code, String msg) {
        handleFailed(listener, code, msg);
    }

    public static void onFailure(LoginListener listener, String code, String msg) {
        handleFailed(listener, code, msg);
    }
}
