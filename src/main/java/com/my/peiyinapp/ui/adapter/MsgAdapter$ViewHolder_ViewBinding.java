/*
 * Fills a MsgAdapter.ViewHolder's two text fields by looking up the type and content views inside
 * an inflated message row.
 */
package com.my.peiyinapp.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;

public class MsgAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Both lookups are required: findRequiredViewAsType fails if source lacks either id or the view
   * found is not a TextView.
   */
  public MsgAdapter$ViewHolder_ViewBinding(MsgAdapter.ViewHolder target, View source) {

    target.mTypeTv = Utils.findRequiredViewAsType(source, R.id.m_type_tv, "field 'mTypeTv'", TextView.class);
    target.mContentTv = Utils.findRequiredViewAsType(source, R.id.m_content_tv, "field 'mContentTv'", TextView.class);
  }
}
