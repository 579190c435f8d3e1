/*
 * Stand-in for MobileFFmpeg's media information call (com.arthenica.mobileffmpeg): runs Debian's ffprobe on the
 * file and returns its report, or null when the file can't be read.
 */
package com.arthenica.mobileffmpeg;

public class FFprobe {
    /**
     * Gives ffprobe's plain text, whereas MobileFFmpeg returns a MediaInformation object.
     */
    public static String getMediaInformation(String path) {
        StringBuilder output = new StringBuilder();
        int returnCode = Config.run("ffprobe -v error -show_format -show_streams \"" + path + "\"", output);
        return returnCode == 0 ? output.toString() : null;
    }
}
