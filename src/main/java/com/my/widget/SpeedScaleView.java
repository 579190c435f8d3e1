/*
 * A horizontal slider that draws a track with evenly spaced labelled ticks and a round thumb, and
 * reports the thumb's place as a whole percentage from 0 to 100. onMeasure sets the track bounds,
 * the vertical centre, the thumb position and the tick positions, and onDraw paints from those
 * fields. onTouchEvent keeps the thumb between trackLeft and trackRight and turns its position
 * into progress for the listener. Progress is stored as well as the thumb position, so a value set
 * through setProgress is placed again on the next measure pass.
 */
package com.my.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welretix.codec.R;
import com.my.lrcview.DensityUtil;

import java.util.ArrayList;

public class SpeedScaleView extends View {
	/**
	 * Both callbacks get the integer percentage as a float: onProgressChanged2 on each move step
	 * and onStopTracking on release.
	 */
	public interface ProgressListener{
		void onStopTracking(float progress);
		void onProgressChanged2(float progress);
	}

	private Paint linePaint,thumbPaint,textPaint;
	private int thumbX=50;
	/**
	 * -1 means nothing has been set, and measureWidth then centres the thumb.
	 */
	private int progress=-1;
	private boolean touchDown;
	private int measuredWidth=0;
	private int trackY=0;
	private int trackLeft=0;
	private int trackRight=0;
	/**
	 * The tick count follows this array's length, and it needs at least two entries because tick
	 * spacing divides by the length minus one.
	 */
	String [] scaleLabels={"0X","0.5X","1.0X","10X","20X"};
	private 	ProgressListener  progressListener;
	private ArrayList<Integer> scalePositions;
	private Context context;
	public SpeedScaleView(Context context) {
		super(context);
		this.context=context;
		initPaints();
	}
	public SpeedScaleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initPaints();
	}
	public SpeedScaleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		initPaints();
	}


	private int measureHeight(int measureSpec){
		int specMode=MeasureSpec.getMode(measureSpec);
		int specSize=MeasureSpec.getSize(measureSpec);
		int defaultHight=Integer.MAX_VALUE;
		switch (specMode) {
		case MeasureSpec.EXACTLY:
			defaultHight=specSize;
			break;
		case MeasureSpec.AT_MOST:
			// The minimum with MAX_VALUE is always specSize, so AT_MOST fills the offered space
			// like EXACTLY, while UNSPECIFIED keeps MAX_VALUE.
			defaultHight=Math.min(defaultHight, specSize);
			break;
		case MeasureSpec.UNSPECIFIED:

			break;

		default:
			break;
		}
		// Track, ticks, labels and thumb are all drawn on this line.
		trackY=defaultHight/2;
		return defaultHight;
	}
	private  float  measureTextWidth(String text,Paint paint){
		return paint.measureText(text);
	}
	private int measureWidth(int measureSpec){
		int specMode=MeasureSpec.getMode(measureSpec);
		int specSize=MeasureSpec.getSize(measureSpec);
		int defaultWidth=Integer.MAX_VALUE;
		switch (specMode) {
		case MeasureSpec.EXACTLY:
			defaultWidth=specSize;
			break;
		case MeasureSpec.AT_MOST:
			defaultWidth=Math.min(defaultWidth, specSize);
			break;
		case MeasureSpec.UNSPECIFIED:
			
			break;

		default:
			break;
		}
		measuredWidth=defaultWidth;
		thumbX=defaultWidth/2;
		trackLeft=60;
		trackRight=defaultWidth-60;
		if (progress>=0) {
			// For example, a width of 1000 gives a 60 to 940 track, and progress 25 puts the thumb
			// at 25*880/100+60 = 280.
			thumbX=progress*(trackRight-trackLeft)/100+trackLeft;
		}
		
		// evenly spaced tick positions along the track, one per label
		scalePositions=new ArrayList<Integer>();
		for (int i = 0 ; i<scaleLabels.length; i++) {
			// The spacing uses integer division, so 880/4 = 220 gives ticks at 60, 280, 500, 720
			// and 940.
			scalePositions.add(i, trackLeft+((trackRight-trackLeft)/(scaleLabels.length-1))*i);		
		}
		return defaultWidth;
	}

	private void initPaints(){
		linePaint=new Paint();
		linePaint.setColor(context.getResources().getColor(R.color.title_txt));
		linePaint.setAntiAlias(true);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(4);
		
		textPaint =new Paint();
		textPaint.setColor(context.getResources().getColor(R.color.title_txt));
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setStrokeWidth(2);
		textPaint.setTextSize(DensityUtil.sp2px(getContext(), 14));
		
		thumbPaint=new Paint();
		thumbPaint.setAntiAlias(true);
		thumbPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		
		thumbPaint.setColor(Color.WHITE);
		thumbPaint.setStrokeWidth(4);

	}
	public int getProgress() {
		return progress;
	}
	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		canvas.save();
		canvas.drawLine(trackLeft, trackY, trackRight, trackY, linePaint);

		int textWidth;
		textPaint.setTextSize(DensityUtil.sp2px(getContext(), 14));
		for (int i = 0 ; i<scaleLabels.length; i++) {
			int x = scalePositions.get(i);
			// Each tick rises 20 px above the track, and each label sits 28 sp below it, centred
			// by subtracting half its measured width.
			canvas.drawLine(x, trackY, x, trackY-20, linePaint);
			textWidth=(int) measureTextWidth(scaleLabels[i], textPaint);
			canvas.drawText(scaleLabels[i], x-textWidth/2, trackY+DensityUtil.sp2px(getContext(), 28), textPaint);
		}
		
		thumbPaint.setColor(Color.WHITE);

		thumbPaint.setColor(context.getResources().getColor(R.color.speed_outline));
		// The larger circle is drawn first, so the 20 px inner circle leaves a 10 px ring of the
		// outline colour.
		canvas.drawCircle(thumbX, trackY, 30, thumbPaint);
		thumbPaint.setColor(context.getResources().getColor(R.color.title_txt));
		canvas.drawCircle(thumbX, trackY, 20, thumbPaint);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width=measureWidth(widthMeasureSpec);
		int height =measureHeight(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			touchDown=true;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			// A move event is only handled after a down event has been seen.
			if (!touchDown) {
				return false;
			}
			thumbX=(int) event.getX();
			if (thumbX >=trackRight ) {
				thumbX=trackRight;
			}else if (thumbX <=trackLeft) {
				thumbX=trackLeft;
			}
			
			if (progressListener!=null) {
				// Progress is only updated while a listener is set, and it is truncated, so a
				// thumb at 500 on a 60 to 940 track gives 440*100/880 = 50.
				progress=(thumbX-trackLeft)*100/(trackRight-trackLeft);
				progressListener.onProgressChanged2(progress);
			}
			
			invalidate();
			break;
		}
		case MotionEvent.ACTION_UP: {
			if (progressListener!=null) {
				// A tap with no move reports the thumb's current position, wherever measure or
				// setProgress last placed it.
				progress=(thumbX-trackLeft)*100/(trackRight-trackLeft);
				progressListener.onStopTracking(progress);
			}
			break;
		}
		// A cancelled gesture sends no stop callback.
		case MotionEvent.ACTION_CANCEL:{

			break;
		}

		}
		return true;
	}
	
	public void setProgress(float progress) {
		// The fractional part is dropped when storing the value.
		this.progress = (int) progress;
		// Inverse of the drag mapping: progress 50 on a 60 to 940 track gives 50*880/100+60 = 500.
		// A later measure pass recomputes the thumb from the stored progress.
		thumbX=(int) (progress*(trackRight-trackLeft)/100+trackLeft);
		invalidate();
	}

	public void setProgressListener(ProgressListener progressListener) {
		this.progressListener = progressListener;
	}

	public void setScaleStr(String[] stringArray) {
		// Tick positions are only rebuilt in measureWidth, but onDraw reads them using the new
		// array's length, so a change in label count needs a new measure pass before drawing.
		this.scaleLabels=stringArray;
	}
}
