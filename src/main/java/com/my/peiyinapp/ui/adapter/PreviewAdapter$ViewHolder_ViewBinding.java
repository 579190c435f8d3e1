/*
 * Fills the single picture field of a PreviewAdapter row holder from adapter_preview; the lookup
 * throws if that view is missing or not an ImageView.
 */
package com.my.peiyinapp.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

public class PreviewAdapter$ViewHolder_ViewBinding implements Unbinder {
  public PreviewAdapter$ViewHolder_ViewBinding(PreviewAdapter.ViewHolder dst_, View src) {
     dst_.mPicIv =  butterknife.internal.Utils.findRequiredViewAsType(src, com.my.peiyinapp.R.id.m_pic_iv, "field 'mPicIv'", ImageView.class);
    }
 @Override
 public void unbind(){}
}
