package com.fenvero.common.utils;

/**
 * com.my.utils.strings.StringUtil under the name the device info code uses.
 */
public class StringUtil extends com.my.utils.strings.StringUtil {
}
