/*
 * Stand-in for MobileFFmpeg's statistics callback (com.arthenica.mobileffmpeg), fed by Config from ffmpeg's
 * progress lines.
 */
package com.arthenica.mobileffmpeg;

public interface u7383u8ec1u5febu73d9u5567u945cu7246u7562_2 {
    void 鼾觛项塘灅荩钭蘸烞愯堣(u8034u9c55_2 statistics);
}
