package media.core.util.convert;

import app.media.core.AudioUtil;

/**
 * AudioUtil under the names the mix tool uses.
 */
public class AudioConverter extends AudioUtil {

    public static void convertPcm(String pcmPath, String wavPath, int sampleRate, int channels, int bits) {
        convertToWav(pcmPath, wavPath, sampleRate, channels, bits);
    }
}
