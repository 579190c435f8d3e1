package com.my.peiyinapp.net.callback;

public interface SimpleCallback {
    void onDone();
}
