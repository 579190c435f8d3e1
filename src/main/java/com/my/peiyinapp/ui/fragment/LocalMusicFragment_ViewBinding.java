/*
 * Assigns LocalMusicFragment's bound fields from views found by id, and routes clicks on four
 * views to LocalMusicFragment.onClick. Two of those views are also kept as fields; the delete and
 * search containers are bound only for clicks. Every lookup is required, so a missing id makes
 * construction fail. unbind nulls the fields, detaches each click listener through the views saved
 * in private fields, and refuses a second call.
 */
package com.my.peiyinapp.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;

public class LocalMusicFragment_ViewBinding implements Unbinder {
    private LocalMusicFragment target;

    public LocalMusicFragment_ViewBinding(final LocalMusicFragment target, View source) {
        this.target = target;

        // view is reused for each clickable lookup; each result is copied into its own private
        // field before the next assignment overwrites it.
        View view;
        target.mInputEt = Utils.findRequiredViewAsType(source, R.id.m_input_et, "field 'mInputEt'", EditText.class);
        target.mMusicLv = Utils.findRequiredViewAsType(source, R.id.m_music_lv, "field 'mMusicLv'", ListView.class);
        target.mEmptyLl = Utils.findRequiredViewAsType(source, R.id.m_empty_ll, "field 'mEmptyLl'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.m_left_tv, "field 'mLeftTv' and method 'onClick'");
        target.mLeftTv = Utils.castView(view, R.id.m_left_tv, "field 'mLeftTv'", TextView.class);
        leftTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_right_tv, "field 'mRightTv' and method 'onClick'");
        target.mRightTv = Utils.castView(view, R.id.m_right_tv, "field 'mRightTv'", TextView.class);
        rightTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Bound for clicks only, with no matching field in the fragment, so this class holds the
        // only reference to the view.
        view = Utils.findRequiredView(source, R.id.m_delete_ll, "method 'onClick'");
        deleteLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // All four click bindings call the same onClick with the tapped view, which is the only
        // way that method can tell them apart.
        view = Utils.findRequiredView(source, R.id.m_search_ll, "method 'onClick'");
        searchLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        LocalMusicFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind call throw instead of repeating the
        // cleanup.
        this.target = null;

        target.mInputEt = null;
        target.mMusicLv = null;
        target.mEmptyLl = null;
        target.mLeftTv = null;
        target.mRightTv = null;

        // Listeners are removed through the saved views, since the fragment fields are already
        // null and two of these views never had fields.
        leftTvView.setOnClickListener(null);
        leftTvView = null;
        rightTvView.setOnClickListener(null);
        rightTvView = null;
        deleteLlView.setOnClickListener(null);
        deleteLlView = null;
        searchLlView.setOnClickListener(null);
        searchLlView = null;
    }

    /**
     * Used only by unbind: set in the constructor and cleared once their listeners are removed.
     */
    private View leftTvView;
    private View rightTvView;
    private View deleteLlView;
    private View searchLlView;
}
