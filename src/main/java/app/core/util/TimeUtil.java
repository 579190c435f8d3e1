/*
 * Adds divideDecimal, which passes its two strings and the scale straight to TimeFormatter.divide.
 */
package app.core.util;

import app.media.core.util.TimeFormatter;

/**
 * TimeFormatter under the names the synthesizer uses.
 */
public class TimeUtil extends TimeFormatter {

    public static float divideDecimal(String a, String b, int scale) {
        return divide(a, b, scale);
    }
}
