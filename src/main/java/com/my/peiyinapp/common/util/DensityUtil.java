package com.my.peiyinapp.common.util;

/**
 * The density helpers of {@link com.my.lrcview.DensityUtil}.
 */
public class DensityUtil extends com.my.lrcview.DensityUtil {
}
