/*
 * Adds toShorts, which forwards to AudioUtil.bytesToShorts under the same bounds.
 */
package app.media.core;

/**
 * AudioUtil under the name the plain save thread uses.
 */
public class PcmShortsUtil extends AudioUtil {

    public static void toShorts(byte[] src, int len, short[] dst) {
        bytesToShorts(src, len, dst);
    }
}
