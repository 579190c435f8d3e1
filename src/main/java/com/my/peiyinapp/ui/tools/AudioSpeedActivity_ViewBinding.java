/*
 * Binds an AudioSpeedActivity to its layout by looking up each view by resource id and storing it
 * in the activity's fields. Five of the views also get click listeners, and every one of those
 * listeners forwards to the activity's single OnClick(View) method. Every lookup is required, so
 * the layout must contain all the ids used here before the binding is created.
 */
package com.my.peiyinapp.ui.tools;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;
import com.my.widget.SpeedScaleView;

public class AudioSpeedActivity_ViewBinding implements Unbinder {

    /**
     * These keep the clickable views that had listeners attached to them here, apart from the
     * activity's own fields.
     */
    private View playButtonView;
    private View addMediaView;
    private View backView;
    private View confirmView;
    private View changeAudioView;

    public AudioSpeedActivity_ViewBinding(final AudioSpeedActivity target, View view) {

        // A required lookup throws IllegalStateException when the id is absent, and the quoted
        // text names the missing field in that message.
        target.mAudioTitle = Utils.findRequiredViewAsType(view,  R.id.tv_title, "field 'mAudioTitle'", TextView.class);
        target.mArtistTv = Utils.findRequiredViewAsType(view, R.id.tv_artist, "field 'mArtistTv'", TextView.class);
        target.mDurationTv = Utils.findRequiredViewAsType(view, R.id.tv_duration, "field 'mDurationTv'", TextView.class);
        target.mAnchorIv = Utils.findRequiredViewAsType(view, R.id.anchor_img, "field 'mAnchorIv'", ImageView.class);
        target.mSpeedSw = Utils.findRequiredViewAsType(view, R.id.speed_sw, "field 'mSpeedSw'", SpeedScaleView.class);
        target.mVolomeTV = Utils.findRequiredViewAsType(view, R.id.volume_tv, "field 'mVolomeTV'", TextView.class);

        // The view is found first and cast afterwards, so the plain View can take the listener
        // while the field gets its typed value; a wrong type also fails with an exception.
        View playBtn = Utils.findRequiredView(view, R.id.play_btn, "field 'mPlayImg1' and method 'OnClick'");
        target.mPlayImg1 = Utils.castView(playBtn, R.id.play_btn, "field 'mPlayImg1'", ImageView.class);
        playButtonView = playBtn;

        // The debouncing listener ignores further clicks until a reset it posts to the main thread
        // has run, which stops double taps from firing twice.
        playButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All five listeners call this same method, so OnClick must tell the buttons apart
                // by the clicked view's id.
                target.OnClick(v);
            }
        });

        target.mSeekbar1 = Utils.findRequiredViewAsType(view, R.id.seekbar1, "field 'mSeekbar1'", SeekBar.class);
        target.mTvPosition1 = Utils.findRequiredViewAsType(view, R.id.tv_position1, "field 'mTvPosition1'", TextView.class);
        target.mTvDuration1 = Utils.findRequiredViewAsType(view, R.id.tv_duration1, "field 'mTvDuration1'", TextView.class);

        View addMedia = Utils.findRequiredView(view, R.id.add_media, "field 'mAddMediaLl' and method 'OnClick'");
        target.mAddMediaLl = Utils.castView(addMedia, R.id.add_media, "field 'mAddMediaLl'", RelativeLayout.class);
        addMediaView = addMedia;

        addMediaView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });

        target.mMediaInfoLl = Utils.findRequiredViewAsType(view, R.id.media_info, "field 'mMediaInfoLl'", RelativeLayout.class);

        // The back, confirm and change-audio views take listeners only and are not stored on the
        // activity.
        backView = Utils.findRequiredView(view, R.id.back, "method 'OnClick'");
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });

        confirmView = Utils.findRequiredView(view, R.id.confirm, "method 'OnClick'");
        confirmView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });

        changeAudioView = Utils.findRequiredView(view, R.id.change_audio, "method 'OnClick'");
        changeAudioView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
    }

}
