/*
 * Fills the five view fields of a VoiceSamplesAdapter.ViewHolder from an inflated row, looking
 * each one up by id and casting it to the field's widget type.
 */
package com.my.peiyinapp.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;

public class VoiceSamplesAdapter$ViewHolder_ViewBinding implements Unbinder {
  public VoiceSamplesAdapter$ViewHolder_ViewBinding(VoiceSamplesAdapter.ViewHolder target,
      View source) {
    // The quoted text only names the field in the error raised when the id is missing or holds
    // another widget type.
    target.mMakeTv = Utils.findRequiredViewAsType(source, R.id.m_make_tv, "field 'mMakeTv'", TextView.class);
    target.mArrowIv = Utils.findRequiredViewAsType(source, R.id.m_arrow_iv, "field 'mArrowIv'", ImageView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mContentTv = Utils.findRequiredViewAsType(source, R.id.m_content_tv, "field 'mContentTv'", TextView.class);
    target.mRootRl = Utils.findRequiredViewAsType(source, R.id.m_root_rl, "field 'mRootRl'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
  }
}
