// Stand-in for Umeng's PlatformConfig (com.umeng.socialize, not served by the registry). Share and third-party
// login are not rebuilt, so the platform keys are not used.
package com.umeng.socialize;

/**
 * Every setter discards its arguments and keeps no state.
 */
public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setWXFileProvider(String authority) {
    }

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setQQFileProvider(String authority) {
    }
}
