package com.my.peiyinapp.common.util;

import com.my.peiyinapp.util.AppUtils;

/**
 * The app helpers of {@link AppUtils}.
 */
public class AuthConfig extends AppUtils {
}
