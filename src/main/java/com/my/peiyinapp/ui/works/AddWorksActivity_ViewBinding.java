/*
 * Binds the add-works screen's views into an AddWorksActivity and wires its clickable views to the
 * activity. The constructor looks up each view by id in the given source view and stores it on the
 * target, failing if a view is missing or of the wrong type. The picture, add, back, category and
 * change views all forward clicks to the single target.onClick, which must tell them apart by view
 * id.
 */
package com.my.peiyinapp.ui.works;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;
import com.my.widget.GradientView;
import com.my.widget.RoundImageView;

public class AddWorksActivity_ViewBinding implements Unbinder {
  /**
   * Each of these keeps the view its click listener was set on, one per clickable id.
   */
  private View viewAddTv;

  private View viewPicIv;

  private View viewBackIv;

  private View viewCateLl;

  private View viewChangeTv;

  /**
   * Must run after the layout holding these ids is inflated into source, or every required lookup
   * fails.
   */
  public AddWorksActivity_ViewBinding(final AddWorksActivity target, View source) {
    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mNameEt = Utils.findRequiredViewAsType(source, R.id.m_name_et, "field 'mNameEt'", EditText.class);
    target.mIntroEt = Utils.findRequiredViewAsType(source, R.id.m_intro_et, "field 'mIntroEt'", EditText.class);
    target.mSizeTv = Utils.findRequiredViewAsType(source, R.id.m_size_tv, "field 'mSizeTv'", TextView.class);
    target.mCateTv = Utils.findRequiredViewAsType(source, R.id.m_cate_tv, "field 'mCateTv'", TextView.class);
    // Looked up once as a plain View so the same instance can be cast into the target field and
    // also used as the click source; the description string names both roles for the lookup's
    // error message.
    view = Utils.findRequiredView(source, R.id.m_pic_iv, "field 'mPicIv' and method 'onClick'");
    target.mPicIv = Utils.castView(view, R.id.m_pic_iv, "field 'mPicIv'", RoundImageView.class);
    viewPicIv = view;
    // The debouncing listener filters rapid repeat clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_add_tv, "field 'mAddTv' and method 'onClick'");
    target.mAddTv = Utils.castView(view, R.id.m_add_tv, "field 'mAddTv'", GradientView.class);
    viewAddTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTipTv = Utils.findRequiredViewAsType(source, R.id.m_tip_tv, "field 'mTipTv'", TextView.class);
    // Back, category and change are bound only for clicks and get no field on the target.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
    viewBackIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_cate_ll, "method 'onClick'");
    viewCateLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_change_tv, "method 'onClick'");
    viewChangeTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }
}
