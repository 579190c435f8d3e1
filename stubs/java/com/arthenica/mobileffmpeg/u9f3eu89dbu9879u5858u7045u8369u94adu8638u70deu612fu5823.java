/*
 * Stand-in for MobileFFmpeg's synchronous FFmpeg call (com.arthenica.mobileffmpeg): runs Debian's ffmpeg with the
 * given arguments and returns its exit code (0 = success).
 */
package com.arthenica.mobileffmpeg;

public class u9f3eu89dbu9879u5858u7045u8369u94adu8638u70deu612fu5823 {
    public static int 鼾觛项塘灅荩钭蘸烞愯堣(String command) {
        return Config.run("ffmpeg -nostdin " + command, new StringBuilder());
    }
}
