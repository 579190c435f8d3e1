/*
 * Stand-in for MobileFFmpeg's statistics (com.arthenica.mobileffmpeg): the time ffmpeg has reached, in ms.
 */
package com.arthenica.mobileffmpeg;

/**
 * Carries only the time, whereas MobileFFmpeg's Statistics also has frame number, fps, size,
 * bitrate and speed.
 */
public class Statistics {
    private final int time;

    Statistics(int time) {
        this.time = time;
    }

    public int getTime() {
        return time;
    }
}
