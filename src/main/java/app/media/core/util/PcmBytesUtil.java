/*
 * Adds toBytes, which forwards to AudioUtil.shortsToBytes, writing the low byte of each sample
 * first.
 */
package app.media.core.util;

import app.media.core.AudioUtil;

/**
 * AudioUtil under the names the plain save thread uses.
 */
public class PcmBytesUtil extends AudioUtil {

    public static byte[] toBytes(short[] samples) {
        return shortsToBytes(samples);
    }
}
