/*
 * Draws a horizontal track with five labelled ticks and a round thumb, and turns horizontal drags
 * into an int value that goes to a ProgressListener. onMeasure sets viewWidth, the thumb's
 * starting position and centerY, which onDraw and onTouchEvent both read, so drawing and touch
 * rely on a measure pass having run first. onDraw also computes stepWidth, the tick spacing that
 * onTouchEvent uses to choose which of four value ranges the thumb lies in. Each drag move updates
 * the value, calls the listener and redraws, and lifting the finger calls onTouchEnd.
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

import app.util.util.TimeUtil;

public class VolumeView extends View {
	private Paint linePaint;
	private Paint thumbPaint;
	private Paint textPaint;
	Context context;
	/**
	 * Thumb centre x in pixels; onMeasure resets it to the middle of the track, and drags then
	 * overwrite it.
	 */
	private int position = 50;
	private int pendingPercent = -1;
	private int viewWidth = 0;
	private int centerY = 0;
	private boolean dragging;
	private ProgressListener progressListener;
	/**
	 * Last value computed from a drag; it keeps its old value when the thumb lies beyond the
	 * fourth range.
	 */
	int value;
	/**
	 * Passed back unchanged with each value, so one listener can tell several views apart.
	 */
	private String type;

	public VolumeView(Context context) {
		this(context, null);
	}

	public VolumeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VolumeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initPaints();
	}

	/**
	 * Returns the height from the spec and stores a third of it as centerY, the y of the track,
	 * ticks and thumb.
	 */
	private int measureHeight(int heightSpec) {
		int specMode = View.MeasureSpec.getMode(heightSpec);
		int specSize = View.MeasureSpec.getSize(heightSpec);
		switch (specMode) {
		case View.MeasureSpec.AT_MOST:
			specSize = Math.min(Integer.MAX_VALUE, specSize);
			break;
		case View.MeasureSpec.EXACTLY:
			specSize = specSize;
			break;
		case View.MeasureSpec.UNSPECIFIED:
			specSize = Integer.MAX_VALUE;
			break;
		}
		centerY = specSize / 3;
		return specSize;
	}

	/**
	 * Returns the width from the spec and stores it in viewWidth for drawing and touch clamping.
	 */
	private int measureWidth(int widthSpec) {
		int specMode = View.MeasureSpec.getMode(widthSpec);
		int specSize = View.MeasureSpec.getSize(widthSpec);
		switch (specMode) {
		case View.MeasureSpec.AT_MOST:
			specSize = Math.min(Integer.MAX_VALUE, specSize);
			break;
		case View.MeasureSpec.EXACTLY:
			specSize = specSize;
			break;
		case View.MeasureSpec.UNSPECIFIED:
			specSize = Integer.MAX_VALUE;
			break;
		}

		viewWidth = specSize;
		// Places the thumb halfway along the track, which is inset 10 pixels on each side: a 400
		// pixel width gives 380 * 2 / 4 + 10 = 200.
		position = (viewWidth - 20) * 2 / 4 + 10;
		return specSize;
	}

	// 画笔初始化
	private void initPaints() {
		linePaint = new Paint();
		linePaint.setColor(context.getResources().getColor(R.color.delay_line));
		linePaint.setAntiAlias(true);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(4);

		textPaint = new Paint();
		textPaint.setColor(context.getResources().getColor(R.color.delay_text));
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setStrokeWidth(2);
		textPaint.setTextSize(DensityUtil.dp2px(14, context));

		thumbPaint = new Paint();
		thumbPaint.setAntiAlias(true);
		thumbPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		thumbPaint.setColor(Color.WHITE);
		thumbPaint.setStrokeWidth(4);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int beginPosition = 10;
		int height = 20;
		canvas.save();
		// 画seekBar滚动条
		canvas.drawLine(beginPosition + 4, centerY, viewWidth - beginPosition
				- 4, centerY, linePaint);
		// Tick spacing, also read by onTouchEvent; a 400 pixel width gives 400 / 4 - 7 = 93.
		stepWidth = viewWidth / 4 - 7;
		if (pendingPercent != -1) {
			position = (viewWidth) * pendingPercent / 100;
			pendingPercent = -1;
		}

		textPaint.setTextSize(DensityUtil.dp2px(12, context));
		String[] con = { "0倍", "0.5倍", "1倍", "10倍", "20倍" };
		// Each tick rises 20 pixels above the track and its label sits below it; the last label's
		// x is pulled further left.
		for (int i = 0; i < 5; i++) {
			canvas.drawLine(stepWidth * i + beginPosition + 4, centerY,
					stepWidth * i + beginPosition + 4, centerY - height,
					linePaint);
			if (i == 4) {
				canvas.drawText(con[i], (stepWidth - 12) * i, centerY
						+ DensityUtil.dp2px(18, context), textPaint);
			} else {
				canvas.drawText(con[i], (stepWidth - 5) * i, centerY
						+ DensityUtil.dp2px(18, context), textPaint);
			}
		}
		canvas.restore();
		thumbPaint.setColor(Color.parseColor("#eeeeee"));
		// The thumb is circles of radius 19.5, 18 and 13 around one centre, each drawn over the
		// last.
		canvas.drawCircle(position, centerY, 19.5f, thumbPaint);
		thumbPaint.setColor(Color.parseColor("#ffffff"));
		canvas.drawCircle(position, centerY, 18f, thumbPaint);

		thumbPaint.setColor(Color.parseColor("#ffffff"));
		RectF rect = new RectF(position - 10, centerY, position, centerY + 1);
		thumbPaint.setStrokeWidth(1f);
		canvas.drawArc(rect, 0, 360, false, thumbPaint);
		thumbPaint.setColor(Color.parseColor("#3A9FFB"));
		canvas.drawCircle(position, centerY, 13f, thumbPaint);
	}

	private String enableTouch;
	int stepWidth;

	// 是否开启触摸事件
	public void setEnbleTouch(String enble) {
		enableTouch = enble;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(measureWidth(widthMeasureSpec),
				measureHeight(heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch is ignored, returning false, while enableTouch holds exactly "enable"; null or any
		// other string lets drags through.
		if ("enable".equals(enableTouch))
			return false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			dragging = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// A move is handled only after a down event has set dragging.
			if (!dragging) {
				return false;
			}
			position = (int) (event.getX() - 10);
			// Clamps the thumb: past viewWidth it goes to viewWidth - 22, and below 10 dp it stops
			// at 10 dp.
			if (position > viewWidth) {
				position = viewWidth - 22;
			} else if (position < DensityUtil.dp2px(10, context)) {
				position = DensityUtil.dp2px(10, context);
			}

			// Four ranges of one stepWidth each map to values starting at 0, 5, 10 and 100, with
			// the step split into 5, 5, 90 and 100 units. With stepWidth 93 and position 150, the
			// second range gives (150 - 93) / 18.6, about 3, plus 5, so 8.
			if (position < stepWidth * 1) {
				float divide1 = TimeUtil.divide("" + stepWidth, "5", 2);
				value = (int) (TimeUtil.divide("" + position, "" + divide1, 2));
			} else if (position < stepWidth * 2) {
				float divide2 = TimeUtil.divide("" + stepWidth, "5", 2);
				value = (int) (TimeUtil.divide("" + (position - stepWidth),
						"" + divide2, 2) + 5);
			} else if (position < stepWidth * 3) {
				float divide3 = TimeUtil.divide("" + stepWidth, "90", 2);
				value = (int) (TimeUtil.divide("" + (position - stepWidth * 2),
						"" + divide3, 2) + 10);
			} else if (position < stepWidth * 4 + 10) {
				float divide4 = TimeUtil.divide("" + stepWidth, "100", 2);
				value = (int) (TimeUtil.divide("" + (position - stepWidth * 3),
						"" + divide4, 2) + 100);
			}

			// The listener is called on every move, not only when the value changes.
			if (progressListener != null) {
				progressListener.onProgressChanged3(type, value);
			}
			invalidate();
			break;
		// onTouchEnd fires on lift whether or not any move happened.
		case MotionEvent.ACTION_UP:
			if (progressListener != null) {
				progressListener.onTouchEnd();
			}
			break;
		}

		return true;
	}

	public void setProgressListener(ProgressListener progressListener) {
		this.progressListener = progressListener;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Callbacks from onTouchEvent: one per drag move with type and value, and one when the finger
	 * lifts.
	 */
	public interface ProgressListener {
		public void onProgressChanged3(String type,int value);

		public void onTouchEnd();
	}
}
