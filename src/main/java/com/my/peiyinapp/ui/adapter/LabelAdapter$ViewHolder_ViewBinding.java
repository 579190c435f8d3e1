/*
 * Finds the label view, a GradientView, and the hot/new badge image of a label cell by id and
 * stores them in the holder. A missing or mistyped view throws when the holder is created.
 */
package com.my.peiyinapp.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;
import com.my.widget.GradientView;

public class LabelAdapter$ViewHolder_ViewBinding implements Unbinder {
    public LabelAdapter$ViewHolder_ViewBinding(LabelAdapter.ViewHolder target, View source) {
        target.mLableTv = Utils.findRequiredViewAsType(source, R.id.m_lable_tv, "field 'mLableTv'", GradientView.class);
        target.mHotIv = Utils.findRequiredViewAsType(source, R.id.m_hot_iv, "field 'mHotIv'", ImageView.class);
    }

    @Override
    public void unbind() {
    }
}
