/*
 * Draws a text prompt at the centre with ten rounded bars on each side, each bar's height being
 * barHeights[i] times barWidth. Constructors fill barHeights from defaultHeights before any draw.
 */
package com.my.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;

public class LineWaveVoiceView extends View {
	private int barColor;
	private float barWidth;
	private Paint paint = new Paint();
	{
		// the created thread pool is not kept
		Executors.newCachedThreadPool();
	}
	private RectF leftBarRect = new RectF(), rightBarRect = new RectF();
	private String text = " 请录音 ";
	/**
	 * Ten entries, one per pair of bars; onDraw reads indices 0 to 9, so barHeights must hold at
	 * least ten values.
	 */
	private static final int[] defaultHeights = { 2, 2, 2, 2, 2, 2, 2, 2, 2, 2 };
	private LinkedList<Integer> barHeights = new LinkedList<Integer>();
	private int textColor;
	private float textSize;
	private int updateSpeed;
	public boolean isRecording = false;

	public LineWaveVoiceView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LineWaveVoiceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint(attrs, context);

		fillList(barHeights, defaultHeights);
	}

	// reads no attributes
	private void initPaint(AttributeSet attrs, Context context) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 绘制语音文字提示
		int x = getWidth() / 2;
		int y = getHeight() / 2;
		paint.setStrokeWidth(0);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		// t is half the text width, so the bars start at the text's edges.
		float t = paint.measureText(text) / 2;
		canvas.drawText(text, x - t,
				y - ((paint.ascent() + paint.descent()) / 2), paint);
		// 绘制两侧竖线
		paint.setColor(barColor);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);

		for (int i = 0; i < 10; i++) {
			// Bar i spans barWidth slots 2i+1 to 2i+2 beyond the text edge, leaving a one-bar gap
			// between bars. For example, with barWidth 4, bar 0 is 4 to 8 px right of the text and
			// bar 1 is 12 to 16 px. A height of 2 makes the bar 8 px tall, centred on y.
			leftBarRect.left = x + t + (i * 2 + 1) * barWidth;
			leftBarRect.top = y - (barWidth * barHeights.get(i)) / 2;
			leftBarRect.right = x + t + (i * 2 + 2) * barWidth;
			leftBarRect.bottom = y + (barWidth * barHeights.get(i)) / 2;
			// The left-side bars mirror the right-side ones around the text.
			rightBarRect.left = x - t - (i * 2 + 2) * barWidth;
			rightBarRect.top = y - (barWidth * barHeights.get(i)) / 2;
			rightBarRect.right = x - t - (i * 2 + 1) * barWidth;
			rightBarRect.bottom = y + (barWidth * barHeights.get(i)) / 2;
			canvas.drawRoundRect(leftBarRect, 6, 6, paint);
			canvas.drawRoundRect(rightBarRect, 6, 6, paint);
		}

	}

	/**
	 * postInvalidate lets this be called from a thread other than the UI thread.
	 */
	public synchronized void setText(String text) {
		this.text = text;
		postInvalidate();
	}

	public void setUpdateSpeed(int speed) {
		this.updateSpeed = speed;
	}

	public LineWaveVoiceView(Context context) {
		super(context);
		fillList(barHeights, defaultHeights);
	}

	/** 快速添加易处理的数据 **/
	private void fillList(List<Integer> list, int[] a) {
		// Clearing first makes the fill replace the list contents rather than append to them.
		list.clear();
		for (int t : a)
			list.add(t);
	}

}
