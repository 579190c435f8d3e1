/*
 * Connects RemoveWatermarkActivity to its layout. The constructor looks up the title and URL text
 * views into the activity's fields and gives the copy field, the back button and the play area
 * click listeners that forward to the activity's OnClick. unbind undoes all of it, and the target
 * field doubles as the marker of whether binding is still active.
 */
package com.my.peiyinapp.ui.tools;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;

public class RemoveWatermarkActivity_ViewBinding implements Unbinder {
    private View copyUrlView;
    private View backView;
    private View playLayoutView;
    private RemoveWatermarkActivity target;

    /**
     * Each lookup is required, so a layout missing any of the ids fails here with a message naming
     * the field or method; the debouncing listeners drop repeat taps that arrive before the
     * previous one has been handled.
     */
    public RemoveWatermarkActivity_ViewBinding(final RemoveWatermarkActivity removeWatermarkActivity, View view) {
        this.target = removeWatermarkActivity;
        removeWatermarkActivity.mTitleTv = Utils.findRequiredViewAsType(view, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
        View tvCopyUrl = Utils.findRequiredView(view, R.id.tv_copy_url, "field 'mTvCopyUrl' and method 'OnClick'");
        removeWatermarkActivity.mTvCopyUrl = Utils.castView(tvCopyUrl, R.id.tv_copy_url, "field 'mTvCopyUrl'", TextView.class);
        this.copyUrlView = tvCopyUrl;
        tvCopyUrl.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                removeWatermarkActivity.OnClick(view);
            }
        });
        View backIv = Utils.findRequiredView(view, R.id.m_back_iv, "method 'OnClick'");
        this.backView = backIv;
        backIv.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                removeWatermarkActivity.OnClick(view);
            }
        });
        View playLayout = Utils.findRequiredView(view, R.id.play_layout, "method 'OnClick'");
        this.playLayoutView = playLayout;
        playLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                removeWatermarkActivity.OnClick(view);
            }
        });
    }

    public void unbind() {
        // Clears the activity's view fields and detaches the three listeners so the views no
        // longer point back at the activity; a second call finds target null and throws
        // IllegalStateException.
        RemoveWatermarkActivity removeWatermarkActivity = this.target;
        if (removeWatermarkActivity != null) {
            this.target = null;
            removeWatermarkActivity.mTitleTv = null;
            removeWatermarkActivity.mTvCopyUrl = null;
            this.copyUrlView.setOnClickListener(null);
            this.copyUrlView = null;
            this.backView.setOnClickListener(null);
            this.backView = null;
            this.playLayoutView.setOnClickListener(null);
            this.playLayoutView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
