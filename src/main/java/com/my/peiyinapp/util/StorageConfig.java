/*
 * The nested class only extends config.StoragePaths and adds nothing, so callers reach it through
 * StorageConfig.
 */
package com.my.peiyinapp.util;

/**
 * Holds the storage paths under the name the record service uses.
 */
public class StorageConfig {

    public static class StoragePaths extends com.my.peiyinapp.util.config.StoragePaths {
    }
}
