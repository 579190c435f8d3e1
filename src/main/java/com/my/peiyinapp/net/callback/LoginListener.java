package com.my.peiyinapp.net.callback;

public interface LoginListener {
    void onSuccess(String nickname);
    void onFailed(String toast);
    void onFailed(String code, String msg);
}
