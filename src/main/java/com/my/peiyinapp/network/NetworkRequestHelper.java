package com.my.peiyinapp.network;

import com.my.peiyinapp.util.FileUtil;
import com.my.peiyinapp.util.StoragePaths;

import java.util.UUID;

/**
 * Holds the reader of the device token kept on the device's storage.
 */
public class NetworkRequestHelper {

    public static class MarketDataReader {

        /**
         * The token kept for the package; the first call makes one and keeps it, so it stays the
         * same across installs. Empty when the storage cannot be read or written.
         */
        public static String readCachedValue(String packageName) {
            String path = StoragePaths.getRandomDeviceIdPath();
            String token = FileUtil.readFileUtf8(path);
            if (token.isEmpty()) {
                token = packageName + "-" + UUID.randomUUID();
                FileUtil.writeFile(path, token, false);
                token = FileUtil.readFileUtf8(path);
            }
            return token;
        }
    }
}
