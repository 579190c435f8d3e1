package com.my.peiyinapp.util;

/**
 * The app helpers of {@link AppUtils}.
 */
public class AuthConfig extends AppUtils {
}
