/*
 * Binds EarnCashActivity's views from an inflated layout. Each required view is looked up by id
 * and assigned to a field of the target. Four clickable views get debounced listeners that all
 * forward to the single target.onClick(View). The lookups use the required-view helpers, so a
 * missing id or a wrong widget type fails here rather than showing up later as a null field. The
 * view references kept in this class's own fields are the ones that carry listeners.
 */
package com.my.peiyinapp.ui.usercenter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.my.peiyinapp.R;
import com.my.widget.GradientView;

public class EarnCashActivity_ViewBinding implements Unbinder {
    private View shareView;
    private View inviteView;
    private View cashView;
    private View backView;

    public EarnCashActivity_ViewBinding(EarnCashActivity target, View source) {
        target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
        // The invite view is both a field and a click source, so it is fetched once untyped and
        // then cast to GradientView for the field. That same instance receives the listener.
        View view = Utils.findRequiredView(source, R.id.m_invite_tv, "field 'mInviteTv' and method 'onClick'");
        target.mInviteTv = Utils.castView(view, R.id.m_invite_tv, "field 'mInviteTv'", GradientView.class);
        inviteView = view;
        // DebouncingOnClickListener filters out clicks arriving in quick succession, so a fast
        // double tap does not run onClick twice.
        inviteView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mInvitesTv = Utils.findRequiredViewAsType(source, R.id.m_invites_tv, "field 'mInvitesTv'", TextView.class);
        target.mIncomeTv = Utils.findRequiredViewAsType(source, R.id.m_income_tv, "field 'mIncomeTv'", TextView.class);
        target.mExtractedTv = Utils.findRequiredViewAsType(source, R.id.m_extracted_tv, "field 'mExtractedTv'", TextView.class);
        target.mWithdrawnTv = Utils.findRequiredViewAsType(source, R.id.m_withdrawn_tv, "field 'mWithdrawnTv'", TextView.class);
        target.mOneCommissionRateTv = Utils.findRequiredViewAsType(source, R.id.m_one_commission_rate_tv, "field 'mOneCommissionRateTv'", TextView.class);
        target.mTwoCommissionRateTv = Utils.findRequiredViewAsType(source, R.id.m_two_commission_rate_tv, "field 'mTwoCommissionRateTv'", TextView.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.m_slide_tab, "field 'tabLayout'", SlidingTabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
        target.mTipsTv = Utils.findRequiredViewAsType(source, R.id.m_tips_tv, "field 'mTipsTv'", TextView.class);
        // Back, share and cash have no field on the target; they are only kept here and wired to
        // onClick, which receives the clicked view itself.
        backView = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        shareView = Utils.findRequiredView(source, R.id.m_share_tv, "method 'onClick'");
        shareView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        cashView = Utils.findRequiredView(source, R.id.m_cash_tv, "method 'onClick'");
        cashView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }
}
