/*
 * Fills a RealSampleAdapter.ViewHolder with the five views of a sample row, each looked up by id
 * in the row view and cast to its field's type, all inside the constructor.
 */
package com.my.peiyinapp.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.my.peiyinapp.R;

public class RealSampleAdapter$ViewHolder_ViewBinding implements Unbinder {
  public RealSampleAdapter$ViewHolder_ViewBinding(RealSampleAdapter.ViewHolder target,
      View source) {
    // Each lookup throws when the id is missing or the view has another type, and names the field
    // in the message, so the row layout must hold all five views.
    target.mTitleTv = butterknife.internal.Utils.findRequiredViewAsType(
        source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mHeadIv = butterknife.internal.Utils.findRequiredViewAsType(
        source, R.id.m_head_iv, "field 'mHeadIv'", ImageView.class);
    target.mNameTv = butterknife.internal.Utils.findRequiredViewAsType(
        source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
    target.mMakeIv = butterknife.internal.Utils.findRequiredViewAsType(
        source, R.id.m_make_iv, "field 'mMakeIv'", ImageView.class);
    target.mPlayIv = butterknife.internal.Utils.findRequiredViewAsType(
        source, R.id.m_play_iv, "field 'mPlayIv'", ImageView.class);
  }

  @Override
  public void unbind() {
  }
}
