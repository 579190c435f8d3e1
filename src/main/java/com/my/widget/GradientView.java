/*
 * Draws a horizontal two-colour gradient shape behind an optional bitmap and a one-line label, and
 * can swap in press colours while touched. The constructor reads styled attributes and measures
 * the label into textBounds, which onMeasure uses for wrap-content sizing; onMeasure stores width
 * and height, and onDraw uses them to lay out the shape, image and text. When isShowPress is set,
 * ACTION_DOWN saves the current colours into the saved* fields and applies the press colours.
 * ACTION_UP restores them, and a Handler runnable also restores them 300 ms after the last
 * ACTION_MOVE.
 */
package com.my.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.welretix.codec.R;
import com.my.lrcview.DensityUtil;

public class GradientView extends View {
	/**
	 * Shared by every drawing step; onDraw changes its style, shader and colour in sequence, so
	 * the order of those calls decides what each step looks like.
	 */
	Paint paint;
	boolean isShowPress = false;
	Context context;
	/**
	 * A strokeColor of 0 means the background is filled; any other value makes it a 1dp outline.
	 */
	int strokeColor, startColor, endColor, pressTextColor,
			pressStartColor, pressEndColor;
	/**
	 * 0 left-aligns the text after the image; any other value centres it in the canvas.
	 */
	int contentGravity;
	/**
	 * Filled in the constructor and in setText, and read by onMeasure for wrap-content sizing.
	 */
	Rect textBounds;
	String text;
	Bitmap image;
	/**
	 * cornerRadius is used only when all four per-corner radii are 0.
	 */
	int cornerRadius, leftTopRadius, rightTopRadius, rightBottomRadius,
			leftBottomRadius;
	/**
	 * width and height are written only by onMeasure, and onDraw uses them instead of
	 * getWidth/getHeight.
	 */
	int imageWidth, imageHeight, height, width;
	/** 文字离图片左侧的距离 **/
	int contentMarginLeft;
	/** 文字大小 **/
	int contentSize;
	/** 文字颜色 */
	int contentColor;

	public GradientView(Context context) {
		this(context, null);
	}

	public String getText() {
		return text;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		paint.setAntiAlias(true);
		// The gradient runs left to right along the vertical middle; CLAMP repeats the edge
		// colours beyond the ends.
		Shader shader = new LinearGradient(0, height / 2, width, height / 2,
				startColor, endColor, Shader.TileMode.CLAMP);
		paint.setShader(shader);
		// Paint starts in FILL style, and the reset further down restores FILL each frame, so only
		// a non-zero strokeColor turns the background into an outline.
		if (strokeColor != 0) {
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(strokeColor);
			paint.setStrokeWidth(DensityUtil.dip2px(1f, context));
		}

		// With no per-corner radii a uniform round rect is inset by 2.5 px per side, e.g. a 100x40
		// view draws from (2.5,2.5) to (97.5,37.5).
		if (leftBottomRadius == 0 && leftTopRadius == 0
				&& rightBottomRadius == 0 && rightTopRadius == 0) {
			RectF rectF = new RectF(2.5f, 2.5f, width - 2.5f, height - 2.5f);
			canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
		} else {

			// The outline is traced clockwise, and each corner is a quadratic curve whose control
			// point is the true corner. For example, with rightTopRadius 10 and width 100 the path
			// runs to (90,0) and then curves through (100,0) to (100,10).
			Path path = new Path(); // 定义路径
			// 将画笔放于左上角，下同
			path.moveTo(leftTopRadius, 0);
			path.lineTo(width - rightTopRadius, 0); // 横向划线
			path.quadTo(width, 0, width, rightTopRadius); // 画角，后两个参数为角落点
			path.lineTo(width, height - rightBottomRadius); // 纵向划线
			path.quadTo(width, height, width - rightBottomRadius, height);
			path.lineTo(leftBottomRadius, height);
			path.quadTo(0, height, 0, height - leftBottomRadius);
			path.lineTo(0, leftTopRadius);
			path.quadTo(0, 0, leftTopRadius, 0);

			// The clip stays in force for the rest of onDraw, so the image and text are also cut
			// to the shape.
			canvas.clipPath(path);
			canvas.drawPath(path, paint);

		}

		if (image != null) {

			RectF destRF = new RectF();
			// The bitmap is scaled to imageWidth x imageHeight, placed at the left padding and
			// centred vertically; a null source rect means the whole bitmap.
			destRF.set(getPaddingLeft(), height / 2 - imageHeight / 2,
					getPaddingLeft() + imageWidth, height / 2 + imageHeight / 2);

			canvas.drawBitmap(image, null, destRF, paint);
		}
		// Clearing the shader and returning to FILL makes the text use contentColor instead of the
		// gradient.
		paint.setStyle(Paint.Style.FILL);
		paint.setShader(null);
		// 绘制文字
		paint.setColor(contentColor);
		paint.setTextSize(contentSize);
		paint.setFakeBoldText(false);

		if (contentGravity == 0) {
			paint.setTextAlign(Paint.Align.LEFT);
			Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
			// Centres the font box vertically: with height 40, top -15 and bottom 4 this gives
			// (40-4-15)/2 = 10, then 10+15 = 25 as the baseline.
			int baseline = (height - fontMetrics.bottom + fontMetrics.top) / 2
					- fontMetrics.top;

			// The text starts after the left padding, the image width and the margin.
			canvas.drawText(text, contentMarginLeft + imageWidth
					+ getPaddingLeft(), baseline, paint);
		} else {
			paint.setTextAlign(Paint.Align.CENTER);
			// Centred mode uses the canvas size and the midpoint of ascent and descent, so the
			// line's visual middle sits at half the canvas height.
			int baseline = (int) ((canvas.getHeight() / 2) - ((paint.descent() + paint
					.ascent()) / 2));
			canvas.drawText(text, (canvas.getWidth() / 2), baseline, paint);
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		// EXACTLY takes the parent size. AT_MOST uses padding + image + text + margin, e.g.
		// 10+10+20+60+8 = 108. Under UNSPECIFIED, width keeps its previous value, which is 0 on
		// the first pass.
		if (widthMode == MeasureSpec.EXACTLY) {
			// Parent has told us how big to be. So be it.
			width = widthSize;
		} else {
			int textWidth = imageWidth + textBounds.width();
			if (widthMode == MeasureSpec.AT_MOST) {
				width = getPaddingLeft() + getPaddingRight() + textWidth
						+ contentMarginLeft;
			}
		}
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		if (heightMode == MeasureSpec.EXACTLY) {
			// Parent has told us how big to be. So be it.
			height = heightSize;
		} else {
			// Image and text heights are added as if stacked, then capped under AT_MOST; e.g.
			// 8+8+24+20 = 60 becomes 48 when heightSize is 48.
			int h = getPaddingTop() + getPaddingBottom() + imageHeight
					+ textBounds.height();

			if (heightMode == MeasureSpec.AT_MOST) {
				// Can't be bigger than...
				height = Math.min(h, heightSize);
			}
		}

		setMeasuredDimension(width, height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With the press effect on, every event is consumed so the whole gesture arrives here.
		// Otherwise performClick runs for each event delivered, and returning false means the rest
		// of the gesture is not delivered to this view.
		if (isShowPress) {
			// 背景变色
			switch (event.getAction()) {
			// Cancels any pending delayed restore and puts back the colours saved on ACTION_DOWN.
			case MotionEvent.ACTION_UP: {
				performClick();
				if (isShowPress) {
					handler.removeCallbacks(restoreColorsRunnable);
					strokeColor = savedStrokeColor;
					startColor = savedStartColor;
					endColor = savedEndColor;
					contentColor = savedContentColor;
					invalidate();
				}
			}
				break;
			// The current colours must be saved before the press colours overwrite them;
			// strokeColor 0 makes the pressed state a fill.
			case MotionEvent.ACTION_DOWN: {
				if (isShowPress) {
					savedStrokeColor = strokeColor;
					savedStartColor = startColor;
					savedEndColor = endColor;
					savedContentColor = contentColor;
					strokeColor = 0;
					startColor = pressStartColor;
					endColor = pressEndColor;
					contentColor = pressTextColor;
					invalidate();
				}
			}
				break;

			// Each move pushes the restore back, so the colours revert once no move has arrived
			// for 300 ms, even with the finger still down.
			case MotionEvent.ACTION_MOVE: {
				if (isShowPress) {
					handler.removeCallbacks(restoreColorsRunnable);
					handler.postDelayed(restoreColorsRunnable, 300);
				}
			}
				break;

			default:
				break;
			}
			return true;
		} else {
			performClick();
		}

		return false;
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	/**
	 * A Handler built with no Looper argument posts to the looper of the thread that creates the
	 * view.
	 */
	Handler handler = new Handler();
	/**
	 * 进行背景色，文字颜色的恢复
	 */
	Runnable restoreColorsRunnable = new Runnable() {

		@Override
		public void run() {
			strokeColor = savedStrokeColor;
			startColor = savedStartColor;
			endColor = savedEndColor;
			contentColor = savedContentColor;
			invalidate();
		}
	};
	/**
	 * These hold the pre-press colours and are meaningful only after an ACTION_DOWN has stored
	 * them.
	 */
	int savedStrokeColor, savedStartColor, savedEndColor, savedContentColor;

	/**
	 * Equal start and end colours give a solid fill, and clearing strokeColor keeps it a fill
	 * rather than an outline.
	 */
	public void setBgColor(int bgColor) {
		strokeColor = 0;
		startColor = bgColor;
		endColor = bgColor;
		invalidate();
	}

	/**
	 * This setter and the two colour setters below do not invalidate, so the change appears on the
	 * next redraw.
	 */
	public void setContentColor(int contentColor) {
		this.contentColor = contentColor;
	}

	public void setContentMarginLeft(int contentMarginLeft) {
		this.contentMarginLeft = contentMarginLeft;
	}

	public void setEndColor(int color) {
		this.endColor = color;
	}

	public void setStartColor(int color) {
		this.startColor = color;
	}

	/**
	 * Also sets both gradient ends to the same colour, so the outline is drawn in one solid
	 * colour.
	 */
	public void setStrokeColor(int color) {
		this.strokeColor = color;
		startColor = color;
		endColor = color;
		invalidate();
	}

	public void setText(String text) {
		// Null or empty text is ignored and the previous label stays.
		if (TextUtils.isEmpty(text)) {
			return;
		}
		this.text = text;
		// The bounds are measured at the paint's current text size, and requestLayout is needed
		// because onMeasure sizes the view from them.
		paint.getTextBounds(text, 0, text.length(), textBounds);
		requestLayout();
		invalidate();
	}

	public GradientView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GradientView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		TypedArray styledAttributes = context.obtainStyledAttributes(attrs,
				R.styleable.gradientView);
		if (styledAttributes != null) {
			strokeColor = styledAttributes.getColor(
					R.styleable.gradientView_strokeColor, 0);
			startColor = styledAttributes.getColor(
					R.styleable.gradientView_startColor, 0);
			endColor = styledAttributes.getColor(
					R.styleable.gradientView_centerColor, 0);
			endColor = styledAttributes.getColor(
					R.styleable.gradientView_endColor, 0);
			isShowPress = styledAttributes.getBoolean(
					R.styleable.gradientView_isShowPress, false);
			pressTextColor = styledAttributes.getColor(
					R.styleable.gradientView_pressTextColor, 0);
			pressStartColor = styledAttributes.getColor(
					R.styleable.gradientView_pressStartColor, 0);
			pressEndColor = styledAttributes.getColor(
					R.styleable.gradientView_pressEndColor, 0);
			contentGravity = styledAttributes.getInteger(
					R.styleable.gradientView_content_gravity, 0);
			// The image resource id defaults to 0 when the attribute is absent.
			image = BitmapFactory.decodeResource(getResources(),
					styledAttributes.getResourceId(
							R.styleable.gradientView_image, 0));
			imageWidth = styledAttributes.getDimensionPixelSize(
					R.styleable.gradientView_imageWidth,
					(int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 0, getResources()
									.getDisplayMetrics()));
			imageHeight = styledAttributes.getDimensionPixelSize(
					R.styleable.gradientView_imageHeight,
					(int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 0, getResources()
									.getDisplayMetrics()));
			text = styledAttributes
					.getString(R.styleable.gradientView_contents);
			// The uniform corner radius defaults to 5dp; each per-corner radius defaults to 0.
			cornerRadius = styledAttributes.getDimensionPixelSize(
					R.styleable.gradientView_radius, (int) TypedValue
							.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
									getResources().getDisplayMetrics()));
			leftTopRadius = styledAttributes.getDimensionPixelSize(
					R.styleable.gradientView_left_top_radius, (int) TypedValue
							.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0,
									getResources().getDisplayMetrics()));
			rightTopRadius = styledAttributes.getDimensionPixelSize(
					R.styleable.gradientView_right_top_radius, (int) TypedValue
							.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0,
									getResources().getDisplayMetrics()));
			rightBottomRadius = styledAttributes
					.getDimensionPixelSize(
							R.styleable.gradientView_right_bottom_radius,
							(int) TypedValue.applyDimension(
									TypedValue.COMPLEX_UNIT_DIP, 0,
									getResources().getDisplayMetrics()));
			leftBottomRadius = styledAttributes.getDimensionPixelSize(
					R.styleable.gradientView_left_bottom_radius, (int) TypedValue
							.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0,
									getResources().getDisplayMetrics()));
			// The text size defaults to 16sp, converted to pixels.
			contentSize = styledAttributes.getDimensionPixelSize(
					R.styleable.gradientView_contentSize, (int) TypedValue
							.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
									getResources().getDisplayMetrics()));
			contentMarginLeft = styledAttributes.getDimensionPixelSize(
					R.styleable.gradientView_contentMarginLeft, (int) TypedValue
							.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0,
									getResources().getDisplayMetrics()));
			contentColor = styledAttributes.getColor(
					R.styleable.gradientView_contentColor, 0);
			styledAttributes.recycle();
		}
		// Without a bitmap, zero image sizes keep measuring and the text offset from reserving
		// space for it.
		if (image == null) {
			imageWidth = 0;
			imageHeight = 0;
		}

		paint = new Paint();
		textBounds = new Rect();
		// The size must be set before getTextBounds so textBounds matches the drawn text; text
		// must be non-null here because text.length() is called on it.
		paint.setTextSize(contentSize);
		paint.getTextBounds(text, 0, text.length(), textBounds);
	}
}
