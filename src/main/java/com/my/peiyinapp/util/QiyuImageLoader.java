/*
 * Adds nothing to GlideUnicornImageLoader; it takes the same context.
 */
package com.my.peiyinapp.util;

import android.content.Context;

/**
 * The customer-service image loader of {@link GlideUnicornImageLoader}.
 */
public class QiyuImageLoader extends GlideUnicornImageLoader {

    public QiyuImageLoader(Context context) {
        super(context);
    }
}
