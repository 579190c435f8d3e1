package toolkit.lib.util;

import com.my.peiyinapp.util.Md5Utils;

/**
 * Md5Utils under the name the local music page uses.
 */
public class Md5Util extends Md5Utils {
}
