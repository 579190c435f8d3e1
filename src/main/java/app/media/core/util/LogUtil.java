/*
 * Adds a two-argument d that returns DefaultLog.debug's result, and nests SpeechLog so callers
 * reach it as LogUtil.SpeechLog.
 */
package app.media.core.util;

import app.speech.log.DefaultLog;

/**
 * DefaultLog under the names the database and pay code use, with SpeechLog nested.
 */
public class LogUtil extends DefaultLog {

    public static int d(String TAG, String msg) {
        return debug(TAG, msg);
    }

    public static class SpeechLog extends app.speech.log.SpeechLog {
    }
}
