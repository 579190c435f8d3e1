/*
 * Fills the five view fields of a WorkAdapter.ViewHolder from an inflated row, looking each one up
 * by id and casting it to the widget type the field declares.
 */
package com.my.peiyinapp.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;
import com.my.widget.RoundImageView;

public class WorkAdapter$ViewHolder_ViewBinding implements Unbinder {
  public WorkAdapter$ViewHolder_ViewBinding(WorkAdapter.ViewHolder target, View source) {
    target.mRootRl = Utils.findRequiredViewAsType(source, R.id.m_root_rl, "field 'mRootRl'", RelativeLayout.class);
    target.mChoiceIv = Utils.findRequiredViewAsType(source, R.id.m_choice_iv, "field 'mChoiceIv'", ImageView.class);
    // The picture view must be a RoundImageView, not a plain ImageView; a missing id or another
    // type raises an error naming the field.
    target.mPicIv = Utils.findRequiredViewAsType(source, R.id.m_pic_iv, "field 'mPicIv'", RoundImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.m_time_tv, "field 'mTimeTv'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
