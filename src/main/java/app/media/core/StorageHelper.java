/*
 * Reads the external storage state and root through Environment. getRemainingSpace takes any File,
 * and given getStorageRootDir it measures the root.
 */
package app.media.core;

import android.os.Environment;

import java.io.File;

/**
 * The external storage: whether it is mounted, its root and the space left on it.
 */
public class StorageHelper {

    public static boolean isAvailable() {
        // Only the plain mounted state counts, so storage mounted read-only gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getStorageRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * The storage root, to be measured by getRemainingSpace.
     */
    public static File getStorageRootDir() {
        return new File(getStorageRoot());
    }

    /**
     * The bytes this app can still write there.
     */
    public static long getRemainingSpace(File root) {
        // getUsableSpace gives 0 for a path that names no partition, such as one that does not
        // exist.
        return root.getUsableSpace();
    }
}
