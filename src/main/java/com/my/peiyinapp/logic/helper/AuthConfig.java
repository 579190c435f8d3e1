package com.my.peiyinapp.logic.helper;

import com.my.peiyinapp.util.AppUtils;

/**
 * The app helpers of {@link AppUtils}.
 */
public class AuthConfig extends AppUtils {
}
