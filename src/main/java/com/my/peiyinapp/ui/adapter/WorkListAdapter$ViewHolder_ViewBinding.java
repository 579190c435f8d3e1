/*
 * Binds each field of a WorkListAdapter row holder to its child view in the inflated row, looking
 * each one up by resource id and checking its type; a missing or wrongly typed view makes the
 * lookup fail with the quoted field name in the message.
 */
package com.my.peiyinapp.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;
import com.my.widget.RoundImageView;

public class WorkListAdapter$ViewHolder_ViewBinding implements Unbinder {
  public WorkListAdapter$ViewHolder_ViewBinding(WorkListAdapter.ViewHolder target, View source) {
    target.mSetIv = Utils.findRequiredViewAsType(source, R.id.m_set_iv, "field 'mSetIv'", ImageView.class);
    target.mPicIv = Utils.findRequiredViewAsType(source, R.id.m_pic_iv, "field 'mPicIv'", RoundImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.m_time_tv, "field 'mTimeTv'", TextView.class);
    // line is fetched as a plain View with no type check, since the adapter only hands it on to
    // OnSetClickListener.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.mStatusTv = Utils.findRequiredViewAsType(source, R.id.m_status_tv, "field 'mStatusTv'", TextView.class);
  }
}
