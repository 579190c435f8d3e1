/*
 * Fills the picture and close-icon fields of a PicAdapter row holder from the inflated adapter_pic
 * layout; a missing or mistyped view makes the lookup throw.
 */
package com.my.peiyinapp.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

public class PicAdapter$ViewHolder_ViewBinding implements Unbinder {
  public PicAdapter$ViewHolder_ViewBinding(PicAdapter.ViewHolder dst_, View src) {
     dst_.mPicIv =  butterknife.internal.Utils.findRequiredViewAsType(src, com.my.peiyinapp.R.id.m_pic_iv, "field 'mPicIv'", ImageView.class);
    dst_.mCloseIv =  butterknife.internal.Utils.findRequiredViewAsType(src, com.my.peiyinapp.R.id.m_close_iv, "field 'mCloseIv'", ImageView.class);
    }
 @Override
 public void unbind(){}
}
