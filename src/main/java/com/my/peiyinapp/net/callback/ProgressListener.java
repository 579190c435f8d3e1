package com.my.peiyinapp.net.callback;

public interface ProgressListener {
    void onProgress(int percent);
    void onFinish(String message, boolean success);
}
