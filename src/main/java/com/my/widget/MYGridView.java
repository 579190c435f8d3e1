/*
 * Adds no behaviour of its own. Each constructor passes straight to GridViewForScrollView, so it
 * measures to the full height of its rows in the same way.
 */
package com.my.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A full-height GridView, as {@link GridViewForScrollView}.
 */
public class MYGridView extends GridViewForScrollView {

    public MYGridView(Context context) {
        super(context);
    }

    public MYGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MYGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
