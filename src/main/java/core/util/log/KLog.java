/*
 * init only sets the inherited isDebug flag, and d passes its message unchanged to the inherited
 * log.
 */
package core.util.log;

import com.my.peiyinapp.util.DebugConfig;

/**
 * DebugConfig's log under the name the application uses.
 */
public class KLog extends DebugConfig {

    /**
     * Switches the log on or off; the tag is not kept, DebugConfig logs under its own.
     */
    public static void init(boolean showLog, String tag) {
        isDebug = showLog;
    }

    public static void d(String msg) {
        log(msg);
    }
}
