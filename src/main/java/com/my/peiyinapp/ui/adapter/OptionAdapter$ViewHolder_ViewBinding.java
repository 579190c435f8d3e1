/*
 * Binds an OptionAdapter.ViewHolder's picture and name fields to the matching views of an option
 * row; both views must exist with those types or binding fails.
 */
package com.my.peiyinapp.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;

public class OptionAdapter$ViewHolder_ViewBinding implements Unbinder {
  public OptionAdapter$ViewHolder_ViewBinding(OptionAdapter.ViewHolder target, View source) {
    target.mPicIv = Utils.findRequiredViewAsType(source, R.id.m_pic_iv, "field 'mPicIv'", ImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
  }
}
