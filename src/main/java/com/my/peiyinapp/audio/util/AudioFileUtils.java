package com.my.peiyinapp.audio.util;

import com.my.peiyinapp.util.FileUtil;

/**
 * The file helpers of {@link FileUtil}.
 */
public class AudioFileUtils extends FileUtil {
}
