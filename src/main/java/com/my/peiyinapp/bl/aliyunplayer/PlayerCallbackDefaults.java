/*
 * Static hooks that take a PlayerCallback and an event. The four notify methods have empty bodies,
 * and onError and onPositionChanged only forward to notifyError and notifyPosition, so every call
 * has no effect.
 */
package com.my.peiyinapp.bl.aliyunplayer;

import com.aliyun.player.bean.ErrorInfo;

// No-op hooks for PlayerCallback.
public class PlayerCallbackDefaults {

    /**
     * Neither argument is read, so a null callback or null error info is accepted.
     */
    public static void notifyError(AliyunPlayerManager.PlayerCallback callback, ErrorInfo e) {
    }

    public static void notifyPosition(AliyunPlayerManager.PlayerCallback callback, long position) {
    }

    public static void notifyCompletion(AliyunPlayerManager.PlayerCallback callback) {
    }

    public static void notifyPrepared(AliyunPlayerManager.PlayerCallback callback) {
    }

    public static void onError(AliyunPlayerManager.PlayerCallback callback, ErrorInfo e) {
        notifyError(callback, e);
    }

    public static void onPositionChanged(AliyunPlayerManager.PlayerCallback callback, long position) {
        notifyPosition(callback, position);
    }
}
