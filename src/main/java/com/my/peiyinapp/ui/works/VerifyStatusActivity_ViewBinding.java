/*
 * Looks up every view of the review status screen in source and assigns it to the matching field
 * of the activity. It wires the contact, check and back views to the activity's single onClick
 * through debouncing listeners. It keeps those three views so unbind can later detach their
 * listeners and release them.
 */
package com.my.peiyinapp.ui.works;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;
import com.my.widget.GradientView;

public class VerifyStatusActivity_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can detach listeners; the constructor sets all three.
   */
  private View backView;

  private View contactView;

  private View checkView;

  public VerifyStatusActivity_ViewBinding(final VerifyStatusActivity target, View source) {
    View view;
    // Each required lookup raises an error naming the field when the id is absent from source, so
    // the layout must contain every one of these ids.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
    target.mWorkIdTv = Utils.findRequiredViewAsType(source, R.id.m_work_id_tv, "field 'mWorkIdTv'", TextView.class);
    target.mCheckIdTv = Utils.findRequiredViewAsType(source, R.id.m_check_id_tv, "field 'mCheckIdTv'", TextView.class);
    target.mUserIdTv = Utils.findRequiredViewAsType(source, R.id.m_userid_tv, "field 'mUserIdTv'", TextView.class);
    target.mVerifyIv = Utils.findRequiredViewAsType(source, R.id.m_verify_iv, "field 'mVerifyIv'", ImageView.class);
    target.mDescTv = Utils.findRequiredViewAsType(source, R.id.m_desc_tv, "field 'mDescTv'", TextView.class);
    // Each clickable view is looked up once, cast for its field, stored for unbind, and given a
    // debouncing listener that forwards to target.onClick. That method then branches on the view
    // id.
    view = Utils.findRequiredView(source, R.id.m_contact_tv, "field 'mContactTv' and method 'onClick'");
    target.mContactTv = Utils.castView(view, R.id.m_contact_tv, "field 'mContactTv'", GradientView.class);
    contactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_check_tv, "field 'mCheckTv' and method 'onClick'");
    target.mCheckTv = Utils.castView(view, R.id.m_check_tv, "field 'mCheckTv'", GradientView.class);
    checkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back image has no field, only the click handler.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Clears the listeners and references so the views stop calling the activity. The constructor
    // must have run first.
    contactView.setOnClickListener(null);
    contactView = null;
    checkView.setOnClickListener(null);
    checkView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
