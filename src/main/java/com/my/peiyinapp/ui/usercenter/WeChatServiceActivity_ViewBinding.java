/*
 * Binds the activity's views by id into its fields and routes clicks on back, wx_tv, save_tv and
 * m_contact_tv to onViewClicked. Each required lookup throws if the id is absent from the inflated
 * layout, so layout ids and fields must stay in step. Clicks go through DebouncingOnClickListener,
 * which drops a click that arrives right after another, and the clicked views are kept in fields.
 */
package com.my.peiyinapp.ui.usercenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;

public class WeChatServiceActivity_ViewBinding implements Unbinder {
    /**
     * Each of these holds a view that was given a click listener.
     */
    private View wxTvView;
    private View saveTvView;
    private View contactTvView;
    private View backView;

    public WeChatServiceActivity_ViewBinding(final WeChatServiceActivity target, View source) {
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleTv'", TextView.class);
        // One lookup serves both the field and the listener; the message names both for the
        // exception text.
        View view = Utils.findRequiredView(source, R.id.wx_tv, "field 'mWxTv' and method 'onViewClicked'");
        target.mWxTv = Utils.castView(view, R.id.wx_tv, "field 'mWxTv'", TextView.class);
        wxTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.save_tv, "field 'mSaveTv' and method 'onViewClicked'");
        target.mSaveTv = Utils.castView(view, R.id.save_tv, "field 'mSaveTv'", TextView.class);
        saveTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_contact_tv, "field 'mContactTv' and method 'onViewClicked'");
        target.mContactTv = Utils.castView(view, R.id.m_contact_tv, "field 'mContactTv'", TextView.class);
        contactTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mQrIv = Utils.findRequiredViewAsType(source, R.id.qr_iv, "field 'mQrIv'", ImageView.class);
        // back has no field in the activity, only the click handler, so it is found without a
        // cast.
        View backView = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
        this.backView = backView;
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }
}
