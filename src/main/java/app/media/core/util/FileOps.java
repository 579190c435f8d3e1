/*
 * Static helpers on path strings built on java.io.File: recursive delete, existence and size
 * tests, and copying. deleteFile and delete share one depth-first walk. copyFile streams through a
 * fixed buffer and reports failure as false instead of throwing.
 */
package app.media.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File operations on paths.
 */
public class FileOps {

    /**
     * Deletes a file, or a directory with everything in it. A missing path is left as it is.
     */
    public static void deleteFile(String path) {
        deleteAll(new File(path));
    }

    public static void delete(String path) {
        deleteFile(path);
    }

    private static void deleteAll(File file) {
        // listFiles is null for a plain file or a missing path, so the recursion ends there and
        // only the path itself is deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        // Children go first, since a directory must be empty to be deleted. The result of delete
        // is ignored, so a file that cannot be removed stays without notice.
        file.delete();
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    /**
     * True for an existing file that is not empty.
     */
    public static boolean isValidFile(String path) {
        File file = new File(path);
        // isFile is false for directories and missing paths, so both count as invalid.
        return file.isFile() && file.length() > 0;
    }

    /**
     * The size in bytes, 0 when the file does not exist.
     */
    public static long getFileLength(String path) {
        return new File(path).length();
    }

    /**
     * Copies src to dst, creating dst's folder. False when the copy fails, e.g. for lack of space.
     */
    public static boolean copyFile(String src, String dst) {
        File target = new File(dst);
        File parent = target.getParentFile();
        if (parent != null) {
            // If mkdirs fails, the failure surfaces as the open below throwing.
            parent.mkdirs();
        }
        // Opening truncates dst, so after a failure a partly written dst may remain.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
