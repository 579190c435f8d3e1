package com.my.peiyinapp.util;

/**
 * The JSON helpers of {@link CacheKeys}.
 */
public class JsonUtils extends CacheKeys {
}
