/*
 * Adds a one-argument d that hands the message to DebugConfig's log.
 */
package app.common.log;

import com.my.peiyinapp.util.DebugConfig;

/**
 * DebugConfig's log under the name the player manager uses.
 */
public class LogUtils extends DebugConfig {

    public static void d(String msg) {
        log(msg);
    }
}
