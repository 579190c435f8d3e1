/*
 * Connects ShowVipXieyiDialog to its layout. It looks up the cancel, agreement and confirm views
 * and gives each a debouncing click listener. All three forward the clicked view to the single
 * onViewClicked, which tells them apart by id. Each view is kept in a field so unbind can detach
 * it.
 */
package com.my.peiyinapp.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;

public class ShowVipXieyiDialog_ViewBinding implements Unbinder {
  private View cancelView;

  private View xieyiView;

  private View sureView;

  public ShowVipXieyiDialog_ViewBinding(final ShowVipXieyiDialog target, View source) {
    View view;
    // findRequiredView fails with an error naming the method if the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.m_cancle_iv, "method 'onViewClicked'");
    cancelView = view;
    // Debouncing ignores a click that follows another too closely, so confirm cannot fire the
    // callback twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_xieyi_tv, "method 'onViewClicked'");
    xieyiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_sure_tv, "method 'onViewClicked'");
    sureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  /**
   * Detaches all three listeners and drops the view references, releasing the dialog from its
   * views.
   */
  @Override
  public void unbind() {
    cancelView.setOnClickListener(null);
    cancelView = null;
    xieyiView.setOnClickListener(null);
    xieyiView = null;
    sureView.setOnClickListener(null);
    sureView = null;
  }
}
