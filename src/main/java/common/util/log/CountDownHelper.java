package common.util.log;

import com.my.peiyinapp.util.DebugConfig;

/**
 * DebugConfig's log under the name the player service uses.
 */
public class CountDownHelper extends DebugConfig {
}
