/*
 * Binds AddMediaActivity's annotated fields to the views under a given root, and routes clicks on
 * the right text, the next text and the back image to the activity's onClick. Each clickable view
 * is kept so that unbind can detach its listener. After unbind the activity's view fields are null
 * and the binding cannot be used again.
 */
package com.my.peiyinapp.ui.tools;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;

public class AddMediaActivity_ViewBinding implements Unbinder {
  private AddMediaActivity target;

  private View rightTvView;

  private View nextTvView;

  private View backIvView;

  /**
   * Each lookup throws if the id is absent or the view has the wrong type, and the message names
   * the field or method involved.
   */
  public AddMediaActivity_ViewBinding(final AddMediaActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.m_right_tv, "field 'mRightTv' and method 'onClick'");
    target.mRightTv = Utils.castView(view, R.id.m_right_tv, "field 'mRightTv'", TextView.class);
    rightTvView = view;
    // The ButterKnife debouncing listener suppresses rapid repeat clicks before forwarding to the
    // activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mAudioLv = Utils.findRequiredViewAsType(source, R.id.m_audio_lv, "field 'mAudioLv'", ListView.class);
    view = Utils.findRequiredView(source, R.id.m_next_tv, "field 'mNextTv' and method 'onClick'");
    target.mNextTv = Utils.castView(view, R.id.m_next_tv, "field 'mNextTv'", TextView.class);
    nextTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mInputEt = Utils.findRequiredViewAsType(source, R.id.m_input_et, "field 'mInputEt'", EditText.class);
    // The back image has no field, so only its click is wired.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
    backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    AddMediaActivity target = this.target;
    // Unbind is single-use: the target is cleared first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mRightTv = null;
    target.mAudioLv = null;
    target.mNextTv = null;
    target.mInputEt = null;

    // Detaching the listeners stops these views from keeping a reference to the activity after
    // unbind.
    rightTvView.setOnClickListener(null);
    rightTvView = null;
    nextTvView.setOnClickListener(null);
    nextTvView = null;
    backIvView.setOnClickListener(null);
    backIvView = null;
  }
}
