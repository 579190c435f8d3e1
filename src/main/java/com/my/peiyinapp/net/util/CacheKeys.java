package com.my.peiyinapp.net.util;

/**
 * The JSON helpers of {@link com.my.peiyinapp.util.JsonUtils}.
 */
public class CacheKeys extends com.my.peiyinapp.util.JsonUtils {
}
