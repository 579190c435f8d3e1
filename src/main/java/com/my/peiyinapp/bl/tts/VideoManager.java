/*
 * Plays a local video in a VideoView while showing an early frame as a placeholder. play() grabs a
 * frame with MediaMetadataRetriever and sets it as the view's background, then sets the path. The
 * prepared listener starts playback, and the info listener clears the background once rendering
 * begins, so the placeholder covers the loading gap.
 */
package com.my.peiyinapp.bl.tts;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.widget.VideoView;

import java.io.File;

public class VideoManager {

    private MediaMetadataRetriever mediaMetadataRetriever;
    private VideoView mVideoView;

    @SuppressLint("CheckResult")
    public VideoManager(VideoView videoView) {
        mediaMetadataRetriever = new MediaMetadataRetriever();
        mVideoView = videoView;

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        //视频开始渲染后，清除背景
        mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Other info events leave the background as it is; returning true marks every
                // event as handled.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    mVideoView.setBackgroundColor(Color.TRANSPARENT);
                }
                return true;
            }
        });
    }

    private void setBackground(String path) {
        // If the file is missing, no placeholder is set, but play() still passes the path to the
        // view.
        if (!new File(path).exists()){
            return;
        }
        mediaMetadataRetriever.setDataSource(path);
        // getFrameAtTime takes microseconds, so 1 asks for the very start; the default option
        // returns the nearest sync frame.
        Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime(1);
        mVideoView.setBackground(new BitmapDrawable(null, bitmap));
    }

    public void play(String path) {
        setBackground(path);
        mVideoView.setVideoPath(path);
    }
}
