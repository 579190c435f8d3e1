/*
 * Shows clearDrawable in the right compound-drawable slot only while the field has focus and holds
 * text, and checks this again on every focus and text change. A release inside the icon's strip at
 * the right edge empties the text, which in turn hides the icon.
 */
package com.my.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText with a clear icon at its right end while it has focus and text; a tap on the icon
 * empties the field. The icon is the drawableRight of the layout, or the system's clear icon.
 */
public class ClearEditText extends EditText {

    private Drawable clearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Index 2 is the right drawable, in left, top, right, bottom order.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = context.getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
            // setCompoundDrawables draws a drawable only within its bounds, so the fallback icon
            // is sized to a square one text line high.
            clearDrawable.setBounds(0, 0, getLineHeight(), getLineHeight());
        }
        updateClearIcon();
    }

    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawables();
        boolean shown = hasFocus() && length() > 0;
        // The other three drawables are passed back unchanged, so only the right slot toggles.
        setCompoundDrawables(drawables[0], drawables[1], shown ? clearDrawable : null, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Also called by the EditText constructor, before the icon is set.
        if (clearDrawable != null) {
            updateClearIcon();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Counts only on release, anywhere in the strip that runs in from the right edge by
        // padding plus icon width; with width 600, padding 20 and a 48 px icon, that is x from
        // 532.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - clearDrawable.getBounds().width()) {
            // setText fires onTextChanged, which hides the icon; returning true keeps the release
            // from reaching EditText.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
