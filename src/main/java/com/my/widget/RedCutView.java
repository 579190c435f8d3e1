/*
 * Draws a horizontal strip of 41 rounded bars with two bitmap handles, and lets the user drag the
 * handles to pick a start and end time within totalDur seconds. Callers set the duration with
 * setTotalDur, then call setRange or setLoad. onDraw then lays out the geometry once, either from
 * the range or with the handles at the view edges. On every frame it also maps handle pixels back
 * to whole seconds in startPos and endPos. onTouchEvent moves the handle pixel fields and
 * invalidates, and on release reports the startPos and endPos from the last draw to the
 * DragListener.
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

import app.media.core.util.TimeFormatter;

public class RedCutView extends View {
    Context context;
    private Paint paint;
    RectF leftRect, rightRect;
    private Bitmap leftBitmap, rightBitmap;
    /**
     * Pixel edges of the left handle; the offset of selectionRight from the bar origin is what
     * maps to the start time.
     */
    float selectionLeft, selectionRight;
    /**
     * Pixel edges of the right handle; the offset of rightHandleLeft from the bar origin maps to
     * the end time.
     */
    float rightHandleLeft, rightHandleRight;
    float totalDur;
    boolean draggingLeft, draggingRight;
    float lastTouchX = 0;
    private float stepWidth, handleWidth;
    /**
     * Whole seconds: setRange fills them as input, then every onDraw overwrites them from the
     * handle positions, and those drawn values are what ACTION_UP reports.
     */
    int startPos, endPos;
    int viewWidth, viewHeight;
    /**
     * Zero also marks that the default layout has not been computed yet; setLoad resets it to
     * force a new layout.
     */
    private int barTop;
    boolean needsReload=false;
    private int[] tickWidths; // 竖杠的高度，单位像素，循环使用
    private DragListener dragListener;
    private int handleSpacing;
    private TextPaint textPaint;
    public RedCutView(Context context) {
        super(context);
        init(context);
    }
    private void init(Context context) {
        this.context = context;
        tickWidths = new int[]{
                (int)DensityUtil.init(context,26), //第一段
                (int)DensityUtil.init(context, 18), //第二段
                (int)DensityUtil.init(context, 18), //第三段
                (int)DensityUtil.init(context, 18), //第四段
                (int)DensityUtil.init(context, 18), //第五段
                (int)DensityUtil.init(context, 18), //第六段 
                (int)DensityUtil.init(context, 26), //第七段 
                (int)DensityUtil.init(context,38),//最末段
        };
        paint = new Paint();
        textPaint = new TextPaint();
        textPaint.setTextSize((int)DensityUtil.init(context,12));
        textPaint.setColor(Color.parseColor("#666666"));
        handleSpacing = (int) DensityUtil.init(context,17);
        // 加载位图资源
        leftBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.cut_red_rect_left);
        rightBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.cut_red_rect_right);

    }
    // 计算文字宽度
    private float textWidth(String text) {
        return textPaint.measureText(text);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (needsReload) {
            // Rebuilds geometry from startPos and endPos, where time t sits
            // t*(stepWidth*40)/totalDur past the bar origin. Example: totalDur 120 and stepWidth
            // 20 give an 800 px track, so startPos 30 puts selectionRight 200 px past the origin.
            // The left handle extends handleSpacing to the left of that point.
            barTop = ((viewHeight)- (int)DensityUtil.init(context,20))/2;
            stepWidth=TimeFormatter.divide(""+(viewWidth-handleSpacing*2-(int)DensityUtil.init(context,12)),"40",2);
            // handleWidth is two thirds of a step, so each bar is one third of a step wide;
            // stepWidth 30 gives handleWidth 20 and 10 px bars.
            handleWidth=TimeFormatter.divide(""+(stepWidth*2),"3",2);
            selectionRight = startPos * (stepWidth * 40)/totalDur + (int)DensityUtil.init(context,22);
            selectionLeft = selectionRight - handleSpacing;
            rightHandleLeft = endPos * (stepWidth * 40)/totalDur + (int)DensityUtil.init(context,22);
            rightHandleRight = rightHandleLeft + handleSpacing;
            needsReload=false;
        } else if(barTop==0){
            // First-draw default: the left handle is pinned to x 0 and the right handle to the
            // right view edge.
            barTop = (viewHeight- (int)DensityUtil.init(context,20))/2;
            stepWidth=TimeFormatter.divide(""+(viewWidth-handleSpacing*2-(int)DensityUtil.init(context,12)),"40",2);
            handleWidth=TimeFormatter.divide(""+(stepWidth*2),"3",2);
            selectionLeft = 0;
            selectionRight = handleSpacing;
            rightHandleLeft = viewWidth-handleSpacing;
            rightHandleRight = viewWidth;
        }
        //此处为外边框
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#3a9ffb"));
        paint.setStrokeWidth((int)DensityUtil.init(context,0.5f));
        RectF rectF = new RectF();
        // The outline stops 20 units above the bottom, which leaves room for the time labels drawn
        // at viewHeight minus 5 units.
        rectF.left = (int)DensityUtil.init(context,12);
        rectF.top = 0;
        rectF.right = viewWidth - (int)DensityUtil.init(context,10);
        rectF.bottom = viewHeight - (int)DensityUtil.init(context,20);
        canvas.drawRoundRect(rectF, (int)DensityUtil.init(context,5), (int)DensityUtil.init(context,5), paint);
        //此处绘制第一个线段
        paint = new Paint();
        // The first bar turns gray once the left handle's left edge reaches the bar origin.
        if (selectionLeft>=(int)DensityUtil.init(context,22)){
            paint.setColor(Color.GRAY);
        }else {
            paint.setColor(Color.parseColor("#3a9ffb"));
        }
        RectF roundRectX = new RectF( (int)DensityUtil.init(context,22), barTop-(int)DensityUtil.init(context,19),
                (int)DensityUtil.init(context,22)+stepWidth-handleWidth, barTop+ (int)DensityUtil.init(context,19));

        canvas.drawRoundRect(roundRectX, (stepWidth-handleWidth)/2, (stepWidth-handleWidth)/2, paint);
        //此处绘制其余40个线段
        for (int i = 1; i < 41; i++) {
            // The index cycles through the 8 heights, so the 40 bars repeat the pattern five
            // times; each height is centred on barTop.
            int index = (i - 1) % tickWidths.length;
            float left=stepWidth*i+ (int)DensityUtil.init(context,22);
            // A bar is gray when it starts at or left of selectionLeft, or at or right of
            // rightHandleRight; only the bars between stay blue.
            if (selectionLeft>=left || left>=rightHandleRight){
                paint.setColor(Color.GRAY);
                RectF roundRect = new RectF(left, barTop-tickWidths[index]/2,left+stepWidth-handleWidth, barTop+tickWidths[index]/2);
                canvas.drawRoundRect(roundRect, left/2, left/2, paint);
            }else{
                paint.setColor(Color.parseColor("#3a9ffb"));
                RectF roundRect = new RectF(left, barTop-tickWidths[index]/2,left+stepWidth-handleWidth, barTop+tickWidths[index]/2);
                canvas.drawRoundRect(roundRect, left/2, left/2, paint);
            }
        }
        // Inverse of the reload mapping: with the numbers above, 200 px past the origin gives
        // 120*200/800 = 30 seconds.
        float startS=(totalDur*(selectionRight-(int)DensityUtil.init(context,22))/(stepWidth*40));
        String leftTime = TimeFormatter.formatTime((int)(startS*1000));
        float leftTextWidth = textWidth(leftTime);
        // A handle left of the origin clamps the start to 0, and the label "00:00" is centred on
        // selectionRight.
        if (selectionRight<(int)DensityUtil.init(context,22)){
            startPos =0;
            canvas.drawText("00:00", selectionRight-(leftTextWidth/2),
                    viewHeight-(int)DensityUtil.init(context,5), textPaint);
        }else {
            // The cast truncates, so 30.7 seconds becomes startPos 30.
            startPos =(int) (startS);
            canvas.drawText(""+leftTime, selectionLeft+(selectionRight-selectionLeft-leftTextWidth)/2,
                    viewHeight-(int)DensityUtil.init(context,5), textPaint);
        }
        float endS=(totalDur*(rightHandleLeft-(int)DensityUtil.init(context,22))/(stepWidth*40));
        String rightTime = TimeFormatter.formatTime((int)(endS*1000));
        float rightTextWidth = textWidth(rightTime);
        // Past the end of the 40-step track, the end clamps to the full duration in whole seconds.
        if (rightHandleLeft>(int)DensityUtil.init(context,22)+(stepWidth*40)){
            String allDur = TimeFormatter.formatTime((int)(totalDur*1000));
            endPos =(int) (totalDur);
            canvas.drawText(allDur, rightHandleLeft-(rightTextWidth/2),
                    viewHeight-(int)DensityUtil.init(context,5), textPaint);
        }else {
            endPos =(int) (endS);
            canvas.drawText(rightTime, rightHandleLeft+(rightHandleRight-rightHandleLeft-rightTextWidth)/2,
                    viewHeight-(int)DensityUtil.init(context,5), textPaint);
        }
        //以上为绘制步长及时间戳部分，以下为绘制拖动条部分
        paint.setColor(Color.WHITE);
        // 绘制左拖动条
        leftRect = new RectF();
        // Both handles span the outline's height; leftRect and rightRect also serve as the hit
        // areas in onTouchEvent.
        leftRect.set(selectionLeft, 0, selectionRight, viewHeight- (int)DensityUtil.init(context,20));
        canvas.drawBitmap(leftBitmap, null, leftRect, paint);
        // 绘制右拖动条
        rightRect = new RectF();
        rightRect.set(rightHandleLeft, 0, rightHandleRight, viewHeight- (int)DensityUtil.init(context,20));
        canvas.drawBitmap(rightBitmap, null, rightRect, paint);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 获取测量规范的模式和大小
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        //计算控件宽
        if (widthMode == MeasureSpec.EXACTLY) {
            // Must be this size
            viewWidth = widthSize;
        }
        //计算控件高
        if (heightMode == MeasureSpec.EXACTLY) {
            // Must be this size
            viewHeight = heightSize;
        }
        //设置测量后的视图的尺寸
        setMeasuredDimension(viewWidth, viewHeight);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                // Each hit zone is widened by handleSpacing on both sides. When the handles are
                // close, both flags can be set, and MOVE then moves only the left handle because
                // of the else-if.
                if (lastTouchX > rightRect.left-handleSpacing && lastTouchX < rightRect.right+handleSpacing) {
                    draggingRight = true;
                }
                if (lastTouchX > leftRect.left-handleSpacing&& lastTouchX < leftRect.right+handleSpacing  ) {
                    draggingLeft = true;
                }
                // 禁止父控件拦截事件
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float currentTouchX = event.getX();
                // dx is incremental because lastTouchX is updated on every MOVE, and it is applied
                // to the rect stored by the last draw.
                float dx = currentTouchX - lastTouchX;
                if (draggingLeft) {
                    selectionLeft = leftRect.left+dx;
                    selectionRight = leftRect.right+dx;
                    // 防止拖动到最左边边界
                    if (selectionLeft < 0) {
                        selectionLeft = 0;
                        selectionRight = handleSpacing;
                    }
                    // 不可大于右拖动条位置
                    if (selectionRight > rightHandleLeft - handleWidth*2) {
                        selectionRight = rightHandleLeft - handleWidth*3;
                        selectionLeft = selectionRight - handleSpacing;
                    }
                    invalidate();
                }else if (draggingRight) {
                    rightHandleLeft = rightRect.left+dx;
                    rightHandleRight = rightRect.right+dx;
                    // 防止拖动到最右边边界
                    if (rightHandleRight > viewWidth) {
                        rightHandleRight = viewWidth;
                        rightHandleLeft = rightHandleRight - handleSpacing;
                    }
                    // 不可小于左拖动条位置
                    if (rightHandleLeft < selectionRight + handleWidth*2) {
                        rightHandleLeft = selectionRight + handleWidth*3;
                        rightHandleRight = rightHandleLeft + handleSpacing;
                    }
                    invalidate();
                }
                lastTouchX = currentTouchX;
                break;
            case MotionEvent.ACTION_UP:
                // Reports the values computed in the last onDraw; nothing is recomputed from the
                // touch here.
                if (dragListener != null) {
                    dragListener.onRangeChanged(startPos, endPos);
                }
                draggingLeft = false;
                draggingRight = false;
                // 允许父控件拦截事件
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Every event is consumed, including touches that miss both handles.
        return true;
    }
    // 定义接口用于通知拖动结束
    public interface DragListener {
        void onRangeChanged(int start, int end);
    }

    // 设置拖动结束的监听器
    public void setDragListener(DragListener listener) {
        this.dragListener = listener;
    }

    /**
     * setLoad(true) makes the next draw rebuild the layout from startPos and endPos.
     * setLoad(false) with barTop at 0 puts the handles back at the edges. Neither call invalidates
     * the view.
     */
    public void setLoad(boolean load) {
        this.needsReload = load;
        barTop=0;
    }
    // 设置总时长

    public void setTotalDur(float pos) {
        // totalDur is the divisor in both time mappings, so it must be set before a draw.
        this.totalDur = pos;
        TimeFormatter.formatTime((int)(pos*1000));
    }

    /**
     * Takes effect at the next draw, because no invalidate is issued here.
     */
    public void setRange(int start, int end) {
        startPos = start;
        endPos = end;
        needsReload=true;
    }

    /**
     * Every constructor runs init, so the paints, tick heights and handle bitmaps exist before the
     * first draw.
     */
    public RedCutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public RedCutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
}
