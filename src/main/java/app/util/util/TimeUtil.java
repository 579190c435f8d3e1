package app.util.util;

import app.media.core.util.TimeFormatter;

/**
 * TimeFormatter under the name the volume picker uses.
 */
public class TimeUtil extends TimeFormatter {
}
