/*
 * Runs once with the activity's root view. The three fields are filled before any click can
 * arrive, and m_back_iv is only a click source, never a field.
 */
package com.my.peiyinapp.ui.tools;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;
import com.my.widget.NavigationTabStrip;

/**
 * ButterKnife binder of ExtractCopyActivity: assigns the tab strip, pager and title, and sends back
 * clicks to target.OnClick.
 */
public class ExtractCopyActivity_ViewBinding implements Unbinder {

    public ExtractCopyActivity_ViewBinding(final ExtractCopyActivity target, View source) {
        // A missing id or a view of another type throws, and the message names the field.
        target.tab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tab'", NavigationTabStrip.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.m_view_pager, "field 'mViewPager'", ViewPager.class);
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
        // The back button's clicks are debounced, so a double tap reaches OnClick once.
        Utils.findRequiredView(source, R.id.m_back_iv, "method 'OnClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.OnClick(view);
            }
        });
    }

    @Override
    public void unbind() {
    }
}
