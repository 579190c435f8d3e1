/*
 * getPcmDuration passes its arguments straight to the inherited getDuration and casts the result
 * to int.
 */
package media.core.util.codec;

import app.media.core.AudioUtil;

/**
 * AudioUtil under the name the settings screen uses.
 */
public class PcmDuration extends AudioUtil {

    public static int getPcmDuration(int bytes, int bits, int sampleRate) {
        return (int) getDuration(bytes, bits, sampleRate);
    }
}
