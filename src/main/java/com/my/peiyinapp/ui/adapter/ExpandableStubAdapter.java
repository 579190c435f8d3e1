/*
 * Expandable-list adapter whose only working members are getChild, hasStableIds and
 * isChildSelectable. Every other method, including the counts and the view builders, throws a
 * NullPointerException through throw null. A list using it therefore fails as soon as it asks for
 * a count.
 */
package com.my.peiyinapp.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

/**
 * Expandable-list adapter. getChild returns the child position itself as the item.
 */
public class ExpandableStubAdapter extends BaseExpandableListAdapter {

    public void setHighlightedItem(int row, int column) {
        // throw null raises a NullPointerException, so every call fails whatever the row and
        // column.
        throw null;
    }

    public Object getChild(int groupPosition, int childPosition) {
        return childPosition;
    }

    public long getChildId(int groupPosition, int childPosition) {
        throw null;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        throw null;
    }

    public int getChildrenCount(int groupPosition) {
        throw null;
    }

    public Object getGroup(int groupPosition) {
        throw null;
    }

    public int getGroupCount() {
        throw null;
    }

    public long getGroupId(int groupPosition) {
        throw null;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        throw null;
    }

    /**
     * Reports stable ids, so the list may match item views across data changes by id.
     */
    public boolean hasStableIds() {
        return true;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child reports as selectable, at any position.
        return true;
    }
}
