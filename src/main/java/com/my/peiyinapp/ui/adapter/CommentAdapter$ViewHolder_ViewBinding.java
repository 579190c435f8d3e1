/*
 * Copies each child view of one comment row into the matching field of a
 * CommentAdapter.ViewHolder. ButterKnife.bind in the ViewHolder constructor reaches this class,
 * and its constructor does all the work. Each lookup uses the layout id from R, checks that the
 * view has the declared type and stores it in the holder field. The adapter can then read the
 * holder's fields right after the holder is built.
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
import com.my.widget.ListViewForScrollView;

public class CommentAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Each lookup throws if the id is not found in the row or the view has a different type. The
   * quoted field name appears in that error message, so a layout change that drops one of these
   * ids fails here, on the first bind.
   */
  public CommentAdapter$ViewHolder_ViewBinding(CommentAdapter.ViewHolder holder, View view) {
    holder.mHeadIv = Utils.findRequiredViewAsType(view, R.id.m_head_iv, "field 'mHeadIv'", CircleImageView.class);
    holder.mNameTv = Utils.findRequiredViewAsType(view, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
    holder.mTimeTv = Utils.findRequiredViewAsType(view, R.id.m_time_tv, "field 'mTimeTv'", TextView.class);
    holder.mMoreIv = Utils.findRequiredViewAsType(view, R.id.m_more_iv, "field 'mMoreIv'", ImageView.class);
    holder.mReplyLl = Utils.findRequiredViewAsType(view, R.id.m_reply_ll, "field 'mReplyLl'", LinearLayout.class);
    holder.mDelLl = Utils.findRequiredViewAsType(view, R.id.m_del_ll, "field 'mDelLl'", LinearLayout.class);
    holder.mCommentTv = Utils.findRequiredViewAsType(view, R.id.m_comment_tv, "field 'mCommentTv'", TextView.class);
    holder.mShowLl = Utils.findRequiredViewAsType(view, R.id.m_show_ll, "field 'mShowLl'", LinearLayout.class);
    holder.mShowTv = Utils.findRequiredViewAsType(view, R.id.m_show_tv, "field 'mShowTv'", TextView.class);
    holder.mShowIv = Utils.findRequiredViewAsType(view, R.id.m_show_iv, "field 'mShowIv'", ImageView.class);
    holder.mMoreLl = Utils.findRequiredViewAsType(view, R.id.m_more_ll, "field 'mMoreLl'", LinearLayout.class);
    holder.mReplyNumLl = Utils.findRequiredViewAsType(view, R.id.m_reply_num_ll, "field 'mReplyNumLl'", LinearLayout.class);
    holder.mReplyNumTv = Utils.findRequiredViewAsType(view, R.id.m_reply_num_tv, "field 'mReplyNumTv'", TextView.class);
    holder.mReplyNumIv = Utils.findRequiredViewAsType(view, R.id.m_reply_num_iv, "field 'mReplyNumIv'", ImageView.class);
    holder.mReplylv = Utils.findRequiredViewAsType(view, R.id.m_reply_lv, "field 'mReplylv'", ListViewForScrollView.class);
    holder.root = Utils.findRequiredViewAsType(view, R.id.root, "field 'root'", LinearLayout.class);
  }

  /**
   * Clears nothing, so the holder keeps its view references after this is called.
   */
  @Override
  public void unbind() {
  }
}
