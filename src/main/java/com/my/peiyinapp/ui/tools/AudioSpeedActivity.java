/*
 * Lets the user pick an audio source, set a playback speed with a slider, and then preview or
 * export the re-timed audio. The source arrives through an RxBus "refresh" event, either as a
 * plain track or as a saved work; saved works are first normalised into an mp3 under the temp
 * directory. The chosen speed is kept in speedRatio. applySpeedChange runs an ffmpeg tempo change
 * into outputPath, then either plays the result or hands it to saveSpeedAudio, which converts it
 * to PCM and opens the export dialog. A main-thread Handler keeps the play icon and seek bar in
 * step with the MediaPlayer inherited from the base class.
 */
package com.my.peiyinapp.ui.tools;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.thread.EventThread;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.my.peiyinapp.R;
import com.my.peiyinapp.audio.local.MusicScanner;
import com.my.peiyinapp.bl.bizinterface.model.Mp3Info;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.bl.ffmpeg.FfmpgeCMD;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.bl.tts.AnchorManager;
import com.my.peiyinapp.chargecache.ChargeManager;
import com.my.peiyinapp.dialog.ConfirmDialog;
import com.my.peiyinapp.dialog.DialogUtils;
import com.my.peiyinapp.dialog.SvipDialog;
import com.my.peiyinapp.util.FileUtil;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.util.CryptoUtil;
import com.my.peiyinapp.util.config.StoragePaths;
import com.my.utils.strings.StringUtil;
import com.my.widget.SpeedScaleView;

import java.io.File;
import java.text.NumberFormat;

import app.media.core.util.PrefsHelper;
import app.media.core.util.TimeFormatter;

public class AudioSpeedActivity extends AudioBaseActivity
    implements SpeedScaleView.ProgressListener {
  private static final String logTag = AudioSpeedActivity.class.getSimpleName();

  @BindView
  RelativeLayout mAddMediaLl;
  @BindView
  RelativeLayout mMediaInfoLl;
  @BindView
  ImageView mAnchorIv;
  @BindView
  ImageView mPlayImg1;
  @BindView
  TextView mAudioTitle;
  @BindView
  TextView mArtistTv;
  @BindView
  TextView mDurationTv;
  @BindView
  SeekBar mSeekbar1;
  @BindView
  TextView mTvDuration1;
  @BindView
  TextView mTvPosition1;
  @BindView
  TextView mVolomeTV;
  @BindView
  SpeedScaleView mSpeedSw;

  /**
   * Set in onDestroy so that a late onCompletion callback does not touch views or post messages
   * after teardown.
   */
  boolean isDestroyed = false;
  /**
   * When busy is true, the confirm button skips reprocessing and exports the existing outputPath.
   * Choosing new audio or moving the speed slider resets it to false.
   */
  boolean busy, deleteSource;
  String sourcePath, tempFilePath;
  /**
   * Message 1 shows the pause icon and 2 shows the play icon. Message 3 copies the player position
   * to the seek bar and label, then re-posts itself every 100 ms for as long as mediaPlayer is
   * non-null.
   */
  @SuppressLint("HandlerLeak")
  private Handler progressHandler =
      new Handler() {
        @Override
        public void handleMessage(Message msg) {
          switch (msg.what) {
            case 1:
              mPlayImg1.setImageResource(R.drawable.btn_pause_black);
              break;
            case 2:
              mPlayImg1.setImageResource(R.drawable.btn_play_black);
              break;
            case 3:
              if (mediaPlayer != null) {
                mSeekbar1.setProgress(mediaPlayer.getCurrentPosition());
                mTvPosition1.setText(TimeFormatter.formatDuration(mediaPlayer.getCurrentPosition()));
                progressHandler.sendEmptyMessageDelayed(3, 100L);
              }
              break;
            default:
              break;
          }
        }
      };

  /**
   * Labels passed to the speed slider. Slider values 0, 25, 50, 75 and 100 map through
   * onProgressChanged2 to exactly 0.5, 0.75, 1.0, 2.5 and 4.0.
   */
  private final String[] speedScales = {"0.5X", "0.75X", "1.0X", "2.5X", "4.0X"};
  private float speedRatio = 1.0f;


  /**
   * With no source chosen, only a toast is shown. Otherwise play=true previews the result and
   * play=false goes on to export it.
   */
  private void applySpeedChange(final boolean play) {
    if (StringUtil.isEmpty(sourcePath)) {
      showToast("请选择音频文件！");
      return;
    }

    // A timestamped name gives each run its own temp file, so a new speed never overwrites the
    // file being played.
    outputPath = StoragePaths.getTmpDir() + TimeFormatter.getTimestamp() + ".mp3";

    showLoading("处理中...");
    FfmpgeCMD.runTempoChange(sourcePath, outputPath, speedRatio,
        new FfmpgeCMD.ExecuteCallback() {
          @Override
          public void onLog(int code, String msg) {
            // Code 0 means success: the result is copied to the path from buildOutputPath and
            // outputPath is switched to that copy. Both calls receive the same original path, so
            // they name the same target. Code 255 only clears busy, with no toast; any other code
            // also shows a failure toast.
            if (code == 0) {
              FileUtil.copyFile(outputPath, FileUtil.buildOutputPath(outputPath));
              outputPath = FileUtil.buildOutputPath(outputPath);
              if (play) {
                playAudio(outputPath);
              } else {
                saveSpeedAudio();
              }
            } else if (code == 255) {
              busy = false;
            } else {
              busy = false;
              showToast("操作失败，请确保原文件未被删除");
            }
            // The loading dialog is hidden and the deleteSource cleanup runs whatever the result
            // code was.
            hideLoading();
            if (deleteSource) FileUtil.deleteFile(tempFilePath);
          }

          @Override
          public void onComplete(int returnCode) {
          }
        });
  }


  private void pausePlayback() {
    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
      mediaPlayer.pause();
    }
  }

  /**
   * Converts the current outputPath to a fixed temp.pcm. On success it builds a TTSData for the
   * export dialog, with the raw and mixed PCM names both pointing at that file. The loading dialog
   * closes even on failure, but no toast is shown in that case.
   */
  private void saveSpeedAudio() {
    FfmpgeCMD.runPcmConvert(outputPath, StoragePaths.getTmpDir() + "temp.pcm",
        new FfmpgeCMD.ExecuteCallback() {
          @Override
          public void onLog(int code, String msg) {
            if (code == 0) {
              TTSData ttsData = new TTSData();
              ttsData.mp3Purchased = true;
              ttsData.isVip = true;
              ttsData.rawPcmFileName = StoragePaths.getTmpDir()+"temp.pcm";
              ttsData.mixPcmFileName = StoragePaths.getTmpDir()+"temp.pcm";
              ttsData.title = mAudioTitle.getText().toString();
              ttsData.desc = getString(R.string.app_name) + "-专业配音服务软件";
              ttsData.mp3worksName = ttsData.title + ".mp3";
              ttsData.text =  "音频修改";

              DialogUtils.showToolsExportDialog(AudioSpeedActivity.this,ttsData);
            }
            hideLoading();
          }

          @Override
          public void onComplete(int returnCode) {
          }
        });
  }

  @OnClick
  public void OnClick(View v) {
    switch (v.getId()) {
      case R.id.add_media:
      case R.id.change_audio:
        busy = false;
        startActivity(new Intent(AudioSpeedActivity.this, AudioSelectActivity.class));
        break;
      case R.id.back:
        finish();
        break;
      case R.id.confirm:
        // Playback is paused first, so a dialog opened by this branch does not play over running
        // audio.
        pausePlayback();
        if (!UserProfile.getInstanceWithContext(this).isLoggedIn()) {
          final ConfirmDialog confirmDialog = new ConfirmDialog(AudioSpeedActivity.this, "温馨提示", "您尚未登录，请先登录!", "登录", "取消");
          confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onCancel() {
              confirmDialog.dismiss();
            }

            @Override
            public void onConfirm() {
              AppUtils.goLogin(AudioSpeedActivity.this);
            }
          });
          confirmDialog.show();
        } else if (!ChargeManager.getInstance().isVipEnabled()) {
          // The 500 ms double-click guard stops a fast double tap from stacking two recharge
          // dialogs.
          if (!AppUtils.isDoubleClick(500)) {
            // 充值dialog
            new SvipDialog(AudioSpeedActivity.this).show();
          }
        } else if (busy) {
          showLoading("处理中...");
          saveSpeedAudio();
        } else {
          applySpeedChange(false);
        }
        break;
      case R.id.play_btn:
        if (!UserProfile.getInstanceWithContext(this).isLoggedIn()) {
          AppUtils.goLogin(AudioSpeedActivity.this);
          return;
        }
        // With no player yet, the audio is processed and then played. A playing player is paused
        // and the icon flipped. A paused player replays outputPath if it still holds valid audio;
        // otherwise the audio is reprocessed.
        if (mediaPlayer == null) {
          applySpeedChange(true);
        } else if (mediaPlayer.isPlaying()) {
          pausePlayback();
          progressHandler.sendEmptyMessage(2);
        } else {
          if (FileUtil.isValidAudio(outputPath)) {
            playAudio(outputPath);
          } else {
            applySpeedChange(true);
          }
        }
        break;
      default:
        break;
    }
  }

  @Override
  public void onCompletion(MediaPlayer mediaPlayer) {
    super.onCompletion(mediaPlayer);
    if (!isDestroyed) {
      // Removing message 3 ends the 100 ms seek-bar loop, and the bar and label are reset to the
      // start.
      progressHandler.sendEmptyMessage(2);
      progressHandler.removeMessages(3);
      mSeekbar1.setProgress(0);
      mTvPosition1.setText("00:00");
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_audio_speed);
    RxBus.get().register(this);
    ButterKnife.bind(this);

    setTitleText("音频变速");
    initViews();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    isDestroyed = true;
    RxBus.get().unregister(this);

    // Clearing every pending message stops the self-reposting message 3 loop before the player is
    // released.
    progressHandler.removeCallbacksAndMessages(null);
    if (mediaPlayer != null) {
      mediaPlayer.release();
    }
  }

  @Override
  public void onPrepared(MediaPlayer mediaPlayer) {
    super.onPrepared(mediaPlayer);
    // Any pending message 3 is removed first, so preparing again does not start a second 100 ms
    // update loop alongside the first.
    progressHandler.removeMessages(3);
    progressHandler.sendEmptyMessage(1);
    progressHandler.sendEmptyMessageDelayed(3, 100L);
  }

  @Subscribe(tags = @Tag("refresh"),
      thread = EventThread.MAIN_THREAD)
  public void onRefresh(RefreshPayload payload) {
    String tag = payload.tag;
    // "update_audio" carries a plain track whose URL is used directly as the source.
    // "update_audio_work" carries a saved work that is converted into an mp3 first.
    if (tag.equals("update_audio")) {
      busy = false;
      Mp3Info audio = payload.getMp3Info();
      sourcePath = audio.getUrl();
      mAudioTitle.setText(audio.getTitle());
      mArtistTv.setText("主播：" + audio.getArtist());
      mDurationTv.setText("时长：" + MusicScanner.formatDuration((int) audio.getDuration()));
      mAnchorIv.setImageResource(R.mipmap.icon_defult_music);
      mSeekbar1.setMax((int) audio.getDuration());
      mTvDuration1.setText(MusicScanner.formatDuration((int) audio.getDuration()));
      mMediaInfoLl.setVisibility(View.VISIBLE);
      mAddMediaLl.setVisibility(View.GONE);
    } else if (tag.equals("update_audio_work")) {
      TTSData localTts = payload.getTtsData();
      busy = false;
      // The mixed PCM file is preferred. If it passes isValidAudio but no longer exists on disk,
      // sourcePath keeps its previous value instead of falling back to the raw file.
      if (StringUtil.isNotEmpty(localTts.mixPcmFileName)
          && FileUtil.isValidAudio(localTts.mixPcmFileName)) {
        if (new File(localTts.mixPcmFileName).exists()) {
          sourcePath = localTts.mixPcmFileName;
        }
      } else {
        sourcePath = localTts.rawPcmFileName;
      }
      // Files ending in "mykj" are base64-decoded into temp.mp3 and files ending in "mp3" are
      // copied there. Anything else is encoded by ffmpeg into a new timestamped mp3. In every case
      // sourcePath ends up naming the mp3.
      if(sourcePath.endsWith("mykj")){
        CryptoUtil.decodeBase64ToFile(sourcePath,StoragePaths.getTmpDir()+"temp.mp3");
        sourcePath = StoragePaths.getTmpDir()+"temp.mp3";
      }else if(sourcePath.endsWith("mp3")){
        FileUtil.copyMp3(sourcePath,StoragePaths.getTmpDir()+"temp.mp3");
        sourcePath = StoragePaths.getTmpDir()+"temp.mp3";
      }else{
        String encodedPath = StoragePaths.getTmpDir()+TimeFormatter.getTimestamp()+".mp3";
        FfmpgeCMD.runEncodeMp3(sourcePath, encodedPath, null);
        sourcePath = encodedPath;
      }
      // Only the first voice name is used for the icon; a voiceName of "a;b" looks up the anchor
      // "a".
      AppUtils.loadAnchorIcon(AudioSpeedActivity.this, mAnchorIv,
          AnchorManager.instance().getAnchorByName(localTts.voiceName.split(";")[0]));
      mSeekbar1.setMax((int) localTts.duration);
      mAudioTitle.setText(localTts.title);
      mArtistTv.setText("主播：" + localTts.voiceName);
      mDurationTv.setText("时长：" + localTts.getDuration());
      mTvDuration1.setText(localTts.getDuration());
      mMediaInfoLl.setVisibility(View.VISIBLE);
      mAddMediaLl.setVisibility(View.GONE);
    }
  }


  @Override
  protected void initViews() {
    super.initViews();
    // The media info panel stays hidden until an audio source is chosen in onRefresh.
    mMediaInfoLl.setVisibility(View.GONE);
    mSpeedSw.setScaleStr(speedScales);
    mSpeedSw.setProgressListener(this);

    mSeekbar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
      }
    });

    ((Integer) PrefsHelper.getInt(this, logTag, 0)).intValue();
  }

  @Override
  public void onStopTracking(float currVal) {
  }

  // Slider value 50 is normal speed; above it speeds up (up to 4x), below it slows down (down to 0.5x).
  @Override
  public void onProgressChanged2(float currVal) {
    if (currVal == 50) {
      speedRatio = 1.0f;
    } else if (currVal > 50) {
      // Above 50, each step adds 0.06: a value of 75 gives 1 + 25 × 0.06 = 2.5.
      speedRatio = 1 + (currVal - 50) * 0.06f;
    } else {
      // Below 50, each step removes 0.01: a value of 25 gives 1 − 25 × 0.01 = 0.75.
      speedRatio = 1 - (50 - currVal) * 0.01f;
    }
    NumberFormat nf = NumberFormat.getNumberInstance();
    // With at most two fraction digits the label reads, for example, "2.5" for 2.5 and "1.06" for
    // a slider value of 51.
    nf.setMaximumFractionDigits(2);
    mVolomeTV.setText("设置速度为：" + nf.format(speedRatio) + "倍");
    // A new speed makes any earlier output stale, so the next confirm reprocesses instead of
    // exporting the old file.
    busy = false;
  }
}
