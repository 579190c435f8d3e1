/*
 * Assigns HomeFragment's bound fields from views found by id in the inflated layout, and routes
 * taps on the coupon banner to HomeFragment.onClick. The constructor does every lookup at once and
 * fails if a required view is missing; unbind reverses this work. unbind may run only once,
 * because the first call clears the target.
 */
package com.my.peiyinapp.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.iwgang.countdownview.CountdownView;

import com.my.peiyinapp.R;
import com.my.widget.NavigationTabStrip;
import com.my.widget.NoSlideViewPager;

public class HomeFragment_ViewBinding implements Unbinder {
    private HomeFragment target;

    public HomeFragment_ViewBinding(final HomeFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is not found under source; the description string
        // names the field and method for that error message.
        view = Utils.findRequiredView(source, R.id.m_coupon_ll, "field 'mCouponLl' and method 'onClick'");
        target.mCouponLl = Utils.castView(view, R.id.m_coupon_ll, "field 'mCouponLl'", LinearLayout.class);
        // The raw view is kept so that unbind can still detach its listener after the fragment
        // field has been set to null.
        couponLlView = view;
        // DebouncingOnClickListener ignores taps that follow too quickly, so a rapid double tap
        // opens ChargeActivity only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mCouponTv = Utils.findRequiredViewAsType(source, R.id.m_coupon_tv, "field 'mCouponTv'", TextView.class);
        target.mDescTv = Utils.findRequiredViewAsType(source, R.id.m_desc_tv, "field 'mDescTv'", TextView.class);
        target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.m_time_tv, "field 'mTimeTv'", CountdownView.class);
        target.tab = Utils.findRequiredViewAsType(source, R.id.nts_top, "field 'tab'", NavigationTabStrip.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", NoSlideViewPager.class);
        target.mBgLl = Utils.findRequiredViewAsType(source, R.id.m_bg_ll, "field 'mBgLl'", LinearLayout.class);
        target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        HomeFragment target = this.target;
        // A second unbind call fails here, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCouponLl = null;
        target.mCouponTv = null;
        target.mDescTv = null;
        target.mTimeTv = null;
        target.tab = null;
        target.mViewPager = null;
        target.mBgLl = null;
        target.mRootLl = null;

        // Detached through the saved view, because target.mCouponLl was already nulled above.
        couponLlView.setOnClickListener(null);
        couponLlView = null;
    }

    private View couponLlView;
}
