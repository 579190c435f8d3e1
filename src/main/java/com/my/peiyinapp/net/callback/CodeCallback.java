package com.my.peiyinapp.net.callback;

public interface CodeCallback {
    void onCode(int code);
}
