package app.media.util;

import app.media.core.util.TimeFormatter;

/**
 * TimeFormatter under the names the cut view uses.
 */
public class TimeUtil extends TimeFormatter {

    public static float textWidth(String a, String b, int scale) {
        return divide(a, b, scale);
    }

    public static String setRange(int ms) {
        return formatTime(ms);
    }
}
