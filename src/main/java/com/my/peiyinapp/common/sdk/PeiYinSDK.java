/*
 * Character packages come either straight from the server, for a caller with a callback, or by
 * refreshing the CountDownHelper cache.
 */
package com.my.peiyinapp.common.sdk;

import android.content.Context;

import com.my.peiyinapp.bl.bizinterface.ChargeProductFetcher;
import com.my.peiyinapp.core.charge.CountDownHelper;

/**
 * Entry to the character packages.
 */
public class PeiYinSDK {
    private static PeiYinSDK instance;
    private Context context;

    private PeiYinSDK(Context context) {
        this.context = context;
    }

    public static synchronized PeiYinSDK getInstance(Context context) {
        if (instance == null) {
            instance = new PeiYinSDK(context);
        }
        return instance;
    }

    /**
     * Hands the packages from the server to the callback; without one, the cached packages are
     * brought up to date instead.
     */
    public void getChargeList(String key, ChargeProductFetcher.ChargeProductCallback callback) {
        // A null callback picks the cache path; the key is used only there and is ignored on the
        // fetch path.
        if (callback == null) {
            CountDownHelper.getInstance(context).onRefresh(key);
        } else {
            new ChargeProductFetcher(context).fetchChargeProducts(callback);
        }
    }
}
