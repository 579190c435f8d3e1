package app.speech.common;

import app.media.core.StorageHelper;

/**
 * StorageHelper under the name the path settings use.
 */
public class StorageUtils extends StorageHelper {
}
