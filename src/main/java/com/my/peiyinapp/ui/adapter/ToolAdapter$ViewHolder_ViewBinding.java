/*
 * Finds the icon, title and badge views of one ToolAdapter row by id and stores them in its
 * ViewHolder. The badge is typed as GradientView so its color setters can be called.
 * ButterKnife.bind in the holder's constructor runs this once per inflated row.
 */
package com.my.peiyinapp.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;
import com.my.widget.GradientView;

public class ToolAdapter$ViewHolder_ViewBinding implements Unbinder {
  public ToolAdapter$ViewHolder_ViewBinding(ToolAdapter.ViewHolder target, View source) {
    target.mPicIv = Utils.
        findRequiredViewAsType(source, R.id.m_pic_iv, "field 'mPicIv'", ImageView.class);
    target.mTitleTv = Utils.
        findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mFreeTv = Utils.
        findRequiredViewAsType(source, R.id.m_free_tv, "field 'mFreeTv'", GradientView.class);
  }

  @Override
  public void unbind() {
  }
}
