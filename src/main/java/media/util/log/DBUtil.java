package media.util.log;

import com.my.peiyinapp.util.DebugConfig;

/**
 * DebugConfig's log under the name the order screen uses.
 */
public class DBUtil extends DebugConfig {
}
