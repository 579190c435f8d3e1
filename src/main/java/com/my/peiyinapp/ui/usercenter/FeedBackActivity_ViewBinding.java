/*
 * Binds the views of a FeedBackActivity when the binder is constructed. Each listed resource id is
 * looked up in the source view tree, cast to its widget type and stored in a field of the target.
 * Six clickable views get a DebouncingOnClickListener that forwards to the target's single
 * onClick, so the activity must tell them apart by view id. These are the three tags, the picture
 * image, the commit text and the back image. The binder also keeps its own reference to each
 * clickable view in a private field.
 */
package com.my.peiyinapp.ui.usercenter;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;
import com.my.widget.GridViewForScrollView;

public class FeedBackActivity_ViewBinding implements Unbinder {
  /**
   * The same view object that the target's firstTag field holds and that carries the click
   * listener.
   */
  private View firstTagView;

  private View secondTagView;

  private View thirdTagView;

  private View picIvView;

  private View commitTvView;

  private View backIvView;

  /**
   * The ids are searched for under source, and fields and click callbacks are set on target. Every
   * lookup is required, so a layout missing any listed id stops binding with an error that quotes
   * the description string.
   */
  public FeedBackActivity_ViewBinding(final FeedBackActivity target, View source) {
    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'mRootLl'", RelativeLayout.class);
    // The view is looked up once and then used for both the cast field and the listener, so both
    // refer to the same widget.
    view = Utils.findRequiredView(source, R.id.first_tag, "field 'firstTag' and method 'onClick'");
    target.firstTag = Utils.castView(view, R.id.first_tag, "field 'firstTag'", TextView.class);
    firstTagView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous handled click has
    // been reset on the main thread, so a rapid double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.second_tag, "field 'secondTag' and method 'onClick'");
    target.secondTag = Utils.castView(view, R.id.second_tag, "field 'secondTag'", TextView.class);
    secondTagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.third_tag, "field 'thirdTag' and method 'onClick'");
    target.thirdTag = Utils.castView(view, R.id.third_tag, "field 'thirdTag'", TextView.class);
    thirdTagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views with no click handling are found and cast in a single call.
    target.mFeedbackEt = Utils.findRequiredViewAsType(source, R.id.m_feedback_et, "field 'mFeedbackEt'", EditText.class);
    target.mMobileEt = Utils.findRequiredViewAsType(source, R.id.m_mobile_et, "field 'mMobileEt'", EditText.class);
    target.mPicGv = Utils.findRequiredViewAsType(source, R.id.m_pic_gv, "field 'mPicGv'", GridViewForScrollView.class);
    view = Utils.findRequiredView(source, R.id.m_pic_iv, "field 'mPicIv' and method 'onClick'");
    target.mPicIv = Utils.castView(view, R.id.m_pic_iv, "field 'mPicIv'", ImageView.class);
    picIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_commit_tv, "field 'mCommitTv' and method 'onClick'");
    target.mCommitTv = Utils.castView(view, R.id.m_commit_tv, "field 'mCommitTv'", TextView.class);
    commitTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The back image gets only a listener and no target field, so the activity sees it only as the
    // view passed to onClick.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
    backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }
}
