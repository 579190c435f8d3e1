/*
 * A custom Android slider that draws a horizontal line with five labelled ticks and lets the user
 * drag a round knob along it to choose a delay, which it reports to a listener. Measuring stores
 * the view width and puts the line at one third of the height. onDraw works out the tick spacing
 * from that width, and onTouchEvent reuses the spacing to turn the knob position into a delay
 * value, one linear scale per segment. Moves are ignored until a down event has been seen, and
 * release is reported on its own.
 */
package com.my.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welretix.codec.R;
import com.my.lrcview.DensityUtil;

import app.media.core.util.TimeUtil;

public class DelayTimeView extends View {
    /**
     * Knob centre in pixels; measureWidth sets it, then onDraw (from pendingProgress) and drags
     * overwrite it.
     */
    private int knobX = 50;
    /**
     * -1 means nothing is pending; any other value is a percentage of the width, which the next
     * onDraw applies and then clears.
     */
    private int pendingProgress = -1;
    private int viewWidth = 0;
    private int lineY = 0;
    /**
     * Distance between ticks, computed in onDraw; touch mapping reads whatever value the last draw
     * left here, and it is zero before the first draw.
     */
    int stepWidth;
    Context context;
    private boolean mDownFlag;
    private Paint myPaint;
    private Paint textPaint;
    private Paint knobPaint;
    /**
     * Last delay from a drag; the four segments rise through 1–5, 5–10, 10–50 and 50–100, and 100
     * is the cap.
     */
    int delayValue;
    private OnDelayChangeListener onDelayChangeListener;

    /**
     * onDelayChanged fires on each accepted move event, and onTouchReleased fires on each up
     * event.
     */
    public interface OnDelayChangeListener {
        void onDelayChanged(int newDelay);
        void onTouchReleased();
    }

    /**
     * Replaces any earlier listener; null turns callbacks off, because both call sites check for
     * it.
     */
    public void setProgressListener(final OnDelayChangeListener onDelayChangeListener) {
        this.onDelayChangeListener = onDelayChangeListener;
    }

    public DelayTimeView(final Context context) {
        this(context, null);
    }

    public DelayTimeView(final Context context, final AttributeSet set) {
        this(context, set, 0);
    }

    public DelayTimeView(final Context context, final AttributeSet set, final int n) {
        super(context, set, n);
        // Must come before initPaints, which reads this.context to resolve colours and text size.
        this.context = context;
        initPaints();
    }

    private int measureHeight(final int measureSpec) {
        final int mode = View.MeasureSpec.getMode(measureSpec);
        final int size = View.MeasureSpec.getSize(measureSpec);
        int measured;
        // AT_MOST and EXACTLY both use the given size, while UNSPECIFIED falls back to the
        // suggested minimum height.
        if (mode != View.MeasureSpec.AT_MOST) {
            measured = size;
            if (mode != View.MeasureSpec.EXACTLY) {
                measured = getSuggestedMinimumHeight();
            }
        } else {
            measured = Math.min(Integer.MAX_VALUE, size);
        }
        // Side effect of measuring: onDraw and the touch code use this as the y of the line and
        // the knob.
        this.lineY = measured / 3;
        return measured;
    }

    private int measureWidth(final int measureSpec) {
        final int mode = View.MeasureSpec.getMode(measureSpec);
        final int size = View.MeasureSpec.getSize(measureSpec);
        int measured;
        if (mode != View.MeasureSpec.AT_MOST) {
            measured = size;
            if (mode != View.MeasureSpec.EXACTLY) {
                // An UNSPECIFIED width becomes Integer.MAX_VALUE, which then feeds knobX and the
                // tick spacing.
                measured = Integer.MAX_VALUE;
            }
        } else {
            measured = Math.min(Integer.MAX_VALUE, size);
        }
        this.viewWidth = measured;
        // Starts the knob a quarter of the way between the 10 px margins; for a width of 420,
        // knobX = 400 / 4 + 10 = 110, which lands on the second tick.
        this.knobX = (measured - 20) / 4 + 10;
        return measured;
    }

    private void initPaints() {
        this.myPaint = new Paint();
        this.myPaint.setColor(this.context.getResources().getColor(R.color.delay_line));
        this.myPaint.setAntiAlias(true);
        this.myPaint.setStyle(Paint.Style.STROKE);
        this.myPaint.setStrokeWidth(4.0f);
        this.textPaint = new Paint();
        this.textPaint.setColor(this.context.getResources().getColor(R.color.delay_text));
        this.textPaint.setAntiAlias(true);
        this.textPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setStrokeWidth(2.0f);
        // onDraw resets this to 12 dp before every label pass, so 14 dp never reaches the labels.
        this.textPaint.setTextSize(DensityUtil.dp2px(14.0F, this.context));
        this.knobPaint = new Paint();
        this.knobPaint.setAntiAlias(true);
        this.knobPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.knobPaint.setColor(Color.WHITE);
        this.knobPaint.setStrokeWidth(4.0f);
    }

    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.drawLine(10.0f, (float)this.lineY, (float)(this.viewWidth - 10), (float)this.lineY, this.myPaint);
        // For example, a width of 420 gives 420 / 4 - 5 = 100, so the ticks sit at x = 10, 110,
        // 210, 310 and 410.
        this.stepWidth = this.viewWidth / 4 - 5;
        if (this.pendingProgress != -1) {
            // Turns a percentage into pixels; 50 on a width of 420 puts the knob at 210.
            this.knobX = this.viewWidth * this.pendingProgress / 100;
            this.pendingProgress = -1;
        }
        this.textPaint.setTextSize(DensityUtil.dp2px(12.0F, this.context));
        final String[] array = {"0.1S", "0.5S", "1S", "5S", "10S"};
        for (int i = 0; i < 5; ++i) {
            // Tick i runs from x = i * stepWidth + 10 upward by 20 px from the line.
            canvas.drawLine((float)(i * this.stepWidth + 10), (float)this.lineY, (float)(i * this.stepWidth + 10), (float)(this.lineY - 20), this.myPaint);
            // The last label starts further left: with stepWidth 100 it starts at 88 * 4 = 352
            // instead of 95 * 4 = 380.
            if (i == 4) {
                canvas.drawText(array[i], (float)((this.stepWidth - 12) * i), this.lineY + DensityUtil.dp2px(18.0F, this.context), this.textPaint);
            }
            else {
                canvas.drawText(array[i], (float)((this.stepWidth - 5) * i), this.lineY + DensityUtil.dp2px(18.0F, this.context), this.textPaint);
            }
        }
        canvas.restore();
        // The knob is drawn after restore as stacked circles: a light grey ring of radius 19.5,
        // white at 18, and a blue core at 13.
        this.knobPaint.setColor(Color.parseColor("#eeeeee"));
        canvas.drawCircle((float)this.knobX, (float)this.lineY, 19.5f, this.knobPaint);
        this.knobPaint.setColor(Color.parseColor("#ffffff"));
        canvas.drawCircle((float)this.knobX, (float)this.lineY, 18.0f, this.knobPaint);
        this.knobPaint.setColor(this.context.getResources().getColor(R.color.delay_outline));
        final RectF oval = new RectF((float)this.knobX, (float)this.lineY, (float)(this.knobX + 1), (float)(this.lineY + 1));
        this.knobPaint.setStrokeWidth(1.0f);
        canvas.drawArc(oval, 0.0f, 360.0f, false, this.knobPaint);
        this.knobPaint.setColor(Color.parseColor("#3A9FFB"));
        canvas.drawCircle((float)this.knobX, (float)this.lineY, 13.0f, this.knobPaint);
    }

    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width is measured first, then height; each call also updates the layout fields the
        // drawing code uses.
        this.setMeasuredDimension(this.measureWidth(widthMeasureSpec), this.measureHeight(heightMeasureSpec));
    }

    public boolean onTouchEvent(final MotionEvent motionEvent) {
        // Raw action codes: 0 is down, 1 is up and 2 is move.
        final int action = motionEvent.getAction();
        if (action != 0) {
            if (action != 1) {
                if (action == 2) {
                    // Returning false drops the move when no down event has been seen.
                    if (!this.mDownFlag) {
                        return false;
                    }
                    // The knob follows the finger, shifted 10 px to the left.
                    this.knobX = (int)(motionEvent.getX() - 10.0f);
                    // Clamps the knob: past the width it snaps to width - 22, and below 10 dp it
                    // snaps to 10 dp.
                    if (this.knobX > this.viewWidth) {
                        this.knobX = this.viewWidth - 22;
                    } else if (this.knobX < DensityUtil.dp2px(10.0F, this.context)) {
                        this.knobX = DensityUtil.dp2px(10.0F, this.context);
                    }
                    // Each scale segment maps the knob position linearly onto its own delay range
                    if (this.knobX < this.stepWidth * 1) {
                        this.delayValue = (int) (TimeUtil.divide(this.knobX + "", TimeUtil.divide(this.stepWidth + "", "4", 2) + "", 2) + 1.0f);
                    } else if (this.knobX < this.stepWidth * 2) {
                        this.delayValue = (int) (TimeUtil.divide((this.knobX - this.stepWidth) + "", TimeUtil.divide(this.stepWidth + "", "5", 2) + "", 2) + 5.0f);
                    } else if (this.knobX < this.stepWidth * 3) {
                        this.delayValue = (int) (TimeUtil.divide((this.knobX - this.stepWidth * 2) + "", TimeUtil.divide(this.stepWidth + "", "40", 2) + "", 2) + 10.0f);
                    } else if (this.knobX < this.stepWidth * 4 + 10) {
                        this.delayValue = (int) (TimeUtil.divide((this.knobX - this.stepWidth * 3) + "", TimeUtil.divide(this.stepWidth + "", "50", 2) + "", 2) + 50.0f);
                    } else {
                        this.delayValue = 100;
                    }
                    // At or past stepWidth * 4 + 10 the delay is the top of the last segment.
                    if (this.onDelayChangeListener != null) {
                        this.onDelayChangeListener.onDelayChanged(this.delayValue);
                    }
                    // Redraws so the knob is shown at its new position.
                    this.invalidate();
                }
            } else if (this.onDelayChangeListener != null) {
                this.onDelayChangeListener.onTouchReleased();
            }
        } else {
            this.mDownFlag = true;
        }
        // Returning true for down, up and any other action keeps the rest of the gesture coming to
        // this view.
        return true;
    }
}
