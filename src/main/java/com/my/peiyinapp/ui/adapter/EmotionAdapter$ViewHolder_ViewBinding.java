/*
 * Assigns each view field of an emotion row holder by finding the child with the matching id in
 * the row view and casting it to the field's type. Utils.findRequiredViewAsType throws if an id is
 * absent or its view has another type, so a layout mismatch fails as soon as the row is bound.
 */
package com.my.peiyinapp.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;
import com.my.widget.ProgressWheel;

public class EmotionAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * ButterKnife.bind in the holder's constructor finds this class by the holder's binary name plus
   * "_ViewBinding", so renaming or moving either class breaks that lookup.
   */
  public EmotionAdapter$ViewHolder_ViewBinding(EmotionAdapter.ViewHolder target, View source) {
    target.mEmotionTv = Utils.findRequiredViewAsType(source, R.id.m_emotion_tv, "field 'mEmotionTv'", TextView.class);
    target.progressWheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'progressWheel'", ProgressWheel.class);
    target.mPlayIv = Utils.findRequiredViewAsType(source, R.id.m_play_iv, "field 'mPlayIv'", ImageView.class);
    target.mPlayRl = Utils.findRequiredViewAsType(source, R.id.m_play_rl, "field 'mPlayRl'", RelativeLayout.class);
    target.mMakeTv = Utils.findRequiredViewAsType(source, R.id.m_make_tv, "field 'mMakeTv'", TextView.class);
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
  }

  @Override
  public void unbind() {
  }
}
