/*
 * Wires a HistoryActivity to its inflated layout: it looks up the root, title and list views by
 * id, assigns them to the target's fields, and forwards back-icon clicks to onViewClicked.
 */
package com.my.peiyinapp.ui.personal;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;

public class HistoryActivity_ViewBinding implements Unbinder {
  private View backButton;

  public HistoryActivity_ViewBinding(HistoryActivity target, View source) {
    // Throws if the id is absent or of another type, naming the field in the message.
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mHistoryLv = Utils.findRequiredViewAsType(source, R.id.m_history_lv, "field 'mHistoryLv'", ListView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
    backButton = view;
    // Ignores repeat clicks arriving before it re-enables itself on the main thread, so a fast
    // double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }
}
