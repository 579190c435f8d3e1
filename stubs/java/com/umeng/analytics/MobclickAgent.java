// Stand-in for Umeng's MobclickAgent (com.umeng.analytics, not served by the registry). Analytics are not rebuilt:
// events and page times are recorded nowhere.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

/**
 * Each method returns at once, ignoring every argument.
 */
public class MobclickAgent {

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> values) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
