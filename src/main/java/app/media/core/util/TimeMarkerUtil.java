/*
 * Adds forwards to TimeFormatter.divide and findMarkers under several names, plus findInlineTimes,
 * the only method with its own pattern.
 */
package app.media.core.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * TimeFormatter with the pause markers of a text, "[N秒]" and "*N秒*", under the names the editors and the lrc
 * writer use.
 */
public class TimeMarkerUtil extends TimeFormatter {

    /**
     * A pause already rewritten as "*N秒*"; group 1 holds N.
     */
    private static final Pattern INLINE_PAUSE = Pattern.compile("\\*(\\d+(?:\\.\\d+)?)秒\\*");

    public static float divideFloat(String a, String b, int scale) {
        return divide(a, b, scale);
    }

    public static float divideStrings(String a, String b, int scale) {
        return divide(a, b, scale);
    }

    public static Matcher buildMatcher(String text) {
        return findMarkers(text);
    }

    public static Matcher matchTimeMarkers(String text) {
        return findMarkers(text);
    }

    public static Matcher findTimeMarkers(String text) {
        return findMarkers(text);
    }

    public static Matcher findBracketTimes(String text) {
        return findMarkers(text);
    }

    public static Matcher findInlineTimes(String text) {
        // INLINE_PAUSE takes the same numbers as the bracket tag, digits with an optional
        // fraction, between asterisks. "*1.5秒*" gives group 1 "1.5", while "*.5秒*" does not match.
        // Each call returns a new Matcher.
        return INLINE_PAUSE.matcher(text);
    }
}
