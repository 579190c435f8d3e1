/*
 * Forwards custom analytics events to MobclickAgent.onEvent, sending either one label string or a
 * map of string attributes with the event name.
 */
package com.my.peiyinapp.common.analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class EventTracker {

    public static void trackEvent(Context mContext, String event, String label) {
        MobclickAgent.onEvent(mContext,event,label);
    }

    public static void trackEvent(Context mContext, String event, Map<String,String> value) {
        MobclickAgent.onEvent(mContext,event,value);
    }
}
