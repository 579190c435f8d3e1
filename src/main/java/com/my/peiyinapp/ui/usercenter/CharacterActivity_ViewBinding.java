/*
 * Connects CharacterActivity's annotated fields and its onViewClicked handler to the views under a
 * given root. The constructor looks up six views by id into the activity's fields, checking each
 * one's type. It attaches debouncing listeners to four clickable views that all forward to the
 * single onViewClicked switch. Those four views are kept so that unbind can detach their
 * listeners. unbind clears every field and can run only once.
 */
package com.my.peiyinapp.ui.usercenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;

public class CharacterActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which also marks the binding as cleared.
     */
    private CharacterActivity target;

    /**
     * Held only so unbind can remove the listener from this view.
     */
    private View viewPayTv;
    private View viewAlipayLl;
    private View viewWxpayLl;
    private View viewBackIv;

    public CharacterActivity_ViewBinding(final CharacterActivity target, View source) {
        this.target = target;

        // The string names the field in the error raised when the view is missing or has another
        // type.
        target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
        target.mPriceTv = Utils.findRequiredViewAsType(source, R.id.m_price_tv, "field 'mPriceTv'", TextView.class);
        target.mCharGv = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mCharGv'", RecyclerView.class);
        target.mChooseWxIv = Utils.findRequiredViewAsType(source, R.id.m_choose_wx_iv, "field 'mChooseWxIv'", ImageView.class);
        target.mChooseAliIv = Utils.findRequiredViewAsType(source, R.id.m_choose_ali_iv, "field 'mChooseAliIv'", ImageView.class);
        viewPayTv = Utils.findRequiredView(source, R.id.m_pay_tv, "method 'onViewClicked'");
        // The debouncing listener suppresses rapid repeated taps, so a double tap on pay does not
        // start two payments.
        viewPayTv.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        viewAlipayLl = Utils.findRequiredView(source, R.id.m_alipay_ll, "method 'onViewClicked'");
        viewAlipayLl.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        viewWxpayLl = Utils.findRequiredView(source, R.id.m_wxpay_ll, "method 'onViewClicked'");
        viewWxpayLl.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        viewBackIv = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
        viewBackIv.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        CharacterActivity target = this.target;
        // A second unbind throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRootLl = null;
        target.mTitleTv = null;
        target.mPriceTv = null;
        target.mCharGv = null;
        target.mChooseWxIv = null;
        target.mChooseAliIv = null;

        // Removing the listeners stops the views from keeping the activity reachable through the
        // inner classes.
        viewPayTv.setOnClickListener(null);
        viewPayTv = null;
        viewAlipayLl.setOnClickListener(null);
        viewAlipayLl = null;
        viewWxpayLl.setOnClickListener(null);
        viewWxpayLl = null;
        viewBackIv.setOnClickListener(null);
        viewBackIv = null;
    }
}
