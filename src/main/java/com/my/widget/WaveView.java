/*
 * Keeps the last 1024 samples in a ring buffer: next is the write slot, and count saturates at the
 * capacity. onDraw walks back from the newest sample, one bar per step pixels from the right edge,
 * until the width or the stored samples run out. Each bar is mirrored around a centre line.
 */
package com.my.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.my.lrcview.DensityUtil;

/**
 * The recent levels of a 16-bit PCM stream: one vertical bar per sample, newest at the right,
 * scrolling left as samples are added.
 */
public class WaveView extends View {

    private static final int MAX_SAMPLES = 1024;

    private final short[] samples = new short[MAX_SAMPLES];
    private int next;
    private int count;
    private Paint paint;
    private int step;

    public WaveView(Context context) {
        super(context);
        init();
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Bars are 3dp apart, at least 1px, and each is two thirds of a step wide, which leaves a
        // gap.
        step = Math.max(1, DensityUtil.dp2px(getContext(), 3));
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFF3A9FFB);
        paint.setStrokeWidth(Math.max(1, step * 2 / 3));
    }

    public void addSample(short sample) {
        samples[next] = sample;
        // Wraps to slot 0, so after 1024 samples the oldest is overwritten.
        next = (next + 1) % MAX_SAMPLES;
        if (count < MAX_SAMPLES) {
            count++;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        float middle = getHeight() / 2f;
        canvas.drawLine(0, middle, width, middle, paint);
        // One bar per step, plus the one at the right edge, but never more than have been stored.
        int shown = Math.min(count, width / step + 1);
        for (int i = 0; i < shown; i++) {
            // Newest first. Adding MAX_SAMPLES keeps the index non-negative, since i < count ≤
            // MAX_SAMPLES. Widening to int makes abs(-32768) a valid 32768.
            int level = Math.abs((int) samples[(next - 1 - i + MAX_SAMPLES) % MAX_SAMPLES]);
            // Full scale reaches the edges. Level 16384 in a 200px view gives a half-height of
            // 50px.
            float half = level * middle / 32768f;
            float x = width - i * step;
            canvas.drawLine(x, middle - half, x, middle + half, paint);
        }
    }
}
