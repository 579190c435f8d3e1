/*
 * Draws a saturation/value square for one hue. A white-to-hue gradient across the width is
 * multiplied by a white-to-black gradient down the height, and setHue changes the hue and redraws.
 */
package com.my.peiyinapp.bl.common.colorpicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

/**
 * 色盘 view
 */
public class ColorPlateView extends View {

	/**
	 * Only the hue slot changes, and saturation and value stay 1, so the horizontal gradient ends
	 * at the full, bright hue.
	 */
	private final float hsv[] = new float[] { 1, 1, 1 };
	private LinearGradient gradient;
	private Paint paint;

	public ColorPlateView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ColorPlateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// The version check is needed because setLayerType does not exist before Honeycomb.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Paint and the vertical gradient are built once, on the first draw, from the height
		// measured then, and a later size change keeps the old gradient.
		if (paint == null) {
			paint = new Paint();

			gradient = new LinearGradient(0, 0, 0, getMeasuredHeight(),
					0xffffffff, 0xff000000, Shader.TileMode.CLAMP);
		}
		int rgb = Color.HSVToColor(hsv);

		LinearGradient gradient2 = new LinearGradient(0, 0, getMeasuredWidth(),
				0, 0xffffffff, rgb, Shader.TileMode.CLAMP);
		// For example, hue 0 gives 0xffff0000, so MULTIPLY leaves the top right corner pure red
		// while the whole bottom row turns black.
		ComposeShader shader = new ComposeShader(gradient, gradient2,
				PorterDuff.Mode.MULTIPLY);
		paint.setShader(shader);
		canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), paint);
	}

	public void setHue(float hue) {
		hsv[0] = hue;
		invalidate();
	}

}
