/*
 * Spins by redrawing every animation frame and working out the angle from the elapsed uptime. This
 * keeps the speed the same at any frame rate. Each onDraw advances startAngle, fits a square into
 * the padded content area and strokes a three-quarter arc inside it.
 */
package com.my.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.my.lrcview.DensityUtil;

/**
 * A busy indicator: an arc that turns once a second while the view is shown.
 */
public class ProgressWheel extends View {

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private float startAngle;
    private long lastDrawTime;

    public ProgressWheel(Context context) {
        super(context);
        init();
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressWheel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        barPaint.setColor(0xFF3A9FFB);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setStrokeWidth(DensityUtil.dp2px(getContext(), 3));
    }

    public void setBarWidth(int barWidth) {
        // Takes pixels, unlike the 3dp default set in init.
        barPaint.setStrokeWidth(barWidth);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 40dp is the wanted size on both axes. resolveSize lets an EXACTLY spec override it and
        // caps it under AT_MOST.
        int size = DensityUtil.dp2px(getContext(), 40);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = SystemClock.uptimeMillis();
        // lastDrawTime 0 marks the first draw. That draw keeps the starting angle instead of
        // jumping by the whole uptime.
        if (lastDrawTime != 0) {
            // 0.36 degrees per millisecond is one turn per second, so a 16 ms frame moves 5.76
            // degrees. The % 360 keeps the angle in range after long gaps.
            startAngle = (startAngle + (now - lastDrawTime) * 0.36f) % 360;
        }
        lastDrawTime = now;
        // The stroke is centred on the arc's path, so insetting by half its width keeps it inside
        // the square.
        float inset = barPaint.getStrokeWidth() / 2;
        // Uses the smaller content side, so the arc stays round. The square sits at the top-left
        // of the content area.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        arcBounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getPaddingLeft() + size - inset, getPaddingTop() + size - inset);
        canvas.drawArc(arcBounds, startAngle, 270, false, barPaint);
        // Drawing happens only while shown, so the turning stops when the view is hidden.
        postInvalidateOnAnimation();
    }
}
