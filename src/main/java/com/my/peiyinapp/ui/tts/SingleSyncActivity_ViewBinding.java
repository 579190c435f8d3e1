/*
 * Binds the views of a SingleSyncActivity to its fields and routes clicks on five of them into its
 * single onClick handler. The constructor looks each view up by id inside the given source view.
 * For every clickable view it also keeps a reference in one of this object's fields. The order of
 * lookups has no dependency between them, but each required view must exist in the layout.
 */
package com.my.peiyinapp.ui.tts;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;

public class SingleSyncActivity_ViewBinding implements Unbinder {
  /**
   * Holds the start view after its listener is attached; the other four View fields do the same
   * for their own clickable views.
   */
  private View startView;

  private View endView;

  private View playView;

  private View backView;

  private View sureView;

  public SingleSyncActivity_ViewBinding(SingleSyncActivity target, View source) {
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    View view;
    // findRequiredView throws an IllegalStateException that names the field and method if the id
    // is absent from the source layout, so a missing view fails at binding time.
    view = Utils.findRequiredView(source, R.id.m_start_tv, "field 'mStartTv' and method 'onClick'");
    target.mStartTv = Utils.castView(view, R.id.m_start_tv, "field 'mStartTv'", TextView.class);
    startView = view;
    // Butter Knife's debouncing listener drops further clicks posted before the current one has
    // been handled, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_end_tv, "field 'mEndTv' and method 'onClick'");
    target.mEndTv = Utils.castView(view, R.id.m_end_tv, "field 'mEndTv'", TextView.class);
    endView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mSizeTv = Utils.findRequiredViewAsType(source, R.id.m_size_tv, "field 'mSizeTv'", TextView.class);
    target.mInputEt = Utils.findRequiredViewAsType(source, R.id.m_input_et, "field 'mInputEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.m_play_tv, "field 'mPlayTv' and method 'onClick'");
    target.mPlayTv = Utils.castView(view, R.id.m_play_tv, "field 'mPlayTv'", TextView.class);
    playView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Back and sure get only a click listener and no target field, so the activity tells them
    // apart solely by the id that onClick receives.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_sure_tv, "method 'onClick'");
    sureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }
}
