/*
 * Returns ffmpeg output options: stereo, 44100 Hz, libmp3lame at VBR quality 2, written to the
 * temp mp3 path, which is quoted so spaces survive.
 */
package com.my.peiyinapp.net.util;

import com.my.peiyinapp.util.config.StoragePaths;

/**
 * The tail of a music cut command: mp3 encoding into the cut file the music picker then uses.
 */
public class CommandArgs {

    public static String getOutputArgs() {
        return "-ac 2 -ar 44100 -c:a libmp3lame -q:a 2 \"" + StoragePaths.getTmpMp3Path() + "\"";
    }
}
