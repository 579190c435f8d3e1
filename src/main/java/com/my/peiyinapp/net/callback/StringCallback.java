package com.my.peiyinapp.net.callback;

public interface StringCallback {
    void onSuccess(String nickname);
    void onFailed(String toast);
}
