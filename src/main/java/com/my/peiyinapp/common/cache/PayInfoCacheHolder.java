/*
 * Adds nothing to CountDownHelper; the constructor only hands the context on.
 */
package com.my.peiyinapp.common.cache;

import android.content.Context;

import com.my.peiyinapp.core.charge.CountDownHelper;

/**
 * The character-package cache of {@link CountDownHelper}.
 */
public class PayInfoCacheHolder extends CountDownHelper {

    public PayInfoCacheHolder(Context context) {
        super(context);
    }
}
