/*
 * Finds the choice icon, name and size views of one TextWordAdapter row by id and stores them in
 * its ViewHolder. ButterKnife.bind in the holder's constructor runs this once per inflated row,
 * and a missing or mistyped view raises an exception naming the field.
 */
package com.my.peiyinapp.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;

public class TextWordAdapter$ViewHolder_ViewBinding implements Unbinder {
  public TextWordAdapter$ViewHolder_ViewBinding(TextWordAdapter.ViewHolder target, View source) {
    target.mChoiceIv = Utils.
        findRequiredViewAsType(source, R.id.m_choice_iv, "field 'mChoiceIv'", ImageView.class);
    target.mNameTv = Utils.
        findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
    target.mSizeTv = Utils.
        findRequiredViewAsType(source, R.id.m_size_tv, "field 'mSizeTv'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
