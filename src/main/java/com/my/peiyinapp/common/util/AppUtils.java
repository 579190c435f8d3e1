package com.my.peiyinapp.common.util;

/**
 * The app helpers of {@link com.my.peiyinapp.util.AppUtils}.
 */
public class AppUtils extends com.my.peiyinapp.util.AppUtils {
}
