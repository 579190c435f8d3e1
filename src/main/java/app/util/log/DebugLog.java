/*
 * Forwards debug messages to the log method inherited from DebugConfig.
 */
package app.util.log;

import com.my.peiyinapp.util.DebugConfig;

/**
 * DebugConfig's log under the name the anchor manager uses.
 */
public class DebugLog extends DebugConfig {

    public static void debug(String msg) {
        log(msg);
    }
}
