package com.my.peiyinapp.net.callback;

public final class LoginCallbacks {
    public static void login(LoginListener listener, String userId, String nickname) {
    }

    public static void notifyFailed(LoginListener listener, String message) {
    }
}
