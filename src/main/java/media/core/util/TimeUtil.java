package media.core.util;

import app.media.core.util.TimeFormatter;

/**
 * TimeFormatter under the name the video tool uses.
 */
public class TimeUtil extends TimeFormatter {
}
