/*
 * Connects RealFragment's annotated fields and click handler to the views of an inflated layout,
 * and later disconnects them. The constructor looks up each view by id, writes it into the
 * fragment's field, and routes clicks on the close and order buttons to RealFragment.onClick.
 * unbind clears those fields and listeners.
 */
package com.my.peiyinapp.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;
import com.my.widget.NavigationTabStrip;

public class RealFragment_ViewBinding implements Unbinder {
    private RealFragment target;
    /**
     * Kept so that unbind can detach the listeners: targetView is the close button and targetView1
     * is the order button.
     */
    private View targetView;
    private View targetView1;

    public RealFragment_ViewBinding(final RealFragment target, View source) {
        this.target = target;

        View view;
        // A required lookup throws, with the given description in its message, if the id is absent
        // or the view has the wrong type.
        target.mMarqueeTv = Utils.findRequiredViewAsType(source, R.id.m_marquee_tv, "field 'mMarqueeTv'", TextView.class);
        target.mMarqueeLl = Utils.findRequiredViewAsType(source, R.id.m_marquee_ll, "field 'mMarqueeLl'", LinearLayout.class);
        target.tab = Utils.findRequiredViewAsType(source, R.id.nts_top, "field 'tab'", NavigationTabStrip.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
        view = Utils.findRequiredView(source, R.id.m_close_iv, "method 'onClick'");
        targetView = view;
        // DebouncingOnClickListener filters out rapid repeat clicks before it calls doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_order_iv, "method 'onClick'");
        targetView1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        RealFragment target = this.target;
        // target is set to null just below, so a second call to unbind fails here instead of
        // working on a released fragment.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mMarqueeTv = null;
        target.mMarqueeLl = null;
        target.tab = null;
        target.mViewPager = null;

        // Removing the listeners stops the buttons from calling into the fragment once it is
        // unbound.
        targetView.setOnClickListener(null);
        targetView = null;
        targetView1.setOnClickListener(null);
        targetView1 = null;
    }
}
