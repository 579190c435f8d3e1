/*
 * Stand-in for MobileFFmpeg's statistics (com.arthenica.mobileffmpeg): the time ffmpeg has reached, in ms.
 */
package com.arthenica.mobileffmpeg;

public class u8034u9c55_2 {
    private final int time;

    u8034u9c55_2(int time) {
        this.time = time;
    }

    public int 棞佹掰檅嬚挋戸澀景鑯琿() {
        return time;
    }
}
