/*
 * Adds nothing to GlideRequestBuilder except a static with that returns this subtype.
 */
package com.my.peiyinapp.util;

import android.app.Activity;

/**
 * The Glide loader of {@link GlideRequestBuilder}.
 */
public class ImageLoaderBuilder extends GlideRequestBuilder {

    protected ImageLoaderBuilder(Activity act) {
        super(act);
    }

    public static ImageLoaderBuilder with(Activity act) {
        return new ImageLoaderBuilder(act);
    }
}
