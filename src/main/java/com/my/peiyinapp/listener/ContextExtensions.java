/*
 * Helpers that take a ContextProvider and use its Context, either to fetch resources or to look up
 * a system service by class through ContextCompat.
 */
package com.my.peiyinapp.listener;

import android.content.res.Resources;

import androidx.core.content.ContextCompat;

public final class ContextExtensions {

    public static Resources resourcesOf(ContextProvider provider) {
        return provider.getContext().getResources();
    }

    public static Object getService(ContextProvider provider, Class type) {
        return ContextCompat.getSystemService(provider.getContext(), type);
    }
}
