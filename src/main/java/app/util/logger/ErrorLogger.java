/*
 * Forwards error messages to the log method inherited from DebugConfig.
 */
package app.util.logger;

import com.my.peiyinapp.util.DebugConfig;

/**
 * DebugConfig's log under the name the file helpers uses.
 */
public class ErrorLogger extends DebugConfig {

    public static void error(String msg) {
        log(msg);
    }
}
