/*
 * Keeps device-wide values in public static fields that any code may read or overwrite, with no
 * locking. Only the Android id has a getter, which fills androidId lazily through DeviceConfig
 * using the application instance and then reuses it.
 */
package com.my.peiyinapp.util;

import android.text.TextUtils;

import com.my.peiyinapp.MyApplication;
import com.umeng.socialize.utils.DeviceConfig;

/**
 * 设备信息
 *
 */public class DeviceInfo {
    // token
    public static String deviceToken;
    // 是否模拟器
    public static boolean isEmulator = false;
    // 设备号
    public static String androidId;
    // 设备名
    public static String deviceName;
    // 日志开关
    public static boolean debugMode;

    // 静默时间戳
    public static long lastUpdateTime;
    // 是否缓存静默token
    public static  boolean isCached;


    /**
     * Fetched once and cached in the static field. An empty result is fetched again on the next
     * call.
     */
    public static  String getAndroidId(){
        if(TextUtils.isEmpty(androidId)){
            androidId = DeviceConfig.getAndroidID(MyApplication.getInstance());
        }
        return androidId;
    }
}
