package com.my.peiyinapp.bl.aliyunplayer;

import com.aliyun.player.bean.ErrorInfo;

// No-op hooks for PlayerCallback.
public final class CountDownHelper {

    public static void notifyError(AliyunPlayerManager.PlayerCallback callback, ErrorInfo e) {
    }

    public static void notifyPosition(AliyunPlayerManager.PlayerCallback callback, long position) {
    }

    public static void notifyCompletion(AliyunPlayerManager.PlayerCallback callback) {
    }
}
