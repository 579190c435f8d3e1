package com.my.peiyinapp.net.callback;

public interface StatusCallback {
    void onStatus(int code, String message);
}
