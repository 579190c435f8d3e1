/*
 * Connects ContactActivity's title field and its back-button handler to the views under a given
 * root. The constructor fills mTitleTv and attaches a debouncing listener that forwards
 * back-button clicks to onViewClicked. unbind reverses both steps and can run only once.
 */
package com.my.peiyinapp.ui.usercenter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;

public class ContactActivity_ViewBinding implements Unbinder {
    private ContactActivity target;

    /**
     * Kept only so unbind can detach its listener.
     */
    private View viewBackIv;

    public ContactActivity_ViewBinding(final ContactActivity target, View source) {
        this.target = target;

        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
        // Throws with this description if the layout has no back view.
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
        ContactActivity target = this.target;
        // A cleared binding rejects a second unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleTv = null;

        viewBackIv.setOnClickListener(null);
        viewBackIv = null;
    }
}
