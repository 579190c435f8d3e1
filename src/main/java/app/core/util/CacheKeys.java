package app.core.util;

import app.media.core.util.TimeFormatter;

/**
 * TimeFormatter under the name the synthesizer uses for record times.
 */
public class CacheKeys extends TimeFormatter {
}
