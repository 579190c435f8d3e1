package com.my.peiyinapp.util;

import android.content.Context;

/**
 * The customer-service image loader of {@link ListenerCallTask}.
 */
public class QiyuImageLoader extends ListenerCallTask {

    public QiyuImageLoader(Context context) {
        super(context);
    }
}
