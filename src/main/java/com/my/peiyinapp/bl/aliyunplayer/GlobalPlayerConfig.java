/*
 * Process-wide player state kept in mutable static fields: a foreground flag, the rotate and
 * mirror modes, and one final PlayState instance whose pause, play and release flags callers
 * change directly.
 */
package com.my.peiyinapp.bl.aliyunplayer;

import com.aliyun.player.IPlayer;

/**
 * Player settings and state shared by the whole app, reset each time the player is rebuilt.
 */
public class GlobalPlayerConfig {
    public static boolean isAppInForeground;
    public static IPlayer.RotateMode rotateMode;
    public static IPlayer.MirrorMode mirrorMode;
    public static final PlayState callback = new PlayState();

    public static class PlayState {
        public boolean isPaused;
        public boolean isPlaying;
        public boolean isReleased;
    }
}
