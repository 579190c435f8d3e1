/*
 * Wires MyRecordFragment's list, empty view, refresh layout and tip views, and sends list item
 * clicks to the fragment. Each lookup is required, so a missing id fails at bind time.
 */
package com.my.peiyinapp.ui.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Binds MyRecordFragment's views and the works list's item clicks.
 */
public class MyRecordFragment_ViewBinding implements Unbinder {
  public MyRecordFragment_ViewBinding(final MyRecordFragment target, View source) {
    View view;
    // The list view is looked up once and used both for the field and for the item-click listener.
    view = Utils.findRequiredView(source, R.id.record_lv, "field 'mRecordLv' and method 'OnItemClick'");
    target.mRecordLv = Utils.castView(view, R.id.record_lv, "field 'mRecordLv'", ListView.class);
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Only the row position reaches the fragment; the parent, view and id are dropped.
        target.OnItemClick(position);
      }
    });
    target.mEmptyLl = Utils.findRequiredViewAsType(source, R.id.empty_ll, "field 'mEmptyLl'", LinearLayout.class);
    // Gives the fragment its pull-to-refresh container.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.mTipTv = Utils.findRequiredViewAsType(source, R.id.tip_tv, "field 'mTipTv'", TextView.class);
    target.mTipLl = Utils.findRequiredViewAsType(source, R.id.tip_ll, "field 'mTipLl'", LinearLayout.class);
  }
}
