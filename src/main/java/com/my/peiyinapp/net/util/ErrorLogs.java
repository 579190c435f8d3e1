package com.my.peiyinapp.net.util;

import com.my.peiyinapp.util.ImageUtils;

/**
 * The image helpers of {@link ImageUtils}.
 */
public class ErrorLogs extends ImageUtils {
}
