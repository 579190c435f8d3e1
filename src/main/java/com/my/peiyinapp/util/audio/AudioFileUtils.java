package com.my.peiyinapp.util.audio;

import com.my.peiyinapp.util.FileUtil;

/**
 * The file helpers of {@link FileUtil}.
 */
public class AudioFileUtils extends FileUtil {
}
