/*
 * Finds the category label of a category row by id, casts it to GradientView and stores it in the
 * CateAdapter.ViewHolder's mCateTv; the lookup throws if missing.
 */
package com.my.peiyinapp.ui.adapter;

import android.view.View;

import butterknife.Unbinder;

import com.my.peiyinapp.R;
import com.my.widget.GradientView;

public class CateAdapter$ViewHolder_ViewBinding implements Unbinder {
    public CateAdapter$ViewHolder_ViewBinding(CateAdapter.ViewHolder holder, View view) {
        holder.mCateTv = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.m_cate_tv, "field 'mCateTv'", GradientView.class);
    }

    @Override
    public void unbind() {
    }
}
