/*
 * Connects AudioSelectActivity's layout views to its fields: each view is looked up by id, cast to
 * the field's type and assigned to the target. The back, search and next views also get click
 * listeners that forward to the activity's onClick, and their references are kept so unbind can
 * detach those listeners and drop the references.
 */
package com.my.peiyinapp.ui.tools;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.my.peiyinapp.R;

public class AudioSelectActivity_ViewBinding implements Unbinder {
  /**
   * Only the three clickable views are kept, because unbind needs them to clear their listeners.
   */
  private View backIvView;

  private View searchLlView;

  private View nextTvView;

  public AudioSelectActivity_ViewBinding(final AudioSelectActivity target, View source) {
    View view;
    // The description string is used in the error raised when the required view is not in the
    // layout.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "field 'mBackIv' and method 'onClick'");
    target.mBackIv = Utils.castView(view, R.id.m_back_iv, "field 'mBackIv'", ImageView.class);
    backIvView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before forwarding to the activity's
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
    target.mSlideTab = Utils.findRequiredViewAsType(source, R.id.m_slide_tab, "field 'mSlideTab'", SlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.mInputEt = Utils.findRequiredViewAsType(source, R.id.m_input_et, "field 'mInputEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.m_search_ll, "field 'mSearchLl' and method 'onClick'");
    target.mSearchLl = Utils.castView(view, R.id.m_search_ll, "field 'mSearchLl'", LinearLayout.class);
    searchLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mSearchLv = Utils.findRequiredViewAsType(source, R.id.m_search_lv, "field 'mSearchLv'", ListView.class);
    target.mSearchRl = Utils.findRequiredViewAsType(source, R.id.m_search_rl, "field 'mSearchRl'", RelativeLayout.class);
    // m_next_tv has no field in the activity; it is looked up only to attach the click handler.
    view = Utils.findRequiredView(source, R.id.m_next_tv, "method 'onClick'");
    nextTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Each listener is cleared before its reference is nulled, so unbind is meant to be called
    // once.
    backIvView.setOnClickListener(null);
    backIvView = null;
    searchLlView.setOnClickListener(null);
    searchLlView = null;
    nextTvView.setOnClickListener(null);
    nextTvView = null;
  }
}
