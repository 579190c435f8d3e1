/*
 * Connects PayCenterActivity2's layout to the activity. The constructor looks up each annotated
 * view under source, stores it in the target's fields, and gives the six clickable views listeners
 * that all forward to target.onClick. References to those six views are kept so unbind can later
 * detach their listeners and drop the references. Every lookup is required, so the layout must
 * already contain each id or construction fails.
 */
package com.my.peiyinapp.ui.exportshare;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;

public class PayCenterActivity2_ViewBinding implements Unbinder {
    /**
     * Kept only so unbind can remove the listeners; payView is the same view as target.mPayTv.
     */
    private View payView;

    private View backView;

    private View buyVipView;

    private View buyCoinView;

    private View wechatView;

    private View alipayView;

    /**
     * source is the root searched for each id. The quoted strings name the field or method in the
     * error raised when a view is missing.
     */
    public PayCenterActivity2_ViewBinding(final PayCenterActivity2 target, View source) {
        View view;
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
        target.mRightTv = Utils.findRequiredViewAsType(source, R.id.m_right_tv, "field 'mRightTv'", TextView.class);
        target.mChoiceVipIv = Utils.findRequiredViewAsType(source, R.id.m_choice_vip_iv, "field 'mChoiceVipIv'", ImageView.class);
        target.mChoiceCoinIv = Utils.findRequiredViewAsType(source, R.id.m_choice_coin_iv, "field 'mChoiceCoinIv'", ImageView.class);
        target.mChoiceWxIv = Utils.findRequiredViewAsType(source, R.id.m_choice_wx_iv, "field 'mChoiceWxIv'", ImageView.class);
        target.mChoiceAliIv = Utils.findRequiredViewAsType(source, R.id.m_choice_ali_iv, "field 'mChoiceAliIv'", ImageView.class);
        target.mAccountTv = Utils.findRequiredViewAsType(source, R.id.m_account_tv, "field 'mAccountTv'", TextView.class);
        target.mTipTv = Utils.findRequiredViewAsType(source, R.id.m_tip_tv, "field 'mTipTv'", TextView.class);
        // m_pay_tv is both a field and a click source, so it is found once, cast into the field,
        // and then given its listener.
        view = Utils.findRequiredView(source, R.id.m_pay_tv, "field 'mPayTv' and method 'onClick'");
        target.mPayTv = Utils.castView(view, R.id.m_pay_tv, "field 'mPayTv'", TextView.class);
        payView = view;
        // DebouncingOnClickListener ignores clicks that come in quick succession, so a double tap
        // does not start two payments or two ChargeActivity launches.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The remaining views are bound for clicks only. Each listener goes to the same onClick,
        // which switches on the view id.
        view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_buy_vip_ll, "method 'onClick'");
        buyVipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_buy_coin_ll, "method 'onClick'");
        buyCoinView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_wechat_ll, "method 'onClick'");
        wechatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_alipay_ll, "method 'onClick'");
        alipayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Expects the six references set by the constructor. It clears each listener before nulling
     * its reference so the views stop calling into the activity, and it leaves the target's own
     * view fields untouched.
     */
    @Override
    public void unbind() {
        payView.setOnClickListener(null);
        payView = null;
        backView.setOnClickListener(null);
        backView = null;
        buyVipView.setOnClickListener(null);
        buyVipView = null;
        buyCoinView.setOnClickListener(null);
        buyCoinView = null;
        wechatView.setOnClickListener(null);
        wechatView = null;
        alipayView.setOnClickListener(null);
        alipayView = null;
    }
}
