package com.my.peiyinapp.net.callback;

public interface ResultCallback {
    void onResult(int type, int code, String message, boolean success);
}
