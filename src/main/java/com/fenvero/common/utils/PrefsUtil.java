/*
 * Offers PrefsHelper's get and put without a Context argument. The Context comes from
 * ContextHolder on every call, so ContextHolder must be set up before either method is used.
 */
package com.fenvero.common.utils;

import app.media.core.util.PrefsHelper;
import core.common.util.ContextHolder;

/**
 * PrefsHelper on the application Context that ContextHolder keeps, so it is usable once
 * ContextHolder is initialised.
 */
public class PrefsUtil extends PrefsHelper {

    public static Object get(String key, Object defaultValue) {
        return get(ContextHolder.getInstance().getContext(), key, defaultValue);
    }

    public static void put(String key, Object value) {
        put(ContextHolder.getInstance().getContext(), key, value);
    }
}
