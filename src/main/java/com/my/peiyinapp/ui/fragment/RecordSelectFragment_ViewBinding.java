/*
 * Connects the layout to RecordSelectFragment: the constructor assigns the required list view to
 * the fragment and sends debounced clicks on the next button to its onClick.
 */
package com.my.peiyinapp.ui.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;

public class RecordSelectFragment_ViewBinding implements Unbinder {
    private View mNextView;

    public RecordSelectFragment_ViewBinding(RecordSelectFragment target, View source) {
        target.mAudioLv = Utils.findRequiredViewAsType(source, R.id.m_audio_lv, "field 'mAudioLv'", ListView.class);
        // Kept in mNextView; its listener passes the tapped view to target.onClick, which switches
        // on the view's id.
        mNextView = Utils.findRequiredView(source, R.id.m_next_tv, "method 'onClick'");
        mNextView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }
}
