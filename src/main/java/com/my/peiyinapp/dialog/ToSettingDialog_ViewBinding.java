/*
 * Connects ToSettingDialog to its layout. It looks up the close and confirm views and gives each a
 * debouncing click listener that passes the clicked view to onViewClicked. Both views are held in
 * fields so unbind can detach their listeners.
 */
package com.my.peiyinapp.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;

public class ToSettingDialog_ViewBinding implements Unbinder {
  private View closeView;

  private View sureView;

  public ToSettingDialog_ViewBinding(final ToSettingDialog target, View source) {
    View view;
    // The description string names the bound method, so a missing id reports which handler needed
    // it.
    view = Utils.findRequiredView(source, R.id.m_close_iv, "method 'onViewClicked'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
        throw null;
      }
    });
    view = Utils.findRequiredView(source, R.id.m_sure_tv, "method 'onViewClicked'");
    sureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
        throw null;
      }
    });
  }

  /**
   * Removes both listeners and nulls the stored views so they no longer reference the dialog.
   */
  @Override
  public void unbind() {
    closeView.setOnClickListener(null);
    closeView = null;
    sureView.setOnClickListener(null);
    sureView = null;
  }
}
