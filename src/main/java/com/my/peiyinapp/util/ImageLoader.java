/*
 * Nests a builder under ImageLoader.ImageLoaderBuilder that only forwards to the top-level
 * ImageLoaderBuilder, so its static with returns the nested type; loading itself happens in
 * GlideRequestBuilder.
 */
package com.my.peiyinapp.util;

import android.app.Activity;

/**
 * Holds the Glide loader under the name its adapters import.
 */
public class ImageLoader {

    public static class ImageLoaderBuilder extends com.my.peiyinapp.util.ImageLoaderBuilder {

        protected ImageLoaderBuilder(Activity act) {
            super(act);
        }

        public static ImageLoaderBuilder with(Activity act) {
            return new ImageLoaderBuilder(act);
        }
    }
}
