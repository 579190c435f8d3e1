/*
 * Wires RemarkActivity's views from an inflated layout: six required widgets are looked up by id,
 * cast to their widget types and stored in the activity's fields, and four views send their clicks
 * to the activity's single onClick(View). The constructor must run after the activity's layout
 * exists, since every lookup fails when its id is absent.
 */
package com.my.peiyinapp.ui.works;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;
import com.my.widget.GradientView;
import com.my.widget.RoundImageView;

public class RemarkActivity_ViewBinding implements Unbinder {
  private View sureTvView;

  private View headLlView;

  private View closeIvView;

  private View changeTvView;

  /**
   * Every lookup is required, so a missing id throws at once and the description string names the
   * field or method in that error.
   */
  public RemarkActivity_ViewBinding(final RemarkActivity target, View source) {
    View view;
    view = Utils.findRequiredView(source, R.id.m_sure_tv, "field 'mSureTv' and method 'onClick'");
    target.mSureTv = Utils.castView(view, R.id.m_sure_tv, "field 'mSureTv'", GradientView.class);
    sureTvView = view;
    // ButterKnife's debouncing listener drops a click that follows another bound click before the
    // next main-thread frame, so a double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mHeadIv = Utils.findRequiredViewAsType(source, R.id.m_head_iv, "field 'mHeadIv'", RoundImageView.class);
    view = Utils.findRequiredView(source, R.id.m_head_ll, "field 'mHeadLl' and method 'onClick'");
    target.mHeadLl = Utils.castView(view, R.id.m_head_ll, "field 'mHeadLl'", LinearLayout.class);
    headLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTitleEt = Utils.findRequiredViewAsType(source, R.id.m_title_et, "field 'mTitleEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.m_close_iv, "field 'mCloseIv' and method 'onClick'");
    target.mCloseIv = Utils.castView(view, R.id.m_close_iv, "field 'mCloseIv'", ImageView.class);
    closeIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mFaceLl = Utils.findRequiredViewAsType(source, R.id.m_face_ll, "field 'mFaceLl'", LinearLayout.class);
    // This view only gets a click listener; no field holds it, so onClick must tell it apart by
    // its id.
    view = Utils.findRequiredView(source, R.id.m_change_tv, "method 'onClick'");
    changeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }
}
