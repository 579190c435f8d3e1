/*
 * Stand-in for MobileFFmpeg's statistics callback (com.arthenica.mobileffmpeg), fed by Config from ffmpeg's
 * progress lines.
 */
package com.arthenica.mobileffmpeg;

public interface StatisticsCallback {
    void apply(Statistics statistics);
}
