/*
 * Fills a ReplyAdapter.ViewHolder with the row's root layout, round avatar, name, reply text and
 * time, each found by id in the row view and cast to its field's type. A missing id makes the
 * lookup throw and name the field, so the layout must hold all five views.
 */
package com.my.peiyinapp.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.my.peiyinapp.R;
import com.my.widget.CircleImageView;

public class ReplyAdapter$ViewHolder_ViewBinding implements Unbinder {
  public ReplyAdapter$ViewHolder_ViewBinding(ReplyAdapter.ViewHolder target, View source) {
    target.mRootLl = butterknife.internal.Utils.findRequiredViewAsType(
        source, R.id.root_view, "field 'mRootLl'", LinearLayout.class);
    target.mHeadIv = butterknife.internal.Utils.findRequiredViewAsType(
        source, R.id.m_head_iv, "field 'mHeadIv'", CircleImageView.class);
    target.mNameTv = butterknife.internal.Utils.findRequiredViewAsType(
        source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
    target.mReplyTv = butterknife.internal.Utils.findRequiredViewAsType(
        source, R.id.m_reply_tv, "field 'mReplyTv'", TextView.class);
    target.mTimeTv = butterknife.internal.Utils.findRequiredViewAsType(
        source, R.id.m_time_tv, "field 'mTimeTv'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
