/*
 * Finds the icon and name views of one TypeAdapter row by id and stores them in its ViewHolder; a
 * missing or mistyped view raises an exception naming the field.
 */
package com.my.peiyinapp.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;

public class TypeAdapter$ViewHolder_ViewBinding implements Unbinder {
  public TypeAdapter$ViewHolder_ViewBinding(TypeAdapter.ViewHolder target, View source) {
    target.mPicIv = Utils.
        findRequiredViewAsType(source, R.id.m_pic_iv, "field 'mPicIv'", ImageView.class);
    target.mNameTv = Utils.
        findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
