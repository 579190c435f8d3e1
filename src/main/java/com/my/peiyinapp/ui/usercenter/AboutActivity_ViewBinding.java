/*
 * Connects the about layout to AboutActivity. The constructor looks up each required view in
 * source, stores the annotated ones in the activity's fields, and attaches a debouncing listener
 * to every clickable view. Each listener forwards the clicked view to the activity's single
 * onClick switch. This object keeps the view references after construction, and unbind does no
 * work.
 */
package com.my.peiyinapp.ui.usercenter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private View logView;
  private View backView;
  private View logoView;
  private View versionView;
  private View contactView;
  private View personalView;
  private View icpView;
  private View evaView;
  private View shareSdkView;
  private View privacyView;
  private View userStatementView;

  /**
   * Runs when ButterKnife.bind is called in onCreate; a missing view or one of the wrong type
   * makes the Utils lookups throw with the given description, so construction fails rather than
   * leaving a field null.
   */
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleTv'", TextView.class);
    target.mNextTv = Utils.findRequiredViewAsType(source, R.id.next, "field 'mNextTv'", TextView.class);
    target.mVersionNumTv = Utils.findRequiredViewAsType(source, R.id.m_version_num_tv, "field 'mVersionNumTv'", TextView.class);
    // One lookup serves both the mLogLl field and its click listener: the view is cast for the
    // field and then reused for wiring.
    View view = Utils.findRequiredView(source, R.id.m_log_ll, "field 'mLogLl' and method 'onClick'");
    target.mLogLl = Utils.castView(view, R.id.m_log_ll, "field 'mLogLl'", LinearLayout.class);
    logView = view;
    // Passes the clicked view through unchanged so onClick can switch on its id; the debouncing
    // base class ignores further clicks on any debounced view until a re-enable posted to the main
    // thread has run.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The remaining clickable views are found without a type because only their clicks matter;
    // each gets its own listener that forwards to the same onClick.
    backView = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    logoView = Utils.findRequiredView(source, R.id.logo, "method 'onClick'");
    logoView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    versionView = Utils.findRequiredView(source, R.id.m_version_ll, "method 'onClick'");
    versionView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    contactView = Utils.findRequiredView(source, R.id.m_contact_ll, "method 'onClick'");
    contactView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    personalView = Utils.findRequiredView(source, R.id.m_personal_ll, "method 'onClick'");
    personalView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    icpView = Utils.findRequiredView(source, R.id.icp_tv, "method 'onClick'");
    icpView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    evaView = Utils.findRequiredView(source, R.id.m_eva_ll, "method 'onClick'");
    evaView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    shareSdkView = Utils.findRequiredView(source, R.id.m_share_sdk_ll, "method 'onClick'");
    shareSdkView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    privacyView = Utils.findRequiredView(source, R.id.m_privacy_ll, "method 'onClick'");
    privacyView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    userStatementView = Utils.findRequiredView(source, R.id.m_user_statement_ll, "method 'onClick'");
    userStatementView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Empty, so the activity's fields and these listeners stay in place after unbind is called.
   */
  @Override
  public void unbind() {
  }
}
