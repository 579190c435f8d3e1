// Stand-in for Umeng's DeviceConfig (com.umeng.socialize, not served by the registry): reads the device's Android id.
package com.umeng.socialize.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * Reads the secure-settings Android id afresh on every call.
 */
public class DeviceConfig {

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
