/*
 * Binds the choose-work screen's title, root layout and list view into a ChoiceWorkActivity,
 * failing if any id is missing or of the wrong type. It routes the back and confirm views' clicks
 * through debouncing listeners to the target's single onClick, which tells them apart by view id.
 */
package com.my.peiyinapp.ui.works;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;

public class ChoiceWorkActivity_ViewBinding implements Unbinder {
  private View viewBackIv;

  private View viewSureTv;

  public ChoiceWorkActivity_ViewBinding(final ChoiceWorkActivity target, View source) {
    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mWorkLv = Utils.findRequiredViewAsType(source, R.id.m_work_lv, "field 'mWorkLv'", ListView.class);
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
    viewBackIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The confirm view gets no field on the target; only its click is wired, and the target checks
    // for a selection before submitting.
    view = Utils.findRequiredView(source, R.id.m_sure_tv, "method 'onClick'");
    viewSureTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }
}
