/*
 * Subclasses supply the count and the text for each index. getItem inflates or reuses a row, fills
 * in its text and sets the size by comparing the index with current. current is fixed at
 * construction, so the larger size marks the starting row only. Every text view from a newly
 * inflated row is appended to itemViews, in order of creation.
 */
package com.my.widget.wheelview.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Text rows of a WheelView, each inflated from itemLayout. The text goes to the view with id
 * itemTextResource, or to the row itself when that id is 0. The row at current starts at
 * maxTextSize and the others at minTextSize (sp).
 */
public abstract class WheelTextAdapter {

    protected Context context;
    private final int itemLayout;
    private int itemTextResource;
    private final int current;
    private final int maxTextSize;
    private final int minTextSize;
    private final ArrayList<View> itemViews = new ArrayList<>();

    protected WheelTextAdapter(Context context, int itemLayout, int itemTextResource, int current,
                               int maxTextSize, int minTextSize) {
        this.context = context;
        this.itemLayout = itemLayout;
        this.itemTextResource = itemTextResource;
        this.current = current;
        this.maxTextSize = maxTextSize;
        this.minTextSize = minTextSize;
    }

    public void setItemTextResource(int itemTextResource) {
        // Affects only rows built after the call.
        this.itemTextResource = itemTextResource;
    }

    protected abstract CharSequence getItemText(int index);

    public abstract int getItemsCount();

    /**
     * The row at index, reusing cachedView when given. The text view of every new row is kept in
     * getItemViews.
     */
    public View getItem(int index, View cachedView, ViewGroup parent) {
        View view = cachedView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(itemLayout, parent, false);
        }
        // When the id is 0, the inflated root must itself be a TextView, or the cast throws.
        TextView textView = itemTextResource == 0 ? (TextView) view : (TextView) view.findViewById(itemTextResource);
        if (cachedView == null) {
            // Only new rows are recorded, so a reused view is not added twice.
            itemViews.add(textView);
        }
        textView.setText(getItemText(index));
        // TextView.setTextSize with one argument takes sp.
        textView.setTextSize(index == current ? maxTextSize : minTextSize);
        return view;
    }

    public ArrayList<View> getItemViews() {
        return itemViews;
    }
}
