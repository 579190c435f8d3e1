/*
 * Utility holder for one static method taking a listener and view.
 */
package com.my.peiyinapp.listener;

import android.view.View;

public final class ViewClicks {

    public static void bindClickListener(ViewClickListener listener, View view) {
    }
}
