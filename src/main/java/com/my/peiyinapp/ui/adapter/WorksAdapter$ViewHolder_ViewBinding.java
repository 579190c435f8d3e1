/*
 * Binds each field of a WorksAdapter row holder to the view with the matching resource id in the
 * inflated row and checks its type; a missing or wrongly typed view makes the lookup fail, and the
 * message names the field. mLabelTv is looked up as GradientView, so the layout has to declare
 * that type at m_label_tv.
 */
package com.my.peiyinapp.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;
import com.my.widget.GradientView;
import com.my.widget.RoundImageView;

public class WorksAdapter$ViewHolder_ViewBinding implements Unbinder {
  public WorksAdapter$ViewHolder_ViewBinding(WorksAdapter.ViewHolder target, View source) {
    target.mLabelTv = Utils.findRequiredViewAsType(source, R.id.m_label_tv, "field 'mLabelTv'", GradientView.class);
    target.mStatusTv = Utils.findRequiredViewAsType(source, R.id.m_status_tv, "field 'mStatusTv'", TextView.class);
    target.mPicIv = Utils.findRequiredViewAsType(source, R.id.m_pic_iv, "field 'mPicIv'", RoundImageView.class);
    target.mSetIv = Utils.findRequiredViewAsType(source, R.id.m_set_iv, "field 'mSetIv'", ImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
    target.mNumTv = Utils.findRequiredViewAsType(source, R.id.m_num_tv, "field 'mNumTv'", TextView.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.m_time_tv, "field 'mTimeTv'", TextView.class);
  }
}
