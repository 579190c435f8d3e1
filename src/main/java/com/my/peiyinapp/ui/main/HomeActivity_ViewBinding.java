/*
 * Binds HomeActivity's views from a root view: each required id is looked up, checked for type and
 * stored in a target field, and a missing or wrong-typed view throws with the quoted description
 * in its message. The five bottom-bar layouts (home, work, real, tool, mine) get debounced click
 * listeners that all forward to the single target.onClick, which must tell them apart by view id.
 * The views of these five layouts stay referenced in this binding.
 */
package com.my.peiyinapp.ui.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;
import com.my.widget.NoSlideViewPager;

public class HomeActivity_ViewBinding implements Unbinder {
  /**
   * Clickable layouts whose listeners are set in the constructor, held by the binding.
   */
  private View mineLlView;

  private View homeLlView;

  private View workLlView;

  private View realLlView;

  private View toolLlView;

  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    View view;
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", NoSlideViewPager.class);
    target.mHomeIv = Utils.findRequiredViewAsType(source, R.id.m_home_iv, "field 'mHomeIv'", ImageView.class);
    target.mHomeTv = Utils.findRequiredViewAsType(source, R.id.m_home_tv, "field 'mHomeTv'", TextView.class);
    target.mWorkIv = Utils.findRequiredViewAsType(source, R.id.m_work_iv, "field 'mWorkIv'", ImageView.class);
    target.mWorkTv = Utils.findRequiredViewAsType(source, R.id.m_work_tv, "field 'mWorkTv'", TextView.class);
    target.mRealIv = Utils.findRequiredViewAsType(source, R.id.m_real_iv, "field 'mRealIv'", ImageView.class);
    target.mRealTv = Utils.findRequiredViewAsType(source, R.id.m_real_tv, "field 'mRealTv'", TextView.class);
    target.mToolIv = Utils.findRequiredViewAsType(source, R.id.m_tool_iv, "field 'mToolIv'", ImageView.class);
    target.mToolTv = Utils.findRequiredViewAsType(source, R.id.m_tool_tv, "field 'mToolTv'", TextView.class);
    target.mMineIv = Utils.findRequiredViewAsType(source, R.id.m_mine_iv, "field 'mMineIv'", ImageView.class);
    target.mMineTv = Utils.findRequiredViewAsType(source, R.id.m_mine_tv, "field 'mMineTv'", TextView.class);
    // The mine layout is both a field and a click target, so it is found once, cast separately,
    // and its description names both uses.
    view = Utils.findRequiredView(source, R.id.m_mine_ll, "field 'mMineLl' and method 'onClick'");
    target.mMineLl = Utils.castView(view, R.id.m_mine_ll, "field 'mMineLl'", LinearLayout.class);
    mineLlView = view;
    // DebouncingOnClickListener ignores a click that arrives before the main thread runs the
    // re-enable posted after the previous click. A fast double tap therefore reaches onClick once,
    // and the flag is shared by every such listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView2) {
        target.onClick(clickedView2);
      }
    });
    // The bottom and root layouts are fields only and get no listener.
    target.mBottomLl = Utils.findRequiredViewAsType(source, R.id.m_bottom_ll, "field 'mBottomLl'", LinearLayout.class);
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    // The home, work, real and tool layouts bind only a method, so they are found without a cast
    // and not stored on target.
    view = Utils.findRequiredView(source, R.id.m_home_ll, "method 'onClick'");
    homeLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView2) {
        target.onClick(clickedView2);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_work_ll, "method 'onClick'");
    workLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView2) {
        target.onClick(clickedView2);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_real_ll, "method 'onClick'");
    realLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView2) {
        target.onClick(clickedView2);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_tool_ll, "method 'onClick'");
    toolLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView2) {
        target.onClick(clickedView2);
      }
    });
  }
}
