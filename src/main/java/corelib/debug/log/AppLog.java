package corelib.debug.log;

import com.my.peiyinapp.util.DebugConfig;

/**
 * DebugConfig's log under the name the media tool uses.
 */
public class AppLog extends DebugConfig {
}
