/*
 * Holds consent as a static flag that is false until set and is kept only in memory.
 */
package com.chenyang.wzzyy.ui.personal;

/**
 * Whether the user has agreed to the privacy policy; SplashActivity sets it once the user agrees.
 */
public class PrivacyUtil {

    public static boolean isAgreePrivacy;
}
