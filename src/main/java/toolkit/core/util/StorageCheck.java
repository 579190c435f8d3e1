/*
 * getStats returns the inherited storage root directory, and toFreeSpace returns the inherited
 * remaining space under the given root.
 */
package toolkit.core.util;

import java.io.File;

import app.media.core.StorageHelper;

/**
 * StorageHelper under the names the text page uses.
 */
public class StorageCheck extends StorageHelper {

    public static File getStats() {
        return getStorageRootDir();
    }

    public static long toFreeSpace(File root) {
        return getRemainingSpace(root);
    }
}
