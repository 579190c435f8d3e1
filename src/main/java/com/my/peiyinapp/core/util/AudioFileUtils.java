package com.my.peiyinapp.core.util;

import com.my.peiyinapp.util.FileUtil;

/**
 * The file helpers of {@link FileUtil}; its copy carries a timestamp trailer, so the copy's MD5
 * differs from the source's.
 */
public class AudioFileUtils extends FileUtil {

    public static void copyFile(String src, String dest) {
        copyFileWithTimestamp(src, dest);
    }
}
