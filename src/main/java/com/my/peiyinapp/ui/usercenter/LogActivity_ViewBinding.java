/*
 * Binds LogActivity's two fields and its click handlers to views under a source view, and removes
 * the handlers in unbind. The constructor uses findRequired lookups, so a missing id fails binding
 * at once. Each clickable view gets a DebouncingOnClickListener that forwards to target.onClick.
 * Each of those views is kept in a field so unbind can detach its listener.
 */
package com.my.peiyinapp.ui.usercenter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;

public class LogActivity_ViewBinding implements Unbinder {
    /**
     * Held only so unbind can clear the listener; each field is nulled afterwards.
     */
    private View backView;
    private View alLogView;
    private View logView;

    public LogActivity_ViewBinding(final LogActivity target, View source) {
        View view;
        target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
        backView = view;
        // DebouncingOnClickListener ignores a second click that arrives before it re-enables
        // itself on the main thread, so a rapid double tap runs onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_al_log_ll, "method 'onClick'");
        alLogView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_log_ll, "method 'onClick'");
        logView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Call unbind once: after it the view fields are null, and a second call would throw
        // NullPointerException.
        backView.setOnClickListener(null);
        backView = null;
        alLogView.setOnClickListener(null);
        alLogView = null;
        logView.setOnClickListener(null);
        logView = null;
    }
}
