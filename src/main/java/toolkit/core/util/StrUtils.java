/*
 * matchPauseTags returns the inherited findMarkers Matcher unchanged, for the caller to step
 * through with find.
 */
package toolkit.core.util;

import java.util.regex.Matcher;

import app.media.core.util.TimeFormatter;

/**
 * TimeFormatter under the names the text page uses.
 */
public class StrUtils extends TimeFormatter {

    public static Matcher matchPauseTags(String text) {
        return findMarkers(text);
    }
}
