/*
 * Adds nothing to CountDownHelper; it only passes the context to the parent constructor, so all
 * behavior is inherited.
 */
package com.my.peiyinapp.chargecache;

import android.content.Context;

import com.my.peiyinapp.core.charge.CountDownHelper;

/**
 * The character-package cache of {@link CountDownHelper}.
 */
public class ChargeInfoCache extends CountDownHelper {

    public ChargeInfoCache(Context context) {
        super(context);
    }
}
