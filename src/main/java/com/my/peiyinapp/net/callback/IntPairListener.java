package com.my.peiyinapp.net.callback;

public interface IntPairListener {
    void onProgress(int currentStage, int percent);
    void onResult(int result, int errCode);
}
