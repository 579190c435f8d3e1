/*
 * Looks up each row view of the audio list layout by id and stores it in the matching
 * SeleteAudioAdapter.ViewHolder field. getView can then set text, images and click listeners
 * without searching the view tree again. ButterKnife.bind in the holder's constructor finds this
 * class by the holder's class name and runs this constructor once per inflated row.
 */
package com.my.peiyinapp.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;
import com.my.widget.CircleImageView;

public class SeleteAudioAdapter$ViewHolder_ViewBinding implements Unbinder {
  public SeleteAudioAdapter$ViewHolder_ViewBinding(SeleteAudioAdapter.ViewHolder target,
      View source) {
    // Each lookup throws an exception that quotes the given field text if the id is missing or the
    // view has another type.
    target.mHeadIv = Utils.
        findRequiredViewAsType(source, R.id.m_head_iv, "field 'mHeadIv'", CircleImageView.class);
    target.mTitleTv = Utils.
        findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mArtistTv = Utils.
        findRequiredViewAsType(source, R.id.m_artist_tv, "field 'mArtistTv'", TextView.class);
    target.mDurationTv = Utils.
        findRequiredViewAsType(source, R.id.m_duration_tv, "field 'mDurationTv'", TextView.class);
    target.mChoiceIv = Utils.
        findRequiredViewAsType(source, R.id.m_choice_iv, "field 'mChoiceIv'", ImageView.class);
    target.mChoiceLl = Utils.
        findRequiredViewAsType(source, R.id.m_choice_ll, "field 'mChoiceLl'", LinearLayout.class);
    target.mRootLl = Utils.
        findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
  }

  /**
   * Does nothing, so the holder keeps its view references after this is called.
   */
  @Override
  public void unbind() {
  }
}
