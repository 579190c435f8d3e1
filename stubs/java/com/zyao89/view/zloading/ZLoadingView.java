// Stand-in for ZLoadingView (com.zyao89.view.zloading, not served by the registry): an indeterminate spinner.
package com.zyao89.view.zloading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Always indeterminate; attributes pass through to ProgressBar.
 */
public class ZLoadingView extends ProgressBar {

    public ZLoadingView(Context context) {
        this(context, null);
    }

    public ZLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
