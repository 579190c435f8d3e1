/*
 * Extends EditText so that after the normal text drawing a dashed horizontal line is drawn under
 * each line-height step across the full width, like ruled paper. Every constructor calls initPaint
 * first, so the paint and the reusable path exist before onDraw.
 */
package com.my.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.widget.EditText;

import com.welretix.codec.R;

public class LineEditext extends EditText {

	private Paint linePaint;
	private int lineColor;
	/**
	 * Dashes of 5 px on and 5 px off, starting at phase 1.
	 */
	private PathEffect effects = new DashPathEffect(new float[] { 5, 5, 5, 5 },
			1);
	private Path path;

	// must public constructoer
	public LineEditext(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint(context);
	}

	// must public constructoer
	public LineEditext(Context context) {
		super(context);
		initPaint(context);
	}

	// must public constructoer
	public LineEditext(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint(context);
	}

	// init paint
	private void initPaint(Context context) {
		linePaint = new Paint();
		lineColor = context.getResources().getColor(R.color.base_red);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setAntiAlias(true);
		linePaint.setColor(lineColor);
		linePaint.setPathEffect(effects);
		path = new Path();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int lineHeight = getLineHeight();
		// Integer division gives the number of whole lines that fit, e.g. a height of 200 with a
		// line height of 48 gives 4 lines at y 48, 96, 144 and 192.
		int maxLine = getHeight() / lineHeight;
		for (int i = 1; i <= maxLine; i++) {
			path.moveTo(0, i * lineHeight);
			path.lineTo(getWidth() - 1, i * lineHeight);
			canvas.drawPath(path, linePaint);
			// Resetting the path after each draw means each drawPath call draws only the current
			// line.
			path.reset();
		}

	}
}
