/*
 * Looks up the music player screen's views inside a root view, stores them in fields of the given
 * MusicPlayerActivity2, and sends clicks on eight of those views to the activity's single onClick
 * method. All work happens in the constructor, so it must run after the layout holding every
 * listed id is in place. Clickable views are also kept in this object's own fields.
 */
package com.my.peiyinapp.ui.play;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;
import com.my.widget.CircleImageView;

import me.wcy.lrcview.LrcView;

public class MusicPlayerActivity2_ViewBinding implements Unbinder {
  /**
   * Set only in the constructor and never read here; each keeps a reference to one clickable view.
   */
  private View titleView;

  private View rightView;

  private View playView;

  private View shareView;

  private View loopPlayView;

  private View mp3DownloadView;

  private View mp4DownloadView;

  private View linkDownloadView;

  /**
   * The root view must contain every id below, because each lookup here is a required lookup that
   * fails instead of returning null.
   */
  public MusicPlayerActivity2_ViewBinding(final MusicPlayerActivity2 target, View view) {
    target.mBackIv = Utils.findRequiredViewAsType(view, R.id.m_back_iv, "field 'mBackIv'", ImageView.class);
    View titleTv;
    // The description string names both the field and the click method, so an error for a missing
    // id says what it was meant to feed.
    titleTv = Utils.findRequiredView(view, R.id.m_title_tv, "field 'mTitleTv' and method 'onClick'");
    // castView checks the found view against TextView and throws if the layout declares a
    // different type.
    target.mTitleTv = Utils.castView(titleTv, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    titleView = titleTv;
    // The debouncing listener ignores a click that comes before the previous one has been reset,
    // so fast repeat taps do not each reach onClick.
    titleTv .setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    View rightTv;
    rightTv = Utils.findRequiredView(view, R.id.m_right_tv, "field 'mRightTv' and method 'onClick'");
    target.mRightTv = Utils.castView(rightTv, R.id.m_right_tv, "field 'mRightTv'", TextView.class);
    rightView = rightTv;
    rightTv .setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These views get fields only and no listener, so they do not send clicks to onClick.
    target.mAnchorIv = Utils.findRequiredViewAsType(view, R.id.m_anchor_iv, "field 'mAnchorIv'", CircleImageView.class);
    target.mAnchorNameTv = Utils.findRequiredViewAsType(view, R.id.m_anchor_name_tv, "field 'mAnchorNameTv'", TextView.class);
    target.mLrcView = Utils.findRequiredViewAsType(view, R.id.lrc_view, "field 'mLrcView'", LrcView.class);
    View playBtn;
    playBtn = Utils.findRequiredView(view, R.id.m_play_btn, "field 'mPlayBtn' and method 'onClick'");
    target.mPlayBtn = Utils.castView(playBtn, R.id.m_play_btn, "field 'mPlayBtn'", ImageView.class);
    playView = playBtn;
    playBtn .setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.seekbar = Utils.findRequiredViewAsType(view, R.id.seekbar, "field 'seekbar'", SeekBar.class);
    target.playedDur = Utils.findRequiredViewAsType(view, R.id.played_dur, "field 'playedDur'", TextView.class);
    target.totalDur = Utils.findRequiredViewAsType(view, R.id.total_dur, "field 'totalDur'", TextView.class);
    View shareTv;
    shareTv = Utils.findRequiredView(view, R.id.m_share_tv, "field 'mShareTV' and method 'onClick'");
    target.mShareTV = Utils.castView(shareTv, R.id.m_share_tv, "field 'mShareTV'", TextView.class);
    shareView = shareTv;
    shareTv .setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    View loopPlayTv;
    loopPlayTv = Utils.findRequiredView(view, R.id.loop_play_tv, "field 'mLoopPlayTv' and method 'onClick'");
    target.mLoopPlayTv = Utils.castView(loopPlayTv, R.id.loop_play_tv, "field 'mLoopPlayTv'", TextView.class);
    loopPlayView = loopPlayTv;
    // The listener goes through the field, which holds the same view as loopPlayTv, so the result
    // is the same as the other blocks.
    loopPlayView .setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The three download views set no field on the activity; only this object keeps them, for
    // their click handling.
    mp3DownloadView = Utils.findRequiredView(view, R.id.mp3_download_tv, "method 'onClick'");
    mp3DownloadView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    mp4DownloadView = Utils.findRequiredView(view, R.id.mp4_download_tv, "method 'onClick'");
    mp4DownloadView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    linkDownloadView = Utils.findRequiredView(view, R.id.link_download_tv, "method 'onClick'");
    // Every listener calls the same target.onClick, so the activity must tell the views apart by
    // the passed view's id.
    linkDownloadView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

}
