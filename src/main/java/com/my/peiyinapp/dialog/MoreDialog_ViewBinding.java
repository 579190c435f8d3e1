/*
 * Connects MoreDialog to its layout. It finds the grid, assigns it to mOptionGv and forwards each
 * item tap's position to OnItemClick. Clicks on the cancel view go through a debouncing listener
 * to onViewClicked. Both views are kept so unbind can detach their listeners.
 */
package com.my.peiyinapp.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;

public class MoreDialog_ViewBinding implements Unbinder {
  private View optionGvView;

  private View cancelView;

  public MoreDialog_ViewBinding(final MoreDialog target, View source) {
    View view;
    view = Utils.findRequiredView(source, R.id.m_option_gv, "field 'mOptionGv' and method 'OnItemClick'");
    target.mOptionGv = Utils.castView(view, R.id.m_option_gv, "field 'mOptionGv'", GridView.class);
    optionGvView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.OnItemClick(position);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_cancle_tv, "method 'onViewClicked'");
    cancelView = view;
    // The debouncing listener drops a click that arrives right after another, so a double tap
    // cannot dismiss twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  /**
   * Clears both listeners and references so the views no longer call into the dialog.
   */
  @Override
  public void unbind() {
    ((AdapterView<?>) optionGvView).setOnItemClickListener(null);
    optionGvView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
