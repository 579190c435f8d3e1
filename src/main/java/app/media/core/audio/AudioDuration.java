/*
 * Adds computeDuration, which truncates getDuration's milliseconds toward zero, so 1999.9 ms gives
 * 1999.
 */
package app.media.core.audio;

import app.media.core.AudioUtil;

/**
 * AudioUtil under the names the recorder uses.
 */
public class AudioDuration extends AudioUtil {

    public static long computeDuration(long bytes, int bits, int sampleRate) {
        return (long) getDuration(bytes, bits, sampleRate);
    }
}
