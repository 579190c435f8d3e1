/*
 * Draws a clip trimmer: a dark rounded track holding 41 vertical bars from 22dp, two bitmap
 * handles around the selected span and time labels under them, and lets the user drag the handles.
 * Pixels and times are linked by one linear map over a track of stepWidth*40 pixels starting at
 * 22dp, scaled by totalDur. onMeasure stores the size, and onDraw derives the geometry, draws, and
 * rewrites startTime and endTime from the handle positions. onTouchEvent moves handles using the
 * rectangles that onDraw stored, and ACTION_UP hands the last drawn times to the DragListener.
 */
package com.my.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welretix.codec.R;
import com.my.lrcview.DensityUtil;

import app.media.core.util.TimeMarkerUtil;

public class WaveCutView extends View {
    Context context;
    private TextPaint textPaint;
    private Paint selectionPaint;
    /**
     * Eight heights cycled over the 40 looped bars, so the pattern repeats five times and every
     * eighth bar is the 38dp one.
     */
    private int[] tickHeights;
    private Paint paint;
    private int waveTop;
    /**
     * Pixel distance between bar starts; stepWidth*40 is the pixel length of the timeline that
     * begins at 22dp.
     */
    private float stepWidth;
    /**
     * The left handle spans leftHandleX to leftEdgeX and the right one rightHandleX to rightEdgeX;
     * leftEdgeX marks the start time and rightHandleX the end time.
     */
    float leftHandleX;
    float rightHandleX;
    float rightEdgeX;
    /**
     * Set only by onMeasure under an exact spec, otherwise left at its previous value, initially
     * 0.
     */
    int viewWidth;
    int viewHeight;
    long totalDur;
    /**
     * Rewritten by every onDraw from the handle positions; only when needsReload is set are they
     * read to place the handles.
     */
    int startTime;
    int endTime;
    private Bitmap leftHandleBitmap;
    private Bitmap rightHandleBitmap;
    /**
     * Handle width, also used as extra touch margin on each side of a handle.
     */
    private int handleSize;
    float lastTouchX;
    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP; if both get set, ACTION_MOVE moves only the
     * left handle.
     */
    boolean draggingLeft;
    boolean draggingRight;
    private DragListener dragListener;
    public WaveCutView(Context context) {
        super(context);
        init(context);
    }

    public WaveCutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public WaveCutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    private void init(Context context) {
        this.context=context;
        // 初始化刻度高度
        tickHeights = new int[]{
                DensityUtil.dpToPx(context,26), DensityUtil.dpToPx(context,18),
                DensityUtil.dpToPx(context,18), DensityUtil.dpToPx(context,18),
                DensityUtil.dpToPx(context,18), DensityUtil.dpToPx(context,18),
                DensityUtil.dpToPx(context,26), DensityUtil.dpToPx(context,38)
        };

        // 初始化画笔
        paint = new Paint();
        textPaint = new TextPaint();
        textPaint.setTextSize(DensityUtil.dpToPx(context,12));
        textPaint.setColor(Color.parseColor("#666666"));
        handleSize=DensityUtil.dpToPx(context,17);
        leftHandleBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.cut_rect_left);
        rightHandleBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.cut_rect_right);
        selectionPaint=new Paint();
        selectionPaint.setColor(Color.parseColor("#303030"));
    }
    private float measureText(String text) {
        return textPaint.measureText(text);
    }
    /**
     * When true, the next onDraw places the handles from startTime and endTime and then clears it.
     */
    boolean needsReload = false;
    float leftEdgeX;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int totalWidth = viewWidth;

        if (needsReload) {
            // Vertical centre of the area above the 20dp label strip; every bar is drawn symmetric
            // about it.
            waveTop = (viewHeight - DensityUtil.dpToPx(context,20)) / 2;
            // With 3px per dp and a 1080px view: (1080 - 51*2 - 36) / 40 = 942 / 40 = 23.55,
            // giving a track from 66 to 1008.
            stepWidth = TimeMarkerUtil.divide((totalWidth - handleSize * 2 - DensityUtil.dpToPx(context,12) + "" ), "40", 2);
            // Two thirds of a step, so each bar is stepWidth - cellWidth, one third of a step
            // wide; the drag code also uses it as the minimum handle gap.
            cellWidth = TimeMarkerUtil.divide(stepWidth * 2 + "", "3", 2);
            // Time to pixel map; e.g. startTime 15000 of 60000 with the numbers above gives
            // 15000*942/60000 + 66 = 301.5.
            leftEdgeX = startTime * (stepWidth * 40) / totalDur + DensityUtil.dpToPx(context,22);
            leftHandleX = leftEdgeX - handleSize;
            rightHandleX = endTime * (stepWidth * 40) / totalDur + DensityUtil.dpToPx(context,22);
            rightEdgeX = rightHandleX + handleSize;
            needsReload = false;
        } else if (waveTop == 0) {
            waveTop = (viewHeight - DensityUtil.dpToPx(context,20)) / 2;
            stepWidth = TimeMarkerUtil.divide((totalWidth - handleSize * 2 - DensityUtil.dpToPx(context,12) + "" ), "40", 2);
            cellWidth = TimeMarkerUtil.divide(stepWidth * 2 + "", "3", 2);
            leftHandleX = 0;
            leftEdgeX = handleSize;
            rightHandleX = viewWidth - handleSize;
            rightEdgeX = viewWidth;
        }
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE); // 只绘制边框
        paint.setColor(Color.parseColor("#303030")); // 边框颜色

        // 边框宽度


        paint.setStrokeWidth(DensityUtil.dpToPx(context,0.5f));
        RectF rectF=new RectF();
        rectF.left=0;
        rectF.top=0;
        rectF.right= (viewWidth);
        rectF.bottom=(viewHeight - DensityUtil.dpToPx(context,20));
        // Background track over the full width, excluding the bottom 20dp kept for labels.
        canvas.drawRoundRect(rectF, DensityUtil.dpToPx(context,2), DensityUtil.dpToPx(context,2), selectionPaint);
        paint=new Paint();
        // The first bar at 22dp is 38dp tall and is teal only while the left handle starts before
        // the origin.
        if(leftHandleX>=DensityUtil.dpToPx(context,22)){
            paint.setColor(Color.GRAY);
        }else {
            paint.setColor(Color.parseColor("#06CEBD"));
        }
        RectF rectF1=new RectF(
                DensityUtil.dpToPx(context,22),
                waveTop - DensityUtil.dpToPx(context,19),
                (DensityUtil.dpToPx(context,22)+stepWidth)-cellWidth,
                waveTop + DensityUtil.dpToPx(context,19)
        );
        canvas.drawRoundRect(rectF1, (stepWidth-cellWidth)/2,  ( stepWidth-cellWidth)/2, paint);
        // Bar i starts at 22dp + i*stepWidth and uses height index (i-1)%8; e.g. i=9 reuses the
        // first, 26dp height.
        for (int i = 1; i < 41; i ++) {
            int heightIndex = (i - 1) % tickHeights.length; // 循环使用刻度高度
            float x = i * stepWidth + DensityUtil.dpToPx(context,22);
            // A bar is grey when it starts at or before leftHandleX or at or after rightEdgeX, so
            // bars beneath the handles still count as selected.
            if((leftHandleX>=x||x>=rightEdgeX)){
                paint.setColor(Color.GRAY);
                rectF1=new RectF(
                        x,
                        waveTop - tickHeights[heightIndex] / 2,
                        (x+stepWidth)- cellWidth,
                        waveTop + tickHeights[heightIndex] / 2
                );
                canvas.drawRoundRect(rectF1, x/2, x/2, paint);

            }else{
                paint.setColor(Color.parseColor("#06CEBD"));
                rectF1=new RectF(
                        x,
                        waveTop - tickHeights[heightIndex] / 2,
                        (x+stepWidth)-cellWidth,
                        waveTop + tickHeights[heightIndex] / 2
                );
                canvas.drawRoundRect(rectF1, x/2, x/2, paint);
            }
        }
        // Inverse map; with the numbers above, leftEdgeX 301.5 gives 60000*235.5/942 = 15000.
        float leftTime=totalDur * (leftEdgeX-DensityUtil.dpToPx(context,22)) / (stepWidth * 40);
        float startTimeWidth = measureText(TimeMarkerUtil.formatTime((long)leftTime));
        // Before the origin the start becomes 0 and "00:00" is centred on leftEdgeX; otherwise the
        // label is centred over the left handle, using the width of the computed time text in both
        // cases.
        if(leftEdgeX<DensityUtil.dpToPx(context,22)){//无起点
            startTime=0;
            canvas.drawText("00:00",  (leftEdgeX - startTimeWidth / 2),viewHeight - DensityUtil.dpToPx(context,5),textPaint);
        }else {
            startTime=(int)leftTime;
            canvas.drawText(TimeMarkerUtil.formatTime((long)leftTime),  (leftEdgeX -leftHandleX - startTimeWidth)/2+leftHandleX,viewHeight - DensityUtil.dpToPx(context,5),textPaint);
        }
        // End time comes from the right handle's inner edge through the same inverse map.
        float righTime=totalDur * (rightHandleX-DensityUtil.dpToPx(context,22)) / (stepWidth * 40);
        float endTimeWidthWidth = measureText(TimeMarkerUtil.formatTime((long)righTime));
        // Past the track end (22dp + stepWidth*40, e.g. 1008) the end is clamped to totalDur and
        // the label is centred on rightHandleX.
        if(rightHandleX>DensityUtil.dpToPx(context,22)+stepWidth*40){//无终点
            canvas.drawText(TimeMarkerUtil.formatTime(totalDur),  (rightHandleX - endTimeWidthWidth / 2),viewHeight - DensityUtil.dpToPx(context,5),textPaint);
            endTime=(int) totalDur;
        }else {
            endTime=(int) righTime;
            canvas.drawText(TimeMarkerUtil.formatTime((long)righTime),  (rightEdgeX -rightHandleX - endTimeWidthWidth)/2+rightHandleX,viewHeight - DensityUtil.dpToPx(context,5),textPaint);
        }
        paint.setColor(Color.WHITE);
        // 绘制左手柄
        leftHandleRect = new RectF();
        leftHandleRect.set(leftHandleX, 0, leftEdgeX, viewHeight - DensityUtil.dpToPx(context,20));
        canvas.drawBitmap(leftHandleBitmap, null, leftHandleRect, paint);

        // 绘制右手柄
        rightHandleRect = new RectF();
        rightHandleRect.set(rightHandleX, 0, rightEdgeX , viewHeight - DensityUtil.dpToPx(context,20));
        canvas.drawBitmap(rightHandleBitmap, null, rightHandleRect, paint);
    }
    private float cellWidth;



    RectF leftHandleRect;
    RectF rightHandleRect;
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Store dimensions
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        if (widthSpecMode == MeasureSpec.EXACTLY) {
            viewWidth = widthSpecSize;
        }

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        if (heightSpecMode == MeasureSpec.EXACTLY) {
            viewHeight = heightSpecSize;
        }

        // Under non-exact specs the stored size is reused, so a wrap_content view measures with
        // whatever was stored earlier, 0 at first.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                // Hit area is the handle rectangle widened by handleSize on both sides; e.g. a
                // 51px handle at 0..51 accepts x from -51 to 102.
                if (lastTouchX > leftHandleRect.left - handleSize && lastTouchX < leftHandleRect.right + handleSize) {
                    draggingLeft = true;
                }
                if (lastTouchX > rightHandleRect.left - handleSize && lastTouchX < rightHandleRect.right + handleSize) {
                    draggingRight = true;
                }

                // Keeps the parent from stealing the gesture while a handle may be dragged.
                getParent().requestDisallowInterceptTouchEvent(true); // 禁止父视图拦截事件
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = event.getX();
                float deltaX = currentX - lastTouchX;
                if (draggingLeft) {
                    // New position is the last drawn rectangle shifted by the movement since the
                    // previous event.
                    leftHandleX = leftHandleRect.left + deltaX;
                    leftEdgeX = leftHandleRect.right + deltaX;

                    // Pins the left handle at the view's left edge.
                    if (leftHandleX < 0) {
                        leftHandleX = 0;
                        leftEdgeX = handleSize;
                    }
                    // Keeps at least two cells between the handles, snapping back to three; e.g.
                    // cellWidth 15.7 and rightHandleX 500: a leftEdgeX above 468.6 becomes 452.9.
                    if(leftEdgeX>rightHandleX-cellWidth*2){
                        leftEdgeX=rightHandleX-cellWidth*3;
                        leftHandleX = leftEdgeX-handleSize;
                    }
                    invalidate();
                } else if (draggingRight) {
                    rightHandleX = rightHandleRect.left + deltaX;
                    rightEdgeX = rightHandleRect.right + deltaX;
                    // Pins the right handle at the view's right edge.
                    if (rightEdgeX > viewWidth) {
                        rightEdgeX = viewWidth;
                        rightHandleX = rightEdgeX - handleSize;
                    }
                    // Mirror of the left-handle gap rule, measured from leftEdgeX.
                    if(rightHandleX<leftEdgeX+cellWidth*2){
                        rightHandleX=leftEdgeX+cellWidth*3;
                        rightEdgeX = rightHandleX+handleSize;

                    }
                    invalidate();
                }
                lastTouchX = currentX;
                break;
            case MotionEvent.ACTION_UP:
                // Reports startTime and endTime as last written by onDraw, not recomputed from the
                // touch.
                if(dragListener!=null){
                    dragListener.onRangeChanged(startTime,endTime);
                }
                draggingLeft = false;
                draggingRight = false;
                getParent().requestDisallowInterceptTouchEvent(false); // 允许父视图拦截事件

                break;
        }

        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }
    public interface DragListener {
        public void onRangeChanged(int startMs, int endMs);
    }

    /**
     * Zeroing waveTop makes the next onDraw rerun the geometry: from startTime and endTime when
     * isLoad is true, otherwise back to the edge layout; no redraw is requested here.
     */
    public void setLoad(boolean isLoad){
        needsReload=isLoad;
        waveTop=0;
    }

    /**
     * totalDur scales both the time to pixel map and its inverse, so set it before a reload places
     * the handles.
     */
    public void setTotalDur(long totalDur){
        this.totalDur=totalDur;
        TimeMarkerUtil.formatTime(totalDur);
    }

}
