/*
 * Fills each view field of a PersonalAdapter row holder by looking up ids in the inflated row. It
 * is the binding that ButterKnife.bind finds by its class name when the holder is built. Each
 * lookup throws if the id is missing or the view has the wrong type, so the adapter_personal
 * layout must hold all eight views.
 */
package com.my.peiyinapp.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

public class PersonalAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * dst_ is the holder to fill and src is the row root; the quoted field names only appear in the
   * error message when a lookup fails.
   */
  public PersonalAdapter$ViewHolder_ViewBinding(PersonalAdapter.ViewHolder dst_, View src) {
     dst_.mNameTv =  butterknife.internal.Utils.findRequiredViewAsType(src, com.my.peiyinapp.R.id.m_name_tv, "field 'mNameTv'", TextView.class);
    dst_.mArrowIv =  butterknife.internal.Utils.findRequiredViewAsType(src, com.my.peiyinapp.R.id.m_arrow_iv, "field 'mArrowIv'", ImageView.class);
    dst_.mInfoLl =  butterknife.internal.Utils.findRequiredViewAsType(src, com.my.peiyinapp.R.id.m_info_ll, "field 'mInfoLl'", LinearLayout.class);
    dst_.layout =  butterknife.internal.Utils.findRequiredViewAsType(src, com.my.peiyinapp.R.id.layout, "field 'layout'", LinearLayout.class);
    dst_.mObjectiveTv =  butterknife.internal.Utils.findRequiredViewAsType(src, com.my.peiyinapp.R.id.m_objective_tv, "field 'mObjectiveTv'", TextView.class);
    dst_.mSceneTv =  butterknife.internal.Utils.findRequiredViewAsType(src, com.my.peiyinapp.R.id.m_scene_tv, "field 'mSceneTv'", TextView.class);
    dst_.mCollectNumTv =  butterknife.internal.Utils.findRequiredViewAsType(src, com.my.peiyinapp.R.id.m_collect_num_tv, "field 'mCollectNumTv'", TextView.class);
    dst_.mLookTv =  butterknife.internal.Utils.findRequiredViewAsType(src, com.my.peiyinapp.R.id.m_look_tv, "field 'mLookTv'", TextView.class);
    }
 @Override
 public void unbind(){}
}
