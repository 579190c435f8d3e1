/*
 * Plays back a synthesized voice work, shows its lyrics in sync, and offers share, export and loop
 * options. On create it reads a TTSData from the intent and picks one of two playback paths. A
 * file ending in "pcm" is played through AudioPlayer, and any other file is played as an MP3
 * through the AliyunPlayerManager singleton; the isPcm flag then steers every later branch. A
 * main-thread Handler drives the UI: message 1 or 2 swaps the play/pause icon, 3 polls the
 * position for the seekbar every 100 ms, 4 polls it for the lyric view, and 5 reloads lyrics after
 * a download. Sharing and the loop-mode change pass VIP, purchase or coin checks first. Leaving
 * releases the player, deletes temporary MP3 files and opens the home screen, while RxBus
 * "refresh" events can replace ttsData while the screen is open.
 */
package com.my.peiyinapp.ui.play;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;
import com.my.peiyinapp.bl.aliyunplayer.AliyunPlayerManager;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.db.TtsDataDbHelper;
import com.my.peiyinapp.bl.db.UserConfigManager;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.bl.exportshare.BaseShareExportVoiceDataManage;
import com.my.peiyinapp.bl.exportshare.CloudWorksManager;
import com.my.peiyinapp.bl.exportshare.ExportShareManager;
import com.my.peiyinapp.bl.exportshare.ShareExportManager;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.bl.tts.AnchorManager;
import com.my.peiyinapp.common.analytics.ConfigManager;
import com.my.peiyinapp.common.analytics.EventTracker;
import com.my.peiyinapp.net.callback.CodeCallback;
import com.my.peiyinapp.net.callback.SimpleCallback;
import com.my.peiyinapp.chargecache.ChargeManager;
import com.my.peiyinapp.chargecache.CoinConsumeCallback;
import com.my.peiyinapp.chargecache.CoinCostHandler;
import com.my.peiyinapp.util.FileUtil;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.util.ClipboardHelper;
import com.my.peiyinapp.util.DebugConfig;
import com.my.peiyinapp.util.DrawableUtils;
import com.my.peiyinapp.util.ImageLoaderBuilder;
import com.my.peiyinapp.util.config.StoragePaths;
import com.my.peiyinapp.dialog.BindPhoneDialog;
import com.my.peiyinapp.dialog.ConfirmDialog;
import com.my.peiyinapp.dialog.DialogUtils;
import com.my.peiyinapp.dialog.ExportMp3Dialog;
import com.my.peiyinapp.dialog.PlayModePopup;
import com.my.peiyinapp.ui.exportshare.ExportActivity;
import com.my.peiyinapp.ui.exportshare.PayCenterActivity2;
import com.my.peiyinapp.ui.main.HomeActivity;
import com.my.peiyinapp.ui.usercenter.ChargeActivity;
import com.my.peiyinapp.ui.works.RemarkActivity;
import com.my.player.AudioPlayer;
import com.my.player.PlayerCallback;
import com.my.player.filesource.FileSource;
import com.my.utils.strings.StringUtil;
import com.my.widget.CircleImageView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import media.core.util.CacheStore;
import app.media.core.util.TimeFormatter;
import app.media.core.util.ToastUtil;

import me.wcy.lrcview.LrcView;

/**
 * 播放合成后的音乐界面(语音合成界面合成后)
 */
public class MusicPlayerActivity2 extends BaseActivity implements PlayerCallback {
    
    @BindView(R.id.m_back_iv)
    ImageView mBackIv;
    @BindView(R.id.m_right_tv)
    TextView mRightTv;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_anchor_iv)
    CircleImageView mAnchorIv;
    @BindView(R.id.m_anchor_name_tv)
    TextView mAnchorNameTv;
    @BindView(R.id.m_lrc_view)
    LrcView mLrcView;
    @BindView(R.id.played_dur)
    TextView playedDur;
    @BindView(R.id.total_dur)
    TextView totalDur;
    @BindView(R.id.seekbar)
    SeekBar seekbar;
    @BindView(R.id.loop_play_tv)
    TextView mLoopPlayTv;
    @BindView(R.id.m_play_btn)
    ImageView mPlayBtn;
    @BindView(R.id.m_share_tv)
    TextView mShareTV;
    /**
     * Position last read from the active player or set by a lyric tap. It uses the same units as
     * the seekbar, is passed to the lyric view and seeks, and is reset to 0 on completion or
     * error.
     */
    int currentPos;
    //播放pcm
    private AudioPlayer audioPlayer;
    /**
     * File that playback opens: the mixed or raw PCM file in PCM mode, or the shared mix MP3 path
     * in MP3 mode, which onDestroy deletes.
     */
    private String pcmPath = null;
    /**
     * Length used for the total-time label, the MP3 seekbar maximum and the end of the lyric
     * polling loop.
     */
    private int totalDuration;
    private TTSData ttsData;
    /**
     * True only between a drag start and drag end that interrupted active playback. It tells
     * onStopTrackingTouch to reopen the player at the new position.
     */
    private boolean seeking = false;
    /**
     * Set in onDestroy so that late player callbacks skip touching views.
     */
    boolean destroyed = false;
    /**
     * Tracks MP3 playback only: set in onPrepared and cleared on completion or a pause; the PCM
     * path asks audioPlayer.isPlaying() instead.
     */
    boolean playing = false;
    /**
     * Chosen once in initView from the file extension; every playback, seek and teardown branch
     * reads it.
     */
    boolean isPcm = false;
    /**
     * 0单曲播放，1顺序播放，2列表循环
     */
    int loopMode = 0;
    /**
     * Button state read by updateLoopButton: 0 shows loop mode and sets loopMode to 2, 1 shows
     * single mode and sets loopMode to 0. It starts at 1, so the screen opens in single mode.
     */
    private int playMode = 1;
    private boolean userSeeking;
    /**
     * 播放消息
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://播放开始
                    mPlayBtn.setImageResource(R.drawable.btn_pause_black);
                    break;
                case 2://播放结束
                    mPlayBtn.setImageResource(R.drawable.btn_play_black);
                    break;
                case 3://定时读取播放进度
                    // Reads the position from whichever player isPcm selects; the seekbar maximum
                    // is set on the first play-button press.
                    if (isPcm) {
                        seekbar.setProgress(audioPlayer.getPosition());
                        playedDur.setText(TimeFormatter.formatDuration(audioPlayer.getPosition()));
                    } else {
                        seekbar.setProgress(AliyunPlayerManager.getInstance().getCurrentPosition());
                        playedDur.setText(
                                TimeFormatter.formatDuration(AliyunPlayerManager.getInstance().getCurrentPosition()));
                    }
                    // Each message 3 schedules the next one, so the poll runs until
                    // removeMessages(3) is called. This is why every start path removes pending 3s
                    // before posting a new one, which keeps two loops from running at once.
                    handler.sendEmptyMessageDelayed(3, 100);
                    break;
                case 4://更新歌词
                    updateProgress();
                    break;
                case 5://更新歌词
                    loadLrc();
                    updateProgress();
                    break;
            }
        }
    };
    
    /**
     * Any exception from building the intent or starting the activity is printed and swallowed, so
     * the caller gets no signal of failure.
     */
    public static void launch(Activity context, TTSData ttsData) {
        try {
            Intent starter = new Intent(context, MusicPlayerActivity2.class);
            starter.putExtra("tts_data", ttsData);
            context.startActivity(starter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_player2);
        // Binding must come before initView, which writes to every bound view.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        // May be null when the extra is missing; the check below finishes the screen in that case.
        ttsData = (TTSData) getIntent().getSerializableExtra("tts_data");
        mRightTv.setVisibility(View.VISIBLE);
        mBackIv.setVisibility(View.GONE);
        mRightTv.setText("完成");
        // Registration happens before the early-return checks, so even a screen that finishes at
        // once stays registered until onDestroy unregisters it.
        RxBus.get().register(this);
        if (ttsData == null) {
            ToastUtil.show(this, "合成异常，请重新合成");
            finish();
            return;
        }
        // rawPcmFileName is checked in both modes because its extension is what selects PCM or MP3
        // playback below.
        if (!FileUtil.fileExists(ttsData.rawPcmFileName)) {
            ToastUtil.show(this, "合成文件丢失，请重新合成");
            finish();
            return;
        }
        mTitleTv.setText(ttsData.title);
        // Only the suffix is tested, so for example "a.pcm" and "apcm" both select the PCM path.
        if (ttsData.rawPcmFileName.endsWith("pcm")) {
            isPcm = true;
            audioPlayer = new AudioPlayer();
            audioPlayer.setListener(this);
            totalDuration = (int) ttsData.duration;
            // Prefers the mixed PCM (voice plus background) when its name is set and the file
            // exists, and otherwise falls back to the raw synthesis output.
            if (StringUtil.isNotEmpty(ttsData.mixPcmFileName) && FileUtil.fileExists(ttsData.mixPcmFileName)) {
                pcmPath = ttsData.mixPcmFileName;
            } else {
                pcmPath = ttsData.rawPcmFileName;
            }
        } else {
            isPcm = false;
            // MP3 mode does not play rawPcmFileName; it plays the shared mix MP3 path, and the
            // duration is read from that file.
            pcmPath = StoragePaths.getMixMp3Path();
            // The duration is turned into a string and parsed back, so a value outside int range
            // throws NumberFormatException here.
            totalDuration = Integer.parseInt("" + AliyunPlayerManager.getInstance().getMediaDuration(pcmPath));
        }
        // Repairs a name that ends in "mp3" without the dot. For example, "workmp3" drops its last
        // three characters to become "work", and ".mp3" is appended to give "work.mp3"; names
        // already ending in ".mp3" are left alone.
        if (!StringUtil.isEmpty(ttsData.mp3worksName) && !ttsData.mp3worksName.endsWith(".mp3") && ttsData.mp3worksName.endsWith("mp3")) {
            ttsData.mp3worksName = ttsData.mp3worksName.substring(0, ttsData.mp3worksName.length() - 3) + ".mp3";
        }
        // Persists the possibly repaired name before anything else reads the record.
        TtsDataDbHelper.getInstance(this).updateRecord(ttsData);
        DebugConfig.log("mData==" + new Gson().toJson(ttsData));
        totalDur.setText(TimeFormatter.formatDuration(totalDuration));
        playedDur.setText("00:00");
        // Several voices are stored joined by ";"; only the first one picks the anchor portrait,
        // with the default image used when the anchor is unknown or has no icon.
        String[] voiceNames = ttsData.voiceName.split(";");
        if (AnchorManager.instance().getAnchorByName(voiceNames[0]) != null) {
            String anchorIcon = AnchorManager.instance().getAnchorByName(voiceNames[0]).getDetail().getAnchor().getIcon();
            if (StringUtil.isEmpty(anchorIcon)) {
                mAnchorIv.setImageResource(R.mipmap.woman_1);
            } else {
                ImageLoaderBuilder builder = ImageLoaderBuilder.with(this);
                builder.setSize(R.mipmap.woman_1);
                builder.load(anchorIcon);
                builder.into(mAnchorIv);
            }
        } else {
            mAnchorIv.setImageResource(R.mipmap.woman_1);
        }
        updateLoopButton();
        // 26 dp converted to pixels, the same icon size updateLoopButton uses.
        int size = com.dmcbig.mediapicker.utils.ScreenUtils.dp2px(this, 26.0F);
        DrawableUtils.setTopDrawable(this, mShareTV, R.mipmap.icon_share_black, size, size);
        //更新VIP状态
        ChargeManager.getInstance().applyVipState(ttsData);
        // Either loads a local lyric file or starts a download, which later posts message 5 to
        // load it.
        loadLrc();
        mLrcView.setOnPlayClickListener(new LrcView.OnPlayClickListener() {
            @Override
            public boolean onPlayClick(long time) {
                userSeeking = true;
                currentPos = (int) time;
                // A tap at time 0 reloads the lyrics, so a replay from the start shows the lyric
                // view from its first line.
                if (currentPos == 0) {
                    loadLrc();
                }
                if (isPcm) {
                    // AudioPlayer has no seek here, so a jump closes it and opens a fresh
                    // FileSource already positioned at the tapped time.
                    audioPlayer.close();
                    FileSource fileSource = null;
                    try {
                        // Uses the same FileSource arguments as every other PCM open in this
                        // class. A failure is only printed, which leaves the player closed.
                        fileSource = new FileSource(pcmPath, 16000, 1, 16);
                        fileSource.seek(currentPos);
                        audioPlayer.open(fileSource);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Releases the MP3 player and resets the button and polls before playAt starts
                    // a new one. The seek itself happens in onPrepared through pauseSeekResume.
                    stopPlayback();//停止播放并显示播放按钮
                    playAt(currentPos);
                }
                return true;
            }
        });
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // A drag during playback releases the player, so the audio goes silent while the
                // thumb moves. A drag while paused only moves the bar, and the next play press
                // starts from seekbar.getProgress().
                if (isPcm) {
                    if (audioPlayer.isPlaying()) {
                        //正在播放
                        seeking = true;//重新设置播放器
                        audioPlayer.release();
                    } else {
                        seeking = false;
                    }
                } else {
                    if (playing) {
                        seeking = true;//重新设置播放器
                        AliyunPlayerManager.getInstance().release();
                    } else {
                        seeking = false;
                    }
                }
                
            }
            
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only resumes if the drag interrupted playback; the flag is cleared in every
                // case, so the next drag starts fresh.
                if (seeking) {
                    if (isPcm) {
                        FileSource fileSource = new FileSource(pcmPath, 16000, 1, 16);
                        fileSource.seek(seekbar.getProgress());
                        audioPlayer.open(fileSource);
                    } else {
                        playAt(seekbar.getProgress());
                    }
                }
                seeking = false;
            }
        });
    }
    
    //阿里云播放零时文件
    private void playAt(final int seekPos) {
        // Each call starts the player again on pcmPath. The seek position is applied only once the
        // player reports prepared.
        AliyunPlayerManager.getInstance().play(pcmPath, new AliyunPlayerManager.PlayerCallback() {
            @Override
            public boolean onCompletion() {
                playing = false;
                // Views are reset only while the activity is alive. The player release and loop
                // restart below still run after destroy.
                if (!destroyed) {
                    handler.sendEmptyMessage(2);
                    handler.removeMessages(3);
                    handler.removeMessages(4);
                    seekbar.setProgress(0);
                    currentPos = 0;
                    playedDur.setText("00:00");
                }
                AliyunPlayerManager.getInstance().release();
                // List-loop mode (loopMode 2, set through updateLoopButton when playMode is 0)
                // restarts from 0 with a fresh player; other modes stop at the end.
                if (loopMode == 2) {
                    playAt(0);
                }
                return false;
            }
            
            @Override
            public void onPrepared() {
                playing = true;
                // Applies the requested start position, e.g. playAt(5000) from a lyric tap or
                // seekbar resumes at 5000 rather than 0.
                AliyunPlayerManager.getInstance().pauseSeekResume(seekPos);
                if (mLrcView != null) {
                    mLrcView.updateTime(currentPos);
                    handler.sendEmptyMessageDelayed(4, 100);
                }
                // Clears any running poll before starting a new one so only one message-3 loop
                // exists; message 1 switches the icon to pause.
                handler.removeMessages(3);
                handler.sendEmptyMessage(1);
                handler.sendEmptyMessageDelayed(3, 100);
            }
        });
    }
    
    //加载歌词
    private void loadLrc() {
        if (mLrcView != null) {
            try {
                // A work without a stored lyric path first checks the per-work file that
                // downloadLrc writes (samples dir + ID + "lrc.lrc"), and downloads only if it is
                // absent.
                if (StringUtil.isEmpty(ttsData.lrcFileName)) {
                    //从云端下载下lrc文件
                    String lrcPath = String.format("%s%slrc.lrc", StoragePaths.getSamplesDir(), ttsData.ID);
                    if (new File(lrcPath).exists()) {
                        mLrcView.loadLrc(new File(lrcPath));
                    } else {
                        downloadLrc(ttsData);
                    }
                } else {
                    // The exception handler catches a missing or unreadable file here, leaving the
                    // lyric view empty.
                    mLrcView.loadLrc(new File(ttsData.lrcFileName));
                }
            } catch (Exception e) {//没有该文件
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public void onBackPressed() {
        finishAndGoHome();//返回首页
    }
    
    @OnClick({R.id.m_title_tv, R.id.m_right_tv, R.id.m_share_tv, R.id.m_play_btn,
            R.id.loop_play_tv, R.id.mp3_download_tv, R.id.mp4_download_tv, R.id.link_download_tv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_title_tv:
                // An uploadId of 0 means the work has no cloud record yet, so the title is renamed
                // in place; uploaded works open RemarkActivity instead.
                if (ttsData.uploadId == 0) {
                    DialogUtils.showRenameDialog(this, ttsData, new DialogUtils.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            // After a rename the in-memory copy is swapped for the database record
                            // found by uploadId, and the new title is shown.
                            if (ttsData.uploadId != 0) {
                                ttsData = TtsDataDbHelper.getInstance(MusicPlayerActivity2.this)
                                        .getByUploadId("" + ttsData.uploadId);
                                mTitleTv.setText(ttsData.title);
                            }
                        }
                        
                        @Override
                        public void onCancel() {
                        }
                    });
                } else {
                    Intent intent = new Intent(this, RemarkActivity.class);
                    intent.putExtra("data", ttsData);
                    startActivity(intent);
                }
                break;
            case R.id.m_right_tv://完成
                finishAndGoHome();//返回首页
                break;
            case R.id.m_share_tv://分享
                // Type 3 works are refused. Type 1 works get the checks below. Any other type
                // falls through, and the tap does nothing.
                if (ttsData.type == 3) {
                    ToastUtil.show(this, "录音作品不支持分享");
                    break;
                }
                if (ttsData.type == 1) {
                    String[] voiceNames = ttsData.voiceName.split(";");
                    // For example, a voiceName of "a;b" splits into two names and is refused.
                    if (voiceNames.length > 1) {
                        ToastUtil.show(this, "多人配音作品不支持分享");
                        break;
                    }
                    DebugConfig.log(" isVip==" + ttsData.isVip);
                    DebugConfig.log(" mp3Purchased==" + ttsData.mp3Purchased);
                    // A VIP or an already purchased MP3 zeroes the fee on the in-memory record, so
                    // these users always take the free branch.
                    if (ttsData.isVip || ttsData.mp3Purchased) {
                        ttsData.fee = 0;
                    }
                    DebugConfig.log(" fee==" + ttsData.fee);
                    // A positive fee goes through the coin and balance checks in shareWithCharge.
                    // A free work needs an icon URL before confirmShare; without one it opens
                    // RemarkActivity in share mode first.
                    if (ttsData.fee > 0) {
                        shareWithCharge(ttsData);
                    } else {
                        if (StringUtil.isEmpty(ttsData.iconurl)) {
                            Intent intent = new Intent(this, RemarkActivity.class);
                            intent.putExtra("data", ttsData);
                            intent.putExtra("type", "share");
                            startActivity(intent);
                        } else {
                            confirmShare();
                        }
                    }
                }
                break;
            case R.id.m_play_btn://播放/暂停
                if (isPcm) {
                    // Re-creates the player if it is null, so the toggle below always has a player
                    // to call.
                    if (audioPlayer == null) {
                        audioPlayer = new AudioPlayer();
                        audioPlayer.setListener(this);
                    }
                    // The pause action releases the player, so resuming reopens the file at the
                    // seekbar position rather than continuing a paused stream.
                    if (audioPlayer.isPlaying()) {//暂停播放
                        audioPlayer.release();
                    } else {
                        // Re-chooses between the mixed and raw file on each play, as initView
                        // does, so a mix file created meanwhile is picked up.
                        if (StringUtil.isNotEmpty(ttsData.mixPcmFileName) && FileUtil.fileExists(ttsData.mixPcmFileName)) {
                            File file = new File(ttsData.mixPcmFileName);
                            if (file.exists()) {
                                pcmPath = ttsData.mixPcmFileName;
                            }
                        } else {
                            pcmPath = ttsData.rawPcmFileName;
                        }
                        try {
                            FileSource fileSource = new FileSource(pcmPath, 16000, 1, 16);
                            fileSource.seek(seekbar.getProgress());
                            audioPlayer.open(fileSource);
                            // The seekbar range is set from the record's duration on each start,
                            // so progress values line up with player positions.
                            seekbar.setMax((int) ttsData.duration);
                        } catch (Exception e) {
                            Toast.makeText(this, "播放错误", Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    if (playing) {
                        playing = false;
                        stopPlayback();
                    } else {
                        // Starts from wherever the bar sits; after a completion the bar is 0, so
                        // playback restarts from the top.
                        playAt(seekbar.getProgress());
                        seekbar.setMax(totalDuration);
                    }
                }
                break;
            case R.id.loop_play_tv://循环播放
                // The popup is pre-selected with the current loopMode so it shows the active
                // choice.
                PlayModePopup popup = new PlayModePopup(this, 1);
                /**
                 * 0单曲播放，1顺序播放，2列表循环
                 */
                switch (loopMode) {
                    case 0:
                        popup.selectMode(0);
                        break;
                    case 1:
                        popup.selectMode(1);
                        break;
                    case 2:
                        popup.selectMode(2);
                        break;
                }
                popup.setListener(new CodeCallback() {
                    @Override
                    public void onResult(int index) {
                        // loopMode takes the chosen index before any check runs.
                        loopMode = index;
                        switch (loopMode) {
                            case 0://单曲播放
                                // Single play: playMode 1 makes updateLoopButton set loopMode back
                                // to 0 and show the single icon.
                                playMode = 1;
                                updateLoopButton();
                                break;
                            case 1://顺序播放
                                // Sequential play only stores loopMode 1; the button keeps its
                                // current look.
                                break;
                            case 2://列表循环
                                // List loop asks switchLoopMode for playMode 0, which may first
                                // require VIP, purchase or payment.
                                switchLoopMode(0);
                                break;
                        }
                    }
                });
                // Offsets are in pixels relative to the loop button; the negative y places the
                // popup above it.
                popup.showAsDropDown(mLoopPlayTv, 50, -360);
                break;
            case R.id.mp3_download_tv:
                exportFile(0);
                break;
            case R.id.mp4_download_tv://导出视频
                exportFile(1);
                break;
            case R.id.link_download_tv://获取链接
                exportFile(2);
                break;
        }
    }
    
    /**
     * 切换循环方式
     *
     * @param mode 0:循环播放 1:单曲播放
     */
    private void switchLoopMode(int mode) {
        AnchorManager manager = AnchorManager.instance();
        String[] voiceNames = ttsData.voiceName.split(";");
        int index = 0;
        // Looks up the first voice's price data for this text length; a positive first element
        // marks the change as paid, and null is treated as free.
        int[] data = manager.getAnchorPriceById(voiceNames[0], ttsData.textLength);
        if (data != null) {
            index = data[0];
        }
        // Logged-in users who are VIP or have bought the MP3 switch at once. Everyone else with a
        // paid anchor goes through the purchase dialog, or the VIP prompt when cash payment is
        // hidden.
        boolean isLogin = UserProfile.getInstanceWithContext(this).isLoggedIn();
        if (isLogin) {
            if (ttsData.isVip || ttsData.mp3Purchased) {
                playMode = mode;
                updateLoopButton();
            } else {
                if (index > 0) {
                    if (ConfigManager.getInstance().isShowPayCash()) {
                        ExportMp3Dialog dialog = new ExportMp3Dialog(this);
                        dialog.setData(ttsData);
                        dialog.setIndex(index);
                        dialog.setListener(new ExportMp3Dialog.DataCallback() {
                            @Override
                            public void onDataReady(TTSData data) {
                                // The dialog returns an updated record, which replaces ttsData
                                // before the mode is applied.
                                ttsData = data;
                                playMode = mode;
                                updateLoopButton();
                            }
                        });
                        dialog.show();
                    } else {
                        AppUtils.showPayDialog(this, "开通VIP,即可使用此功能!", "取消", "去开通", new CodeCallback() {
                            @Override
                            public void onResult(int code) {
                                // Code 1 is the "去开通" button; it opens ChargeActivity with index
                                // 0. Cancelling leaves playMode unchanged.
                                if (code == 1) {
                                    Intent intent = new Intent();
                                    intent.setClass(MusicPlayerActivity2.this, ChargeActivity.class);
                                    intent.putExtra("index", 0);
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                } else {
                    playMode = mode;
                    updateLoopButton();
                }
            }
        } else {
            // Logged-out users get the same paid and free rules, but without the VIP or purchase
            // shortcut.
            if (index > 0) {
                if (ConfigManager.getInstance().isShowPayCash()) {
                    ExportMp3Dialog dialog = new ExportMp3Dialog(this);
                    dialog.setData(ttsData);
                    dialog.setIndex(index);
                    dialog.setListener(new ExportMp3Dialog.DataCallback() {
                        @Override
                        public void onDataReady(TTSData data) {
                            ttsData = data;
                            playMode = mode;
                            updateLoopButton();
                        }
                    });
                    dialog.show();
                } else {
                    AppUtils.showPayDialog(this, "开通VIP,即可使用此功能!", "取消", "去开通", new CodeCallback() {
                        @Override
                        public void onResult(int code) {
                            if (code == 1) {
                                Intent intent = new Intent();
                                intent.setClass(MusicPlayerActivity2.this, ChargeActivity.class);
                                intent.putExtra("index", 0);
                                startActivity(intent);
                            }
                        }
                    });
                }
            } else {
                playMode = mode;
                updateLoopButton();
            }
        }
    }
    
    //更新播放循环的button状态
    private void updateLoopButton() {
        int size = com.dmcbig.mediapicker.utils.ScreenUtils.dp2px(this, 26.0F);
        // Keeps playMode and loopMode consistent: loop mode maps to loopMode 2 and single mode to
        // loopMode 0. Values other than 0 or 1 leave both unchanged.
        switch (playMode) {
            case 0:
                playMode = 0;
                loopMode = 2;
                DrawableUtils.setTopDrawable(this, mLoopPlayTv, R.mipmap.icon_music_loop, size, size);
                mLoopPlayTv.setText("循环播放");
                break;
            case 1:
                playMode = 1;
                loopMode = 0;
                DrawableUtils.setTopDrawable(this, mLoopPlayTv, R.mipmap.icon_music_single, size, size);
                mLoopPlayTv.setText("单曲播放");
                break;
        }
    }
    
    /**
     * The ttsData parameter hides the field; shareWithCharge passes in the field's object, so
     * changes made here reach the screen's record.
     */
    private void consumeCoinsAndShare(TTSData ttsData, String module, String feeType) {
        // VIP users are charged nothing and the charge is recorded under CODE_4 instead of the
        // feeType passed in.
        if (ttsData.isVip) {
            ttsData.fee = 0;
            feeType = CoinCostHandler.CODE_4;
        }
        CoinCostHandler.getInstance(this).consumeCoins(ttsData, ttsData.fee, module, feeType, new CoinConsumeCallback() {
            @Override
            public void onComplete() {
                String title = ttsData.mp3worksName;
                if (ttsData.desc != null && StringUtil.isNotEmpty(ttsData.desc) && !StringUtil.isBlank(ttsData.desc) && !ttsData.desc.equals("AI配音神器-专业配音服务软件")) {
                    title = ttsData.desc;
                } else if (ttsData.title != null && StringUtil.isNotEmpty(ttsData.title) && !StringUtil.isBlank(ttsData.title)) {//title不为空
                    title = ttsData.title;
                } else if (ttsData.desc != null && StringUtil.isNotEmpty(ttsData.desc) && !StringUtil.isBlank(ttsData.desc)) {//简介不为空
                    if (ttsData.text.length() > 20) {
                        title = StringUtil.removeSpecialChars(ttsData.text.substring(0, 20)).substring(0, 10);
                    } else {
                        title = StringUtil.removeSpecialChars(ttsData.text);
                    }
                }
                // After a successful charge the work is marked purchased with fee 0 and saved, so
                // later shares on this record skip the charge.
                ttsData.mp3Purchased = true;
                ttsData.fee = 0;
                TtsDataDbHelper.getInstance(MusicPlayerActivity2.this).updateRecord(ttsData);
                CloudWorksManager.getInstance(MusicPlayerActivity2.this).reportFee(ttsData);
                openShare(ttsData);
                // The event label is the text length, e.g. "120" for a 120-character work.
                EventTracker.trackEvent(MusicPlayerActivity2.this, "Export_Share_MP3_File_Coin_Consume",
                        String.format("%d", ttsData.textLength));
            }
            
            @Override
            public void onInsufficient() {
            
            }
        });
    }
    
    //下载歌词
    private void downloadLrc(TTSData work) {
        // Works without a cloud lyric URL get no lyrics and no error.
        if (StringUtil.isEmpty(work.ossLrcUrl)) {
            return;
        }
        // Same path loadLrc checks, so once saved the file is found locally on later visits.
        String filePath = String.format("%s%slrc.lrc", StoragePaths.getSamplesDir(), work.ID);
        HttpUtils http = new HttpUtils();
        http.download(work.ossLrcUrl, filePath, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                FileInputStream input = null;
                try {
                    input = new FileInputStream(filePath);
                    // Only tagged lyric lines survive, with their time tags turned into spaces, so
                    // text and textLength hold the spoken text rather than the raw file.
                    String lrcTxt = readStream(input);
                    work.text = lrcTxt;
                    work.textLength = lrcTxt.length();
                    // Setting lrcFileName before posting message 5 makes the reload take the
                    // direct-file branch of loadLrc.
                    work.lrcFileName = filePath;
                    handler.sendEmptyMessageDelayed(5, 300);
                    // The cached text is stored under a key built from the work ID.
                    CacheStore.getInstance(MusicPlayerActivity2.this).put("cache_lrc_key_" + work.ID, lrcTxt);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            
            @Override
            public void onFailure(HttpException e, String errorMsg) {
            }
        });
    }
    
    /**
     * 将输入流转化为String
     *
     * @param is
     * @return
     * @throws IOException
     */
    public String readStream(InputStream is) throws IOException {
        // Decodes with the platform default charset, and each line goes through parseLrcLine.
        InputStreamReader isr = new InputStreamReader(is);
        BufferedReader br = new BufferedReader(isr);
        StringBuilder sbText = new StringBuilder();
        String line;
        // Lines are appended with no separator between them.
        while ((line = br.readLine()) != null) {
            parseLrcLine(line, sbText);
        }
        return sbText.toString();
    }
    
    public void parseLrcLine(String lrcLine, StringBuilder sbText) {
        // 解析一行多标签的歌词
        String pattern = "\\[(\\d{2}:\\d{2}\\.\\d{2})\\]";
        Pattern r = Pattern.compile(pattern);
        // 只追加带时间标签的行，标签替换为空格
        Matcher m = r.matcher(lrcLine);
        // Each match appends the whole line with every tag replaced by a space, so "[00:01.00]你好"
        // adds " 你好", and a line with no tag adds nothing.
        while (m.find()) {
            sbText.append(m.replaceAll(" "));
        }
    }
    
    /**
     * 需要弹窗的分享
     */
    private void confirmShare() {
        // A user with no phone number must bind one first; the share runs only after the bind
        // dialog reports done.
        if (StringUtil.isEmpty(UserProfile.getInstanceWithContext(this).telephone)) {
            BindPhoneDialog dialog = new BindPhoneDialog(this);
            dialog.setPayDialog(new SimpleCallback() {
                @Override
                public void onDone() {
                    openShare(ttsData);
                }
            });
            dialog.show();
        } else {
            openShare(ttsData);
        }
    }
    
    //余额不足时引导开通或登录，否则扣费后分享
    private void shareWithCharge(final TTSData ttsData) {
        // Payment is needed only when the user is not VIP and holds fewer local coins than the
        // fee. For example, a fee of 30 with 20 coins leads to payment, while 50 coins goes
        // straight to the charge.
        if (!ttsData.isVip && UserConfigManager.getInstance(this).getLocalCoinCount() < ttsData.fee) {
            if (UserProfile.getInstanceWithContext(this).isLoggedIn()) {//已经登录
                // Logged-in users see the cash pay center when enabled, and otherwise the VIP
                // prompt.
                if (ConfigManager.getInstance().isShowPayCash()) {
                    Intent intent = new Intent(this, PayCenterActivity2.class);
                    intent.putExtra("data", ttsData);
                    startActivity(intent);
                } else {
                    AppUtils.showPayDialog(this, "开通VIP,即可使用此功能!", "取消", "去开通", new CodeCallback() {
                        @Override
                        public void onResult(int code) {
                            if (code == 1) {
                                Intent intent = new Intent();
                                intent.setClass(MusicPlayerActivity2.this, ChargeActivity.class);
                                intent.putExtra("index", 0);
                                startActivity(intent);
                            }
                        }
                    });
                }
            } else {
                ConfirmDialog dialog = new ConfirmDialog(this, "温馨提示", "您还没有登录，请先去登录!", "登录", "取消");
                dialog.setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Login is checked again on confirm, so a user who logged in while the
                        // dialog was open goes straight to ChargeActivity.
                        if (UserProfile.getInstanceWithContext(MusicPlayerActivity2.this).isLoggedIn()) {
                            Intent intent = new Intent(MusicPlayerActivity2.this, ChargeActivity.class);
                            intent.putExtra("index", 0);
                            startActivity(intent);
                        } else {
                            AppUtils.goLogin(MusicPlayerActivity2.this);
                        }
                    }
                    
                    @Override
                    public void onCancel() {
                    }
                });
                dialog.show();
            }
        } else {
            // Enough coins or VIP status lead to the actual charge, tagged as a share export under
            // CODE_6.
            consumeCoinsAndShare(ttsData, "分享导出", CoinCostHandler.CODE_6);
        }
    }
    
    //执行分享
    private void openShare(TTSData ttsData) {
        // Works without an icon URL go to RemarkActivity in share mode first; the others are
        // exported to the cloud with this activity as the host.
        if (StringUtil.isEmpty(ttsData.iconurl)) {
            Intent intent = new Intent(this, RemarkActivity.class);
            intent.putExtra("data", ttsData);
            intent.putExtra("type", "share");
            startActivity(intent);
        } else {
            ExportShareManager.getInstance(this).exportAudio(ttsData, "cloud", 0, this);
        }
    }
    
    private void exportFile(int type) {
        // All three export types need this permission; without it only a tip naming the app is
        // shown.
        if (!AppUtils.hasPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            String message = String.format(
                    "此功能需要将合成作品存储到存储卡，您已经禁用了存储卡权限，如需使用此功能，请在\"手机设置\"->\"应用\"->\"权限管理\"里面找到%s应用，打开存储卡使用权限！", getString(R.string.app_name));
            DialogUtils.showTip(MusicPlayerActivity2.this, message);
            return;
        }
        // Type 2 (link) is exported here only when a source file exists or the work is type 5;
        // types 0 and 1 are handed to ExportActivity.
        if (type == 2) {
            if (FileUtil.fileExists(ttsData.rawPcmFileName)
                    || FileUtil.fileExists(ttsData.mixPcmFileName)
                    || ttsData.type == 5) {
                final ShareExportManager shareExportManager = ShareExportManager.getInstance(MusicPlayerActivity2.this);
                shareExportManager.setData(ttsData);
                shareExportManager.startExport("tts2", BaseShareExportVoiceDataManage.ExportType.ExportToUStorage,
                        new ShareExportManager.ExportCallback() {
                            @Override
                            public void onSuccess5(TTSData ttsData) {
                                //刷新
                                RxBus.get().post("refresh", new RefreshPayload("export"));
                                // Both callbacks read the activity's ttsData field, not the
                                // callback argument, and prefer the OSS MP3 URL over the share
                                // URL.
                                if (!StringUtil.isEmpty(MusicPlayerActivity2.this.ttsData.ossMp3Url)) {
                                    ClipboardHelper.getInstance(MusicPlayerActivity2.this).openLink(MusicPlayerActivity2.this, MusicPlayerActivity2.this.ttsData.ossMp3Url);
                                } else {
                                    ClipboardHelper.getInstance(MusicPlayerActivity2.this).openLink(MusicPlayerActivity2.this, MusicPlayerActivity2.this.ttsData.shareUrl);
                                }
                            }
                            
                            @Override
                            public void onFinish(boolean success) {
                                if (success) {
                                    RxBus.get().post("refresh", new RefreshPayload("export"));
                                    if (!StringUtil.isEmpty(MusicPlayerActivity2.this.ttsData.ossMp3Url)) {
                                        ClipboardHelper.getInstance(MusicPlayerActivity2.this).openLink(MusicPlayerActivity2.this, MusicPlayerActivity2.this.ttsData.ossMp3Url);
                                    } else {
                                        ClipboardHelper.getInstance(MusicPlayerActivity2.this).openLink(MusicPlayerActivity2.this, MusicPlayerActivity2.this.ttsData.shareUrl);
                                    }
                                }
                            }
                        });
            } else {
                DialogUtils.showTipWithCallback(MusicPlayerActivity2.this,
                        null, getResources().getString(R.string.file_not_exist));
            }
        } else {
            ExportActivity.startWithTtsData(this, "tts", type, ttsData, false);
        }
    }
    
    //更新播放进度
    private void updateProgress() {
        // Reads from whichever player isPcm selects, and feeds the result to the lyric view.
        if (isPcm) {
            currentPos = audioPlayer.getPosition();
        } else {
            currentPos = AliyunPlayerManager.getInstance().getCurrentPosition();
        }
        mLrcView.updateTime(currentPos);
        // The lyric loop reschedules itself only while the position is within the total duration.
        if (currentPos <= totalDuration) {
            handler.sendEmptyMessageDelayed(4, 100);
        }
    }
    
    private void stopPlayback() {
        // Drops pending icon messages before posting 2, so a queued 1 cannot switch the icon back
        // to pause after the stop.
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.sendEmptyMessage(2);
        handler.removeMessages(4);
        handler.removeMessages(3);
        // Only the MP3 player is released; PCM playback is stopped through audioPlayer instead.
        AliyunPlayerManager.getInstance().release();
    }
    
    /**
     * 移除临时文件，跳转到首页
     */
    private void finishAndGoHome() {
        // In PCM mode the player is released only while it is playing; in MP3 mode the shared
        // player is always released.
        if (isPcm) {
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                audioPlayer.release();
            }
        } else {
            AliyunPlayerManager.getInstance().release();
        }
        //移除临时播放文件
        FileUtil.deleteFile(StoragePaths.getMixMp3Path());
        //删除中间文件
        FileUtil.deleteFile(StoragePaths.getMusicDir() + "mix2.mp3");
        // Intermediate files from mixing are deleted by fixed name in the music directory.
        FileUtil.deleteFile(StoragePaths.getMusicDir() + "combine.mp3");
        FileUtil.deleteFile(StoragePaths.getMusicDir() + "content.mp3");
        // Clears every poll before leaving, so no message reaches views after finish.
        handler.removeCallbacksAndMessages(null);
        setResult(RESULT_OK);//返回首页
        // Tells listeners of the "refresh" tag that synthesis finished, with state 0, before the
        // home screen opens on index 1.
        RefreshPayload payload = new RefreshPayload("work_index");
        payload.state = 0;
        RxBus.get().post("refresh", payload);//合成完成，回首页
        Intent intent = new Intent(MusicPlayerActivity2.this, HomeActivity.class);
        intent.putExtra("index", 1);
        startActivity(intent);
        finish();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy and before cleanup, so player callbacks arriving later skip
        // view updates.
        destroyed = true;
        RxBus.get().unregister(this);
        handler.removeCallbacksAndMessages(null);
        if (isPcm) {
            if (audioPlayer != null) {
                audioPlayer.stopPlayback();
            }
        } else {
            // In MP3 mode pcmPath is the shared mix MP3, so leaving by any route removes it.
            FileUtil.deleteFile(pcmPath);
            AliyunPlayerManager.getInstance().release();
        }
    }
    
    @Override
    public void onPrepared2() {
        // AudioPlayer's prepared callback does the same UI steps as playAt's onPrepared: it syncs
        // lyrics, restarts the single position poll and shows the pause icon.
        if (mLrcView != null) {
            mLrcView.updateTime(currentPos);
            handler.sendEmptyMessageDelayed(4, 100);
        }
        handler.removeMessages(3);
        handler.sendEmptyMessage(1);
        handler.sendEmptyMessageDelayed(3, 100);
    }
    
    @Override
    public void onProgress() {
    
    }
    
    @Override
    public void onCompletion2() {
        // Drops a queued pause icon, shows the play icon and stops the seekbar poll.
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.sendEmptyMessage(2);
        handler.removeMessages(3);
    }
    
    @Override
    public void onError2() {
        // Resets the bar, the position and the played label only while the activity is alive.
        if (!destroyed) {
            handler.sendEmptyMessage(2);
            handler.removeMessages(3);
            seekbar.setProgress(0);
            currentPos = 0;
            playedDur.setText("00:00");
        }
    }
    
    //用户刷新
    @Subscribe(tags = {
            @Tag("refresh")
    }, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshPayload payload) {
        String tag = payload.tag;
        // "pay_export_success" marks the current record purchased, so later share and loop checks
        // treat it as paid.
        if (tag.equals("pay_export_success")) {
            ttsData.mp3Purchased = true;
        } else if (tag.equals("updatacloud3")) {
            // "updatacloud3" swaps in the record carried by the event.
            ttsData = payload.getTtsData();
        } else if (tag.equals("save_file")) {
            if (ttsData.uploadId != 0) {
                TTSData record = TtsDataDbHelper.getInstance(this).getByUploadId("" + ttsData.uploadId);
                // The record and title are updated only when a record is found for the uploadId.
                if (record != null) {
                    ttsData = record;
                    mTitleTv.setText(ttsData.title);
                }
            }
        }
    }
    
}
