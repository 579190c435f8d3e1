/*
 * Adds calcDuration, which widens an int byte count and returns getDuration's milliseconds without
 * rounding.
 */
package app.media.core.codec;

import app.media.core.AudioUtil;

/**
 * AudioUtil under the names the background music save thread uses.
 */
public class PcmMeasures extends AudioUtil {

    public static double calcDuration(int bytes, int bits, int sampleRate) {
        return getDuration(bytes, bits, sampleRate);
    }
}
