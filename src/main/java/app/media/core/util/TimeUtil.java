package app.media.core.util;

/**
 * TimeFormatter under the name the delay picker uses.
 */
public class TimeUtil extends TimeFormatter {
}
