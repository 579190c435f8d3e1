package toolkit.lib.util;

import app.media.core.util.PrefsHelper;

/**
 * PrefsHelper under the name the local music page uses.
 */
public class PrefsUtil extends PrefsHelper {
}
