/*
 * Draws every title itself, each centred in an equal share of the width, with no child views.
 * tabIndex picks the coloured title and changes only when a page is settled. stripPosition is
 * fractional and follows the pager during a swipe, so the strip slides before the colour switches.
 * With a pager attached, a tap goes through the pager and returns through onPageSelected; without
 * one, the tap sets both values directly.
 */
package com.my.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.my.lrcview.DensityUtil;

/**
 * A row of tab titles over a ViewPager. The active title takes the active colour, and a strip (a
 * line or a point) under it follows the pager as it scrolls; a tap on a title opens its page.
 */
public class NavigationTabStrip extends View implements ViewPager.OnPageChangeListener {

    public enum StripType {
        LINE, POINT
    }

    /**
     * Starts empty, so onDraw draws nothing and taps are ignored until setTitles is called.
     */
    private String[] titles = new String[0];
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint stripPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private StripType stripType = StripType.LINE;
    private int activeColor = Color.BLACK;
    private int inactiveColor = Color.GRAY;
    private ViewPager viewPager;
    private int tabIndex;
    /**
     * Tab index as a float. For example, 1.5 puts the strip halfway between the centres of tabs 1
     * and 2.
     */
    private float stripPosition;

    public NavigationTabStrip(Context context) {
        super(context);
        init();
    }

    public NavigationTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NavigationTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setTextSize(DensityUtil.sp2px(getContext(), 16));
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
        requestLayout();
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        titlePaint.setTypeface(typeface);
        invalidate();
    }

    public void setStripType(StripType stripType) {
        this.stripType = stripType;
        invalidate();
    }

    public void setActiveColor(int activeColor) {
        this.activeColor = activeColor;
        invalidate();
    }

    public void setInactiveColor(int inactiveColor) {
        this.inactiveColor = inactiveColor;
        invalidate();
    }

    /**
     * Follows the pager from now on and opens the page at index.
     */
    public void setViewPager(ViewPager viewPager, int index) {
        // Unhooks from the previous pager, so two pagers never drive the same strip.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        tabIndex = index;
        stripPosition = index;
        // The pager then reports onPageSelected for the new page, which sets the same two values
        // again.
        viewPager.setCurrentItem(index);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is whatever the parent allows. Height defaults to 44dp, which an EXACTLY spec
        // overrides and an AT_MOST spec caps.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(DensityUtil.dp2px(getContext(), 44), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (titles.length == 0) {
            return;
        }
        float tabWidth = getWidth() / (float) titles.length;
        // ascent is negative and descent positive, so subtracting half their sum centres the
        // glyphs vertically. For example, ascent -30 and descent 8 put the baseline 11px below the
        // middle.
        float baseline = getHeight() / 2f - (titlePaint.descent() + titlePaint.ascent()) / 2;
        for (int i = 0; i < titles.length; i++) {
            titlePaint.setColor(i == tabIndex ? activeColor : inactiveColor);
            canvas.drawText(titles[i], tabWidth * (i + 0.5f), baseline, titlePaint);
        }
        stripPaint.setColor(activeColor);
        // The strip sits at the centre of the fractional tab. With 3 tabs over 300px, a position
        // of 1.5 gives 200, halfway between the centres at 150 and 250.
        float stripX = tabWidth * (stripPosition + 0.5f);
        // The strip's centre is 6dp above the bottom edge.
        float stripY = getHeight() - DensityUtil.dp2px(getContext(), 6);
        if (stripType == StripType.POINT) {
            canvas.drawCircle(stripX, stripY, DensityUtil.dp2px(getContext(), 2.5f), stripPaint);
        } else {
            // A quarter of the tab width on each side, so the line spans half the tab and is 2dp
            // tall.
            float half = tabWidth / 4;
            canvas.drawRect(stripX - half, stripY - DensityUtil.dp2px(getContext(), 1),
                    stripX + half, stripY + DensityUtil.dp2px(getContext(), 1), stripPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && titles.length > 0) {
            // Truncates to the tab under the finger. With 300px and 3 titles, x = 250 gives 2.
            int index = (int) (event.getX() / (getWidth() / (float) titles.length));
            // On ACTION_UP the finger may be outside the view, or exactly at the right edge, so
            // the index is clamped to a real tab.
            index = Math.max(0, Math.min(titles.length - 1, index));
            if (viewPager != null) {
                viewPager.setCurrentItem(index);
            } else {
                tabIndex = index;
                stripPosition = index;
                invalidate();
            }
        }
        // The view always consumes the gesture, because ACTION_UP is delivered only to a view that
        // took ACTION_DOWN.
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // positionOffset runs from 0 to 1 across the page being scrolled, so the strip moves
        // smoothly between tabs.
        stripPosition = position + positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        tabIndex = position;
        stripPosition = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
