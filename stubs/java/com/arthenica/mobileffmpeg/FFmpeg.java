/*
 * Stand-in for MobileFFmpeg's synchronous FFmpeg call (com.arthenica.mobileffmpeg): runs Debian's ffmpeg with the
 * given arguments and returns its exit code (0 = success).
 */
package com.arthenica.mobileffmpeg;

public class FFmpeg {
    /**
     * Starts an ffmpeg program found on the PATH as a separate process and throws its log away,
     * whereas MobileFFmpeg runs ffmpeg inside the app through its native library.
     */
    public static int execute(String command) {
        return Config.run("ffmpeg -nostdin " + command, new StringBuilder());
    }
}
