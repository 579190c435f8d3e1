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

/**
 * Binds the layout's views to MusicPlayerActivity2 fields and routes their clicks. The given view
 * must already contain every id below, because each lookup is required.
 */
public class MusicPlayerActivity2_ViewBinding implements Unbinder {
  private View titleView;

  private View rightView;

  private View playView;

  private View shareView;

  private View loopPlayView;

  private View mp3DownloadView;

  private View mp4DownloadView;

  private View linkDownloadView;

  /**
   * target is final so the click listeners can capture it. A missing id throws, and the quoted
   * description names the field or method in the error message.
   */
  public MusicPlayerActivity2_ViewBinding(final MusicPlayerActivity2 target, View view) {
    target.mBackIv = Utils.findRequiredViewAsType(view, R.id.m_back_iv, "field 'mBackIv'", ImageView.class);
    View view1;
    view1 = Utils.findRequiredView(view, R.id.m_title_tv, "field 'mTitleTv' and method 'onClick'");
    // castView throws if the found view is not a TextView, so the layout and the field type must
    // agree.
    target.mTitleTv = Utils.castView(view1, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    // The view is kept here so its listener can be detached later.
    titleView = view1;
    // Debouncing drops a rapid second tap. Every listener forwards to the single target.onClick,
    // which must tell the views apart by id.
    view1 .setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view7) {
        target.onClick(view7);
      }
    });
    View view2;
    view2 = Utils.findRequiredView(view, R.id.m_right_tv, "field 'mRightTv' and method 'onClick'");
    target.mRightTv = Utils.castView(view2, R.id.m_right_tv, "field 'mRightTv'", TextView.class);
    rightView = view2;
    view2 .setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view7) {
        target.onClick(view7);
      }
    });
    target.mAnchorIv = Utils.findRequiredViewAsType(view, R.id.m_anchor_iv, "field 'mAnchorIv'", CircleImageView.class);
    target.mAnchorNameTv = Utils.findRequiredViewAsType(view, R.id.m_anchor_name_tv, "field 'mAnchorNameTv'", TextView.class);
    target.mLrcView = Utils.findRequiredViewAsType(view, R.id.lrc_view, "field 'mLrcView'", LrcView.class);
    View view3;
    view3 = Utils.findRequiredView(view, R.id.m_play_btn, "field 'mPlayBtn' and method 'onClick'");
    target.mPlayBtn = Utils.castView(view3, R.id.m_play_btn, "field 'mPlayBtn'", ImageView.class);
    playView = view3;
    view3 .setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view7) {
        target.onClick(view7);
      }
    });
    target.seekbar = Utils.findRequiredViewAsType(view, R.id.seekbar, "field 'seekbar'", SeekBar.class);
    target.playedDur = Utils.findRequiredViewAsType(view, R.id.played_dur, "field 'playedDur'", TextView.class);
    target.totalDur = Utils.findRequiredViewAsType(view, R.id.total_dur, "field 'totalDur'", TextView.class);
    View view4;
    view4 = Utils.findRequiredView(view, R.id.m_share_tv, "field 'mShareTV' and method 'onClick'");
    target.mShareTV = Utils.castView(view4, R.id.m_share_tv, "field 'mShareTV'", TextView.class);
    shareView = view4;
    view4 .setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view7) {
        target.onClick(view7);
      }
    });
    View view5;
    view5 = Utils.findRequiredView(view, R.id.loop_play_tv, "field 'mLoopPlayTv' and method 'onClick'");
    target.mLoopPlayTv = Utils.castView(view5, R.id.loop_play_tv, "field 'mLoopPlayTv'", TextView.class);
    loopPlayView = view5;
    loopPlayView .setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view7) {
        target.onClick(view7);
      }
    });
    // The three download views get no field on the target. They are bound only for their clicks.
    mp3DownloadView = Utils.findRequiredView(view, R.id.mp3_download_tv, "method 'onClick'");
    mp3DownloadView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view7) {
        target.onClick(view7);
      }
    });
    mp4DownloadView = Utils.findRequiredView(view, R.id.mp4_download_tv, "method 'onClick'");
    mp4DownloadView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view7) {
        target.onClick(view7);
      }
    });
    linkDownloadView = Utils.findRequiredView(view, R.id.link_download_tv, "method 'onClick'");
    linkDownloadView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view7) {
        target.onClick(view7);
      }
    });
  }

}
