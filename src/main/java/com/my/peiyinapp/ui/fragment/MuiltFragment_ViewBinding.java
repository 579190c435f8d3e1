/*
 * Wires MuiltFragment's fields to views in its layout and sends clicks from six views to
 * onViewClicked. Every view is looked up with a required lookup, so a missing id fails at bind
 * time instead of leaving a null field. Each of the six gets its own debouncing listener, and
 * onViewClicked tells them apart by the view it is given.
 */
package com.my.peiyinapp.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;
import com.my.widget.DelayTimeView;

/**
 * Binds MuiltFragment's views; the six buttons all call onViewClicked.
 */
public class MuiltFragment_ViewBinding implements Unbinder {
  /**
   * All field assignments happen in this constructor, so the fragment's fields are set as soon as
   * the binding object is created.
   */
  public MuiltFragment_ViewBinding(final MuiltFragment target, View source) {
    target.mDelayPanel = Utils.findRequiredViewAsType(source, R.id.m_speed_ll, "field 'mDelayPanel'", LinearLayout.class);
    target.mTTSPanel = Utils.findRequiredViewAsType(source, R.id.m_tts_ll, "field 'mTTSPanel'", LinearLayout.class);
    // This panel is also in the click list below, so it is both a field and a click source.
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.m_add_anchor_ll, "field 'mRootView'", LinearLayout.class);
    target.mMultiLv = Utils.findRequiredViewAsType(source, R.id.m_multi_lv, "field 'mMultiLv'", ListView.class);
    target.mMusicLl = Utils.findRequiredViewAsType(source, R.id.m_music_ll, "field 'mMusicLl'", LinearLayout.class);
    target.mMusicNameTv = Utils.findRequiredViewAsType(source, R.id.m_music_name_tv, "field 'mMusicNameTv'", TextView.class);
    target.mProgressTv = Utils.findRequiredViewAsType(source, R.id.m_progress_tv, "field 'mProgressTv'", TextView.class);
    target.mSpeedTv = Utils.findRequiredViewAsType(source, R.id.m_speed_tv, "field 'mSpeedTv'", TextView.class);
    // Bound as a field and, through the same id, as a click source below.
    target.mPlayBtn = Utils.findRequiredViewAsType(source, R.id.play_btn, "field 'mPlayBtn'", TextView.class);
    target.delayView = Utils.findRequiredViewAsType(source, R.id.delay_view, "field 'delayView'", DelayTimeView.class);
    // The order here has no effect; onViewClicked must branch on the view's id.
    int[] ids = {R.id.m_add_anchor_ll, R.id.m_compose_tv, R.id.play_btn, R.id.play, R.id.m_speed_ll, R.id.m_music_ll};
    for (int id : ids) {
      // Butter Knife's debouncing listener drops a click that follows another too closely, across
      // all its listeners, so quick taps on two of these buttons register only once.
      Utils.findRequiredView(source, id, "method 'onViewClicked'").setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
    }
  }
}
