/*
 * Forwards show messages to the log method inherited from DebugConfig.
 */
package app.util.toast;

import com.my.peiyinapp.util.DebugConfig;

/**
 * DebugConfig's log under the name the second base activity uses.
 */
public class Toast2 extends DebugConfig {

    public static void show(String msg) {
        log(msg);
    }
}
