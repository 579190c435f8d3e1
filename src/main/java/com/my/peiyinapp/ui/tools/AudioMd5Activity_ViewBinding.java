/*
 * Wires AudioMd5Activity to its layout by looking up each required view in the source view and
 * storing it in the matching target field. Five clickable views forward their clicks to
 * target.OnClick through ButterKnife's DebouncingOnClickListener, which drops repeat clicks that
 * arrive before it resets. The clickable views are also kept in fields here, and unbind leaves
 * them untouched.
 */
package com.my.peiyinapp.ui.tools;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;
import com.my.widget.GradientView;

/**
 * Holds each view that is given a click listener in the constructor, one field per view.
 */
public class AudioMd5Activity_ViewBinding implements Unbinder {
    private View backView;

    private View md5TextView;

    private View confirmView;

    private View playImgView;

    private View addVideoView;

    /**
     * The constructor does all the binding. findRequiredView and findRequiredViewAsType throw if
     * an id is missing from source or the view has the wrong type, so the layout and the field
     * types must match.
     */
    public AudioMd5Activity_ViewBinding(final AudioMd5Activity target, View source) {
        View view;
        target.mTitleTv = Utils.findRequiredViewAsType(source,
                R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
        target.videoView = Utils.findRequiredViewAsType(source,
                R.id.videoView, "field 'videoView'", VideoView.class);
        target.mSeekBar = Utils.findRequiredViewAsType(source,
                R.id.seekbar, "field 'mSeekBar'", SeekBar.class);
        target.mEndTimeTv = Utils.findRequiredViewAsType(source,
                R.id.tv_duration, "field 'mEndTimeTv'", TextView.class);
        target.mCurrentTimeTv = Utils.findRequiredViewAsType(source,
                R.id.tv_position, "field 'mCurrentTimeTv'", TextView.class);
        target.mTvOldMD5 = Utils.findRequiredViewAsType(source,
                R.id.tv_old_md5, "field 'mTvOldMD5'", TextView.class);
        target.mTvNewMD5 = Utils.findRequiredViewAsType(source,
                R.id.tv_new_md5, "field 'mTvNewMD5'", TextView.class);
        // Views that have both a field and a click method are found once, cast to the field type,
        // and reused as the listener target. The quoted strings only appear in error messages.
        view = Utils.findRequiredView(source,
                R.id.m_md5_tv, "field 'mMd5Tv' and method 'OnClick'");
        target.mMd5Tv = Utils.castView(view,
                R.id.m_md5_tv, "field 'mMd5Tv'", TextView.class);
        md5TextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.OnClick(view);
            }
        });
        view = Utils.findRequiredView(source,
                R.id.play_img, "field 'mPlayImg' and method 'OnClick'");
        target.mPlayImg = Utils.castView(view,
                R.id.play_img, "field 'mPlayImg'", ImageView.class);
        playImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.OnClick(view);
            }
        });
        view = Utils.findRequiredView(source,
                R.id.confirm, "field 'confirm' and method 'OnClick'");
        target.confirm = Utils.castView(view,
                R.id.confirm, "field 'confirm'", GradientView.class);
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.OnClick(view);
            }
        });
        // The back and add-video views have no field in the activity, so they are only stored here
        // and given a listener.
        view = Utils.findRequiredView(source,
                R.id.m_back_iv, "method 'OnClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.OnClick(view);
            }
        });
        view = Utils.findRequiredView(source,
                R.id.add_video, "method 'OnClick'");
        addVideoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.OnClick(view);
            }
        });
    }

    /**
     * Leaves the bound target fields and click listeners in place.
     */
    @Override
    public void unbind() {
    }
}
