package app.debug.log;

import com.my.peiyinapp.util.DebugConfig;

/**
 * DebugConfig's log under the name the play screen uses.
 */
public class Logger extends DebugConfig {
}
