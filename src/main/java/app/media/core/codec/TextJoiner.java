package app.media.core.codec;

import app.media.core.AudioUtil;

/**
 * AudioUtil under the name the background music save thread uses.
 */
public class TextJoiner extends AudioUtil {
}
