/*
 * Connects each field of a MyRecordAdapter.ViewHolder to its view in an inflated record row: the
 * title and time text, the anchor avatar, the play icon, and the play, export and more click
 * areas.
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

public class MyRecordAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Every lookup is required, so a row layout missing any of these ids, or holding a view of
   * another type, makes binding fail before the holder is used.
   */
  public MyRecordAdapter$ViewHolder_ViewBinding(MyRecordAdapter.ViewHolder target, View source) {

    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mHeadIv = Utils.findRequiredViewAsType(source, R.id.m_head_iv, "field 'mHeadIv'", CircleImageView.class);
    target.mMoreLl = Utils.findRequiredViewAsType(source, R.id.m_more_ll, "field 'mMoreLl'", LinearLayout.class);
    target.mPlayLl = Utils.findRequiredViewAsType(source, R.id.m_play_ll, "field 'mPlayLl'", LinearLayout.class);
    target.mPlayIv = Utils.findRequiredViewAsType(source, R.id.m_play_iv, "field 'mPlayIv'", ImageView.class);
    target.mExportLl = Utils.findRequiredViewAsType(source, R.id.m_export_ll, "field 'mExportLl'", LinearLayout.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.m_time_tv, "field 'mTimeTv'", TextView.class);
  }
}
