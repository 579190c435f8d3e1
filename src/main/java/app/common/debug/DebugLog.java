package app.common.debug;

import com.my.peiyinapp.util.DebugConfig;

/**
 * DebugConfig's log under the name the base activity uses.
 */
public class DebugLog extends DebugConfig {
}
