/*
 * Holds every row in one vertical LinearLayout and moves it with translationY, so the current row
 * plus scrollOffset sits in the middle. A drag feeds pixel deltas to scrollRows, which turns each
 * whole row height into a step of currentItem. On release, a fling runs through the Scroller and
 * scrollStep one frame at a time. When the fling ends, justify runs a second Scroller animation to
 * the nearest row, and finishScrolling then clears the offset and tells the listeners.
 */
package com.my.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.my.lrcview.DensityUtil;
import com.my.widget.wheelview.adapters.WheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of the adapter's rows, the current one in the middle between two lines. It is
 * dragged or flung, and always comes to rest on a whole row.
 */
public class WheelView extends ViewGroup {

    /**
     * The only child. It is laid out at its full natural height and clipped in dispatchDraw.
     */
    private LinearLayout itemsLayout;
    private WheelTextAdapter viewAdapter;
    /**
     * The wheel's wanted height is this many rows.
     */
    private int visibleItems = 5;
    private int currentItem;
    /**
     * Pixels the rows are dragged past the current one; positive moves towards later rows.
     */
    private int scrollOffset;
    /**
     * Drives both the fling and the snap animation. scrollStep reads it.
     */
    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private float lastTouchY;
    /**
     * Scroller positions are cumulative from 0, so the previous one is kept to turn each frame
     * into a delta.
     */
    private int lastScrollerY;
    /**
     * Whether the listeners have been told that a scroll started. This stops started from
     * repeating during a gesture.
     */
    private boolean scrolling;
    /**
     * Marks the running animation as the snap, so when it ends scrollStep finishes instead of
     * snapping again.
     */
    private boolean justifying;
    private Paint linePaint;
    private final List<OnWheelChangedListener> changedListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            // One frame of the fling or snap. It reposts itself while the Scroller is running,
            // then starts the snap if rows are left off-centre, and otherwise ends the scroll.
            boolean more = scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            scrollRows(y - lastScrollerY);
            lastScrollerY = y;
            if (more && !scroller.isFinished()) {
                postOnAnimation(this);
            } else if (!justifying && scrollOffset != 0) {
                justify();
            } else {
                finishScrolling();
            }
        }
    };

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        addView(itemsLayout);
        scroller = new Scroller(context);
        linePaint = new Paint();
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(DensityUtil.dp2px(context, 1));
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setViewAdapter(WheelTextAdapter adapter) {
        viewAdapter = adapter;
        // Every row is built up front, with no recycling. Passing a null cached view makes the
        // adapter inflate each row and record its text view.
        itemsLayout.removeAllViews();
        for (int i = 0; i < adapter.getItemsCount(); i++) {
            itemsLayout.addView(adapter.getItem(i, null, itemsLayout));
        }
        // Resets to the first row without notifying the changed listeners.
        currentItem = 0;
        scrollOffset = 0;
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves straight to the row at index, kept within the rows there are.
     */
    public void setCurrentItem(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        // Stops any fling and drops the partial offset before jumping. Only the changed listeners
        // hear of it, and only if the index differs.
        scroller.forceFinished(true);
        scrollOffset = 0;
        changeCurrentItem(Math.max(0, Math.min(viewAdapter.getItemsCount() - 1, index)));
        updateItemsPosition();
    }

    public void addChangedListener(OnWheelChangedListener listener) {
        changedListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private void changeCurrentItem(int index) {
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changedListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    private int getItemHeight() {
        int count = itemsLayout.getChildCount();
        // The mean row height, so rows are treated as equal. Five rows measuring 250px in total
        // give 50.
        return count == 0 ? 0 : itemsLayout.getMeasuredHeight() / count;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // A first pass finds the rows' natural width. The second measures them at the resolved
        // width, so every row fills the wheel.
        itemsLayout.measure(unspecified, unspecified);
        int width = resolveSize(itemsLayout.getMeasuredWidth(), widthMeasureSpec);
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), unspecified);
        // With 50px rows and the default of 5 visible items, the wanted height is 250.
        setMeasuredDimension(width, resolveSize(getItemHeight() * visibleItems, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // May be taller than the wheel. Placement is left to the translation in
        // updateItemsPosition.
        itemsLayout.layout(0, 0, r - l, itemsLayout.getMeasuredHeight());
        updateItemsPosition();
    }

    /**
     * Puts the current row, moved by scrollOffset, in the middle of the wheel.
     */
    private void updateItemsPosition() {
        if (itemsLayout.getChildCount() == 0) {
            return;
        }
        View current = itemsLayout.getChildAt(currentItem);
        // With height 250, 50px rows, current row top at 150 and offset 10, the result is 100 -
        // 150 - 10 = -60, so the row is drawn 10px above centre. A positive offset reveals later
        // rows.
        itemsLayout.setTranslationY((getHeight() - current.getHeight()) / 2f - current.getTop() - scrollOffset);
    }

    /**
     * Moves the rows by dy pixels, stepping the current row each whole row height. The first and
     * last rows go no further than the middle.
     */
    private void scrollRows(int dy) {
        int itemHeight = getItemHeight();
        if (itemHeight == 0) {
            return;
        }
        scrollOffset += dy;
        // Java division truncates toward zero, so the offset stays strictly within one row either
        // way. With 50px rows, 30 + 45 = 75 becomes one step with 25 left, and -75 becomes minus
        // one step with -25 left.
        int steps = scrollOffset / itemHeight;
        int index = currentItem + steps;
        scrollOffset -= steps * itemHeight;
        int last = viewAdapter.getItemsCount() - 1;
        // At either end, any overshoot is discarded, so the wheel stops dead on the first or last
        // row instead of moving past it.
        if (index < 0 || index == 0 && scrollOffset < 0) {
            index = 0;
            scrollOffset = 0;
        } else if (index > last || index == last && scrollOffset > 0) {
            index = last;
            scrollOffset = 0;
        }
        changeCurrentItem(index);
        updateItemsPosition();
    }

    /**
     * Scrolls to the nearest whole row.
     */
    private void justify() {
        int itemHeight = getItemHeight();
        // The default goes back to the current row. Past half a row, it goes on to the neighbour:
        // with 50px rows, offset 30 gives +20, which completes a step in scrollRows, and offset
        // -30 gives -20.
        int distance = -scrollOffset;
        if (scrollOffset > itemHeight / 2) {
            distance = itemHeight - scrollOffset;
        } else if (scrollOffset < -itemHeight / 2) {
            distance = -itemHeight - scrollOffset;
        }
        justifying = true;
        lastScrollerY = 0;
        // The 300 ms animation starts from 0 and reaches the rows as deltas through scrollStep.
        scroller.startScroll(0, 0, 0, distance, 300);
        postOnAnimation(scrollStep);
    }

    private void startScrolling() {
        if (!scrolling) {
            scrolling = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        // Cancels any leftover offset so the current row sits exactly in the middle before the
        // listeners are told.
        justifying = false;
        if (scrollOffset != 0) {
            scrollOffset = 0;
            updateItemsPosition();
        }
        if (scrolling) {
            scrolling = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture is still consumed, so nothing behind a disabled or empty wheel reacts to it.
        if (!isEnabled() || viewAdapter == null) {
            return true;
        }
        // Obtained on the first event of a gesture and recycled on UP or CANCEL.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops any fling or snap. scrolling stays set, so an interrupted scroll and the
                // new drag share one started/finished pair.
                scroller.forceFinished(true);
                removeCallbacks(scrollStep);
                lastTouchY = event.getY();
                // Keeps an enclosing scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                startScrolling();
                // A finger moving up gives a positive dy, towards later rows. Moving lastTouchY by
                // the truncated dy, rather than setting it to y, carries the fraction over: from
                // 100 to 97.6 moves 2, leaving 0.4 for the next event.
                int dy = (int) (lastTouchY - event.getY());
                lastTouchY -= dy;
                scrollRows(dy);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                // Pixels per second, negated so that an upward fling, which has a negative y
                // velocity, scrolls towards later rows.
                int velocity = (int) -velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // Also runs for a tap with no movement. The zero-velocity fling ends at once, and
                // the listeners get a started/finished pair.
                startScrolling();
                justifying = false;
                lastScrollerY = 0;
                // The bounds are effectively unlimited. The ends are enforced by scrollRows, not
                // by the Scroller.
                scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                postOnAnimation(scrollStep);
                break;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        // The shifted item layout reaches beyond the wheel, so rows outside its bounds are cut
        // off.
        canvas.clipRect(0, 0, getWidth(), getHeight());
        super.dispatchDraw(canvas);
        canvas.restore();
        int itemHeight = getItemHeight();
        // Drawn after the children so the lines lie on top and frame the middle row. A height of
        // 250 with 50px rows puts them at 100 and 150.
        float top = (getHeight() - itemHeight) / 2f;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
    }
}
