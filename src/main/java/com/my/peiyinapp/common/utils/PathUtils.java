package com.my.peiyinapp.common.utils;

import com.my.peiyinapp.util.FileUtil;

/**
 * The file helpers of {@link FileUtil}.
 */
public class PathUtils extends FileUtil {
}
