/*
 * Binds ChargeFragment's three view fields by looking up each id in the given root view and
 * casting it to the field's type; findRequiredViewAsType fails when a view is missing or has
 * another type.
 */
package com.my.peiyinapp.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.my.peiyinapp.R;
import com.my.widget.NavigationTabStrip;

public class ChargeFragment_ViewBinding implements Unbinder {
  public ChargeFragment_ViewBinding(ChargeFragment target, View source) {
    target.mVipRv = butterknife.internal.Utils.findRequiredViewAsType(source,
        R.id.recycler, "field 'mVipRv'", RecyclerView.class);
    target.tab = butterknife.internal.Utils.findRequiredViewAsType(source,
        R.id.nts_top, "field 'tab'", NavigationTabStrip.class);
    target.mViewPager = butterknife.internal.Utils.findRequiredViewAsType(source,
        R.id.viewpager, "field 'mViewPager'", ViewPager.class);
  }

  /**
   * Leaves the bound fields set.
   */
  @Override
  public void unbind() {
  }
}
