/*
 * Wires WorksFragment's annotated fields and handlers to its layout. The constructor finds each
 * required view, casts it into the target's field, and attaches listeners that call OnItemClick
 * and onClick. The list view and the add view are kept so that unbind can detach those listeners.
 */
package com.my.peiyinapp.ui.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class WorksFragment_ViewBinding implements Unbinder {
  private View viewWorksLv;

  private View viewAddLl;

  public WorksFragment_ViewBinding(final WorksFragment target, View source) {
    View view;
    // findRequiredView fails, using the given description, when the id is not in the layout.
    view = Utils.findRequiredView(source, R.id.m_works_lv, "field 'mWorksLv' and method 'OnItemClick'");
    target.mWorksLv = Utils.castView(view, R.id.m_works_lv, "field 'mWorksLv'", ListView.class);
    viewWorksLv = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.OnItemClick(position);
      }
    });
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.m_add_ll, "field 'mAddLl' and method 'onClick'");
    target.mAddLl = Utils.castView(view, R.id.m_add_ll, "field 'mAddLl'", LinearLayout.class);
    viewAddLl = view;
    // The debouncing listener drops a click that comes too soon after one it has just handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // viewWorksLv doubles as the bound flag, so a second unbind finds it null and throws.
    if (viewWorksLv == null) throw new IllegalStateException("Bindings already cleared.");

    ((AdapterView<?>) viewWorksLv).setOnItemClickListener(null);
    viewWorksLv = null;
    // The target's fields keep their views; only the two listeners are removed.
    viewAddLl.setOnClickListener(null);
    viewAddLl = null;
  }
}
