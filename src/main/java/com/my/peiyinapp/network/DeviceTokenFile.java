/*
 * Reads the token from the file at StoragePaths.getRandomDeviceIdPath. When that read is empty, it
 * writes a new token there first.
 */
package com.my.peiyinapp.network;

import com.my.peiyinapp.util.FileUtil;
import com.my.peiyinapp.util.config.StoragePaths;

import java.util.UUID;

/**
 * The reader of the device token kept on the device's storage.
 */
public class DeviceTokenFile {

    /**
     * The token kept for the package; the first call makes one and keeps it, so it stays the
     * same across installs. Empty when the storage cannot be read or written.
     */
    public static String readOrCreate(String packageName) {
        String path = StoragePaths.getRandomDeviceIdPath();
        String token = FileUtil.readFileUtf8(path);
        if (token.isEmpty()) {
            // For example, packageName "com.a" gives "com.a-" followed by a random UUID string.
            token = packageName + "-" + UUID.randomUUID();
            FileUtil.writeFile(path, token, false);
            // Rereads instead of returning the generated string, so the caller gets what the file
            // actually holds.
            token = FileUtil.readFileUtf8(path);
        }
        return token;
    }
}
