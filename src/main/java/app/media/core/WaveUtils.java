/*
 * Nests Calc so callers reach AudioUtil's PCM helpers as WaveUtils.Calc.
 */
package app.media.core;

/**
 * Holds the PCM arithmetic the recorder page uses.
 */
public class WaveUtils {

    public static class Calc extends AudioUtil {
    }
}
