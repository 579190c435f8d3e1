package com.my.peiyinapp.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

/**
 * Expandable-list adapter. getChild returns the child position itself as the item.
 */
public class ExpandableStubAdapter extends BaseExpandableListAdapter {

    public void setItemRange(int a, int every) {
        throw null;
    }

    public Object getChild(int a, int b) {
        return b;
    }

    public long getChildId(int a, int b) {
        throw null;
    }

    public View getChildView(int i, int b, boolean z, View view, ViewGroup viewGroup) {
        throw null;
    }

    public int getChildrenCount(int a) {
        throw null;
    }

    public Object getGroup(int a) {
        throw null;
    }

    public int getGroupCount() {
        throw null;
    }

    public long getGroupId(int a) {
        throw null;
    }

    public View getGroupView(int a, boolean z, View view, ViewGroup viewGroup) {
        throw null;
    }

    /**
     * Reports stable ids, so the list may match item views across data changes by id.
     */
    public boolean hasStableIds() {
        return true;
    }

    public boolean isChildSelectable(int i, int b) {
        return true;
    }
}
