/*
 * Clips the ImageView's picture to a rounded rectangle held in clipPath. The path is rebuilt
 * whenever the size changes and applied around the normal draw.
 */
package com.my.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.my.lrcview.DensityUtil;

/**
 * An ImageView whose picture is clipped to a rectangle with rounded corners.
 */
public class RoundImageView extends ImageView {

    /**
     * Spans the whole view, padding included, and is visible to subclasses.
     */
    protected final Path clipPath = new Path();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float radius = DensityUtil.dp2px(getContext(), 8);
        clipPath.reset();
        // Rebuilt from scratch on each size change so the 8dp corners follow the new bounds.
        // Without the reset, the old rectangle would stay in the path.
        clipPath.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the picture drawn by ImageView.onDraw is clipped. The background, drawn before
        // onDraw, keeps square corners, and save/restore keeps the clip from leaking past this
        // call.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
