/*
 * Draws a horizontal track with five evenly spaced ticks and labels, plus a thumb at progress
 * percent along the track. A touch maps its x back to a progress and reports it to the listener.
 * setProgress only moves the thumb. The track is inset from both edges by two thumb radii, so the
 * thumb at 0 or 100 stays fully inside the view.
 */
package com.my.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.my.lrcview.DensityUtil;

/**
 * A speed scale from 0 to 100 with a draggable thumb. The labels read the progress as a speed:
 * progress / 125 + 0.6, so 50 is 1.0X.
 */
public class ScaleView extends View {

    /**
     * Reports the whole-number progress, 0 to 100, while the thumb is dragged.
     */
    public interface ProgressListener {
        void onProgressChanged(float progress);
    }

    /**
     * Ticks fall at progress 0, 25, 50, 75 and 100. By the speed formula, these give 0.6X up to
     * 1.4X in 0.2 steps.
     */
    private static final String[] LABELS = {"0.6X", "0.8X", "1.0X", "1.2X", "1.4X"};

    private Paint linePaint, textPaint, thumbPaint;
    private int thumbRadius;
    private float progress = 50;
    private ProgressListener progressListener;

    public ScaleView(Context context) {
        super(context);
        init();
    }

    public ScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScaleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        thumbRadius = DensityUtil.dp2px(getContext(), 10);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(0xFF333333);
        linePaint.setStrokeWidth(DensityUtil.dp2px(getContext(), 1.5f));
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xFF333333);
        textPaint.setTextSize(DensityUtil.sp2px(getContext(), 14));
        textPaint.setTextAlign(Paint.Align.CENTER);
        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setColor(0xFF3A9FFB);
    }

    private int trackLeft() {
        // Keeps a thumb at progress 0 fully visible, with a radius of margin left over.
        return thumbRadius * 2;
    }

    private int trackRight() {
        return getWidth() - thumbRadius * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is whatever the parent allows. Height defaults to 80dp.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(DensityUtil.dp2px(getContext(), 80), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = trackLeft();
        int right = trackRight();
        float trackY = getHeight() / 2f;
        canvas.drawLine(left, trackY, right, trackY, linePaint);
        for (int i = 0; i < LABELS.length; i++) {
            // Fraction i/4 of the span. With width 400 and radius 20, left is 40 and right is 360,
            // so tick 1 sits at x = 120.
            float x = left + (right - left) * i / (float) (LABELS.length - 1);
            canvas.drawLine(x, trackY, x, trackY - thumbRadius, linePaint);
            // Labels are centred on their tick, three radii below the track.
            canvas.drawText(LABELS[i], x, trackY + thumbRadius * 3, textPaint);
        }
        // Progress 50 puts the thumb midway between trackLeft and trackRight.
        canvas.drawCircle(left + (right - left) * progress / 100, trackY, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            // This inverts the thumb mapping. With the numbers above, x = 120 gives (80 × 100) /
            // 320 = 25.
            float value = (event.getX() - trackLeft()) * 100 / (trackRight() - trackLeft());
            // The value is clamped to 0–100 and rounded, so the listener always gets a whole
            // number. It is called on DOWN, MOVE and UP even when the value is unchanged.
            progress = Math.round(Math.max(0, Math.min(100, value)));
            if (progressListener != null) {
                progressListener.onProgressChanged(progress);
            }
            invalidate();
        }
        // Consumes every event so that MOVE and UP keep arriving after DOWN.
        return true;
    }

    public void setProgress(float progress) {
        // Clamps but neither rounds nor notifies the listener, which hears only touches.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }
}
