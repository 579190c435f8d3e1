package com.my.peiyinapp.util;

import android.app.Activity;

/**
 * The Glide loader of {@link PageNavigator}.
 */
public class ImageLoaderBuilder extends PageNavigator {

    protected ImageLoaderBuilder(Activity act) {
        super(act);
    }

    public static ImageLoaderBuilder with(Activity act) {
        return new ImageLoaderBuilder(act);
    }
}
