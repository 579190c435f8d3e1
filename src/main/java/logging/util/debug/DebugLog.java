/*
 * d passes its message unchanged to the inherited DebugConfig log.
 */
package logging.util.debug;

import com.my.peiyinapp.util.DebugConfig;

/**
 * DebugConfig's log under the name the service screen uses.
 */
public class DebugLog extends DebugConfig {

    public static void d(String msg) {
        log(msg);
    }
}
