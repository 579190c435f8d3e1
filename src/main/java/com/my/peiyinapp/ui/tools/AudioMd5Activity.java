/*
 * Screen that lets a user pick one video, preview it, and export a copy whose new MD5 is then
 * shown. An external picker activity returns the chosen file, which sets videoPath, starts
 * playback and shows the old MD5. While the video plays, a TickHandler drives the time label and
 * seek bar. The confirm click checks the selection, login and VIP state, and then exportMd5Video
 * copies the file and hands a TTSData record to the shared export-name dialog. The new MD5 arrives
 * later through an RxBus "refresh" event tagged "export2".
 */
package com.my.peiyinapp.ui.tools;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.bl.tts.VideoManager;
import com.my.peiyinapp.chargecache.ChargeManager;
import com.my.peiyinapp.dialog.ConfirmDialog;
import com.my.peiyinapp.dialog.DialogUtils;
import com.my.peiyinapp.dialog.SvipDialog;
import com.my.peiyinapp.core.util.AudioFileUtils;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.util.config.StoragePaths;
import com.my.peiyinapp.util.TickHandler;
import com.my.utils.strings.StringUtil;
import com.my.widget.GradientView;

import java.io.File;
import java.util.ArrayList;

import app.media.core.util.TimeFormatter;
import media.core.util.TimeUtil;
import app.media.core.util.ToastUtil;

/**
 * 音频MD5
 * <p>
 * 1、选择视频 2、播放视频 3、修改MD5
 */

public class AudioMd5Activity extends AudioBaseActivity implements TickHandler.TickListener {


    @BindView(R.id.m_title_tv)
    TextView mTitleTv;

    @BindView(R.id.videoView)
    VideoView videoView;
    @BindView(R.id.seekbar)
    SeekBar mSeekBar;
    @BindView(R.id.tv_position)
    TextView mCurrentTimeTv;
    @BindView(R.id.tv_duration)
    TextView mEndTimeTv;

    @BindView(R.id.tv_old_md5)
    TextView mTvOldMD5;
    @BindView(R.id.tv_new_md5)
    TextView mTvNewMD5;
    @BindView(R.id.m_md5_tv)
    TextView mMd5Tv;
    @BindView(R.id.play_img)
    ImageView mPlayImg;
    @BindView(R.id.confirm)
    GradientView confirm;//确认

    /**
     * Filled in by onVideoPrepared from the VideoView, in milliseconds; onTick pauses playback
     * once the current position passes it.
     */
    private int videoDuration; //视频播放总时长

    /**
     * Ticker whose onTick callbacks refresh progress; it is started on play and stopped on
     * completion, on overrun and in onDestroy.
     */
    private TickHandler progressTimer;

    private VideoManager videoManager;

    private int seekPosition = 0;
    /**
     * Path of the picked video; while it is null or empty, confirm shows a toast and does nothing
     * else.
     */
    private String videoPath;
    private ArrayList<Media> selectedItems;

    public AudioMd5Activity() {
        new MediaMetadataRetriever();
    }

    /**
     * Guards against re-entering the confirm flow. It is set on confirm and cleared on each early
     * exit and at the end of exportMd5Video, and volatile keeps writes visible across threads.
     */
    private volatile boolean processing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_md5);
        ButterKnife.bind(this);
        // Registering lets onRefresh receive refresh events; it is paired with the unregister call
        // in onDestroy.
        RxBus.get().register(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the ticker here keeps onTick from touching views after the screen is gone.
        progressTimer.stop();
        RxBus.get().unregister(this);
    }

    private void initView() {
        mTitleTv.setText("修改MD5");
        progressTimer = new TickHandler(this);
        // VideoManager wraps the same VideoView that the click handler pauses and starts directly.
        videoManager = new VideoManager(videoView);
        videoView.setOnCompletionListener(this::onVideoCompletion);
        videoView.setOnPreparedListener(this::onVideoPrepared);
        SpannableString spannableString = new SpannableString("什么是MD5？修改MD5的好处");// 下划线
        // The label is exactly 15 characters long, so the span from 0 to 15 underlines the whole
        // text.
        spannableString.setSpan(new UnderlineSpan(), 0, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mMd5Tv.setText(spannableString);
        mTvNewMD5.setText("视频新MD5:");
        mTvOldMD5.setText("视频旧MD5:");
    }

    private void onVideoPrepared(MediaPlayer mediaPlayer) {
        // The duration becomes both the limit that onTick checks and the end-time label.
        videoDuration = videoView.getDuration();
        mEndTimeTv.setText(TimeUtil.formatTime(videoView.getDuration()));
    }

    private void onVideoCompletion(MediaPlayer mediaPlayer) {
        progressTimer.stop();
        mPlayImg.setImageResource(R.drawable.pause_white);
    }

    protected String outputPath;

    private void submitTtsTask(TTSData data) {
        // The export continues in the shared name dialog under the "tools_video" source key.
        DialogUtils.showExportNameDialog(AudioMd5Activity.this, data, "tools_video");
    }

    private void exportMd5Video() {
        if (AppUtils.isDoubleClick(600)) {
            return;
        }
        // The output goes to the temp directory under a timestamp-based name ending in .mp4.
        outputPath = StoragePaths.getTmpDir() + TimeFormatter.getTimestamp() + ".mp4";
        showLoading("处理中...");
        processing = false;
        // The selected video is copied to outputPath, which the record below uses as its mix file.
        AudioFileUtils.copyFile(videoPath, outputPath);
        TTSData data = new TTSData();
        // The purchase and VIP flags are set true up front, and the works name is the title plus
        // ".mp4".
        data.mp3Purchased = true;
        data.isVip = true;
        data.rawPcmFileName = "MD5修改";
        data.mixPcmFileName = outputPath;
        data.title = AudioFileUtils.getFileName(videoPath) + "MD5修改";
        data.desc = getString(R.string.app_name) + "-专业配音服务软件";
        data.mp3worksName = data.title + ".mp4";
        data.lrcFileName = "mp4";
        data.text = "MD5修改"; //截取
        // Titles over 30 characters are cut to their first 29: a 35-character title becomes 29
        // characters, while a 30-character one is kept whole.
        if (data.title.length() > 30) {
            data.title = data.title.substring(0, 29);
        }
        // The dialog is posted to the UI thread. Loading is hidden and confirm made clickable
        // again straight after posting, without waiting for the dialog to close.
        runOnUiThread(() -> {
            submitTtsTask(data);
        });
        hideLoading();
        processing = false;
        confirm.setClickable(true);
    }


    private void pickVideoFile() {
        Intent intent1 = new Intent();
        intent1.setClass(this, PickerActivity.class);
        intent1.putExtra("select_mode", 102);
        // At most one item may be picked, and the result comes back to onActivityResult under
        // request code 66.
        intent1.putExtra("max_select_count", 1);
        startActivityForResult(intent1, 66);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 66) {
            // A null result intent shows an error toast, while an empty result list changes
            // nothing.
            if (data != null) {
                selectedItems = data.getParcelableArrayListExtra("select_result");
                if (selectedItems.size() > 0) {
                    videoPath = selectedItems.get(0).path;
                    videoView.setVideoPath(videoPath);
                    videoManager.play(videoPath);
                    // The old MD5 is taken from the picked file itself, before any export.
                    mTvOldMD5.setText("视频旧MD5:" + AudioFileUtils.getFileMd5(new File(videoPath)));
                    // The preview area replaces the add-video button once a video is loaded.
                    findViewById(R.id.play_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.add_video).setVisibility(View.GONE);
                }
            } else {
                ToastUtil.show(this, "视频文件出错，请重新选择文件！");
            }
        }
    }

    @OnClick
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.add_video:
                pickVideoFile();
                break;
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_md5_tv:
                startActivity(new Intent(this, Md5IntroActivity.class));
                break;
            case R.id.play_img:
                // Toggles playback. Pausing leaves the ticker running, while resuming seeks to
                // seekPosition, starts the video and calls progressTimer.start(0).
                if (videoView.isPlaying()) {
                    mPlayImg.setImageResource(R.drawable.play_white);
                    videoView.pause();
                } else {
                    mPlayImg.setImageResource(R.drawable.pause_white);
                    videoView.seekTo(seekPosition);
                    videoView.start();
                    progressTimer.start(0);
                }
                break;
            case R.id.confirm:
                // processing blocks a second confirm until the flow ends, and each early return
                // below clears it so the next click is accepted.
                if (processing) {
                    return;
                }
                processing = true;
                if (StringUtil.isEmpty(videoPath)) {
                    ToastUtil.show(this, "请选择音频文件！");
                    processing = false;
                    return;
                }
                // When the user is not logged in, the flag is cleared first and a dialog then
                // offers to log in or to dismiss.
                if (!UserProfile.getInstanceWithContext(this).isLoggedIn()) {
                    processing = false;
                    ConfirmDialog dialog = new ConfirmDialog(this, "温馨提示", "您尚未登录，请先登录!", "登录", "取消");
                    dialog.setListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            AppUtils.goLogin(AudioMd5Activity.this);
                        }

                        @Override
                        public void onCancel() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    return;
                }
                // VIP users get the export at once, with confirm unclickable until exportMd5Video
                // re-enables it. Other users see the SVIP dialog, which a repeat click within 500
                // ms does not reopen.
                if (ChargeManager.getInstance().isVipEnabled()) {
                    confirm.setClickable(false);
                    exportMd5Video();
                } else {
                    if (!AppUtils.isDoubleClick(500)) {
                        processing = false;
                        new SvipDialog(this).show();
                    }
                }
                break;
        }
    }

    /**
     * Runs on the main thread for "refresh" events and uses only payloads tagged "export2", whose
     * text is the exported video's path; that file's MD5 is then shown.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("refresh")
            })
    public void onRefresh(RefreshPayload bean) {
        if (bean.tag.equals("export2")) {
            String outputVideoPath = bean.getText();
            mTvNewMD5.setText("视频新MD5:" + AudioFileUtils.getFileMd5(new File(outputVideoPath)));
        }
    }

    @Override
    public void onTick(long timestamp) {
        mCurrentTimeTv.setText(TimeUtil.formatTime(videoView.getCurrentPosition()));
        // Progress is a percentage; for example, at 15000 ms of 60000 ms, 15000 * 100.0 / 60000 =
        // 25.
        mSeekBar.setProgress((int) (videoView.getCurrentPosition() * 100.0 / videoView.getDuration()));
        if (videoDuration < videoView.getCurrentPosition()) {
            videoView.pause();
            progressTimer.stop();
            mPlayImg.setImageResource(R.drawable.pause_white);
        }
    }
}
