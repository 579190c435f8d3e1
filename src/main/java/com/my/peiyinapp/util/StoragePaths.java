package com.my.peiyinapp.util;

/**
 * The storage paths of {@link com.my.peiyinapp.util.config.StoragePaths}.
 */
public class StoragePaths extends com.my.peiyinapp.util.config.StoragePaths {
}
