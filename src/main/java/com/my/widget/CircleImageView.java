/*
 * Reshapes the clip path inherited from RoundImageView into a circle whenever the view's size
 * changes, so the circle always follows the current bounds.
 */
package com.my.widget;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * An ImageView whose picture is clipped to the largest circle that fits, e.g. an avatar.
 */
public class CircleImageView extends RoundImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Reset first, or the circle for the old size would stay in the path.
        clipPath.reset();
        // For example, 200 by 100 gives a circle of radius 50 centred at (100, 50), and the parts
        // of the picture outside it are cut.
        clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }
}
