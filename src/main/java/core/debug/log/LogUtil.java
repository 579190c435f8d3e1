package core.debug.log;

import com.my.peiyinapp.util.DebugConfig;

/**
 * DebugConfig's log under the name the translator uses.
 */
public class LogUtil extends DebugConfig {
}
