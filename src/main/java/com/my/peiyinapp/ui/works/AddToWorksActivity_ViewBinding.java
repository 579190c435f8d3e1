/*
 * Binds AddToWorksActivity's views and handlers from a root view, and clears them on unbind. The
 * constructor looks up each required view by id, assigns it to the activity's field, and wires
 * list item clicks to OnItemClick with the position, and add and back clicks to onClick. Views
 * that carry listeners are kept in fields so unbind can detach them; a second unbind throws.
 */
package com.my.peiyinapp.ui.works;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class AddToWorksActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind and used as the marker that bindings are already cleared.
   */
  private AddToWorksActivity target;

  private View worksLvView;

  private View addLlView;

  private View backView;

  public AddToWorksActivity_ViewBinding(AddToWorksActivity target, View source) {
    this.target = target;

    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    View view;
    // The description string names the field and method and appears in the error raised when the
    // view is missing from the layout.
    view = Utils.findRequiredView(source, R.id.m_works_lv, "field 'mWorksLv' and method 'OnItemClick'");
    target.mWorksLv = Utils.castView(view, R.id.m_works_lv, "field 'mWorksLv'", ListView.class);
    worksLvView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the row position is forwarded; the parent view, row view and row id are dropped.
        target.OnItemClick(p2);
      }
    });
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.m_add_ll, "field 'mAddLl' and method 'onClick'");
    target.mAddLl = Utils.castView(view, R.id.m_add_ll, "field 'mAddLl'", LinearLayout.class);
    addLlView = view;
    // ButterKnife's debouncing listener filters rapid repeat clicks before calling onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back button gets no field, only the click handler.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AddToWorksActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mRootLl = null;
    target.mWorksLv = null;
    target.refreshLayout = null;
    target.mAddLl = null;

    ((AdapterView<?>) worksLvView).setOnItemClickListener(null);
    worksLvView = null;
    addLlView.setOnClickListener(null);
    addLlView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
