package com.my.peiyinapp.common.util;

import com.my.peiyinapp.util.CountDownHelper;

/**
 * The device globals of {@link CountDownHelper}.
 */
public class AppConfig extends CountDownHelper {
}
