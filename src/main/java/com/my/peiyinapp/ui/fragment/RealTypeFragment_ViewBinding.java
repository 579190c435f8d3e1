/*
 * Binds RealTypeFragment's grid field and forwards item taps on the grid to OnItemClick with the
 * tapped position; unbind reverses both.
 */
package com.my.peiyinapp.ui.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;

public class RealTypeFragment_ViewBinding implements Unbinder {
    private RealTypeFragment target;
    private View targetView;

    public RealTypeFragment_ViewBinding(final RealTypeFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.m_type_lv, "field 'mTypeLv' and method 'OnItemClick'");
        // castView checks that the view found for this id is a GridView.
        target.mTypeLv = Utils.castView(view, R.id.m_type_lv, "field 'mTypeLv'", GridView.class);
        targetView = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                target.OnItemClick(position);
            }
        });
    }

    @Override
    public void unbind() {
        RealTypeFragment target = this.target;
        // A second call to unbind throws here, since target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTypeLv = null;

        ((AdapterView<?>) targetView).setOnItemClickListener(null);
        // Clearing the item listener stops the grid from calling the released fragment.
        targetView = null;
    }
}
