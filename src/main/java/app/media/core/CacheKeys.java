package app.media.core;

import app.media.core.util.TimeFormatter;

/**
 * Unique names from TimeFormatter's time stamp, for the player's trace id and for temp files.
 */
public class CacheKeys extends TimeFormatter {

    public static String getCacheKey() {
        return getTimestamp();
    }

    public static String getFileBaseName() {
        return getTimestamp();
    }
}
