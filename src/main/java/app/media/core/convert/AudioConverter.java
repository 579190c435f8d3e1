package app.media.core.convert;

import app.media.core.AudioUtil;

/**
 * AudioUtil under the name the volume tool uses.
 */
public class AudioConverter extends AudioUtil {
}
