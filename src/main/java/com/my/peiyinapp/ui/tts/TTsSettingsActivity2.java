/*
 * Lets the user lay synthesized speech over background music, preview the mix and save it as a
 * work. The buttons edit whole-second step values, and startMixing turns them into timing totals.
 * buildMixAudio then runs on a worker thread. It joins silence clips and copies of the speech, and
 * hands the joined track and a time-based volume expression to FfmpgeCMD for mixing. onMixFinished
 * either starts a preview through AliyunPlayerManager or, when shouldMix is set, fills ttsData and
 * goes on to upload and save. Settings changes clear dirty and release the player, so the next
 * play or save tap rebuilds the mix; a saved record comes back to this same activity as a refresh
 * event that opens the player screen.
 */
package com.my.peiyinapp.ui.tts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aliyun.player.bean.ErrorInfo;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.download.DownloadManage;
import com.my.peiyinapp.base.download.DownloadTask;
import com.my.peiyinapp.base.ui.BaseActivity;
import com.my.peiyinapp.bl.aliyunplayer.AliyunPlayerManager;
import com.my.peiyinapp.bl.aliyunplayer.PlayerCallbackDefaults;
import com.my.peiyinapp.bl.bizinterface.model.ParamInfo;
import com.my.peiyinapp.bl.bizinterface.model.SaveFileData;
import com.my.peiyinapp.bl.bizinterface.model.SynInfos;
import com.my.peiyinapp.bl.bizinterface.ApiClient;
import com.my.peiyinapp.bl.bizinterface.WorkUploadClient;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.db.TtsDataDbHelper;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.bl.exportshare.BaseShareExportVoiceDataManage;
import com.my.peiyinapp.bl.exportshare.ExportVoiceUploader;
import com.my.peiyinapp.bl.ffmpeg.FfmpgeCMD;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.bl.tts.AnchorManager;
import com.my.peiyinapp.chargecache.ChargeManager;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.common.analytics.EventTracker;
import com.my.peiyinapp.util.AppPrefs;
import com.my.peiyinapp.util.FileUtil;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.util.CryptoUtil;
import com.my.peiyinapp.util.config.StoragePaths;
import com.my.peiyinapp.dialog.BaseDialog;
import com.my.peiyinapp.dialog.DialogCallback;
import com.my.peiyinapp.dialog.DialogHelper;
import com.my.peiyinapp.dialog.DialogUtils;
import com.my.peiyinapp.ui.bgmusic.SelectMusicActivity;
import com.my.peiyinapp.ui.exportshare.PayCenterActivity;
import com.my.peiyinapp.ui.play.MusicPlayerActivity2;
import com.my.peiyinapp.ui.works.RemarkActivity;
import com.my.utils.strings.StringUtil;
import com.my.widget.VolumeView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import app.speech.lrc.LrcWriter;
import app.media.core.util.PrefsHelper;
import media.core.util.codec.PcmDuration;
import app.media.core.util.ToastUtil;
import app.media.core.util.TextCleaner;
import app.media.core.util.TimeMarkerUtil;
import app.media.core.util.TimeFormatter;

/**
 * Settings panel for configuring TTS output: background music selection, text
 * repetition settings (loop count, interval, offsets), audio volume controls,
 * and mixing/playback preview before saving the final audio file.
 */
public class TTsSettingsActivity2 extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        VolumeView.ProgressListener {

    /**
     * Both views report drags through onProgressChanged3 and onTouchEnd. Their progress is stored
     * in AppPrefs as progress/10, and buildMixAudio reads the volumes back from there, not from
     * these views.
     */
    VolumeView musicVolumeView, textVolumeView;

    private TextView playBtn;

    private ImageView playPauseBtn;
    private SeekBar durBar;
    /**
     * Checked by saveAndExport, which returns early while it is true; the save button sets it back
     * to false before each attempt.
     */
    private boolean mCancelled = false;
    // 当前播放时间
    private TextView playDurText;
    //总时长
    private TextView totalDurText;
    private CheckBox bgmVolCheck;
    private TextView bgmTitle, bgmDurTitle, bgmSetTitle, bgmVolSetTitle;
    /**
     * Number of speech copies in the mix, kept between 1 and 10 by the plus and minus buttons. In
     * play-to-end mode buildMixAudio overwrites it with a computed count, clamped to at least 1.
     */
    private int loopTime = 1;
    private TextView loopTimesText;
    private ImageView loopTimePlus, loopTimeMinus;
    private TextView intervalDurText;
    private ImageView intervalTimePlus, intervalTimeMinus;
    private TextView offsetTitle;
    private TextView offsetDurText;
    /**
     * Music picked by selectBgMusic from the download lists or the built-in free track. It is null
     * after the close-music button, and buildMixAudio then falls back to the bundled diamond.mp3.
     */
    private DownloadTask selectedMusic;
    private ImageView offsetTimePlus;
    private ImageView offsetTimeMinus;
    /**
     * Gap in whole seconds between copies as used by the mix, set in startMixing from extraOffset
     * plus textIntervalSec. textIntervalSec is the value shown and edited on screen.
     */
    private int textInterval = 0;
    /**
     * Seconds of lead-in before the first copy, set in startMixing as startTime plus
     * beforeTextDelay. buildMixAudio and the lrc writers read this value, not the on-screen step.
     */
    private float beforeTextTime = 0;
    //背景音乐开始时间 ，结束端点时间
    float startTime = 0, endTime = 0;
    //两个端点之间的时间
    float extraOffset = 0;
    /**
     * Whole-second step values edited by the buttons and shown in the text views. startMixing
     * folds them into beforeTextTime, textInterval and afterTextTime, while saveAndExport stores
     * these raw steps in ttsData.
     */
    int beforeTextDelay = 0, afterTextDelay = 0, textIntervalSec = 0;
    /**
     * Seconds of tail after the last copy, recomputed in startMixing as endTime plus
     * afterTextDelay.
     */
    private float afterTextTime = 2;
    /**
     * When true the speech repeats until the music ends: buildMixAudio computes loopTime itself,
     * and the output length can follow the music instead of the joined speech.
     */
    private boolean bgmContinue = false;
    /**
     * Chooses the second value of the volume expression in buildMixAudio, that is, whether the
     * music is turned down while speech plays.
     */
    private boolean volDecrease = true;
    /**
     * Mirrors the bgm-enabled preference and is reread in initView, onResume and prepareData. When
     * false, getMusicVolume returns 0 and buildMixAudio takes the speech-only branch.
     */
    private boolean hasBgMusic = true;

    private ImageView bgmDurTimePlus, bgmDurTimeMinus;
    private View bgmDurLayout;
    private CheckBox loopCheckBox, bgmPlayEndBtn;
    private TextView loopTitleText;
    private TextView closeMusicTv;
    LinearLayout secondMusicLayout;
    LinearLayout bgMusicLayout;
    LinearLayout musicChooseLayout;
    LinearLayout loopLayout;
    RelativeLayout voiceLayout;
    RelativeLayout loopIntervalLayout;
    private TTSData ttsData;
    RelativeLayout loopNumLayout;
    View bgMusicLine;
    View musicLine;
    private TextView bgmDurText;
    private TextView titleTv;

    String title;

    //当前混音结果是否可直接试听或保存
    boolean dirty = false;

    /** Main handler that receives mixing/playback update messages on the UI thread. */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message paramMsg) {
            // Message codes: 1000 re-enables the play and save buttons, 2 is the progress tick,
            // 2000 reports a finished speech-only mix as return code 0, and 100 shows the String
            // in obj as a toast. buildMixAudio posts 100, 1000 and 2000 from its worker thread
            // instead of touching views itself.
            switch (paramMsg.what) {

                case 1000:
                    playPauseBtn.setClickable(true);
                    playBtn.setClickable(true);
                    break;

                case 2:
                    updatePlayProgress();
                    break;

                case 2000:
                    onMixFinished(0, "1111");
                    break;
                case 100:
                    String errorMsg = (String) paramMsg.obj;
                    ToastUtil.showToast(TTsSettingsActivity2.this, errorMsg);
                    break;

                default:
                    break;
            }

            return false;
        }
    });
    private TextView volumeHint;

    /**
     * Looks up the views, wires the listeners, and seeds hasBgMusic and the music title from
     * AppPrefs. It must run before prepareData, which writes into these views.
     */
    private void initView() {
        hasBgMusic = AppPrefs.getInstance(this).isBgmEnabled();

        musicChooseLayout = (LinearLayout) findViewById(R.id.ttssettings_musicchoose_layout);
        closeMusicTv = (TextView) findViewById(R.id.m_close_music_tv);
        bgmTitle = (TextView) findViewById(R.id.ttssettings_bgmusic_title);
        musicLine = findViewById(R.id.m_music_line);
        musicChooseLayout.setOnClickListener(this);
        closeMusicTv.setOnClickListener(this);
        RelativeLayout loopRowLayout = (RelativeLayout) findViewById(R.id.m_loop_rl);
        loopLayout = (LinearLayout) findViewById(R.id.m_loop_ll);
        loopTitleText = (TextView) findViewById(R.id.m_loop_tv);
        loopCheckBox = (CheckBox) findViewById(R.id.m_loop_cb);
        loopNumLayout = (RelativeLayout) findViewById(R.id.m_loop_num_rl);
        loopTimesText = (TextView) findViewById(R.id.textLoop_times);
        loopTimePlus = (ImageView) findViewById(R.id.text_loop_time_plus);
        loopTimeMinus = (ImageView) findViewById(R.id.text_loop_time_minus);
        loopIntervalLayout = (RelativeLayout) findViewById(R.id.m_loop_invl_rl);
        intervalDurText = (TextView) findViewById(R.id.text_intvl_dur);
        intervalTimePlus = (ImageView) findViewById(R.id.text_intvl_time_plus);
        intervalTimeMinus = (ImageView) findViewById(R.id.text_intvl_time_minus);
        offsetTitle = (TextView) findViewById(R.id.text_offset_title);
        offsetDurText = (TextView) findViewById(R.id.text_offset_dur);
        offsetTimePlus = (ImageView) findViewById(R.id.text_offset_time_plus);
        offsetTimeMinus = (ImageView) findViewById(R.id.text_offset_time_minus);
        bgmDurTitle = (TextView) findViewById(R.id.bgm_dur_title);
        bgmDurLayout = findViewById(R.id.bgm_dur);
        bgmDurText = (TextView) findViewById(R.id.bgm_dur_dur);
        bgmDurTimePlus = (ImageView) findViewById(R.id.bgm_dur_time_plus);
        bgmDurTimeMinus = (ImageView) findViewById(R.id.bgm_dur_time_minus);
        secondMusicLayout = (LinearLayout) findViewById(R.id.m_second_music_ll);
        voiceLayout = (RelativeLayout) findViewById(R.id.m_voice_rl);
        bgMusicLayout = (LinearLayout) findViewById(R.id.m_bg_music_ll);
        bgMusicLine = findViewById(R.id.m_bg_music_line);
        bgmSetTitle = (TextView) findViewById(R.id.bgm_set_title);
        bgmVolSetTitle = (TextView) findViewById(R.id.bgm_vol__set_title);

        bgmTitle.setText(AppPrefs.getInstance(this).getMusicName());

        setTitleAndLocation();

        // Turning loop on shows the loop panel, fills it from the current steps and sets
        // play-to-end. Turning it off restores one pass, a 2 s lead-in, no interval, a 2 s tail
        // and volume lowering on. Both paths clear dirty and release the player, so the next play
        // rebuilds the mix.
        loopCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
                if (paramBoolean) {
                    // 文本循环打开
                    loopLayout.setVisibility(View.VISIBLE);
                    intervalDurText.setText("" + textIntervalSec);
                    offsetDurText.setText("" + beforeTextDelay);
                    bgmDurText.setText("" + afterTextDelay);
                    bgmVolCheck.setChecked(volDecrease);

                    dirty = false;
                    bgmContinue = true;
                    loopTitleText.setText("文本循环已开启");
                } else {
                    // 文本循环被关闭。
                    loopLayout.setVisibility(View.GONE);
                    loopTime = 1;
                    beforeTextDelay = 2;
                    textIntervalSec = 0;
                    afterTextDelay = 2;

                    dirty = false;
                    volDecrease = true;
                    bgmContinue = false;
                    loopTitleText.setText("文本循环已关闭");
                }

                updatePlayerState(2);
            }
        });

        bgmPlayEndBtn = (CheckBox) findViewById(R.id.bgm_play_end_btn);
        // With play-to-end off, the loop count and tail rows come back and loopTime is reset to 1,
        // which keeps the interval row hidden. With it on, the count and tail rows are hidden
        // because buildMixAudio computes the count, and only the interval row stays.
        bgmPlayEndBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
                bgmContinue = paramBoolean;
                dirty = false;

                updatePlayerState(2);

                if (!paramBoolean) {

                    loopNumLayout.setVisibility(View.VISIBLE);
                    bgmDurLayout.setVisibility(View.VISIBLE);

                    loopTime = 1;
                    loopTimesText.setText("" + loopTime);

                    if (loopTime > 1) {
                        loopIntervalLayout.setVisibility(View.VISIBLE);
                    } else {
                        loopIntervalLayout.setVisibility(View.GONE);
                    }

                } else {
                    loopIntervalLayout.setVisibility(View.VISIBLE);
                    loopNumLayout.setVisibility(View.GONE);
                    bgmDurLayout.setVisibility(View.GONE);
                }

                // When the music was trimmed at either end, the trimmed lengths replace the
                // default steps. Otherwise the lead-in returns to 2 s and the tail is parsed back
                // from the tail text view.
                if (startTime > 0 || endTime > 0) {
                    computeDefaultDelays();
                } else {
                    beforeTextDelay = 2;
                    offsetDurText.setText("" + beforeTextDelay);
                    offsetTitle.setText(getString(R.string.tts_play_delay, beforeTextDelay, "文本"));
                    afterTextDelay = Integer.parseInt(bgmDurText.getText().toString());

                }

            }
        });

        TextView title = (TextView) findViewById(R.id.btts_volume_title);
        title.setText(R.string.tts_volume);
        // 文本循环时音乐音量下降
        bgmVolCheck = (CheckBox) findViewById(R.id.bgm_vol_check);
        // The checked state is set before the listener is attached, so this initial value does not
        // clear dirty or release the player.
        bgmVolCheck.setChecked(volDecrease);
        bgmVolCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
                volDecrease = paramBoolean;
                dirty = false;

                updatePlayerState(2);

            }
        });

        findViewById(R.id.m_back_iv).setOnClickListener(this);
        volumeHint = (TextView) findViewById(R.id.tts_volume_hint);

        playBtn = (TextView) findViewById(R.id.play_btn);
        playBtn.setOnClickListener(this);

        AnimationDrawable playDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.tts_play_anim);

        playPauseBtn = (ImageView) findViewById(R.id.play_pb_btn);
        playPauseBtn.setOnClickListener(this);

        durBar = (SeekBar) findViewById(R.id.dur_bar);
        durBar.setOnSeekBarChangeListener(this);
        playDurText = (TextView) findViewById(R.id.play_dur);
        totalDurText = (TextView) findViewById(R.id.total_dur);


        musicVolumeView = (VolumeView) findViewById(R.id.m_music_view);
        musicVolumeView.setType("music");
        musicVolumeView.setEnbleTouch("able");
        musicVolumeView.setProgressListener(this);
        textVolumeView = (VolumeView) findViewById(R.id.m_text_view);
        textVolumeView.setType("text");
        textVolumeView.setEnbleTouch("able");
        textVolumeView.setProgressListener(this);

        loopTimePlus.setOnClickListener(this);
        loopTimeMinus.setOnClickListener(this);
        intervalTimePlus.setOnClickListener(this);
        intervalTimeMinus.setOnClickListener(this);
        offsetTimePlus.setOnClickListener(this);
        offsetTimeMinus.setOnClickListener(this);
        bgmDurTimePlus.setOnClickListener(this);
        bgmDurTimeMinus.setOnClickListener(this);

    }

    private void setTitleAndLocation() {
        titleTv = (TextView) findViewById(R.id.m_title_tv);
        titleTv.setText("添加背景音乐");
    }

    /**
     * Polls the player every 200 ms by reposting message 2 to itself. Nothing is reposted once the
     * player is released, so the loop stops by itself. The position is in milliseconds: it is
     * divided by 1000 for formatTime and used unscaled as seek bar progress, whose max togglePlay
     * sets to the duration.
     */
    private void updatePlayProgress() {
        if (!AliyunPlayerManager.getInstance().isReleased()) {
            playDurText.setText(formatTime(AliyunPlayerManager.getInstance().getCurrentPosition() / 1000));
            totalDurText.setText(TimeMarkerUtil.formatDuration(Math.toIntExact(AliyunPlayerManager.getInstance().getDuration())));
            durBar.setProgress(AliyunPlayerManager.getInstance().getCurrentPosition());
            Message msg = handler.obtainMessage(2);

            handler.sendMessageDelayed(msg, 200);

        }
    }


    /**
     * Runs on the worker thread started by startMixThread. It names the kept output in
     * ttsData.mixPcmFileName, resolves the music file and turns it into mp3, and pads the speech
     * to a whole second. It then joins silence and speech copies and mixes them under the music,
     * or, without music, joins silence and one copy and only adjusts the gain. Success reaches
     * onMixFinished directly or through message 2000; an unreadable music file is reported through
     * message 100.
     */
    private void buildMixAudio() {
        // Music volume is scaled by 0.63 and text volume is remapped. Worked values: text 0.5
        // gives 0.5×9+1 = 5.5, the default 1 gives 10, and 2 gives 2×1.3+9 = 11.6. A value of 0
        // stays 0 and is later passed as the literal "0" instead of a dB string.
        float musicVolume = (float) (getMusicVolume() * 0.63);
        float textVolume = getTextVolume();
        if (textVolume > 1) {
            textVolume = textVolume * 1.3F + 9.0F;

        } else if (textVolume > 0) {
            textVolume = textVolume * 9.0F + 1.0F;
        }

        // A filetime is created only when missing, so mixing the same ttsData again reuses the
        // same file names.
        if (AppUtils.isEmptyString(ttsData.filetime)) {
            ttsData.time = TimeFormatter.getTime();
            ttsData.filetime = TimeFormatter.getFileTime();
        }
        // 试听合成pcm文件，录音，换首歌合成pcm 文件
        if (ttsData.rawPcmFileName.endsWith("pcm")) {
            // The kept copy's name depends on the speech source. A pcm source gets a .pcm mix.
            // Otherwise non-VIP users get a .mykj file that onMixFinished fills through
            // CryptoUtil.encodeFileToBase64, and VIP users get a plain mp3 with a dot-prefixed
            // filetime.
            ttsData.mixPcmFileName = String.format("%s%smix.pcm", StoragePaths.getVoiceDataDir(), ttsData.filetime);
        } else {
            if (!ChargeManager.getInstance().isVipEnabled() && !ChargeManager.getInstance().isMonthlyVipEnabled()) // 非vip会员
            {
                // mp3文件加密保存
                ttsData.mixPcmFileName = String.format("%s%smix.mykj", StoragePaths.getVoiceDataDir(), ttsData.filetime);

            } else { // vip会员。保存mp3文件。无加密
                ttsData.mixPcmFileName = String.format("%s%smix.mp3", StoragePaths.getVoiceDataDir(),
                        "." + ttsData.filetime);

            }
        }

        String musicFilePath = null;
        if (selectedMusic != null) {
            // The music entry preference holds name;path. When its name matches the selected
            // music, the stored path is used; otherwise the task's own localPath is used.
            String musicEntry = AppPrefs.getInstance(this).getMusicEntry();
            String musicNameLocal = musicEntry.split(";")[0];
            if (musicNameLocal.equals(selectedMusic.name)) {// 裁剪过的音乐
                musicFilePath = musicEntry.split(";")[1];
            } else {
                if (!("mp3".equalsIgnoreCase(selectedMusic.extension)
                        || (StringUtil.isNotEmpty(selectedMusic.localPath)
                        && selectedMusic.localPath.endsWith("mp3")))) {
                    musicFilePath = selectedMusic.localPath;
                } else {
                    musicFilePath = selectedMusic.localPath;
                }
            }
        }

        // An empty path, or a path naming the bundled track, is pointed at diamond.mp3 in the
        // music directory. The file is copied out of the raw resource the first time it is
        // missing.
        if (StringUtil.isEmpty(musicFilePath)) {
            musicFilePath = StoragePaths.getMusicDir() + "diamond.mp3";

            if (!new File(musicFilePath).exists()) {
                FileUtil.copyRawResource(this, R.raw.diamond, "diamond.mp3",
                        StoragePaths.getMusicDir());
            }
        } else if (musicFilePath.contains("diamond.mp3") || musicFilePath.contains("diamond.wav")) {
            musicFilePath = StoragePaths.getMusicDir() + "diamond.mp3";
            if (!new File(musicFilePath).exists()) {
                FileUtil.copyRawResource(this, R.raw.diamond, "diamond.mp3",
                        StoragePaths.getMusicDir());
            }

        }
        // A path carrying one of these bracketed format tags is decoded to tmp.pcm and re-encoded
        // as mp3 over the same path. Later steps therefore read mp3 data, although the name keeps
        // its tag.
        boolean needsMp3Conversion = musicFilePath.contains("(flac)") || musicFilePath.contains("(wav)")
                || musicFilePath.contains("(aac)") || musicFilePath.contains("(wma)") || musicFilePath.contains("(m4a)")
                || musicFilePath.contains("(ogg)");

        if (needsMp3Conversion) {
            FfmpgeCMD.runPcmConvert(musicFilePath, StoragePaths.getMusicDir() + "tmp.pcm", null);
            FfmpgeCMD.runEncodeMp3(StoragePaths.getMusicDir() + "tmp.pcm", musicFilePath, null);
        }

        // A path not ending in mp3 gets a sibling file with .mp3 appended, which is exported once
        // and reused on later mixes. Example: song.wav becomes song.wav.mp3.
        if (musicFilePath.endsWith("mp3")) {

        } else {
            if (new File(musicFilePath + ".mp3").exists()) {
                musicFilePath = musicFilePath + ".mp3";
            } else {
                FfmpgeCMD.runExportMp3(musicFilePath, musicFilePath + ".mp3", null);
                musicFilePath = musicFilePath + ".mp3";
            }

        }
        // Music length in whole seconds. A result of 0 is treated as an unreadable file: the mix
        // stops, a toast is shown through message 100, and the buttons are re-enabled through
        // 1000.
        long durBgm = AliyunPlayerManager.getInstance().getMediaDuration(musicFilePath);
        durBgm /= 1000;
        if (durBgm == 0) { // 播放或者截取片段音乐出错，不做下面的处理
            Message msg = new Message();
            msg.obj = "音乐损坏或该格式不支持，请重新导入或换首歌";
            msg.what = 100;
            handler.sendMessage(msg);
            progressDialog.dismiss();
            dirty = false;
            handler.sendEmptyMessage(1000);
            return;
        }

        // pcm转内部mp3  取文本时长
        String textSound = getContentPath();
        if (ttsData.rawPcmFileName.endsWith("pcm")) {
            FfmpgeCMD.runEncodeMp3(ttsData.rawPcmFileName, StoragePaths.getMusicDir() + "temp.mp3", null);
            FfmpgeCMD.runSetQuality(StoragePaths.getMusicDir() + "temp.mp3", textSound, null);
            FileUtil.deleteFile(StoragePaths.getMusicDir() + "temp.mp3");
        } else {
            CryptoUtil.decodeBase64ToFile(ttsData.rawPcmFileName, textSound);
        }


        // 文本时长取整秒并加1
        long contentDuration = AliyunPlayerManager.getInstance().getMediaDuration(textSound);
        // The speech is padded to one second past its whole-second length. 10.mp3, in the
        // tenths-of-a-second naming the other silence clips use, is appended, and the result is
        // clipped back to contentDuration seconds. Example: 3400 ms gives 3 + 1 = 4, keeping 0.6 s
        // of silence; 3000 ms gives 4, keeping a full second.
        contentDuration = contentDuration / 1000 + 1;

        FfmpgeCMD.runConcatPaths(textSound + "|" + StoragePaths.getSignDir() + ".delay/10.mp3",

                StoragePaths.getMusicDir() + ".content1.mp3", null);
        FfmpgeCMD.runClipAudioWithArgs(StoragePaths.getMusicDir() + ".content1.mp3",

                "00:00", "" + contentDuration, textSound, null);

        FileUtil.deleteFile(StoragePaths.getMusicDir() + ".content1.mp3");

        // 文本循环至音乐结束
        if (bgmContinue) {

            try {
                // Only in play-to-end mode, AppUtils.computeLoopCount derives the count from the
                // speech and music lengths in milliseconds and the three timing totals. If it
                // throws, loopTime keeps its previous value, and the clamp below still guarantees
                // at least one copy.
                loopTime = AppUtils.computeLoopCount(AliyunPlayerManager.getInstance().getMediaDuration(textSound),
                        AliyunPlayerManager.getInstance().getMediaDuration(musicFilePath), beforeTextTime,
                        textInterval, afterTextTime);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (loopTime < 1) {
            loopTime = 1;
        }

        // 文本时长（秒，保留三位小数）
        float textSeconds = TimeMarkerUtil.divideStrings(
                "" + AliyunPlayerManager.getInstance().getMediaDuration(textSound), "1000", 3);

        // filterString collects between(t,a,b) terms, joined by +, for the seconds without speech:
        // the intro, each interval gap and the tail. It starts as the four characters 'if(, so a
        // length above 4 means at least one term was added. That test decides both whether a +
        // separator is needed and whether any range exists.
        String filterString = "'if(";
        // 加入了背景音乐的mix处理
        if (hasBgMusic
                && !AppPrefs.getInstance(this).getMusicName().equals("")) {

            long rangeStartSec = 0, rangeEndSec = 0;
            String inputString = "";
            // The intro range runs from 0 to the truncated lead-in, and the intro silence clip is
            // named in tenths of a second. Example: a 1.5 s lead-in uses 15.mp3 and adds
            // between(t,0,1).
            if (beforeTextTime > 0) {// 有背景音乐前奏
                StringBuilder stringBuilder = new StringBuilder(filterString);
                inputString = StoragePaths.getDelayDir() + (int) (10f * beforeTextTime) + ".mp3";
                //判断if(between中时间单位为秒
                stringBuilder.append("between(t\\,0\\," + (long) beforeTextTime).append("\\)");
                filterString = stringBuilder.toString();
                rangeEndSec = (long) beforeTextTime;
                rangeStartSec = rangeEndSec;
            }

            // rangeStartSec and rangeEndSec hold whole seconds, truncated to
            // long. Example: beforeTextTime 2, text 4.0 s, loopTime 2, textInterval 5,
            // afterTextTime 2. This gives the intro range 0–2, the gap after the first copy 6–11,
            // and the tail 15–17. The inputs are intro clip | text | 50.mp3 | text | tail clip.
            for (int i = 0; i < loopTime; i++) {
                // On the last copy no interval clip follows, so only the text is appended. The end
                // time is counted from rangeStartSec, the end of the previous part. With loopTime 1 and no
                // intro, the input is just textSound.
                if (i == loopTime - 1) {// 最后一个
                    if (StringUtil.isEmpty(inputString)) {
                        inputString = textSound;
                        rangeStartSec = (long) (rangeStartSec + textSeconds);
                    } else {
                        rangeStartSec = (long) (rangeStartSec + textSeconds);
                        inputString = inputString + "|" + textSound;
                    }

                } else {


                    // With a gap, each non-final copy appends the speech plus a silence clip of
                    // textInterval×10 tenths, and adds a range covering that gap.
                    if (textInterval > 0) { // 文本间隔，插入静音片段
                        inputString = (StringUtil.isEmpty(inputString) ? "" : (inputString + "|")) + textSound + "|"
                                + StoragePaths.getDelayDir() + textInterval * 10 + ".mp3";

                        rangeStartSec = (long) (rangeStartSec + textSeconds);
                        rangeEndSec = rangeStartSec + textInterval;
                        StringBuilder stringBuilder2 = new StringBuilder();
                        stringBuilder2.append(filterString);
                        if (filterString.length() > 4) {
                            stringBuilder2.append("+");
                        }
                        stringBuilder2.append("between(t\\,").append(rangeStartSec).append("\\,")
                                .append(rangeEndSec).append("\\)");
                        filterString = stringBuilder2.toString();
                        rangeStartSec = rangeEndSec;
                    } else {// 文本间隔为0
                        rangeStartSec = (long) (rangeStartSec + textSeconds);
                        inputString = StringUtil.isEmpty(inputString) ? StoragePaths.getSignDir() + ".delay/1.mp3|"
                                + textSound : inputString + "|" + textSound;
                    }
                }
            }
            // The tail silence and its range start where the last copy ended. Example: the last
            // copy ends at 15 and afterTextTime is 2, so 20.mp3 is appended and between(t,15,17)
            // is added.
            if (afterTextTime > 0) {
                inputString = inputString + "|" + StoragePaths.getDelayDir() + (int) (10f * afterTextTime) + ".mp3";
                rangeEndSec = (long) (rangeStartSec + afterTextTime);

                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(filterString);
                if (filterString.length() > 4) {
                    stringBuilder.append("+");
                }

                stringBuilder.append("between(t\\,").append(rangeStartSec).append("\\,").append(rangeEndSec)
                        .append("\\)");
                filterString = stringBuilder.toString();
            }

            // The joined track is written to .combine.mp3. Its length in whole seconds drives the
            // fallback range and the output duration below.
            FfmpgeCMD.runConcatPaths(inputString, getCombinePath(), null);
            long combinedSeconds = AliyunPlayerManager.getInstance().getMediaDuration(getCombinePath());
            combinedSeconds = combinedSeconds / 1000;

            // 文本播放区间内背景音乐音量
            String volumeFilter;
            // The expression reads as if(any no-speech range, first value, second value). The
            // music plays at musicVolume outside speech and, with volDecrease, at musicVolume×0.28
            // under speech. Example: music volume 1 gives 0.63 and 0.1764 before #.## formatting;
            // without volDecrease both values are equal.
            if (volDecrease) {
                volumeFilter = "\\," + musicVolume + "\\,"
                        + AppUtils.formatDecimal("#.##", "" + musicVolume * 0.28) + ")'";
            } else {
                volumeFilter = "\\," + musicVolume + "\\," + musicVolume + ")'";
            }
            if (filterString.length() > 4) {
                filterString = filterString + volumeFilter;
            } else {// 无文本区间
                // With no range at all, one range spans the whole joined track, so the music keeps
                // the first value throughout.
                filterString = "'if(between(t\\,0\\," + combinedSeconds + "\\)" + volumeFilter;
            }

            //背景音乐时长
            long bgmTime = durBgm;
            // The output length, written as 00: followed by seconds, is the joined length when
            // that is longer than the music. Otherwise it is the music length in play-to-end mode
            // and the joined length when play-to-end is off. Example: joined 17 s, music 180 s,
            // play-to-end on gives 00:180.
            if (combinedSeconds > bgmTime) {
                runFfmpegMix(musicFilePath, getCombinePath(), "00:" + combinedSeconds, filterString
                        , textVolume == 0f ? "0" : (textVolume + "dB"), getMixPath());

            } else {
                runFfmpegMix(musicFilePath, getCombinePath(), bgmContinue ? ("00:" + bgmTime) : ("00:" + combinedSeconds),
                        filterString, textVolume == 0f ? "0" : (textVolume + "dB"), getMixPath());
            }
        } else {// 没加背景音乐的混音处理

            // Speech-only path: lead-in silence, one speech copy and tail silence are joined;
            // loopTime and textInterval take no part here.
            String beforeAudioPath = "";
            if (beforeTextTime > 0) {// 有前置静音
                beforeAudioPath = StoragePaths.getDelayDir() + (int) (beforeTextTime * 10f) + ".mp3";
            }

            if (StringUtil.isEmpty(beforeAudioPath)) {
                beforeAudioPath = textSound;
            } else {
                beforeAudioPath = beforeAudioPath + "|" + textSound;
            }

            if (afterTextTime > 0) {
                beforeAudioPath = beforeAudioPath + "|" + StoragePaths.getDelayDir() + (int) (afterTextTime * 10f)
                        + ".mp3";
            }

            FfmpgeCMD.runConcatPaths(beforeAudioPath, getCombinePath(), null);
            // 文本音量为10时不调整音量，直接复制
            if (textVolume == 10) {
                try {
                    FileUtil.copyFile(new File(getCombinePath()), new File(getMixPath()));
                    handler.sendEmptyMessage(2000);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return;
            }
            // Other volumes run a gain pass into the shared mix mp3 path, with 0 passed as 0.1
            // instead of a dB string. Message 2000 is posted from onLog, and onComplete does
            // nothing.
            FfmpgeCMD.runAdjustVolume(getCombinePath(), StoragePaths.getMixMp3Path(), textVolume == 0f ? "0.1" : (textVolume + "dB"), new FfmpgeCMD.ExecuteCallback() {
                @Override
                public void onLog(int returnCode, String commandOutput) {
                    handler.sendEmptyMessage(2000);
                }

                @Override
                public void onComplete(int returnCode) {

                }
            });
        }

    }

    /**
     * Fixed hidden file in the music directory, shared by preview and save. prepareData deletes it
     * on entry, so a mix from an earlier session is not reused.
     */
    private String getMixPath() {
        return StoragePaths.getMusicDir() + ".mix.mp3";
    }


    // 根据音频文件路径进行语音合成请求
    private void requestSynthesis(String audioFilePath) {
        // Sends the text, the timing totals and the given audio URL as a 1013 request with isSrt
        // set to 1. A returned lrcUrl is fetched into the voice data directory as filetime plus
        // lrc.lrc. If that fetch reports an error, or the request fails with a code and message, a
        // local lrc is written with |&| markers turned into sentence stops. A response without
        // lrcUrl writes nothing, and the one-argument failure only shows the error.
        ParamInfo paramInfo = new ParamInfo();
        paramInfo.text = ttsData.text;
        paramInfo.loopTime = loopTime + "";
        paramInfo.beforeTextTime = beforeTextTime + "";
        paramInfo.afterTextTime = afterTextTime + "";
        paramInfo.textInterval = textInterval + "";
        paramInfo.audioUrl = audioFilePath;
        paramInfo.isSrt = "1";
        String jsonParam = new Gson().toJson(paramInfo);
        ApiClient.sendTestRequest(this, "1013", jsonParam, 0, new LoginListener() {
            @Override
            public void onSuccess(String response) {
                SynInfos synInfos = new Gson().fromJson(response, SynInfos.class);

                ExportVoiceUploader exportVoiceDataManage = ExportVoiceUploader.getInstance();
                if (!StringUtil.isEmpty(synInfos.lrcUrl)) {
                    // 获取后台返回的lrc文件地址并下载。

                    exportVoiceDataManage.uploadVoice(synInfos.lrcUrl, StoragePaths.getVoiceDataDir(),
                            ttsData.filetime + "lrc.lrc", new BaseShareExportVoiceDataManage.ExportCallback() {
                                @Override
                                public void onSuccess() {
                                }

                                @Override
                                public void onError(String error) {
                                    String lrcText = ttsData.text.replaceAll("\\|&\\|", "。");
                                    LrcWriter.writeLrcWithOffsets(ttsData.lrcFileName, loopTime, beforeTextTime,
                                            textInterval, afterTextTime, lrcText, ttsData.duration);

                                }
                            });
                }
            }

            @Override
            public void onFailed(String errorCode) {
                LoginCallbacks.showErrorMessage(this, errorCode);
            }

            @Override
            public void onFailed(String code, String msg) {
                //生成srt失败，生成本地lrc
                String lrcText = ttsData.text.replaceAll("\\|&\\|", "。");
                LrcWriter.writeLrcWithOffsets(ttsData.lrcFileName, loopTime, beforeTextTime,
                        textInterval, afterTextTime, lrcText, ttsData.duration);
            }
        });
    }

    /**
     * Joined speech-and-silence track, rebuilt on each mix and deleted by prepareData on entry.
     */
    private String getCombinePath() {
        return StoragePaths.getMusicDir() + ".combine.mp3";
    }

    /**
     * Called when the music was trimmed at either end. extraOffset becomes the sum of both trims,
     * the interval step goes to 0, and the lead-in or tail step is zeroed for each trimmed side.
     * Example: startTime 1.5 and endTime 0 give extraOffset 1.5 and beforeTextDelay 0, while
     * afterTextDelay keeps its value. With startTime 0, the lead-in step is reset to 2 with music
     * and 0 without.
     */
    private void computeDefaultDelays() {
        if (startTime > 0 || endTime > 0) {
            extraOffset = startTime + endTime;

            textIntervalSec = 0;
            if (startTime > 0) {
                beforeTextDelay = 0;
            }
            if (endTime > 0) {
                afterTextDelay = 0;
            }
        } else {
            beforeTextDelay = 2;
            afterTextDelay = 2;
            textIntervalSec = 5;
        }

        if (startTime == 0) {
            if (hasBgMusic) {
                beforeTextDelay = 2;
            } else {
                beforeTextDelay = 0;
            }
        }

    }

    /**
     * The mix runs on this worker thread; toasts and the success signal come back through
     * handler.
     */
    private void startMixThread() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                buildMixAudio();
            }
        }).start();

    }

    // 保存作品数据并进入保存流程
    private void saveAndExport() {
        // Taps within 800 ms of the previous one are ignored. Otherwise the settings, volumes,
        // author, timestamp and fee are written into ttsData before goToRemarkOrSave. ID and
        // uploadId are set to 0 here, and saveToServer fills uploadId again on success.
        if (AppUtils.isDoubleClick(800)) {
            return;
        }

        if (mCancelled) {
            return;
        }
        // Cleared so that a later mix started from the preview button plays the result instead of
        // saving again.
        shouldMix = false;
        playBtn.setClickable(true);
        if (selectedMusic != null) {
            ttsData.bgMusicName = selectedMusic.name;
        }
        ttsData.ID = 0;
        ttsData.uploadId = 0;
        ttsData.anchorid = AppPrefs.getInstance(this).getAnchorId();
        ttsData.language = AppPrefs.getInstance(this).getLanguage();
        // The raw step values are stored here, not the totals that startMixing derived from them
        // with startTime, endTime and extraOffset.
        ttsData.textInterval = textIntervalSec;
        ttsData.beforeTextTime = beforeTextDelay;
        ttsData.afterTextTime = afterTextDelay;
        ttsData.loopTime = loopTime;
        ttsData.mBgmContinue = bgmContinue ? 1 : 0;
        ttsData.volDec = volDecrease ? 1 : 0;

        ttsData.textVolumeRatio = getTextVolume() + "";
        ttsData.musicVolumeRatio = getMusicVolume() + "";
        ttsData.anchorVolume = getMusicVolume() + "";

        UserProfile.getInstanceWithContext(this);
        ttsData.authorid = UserProfile.userId;
        ttsData.time = AppUtils.formatTimestamp((System.currentTimeMillis() / 1000 + ""),
                "yyyy-MM-dd HH:mm:ss");
        // VIP work costs 0. Otherwise the fee is the first element of the anchor price array,
        // looked up by the voice id (voiceName up to the first ;) and the text length.
        ttsData.fee = ttsData.isVip ? 0
                : AnchorManager.instance().getAnchorPriceById(ttsData.voiceName.split(";")[0], ttsData.textLength)[0];
        ttsData.loaclfilepath = ttsData.mixPcmFileName;

        if (selectedMusic != null && hasBgMusic) {
            ttsData.bgMusicName = selectedMusic.name;
            ttsData.musicurl = selectedMusic.url;
        }

        ttsData.anchordegree = AppPrefs.getInstance(this).getAnchorDegree();
        ttsData.anchorstyle = AppPrefs.getInstance(this).getAnchorStyle();
        ttsData.totaltime = AliyunPlayerManager.getInstance().getDuration() / 1000 + "";
        goToRemarkOrSave();
    }

    /**
     * 刷新延时、间隔等设置项的显示
     */
    @SuppressLint("SetTextI18n")
    private void refreshTextViews() {
        // Pushes the step values into their text views and titles; prepareData calls it after the
        // defaults are settled.
        intervalDurText.setText("" + textIntervalSec);
        offsetDurText.setText("" + beforeTextDelay);
        bgmDurText.setText("" + afterTextDelay);

        offsetTitle.setText(getString(R.string.tts_play_delay, beforeTextDelay, "文本"));
        bgmDurTitle.setText(getString(R.string.bgm_continue_dur, "" + afterTextDelay));
        // 文本循环至音乐结束
        bgmSetTitle.setText("文本循环至音乐结束");
        bgmVolSetTitle.setText(getString(R.string.bgm_vol_decrease));

    }

    /**
     * Entry setup, run after initView. It clears the previous session's mix files, ensures the 600
     * silence clip exists, and sets fresh timestamps. It then chooses default steps:
     * computeDefaultDelays for trimmed ends, or else a 2 s lead-in, a 5 s interval and a 2 s tail.
     * When no music name is stored, untrimmed delays become 0 and the music panels are hidden.
     */
    private void prepareData() {
        String path = getMixPath();
        // 删除文件
        FileUtil.deleteFile(path);

        path = getCombinePath();

        FileUtil.deleteFile(path);


        // 检测静音片段文件
        if (!FileUtil.exists(StoragePaths.getSignDir() + ".delay/600.mp3")) {
            AppUtils.makeVolumeClip(60);
        }

        String musicName = AppPrefs.getInstance(this).getMusicName();
        ttsData.time = TimeFormatter.getTime();
        ttsData.filetime = TimeFormatter.getFileTime();

        if (startTime > 0 || endTime > 0) {
            computeDefaultDelays();// 手动修剪的音头音尾
        } else {
            beforeTextDelay = 2;
            afterTextDelay = 2;
            textIntervalSec = 5;
        }

        if (StringUtil.isEmpty(musicName)) {
            if (startTime == 0)
                beforeTextDelay = 0;
            if (endTime == 0)
                afterTextDelay = 0;
            AppPrefs.getInstance(this).setBgmEnabled(false);
            secondMusicLayout.setVisibility(View.GONE);
            bgMusicLayout.setVisibility(View.GONE);
            bgMusicLine.setVisibility(View.GONE);
            voiceLayout.setVisibility(View.GONE);
        } else {
            AppPrefs.getInstance(this).setBgmEnabled(true);
        }

        refreshTextViews();

        // Assignment inside the condition: hasBgMusic is refreshed from the preference written
        // just above, and selectBgMusic runs only when it is true.
        if (hasBgMusic = AppPrefs.getInstance(this).isBgmEnabled()) {
            selectBgMusic();
        }

        // Without a raw speech file nothing can be timed or mixed, so the screen closes. The
        // length check below and updatePlayerState(2) both read this file.
        if (ttsData.rawPcmFileName == null) {
            ToastUtil.showToast(this, "合成异常，请先检查是否授予权限，然后重新合成!");
            finish();
            return;
        }
        // The duration is computed from the raw file size, with 16 and 16000 passed as the format
        // arguments. The result is divided by 1000 before formatting, so it is treated as
        // milliseconds.
        int durationSec = PcmDuration.getPcmDuration((int) new File(ttsData.rawPcmFileName).length(), 16, 16000);
        totalDurText.setText(formatTime(durationSec / 1000));
        // 音量重置为默认值
        AppPrefs.getInstance(this).setMusicVolume(1);
        AppPrefs.getInstance(this).setTextVolume(1);
    }

    /**
     * The title is at most the first ten characters of the text. An empty title opens
     * RemarkActivity with ttsData and the timing totals. Otherwise the title is cleaned, file
     * names and the lrc are prepared, and the upload starts.
     */
    private void goToRemarkOrSave() {
        int titleLength = Math.min(ttsData.text.length(), 10);
        title = ttsData.text.substring(0, titleLength);
        if (StringUtil.isEmpty(title)) {
            Intent intent = new Intent(this, RemarkActivity.class);
            intent.putExtra("type", "hide");
            intent.putExtra("data", ttsData);
            // 文本循环次数
            intent.putExtra("mLoopTime", loopTime);
            // 开始端点时间
            intent.putExtra("mDelayDur", beforeTextTime);
            // 文本间隔
            intent.putExtra("mLoopInvlDur", textInterval);
            //结束端点时间
            intent.putExtra("mBgmContinueDur", afterTextTime);

            startActivity(intent);
        } else {
            // 整理标题
            title = TextCleaner.cleanTitle(title);
            ttsData.title = title;
            // 生成文件用的title 去除特殊符号
            prepareTitleAndFiles(true);

            saveToServer();
        }
    }

    /** Start or pause playback of the mixed audio depending on current state. */
    private void togglePlay(String path) {
        // A released player starts fresh on path. onPrepared starts the 200 ms progress ticks and
        // sizes the seek bar to the duration, and onCompletion releases the player and resets the
        // UI through state 2. A live player is resumed at its current position when paused, and
        // paused otherwise.
        if (AliyunPlayerManager.getInstance().isReleased()) {
            AliyunPlayerManager.getInstance().play(path, new AliyunPlayerManager.PlayerCallback() {
                @Override
                public void onPrepared() {
                    Message msg = handler.obtainMessage(2);
                    handler.sendMessageDelayed(msg, 200);
                    durBar.setMax(Math.toIntExact(AliyunPlayerManager.getInstance().getDuration()));
                    totalDurText.setText(TimeMarkerUtil.formatDuration(Math.toIntExact(AliyunPlayerManager.getInstance().getDuration())));
                    playPauseBtn.setImageResource(R.drawable.btn_pause_black);
                }

                @Override
                public void onError(ErrorInfo error) {
                    PlayerCallbackDefaults.notifyError(this, error);
                }

                @Override
                public void onPositionChanged(long position) {
                    PlayerCallbackDefaults.notifyPosition(this, position);
                }

                @Override
                public boolean onCompletion() {
                    AliyunPlayerManager.getInstance().release();
                    updatePlayerState(2);
                    return false;
                }

            });
        } else {
            if (!AliyunPlayerManager.getInstance().isPlaying()) {
                AliyunPlayerManager.getInstance().pauseSeekResume(AliyunPlayerManager.getInstance().getCurrentPosition());
                playPauseBtn.setImageResource(R.drawable.btn_pause_black);
            } else {
                AliyunPlayerManager.getInstance().pause();
                updatePlayerState(1);
            }
        }
    }

    //生成作品名  去空格
    private void prepareTitleAndFiles(boolean saveSoundFile) {
        // Builds the work name from the cleaned title, with newlines, carriage returns and spaces
        // removed, then an underscore, a fresh filetime and .mp3. With saveSoundFile, the duration
        // is read from the mix mp3 for the lrc writers; lrc handling then follows the bgm mode
        // preference.
        title = StringUtil.removeSpecialChars(title);
        if (ttsData.getMp3worksPath() != null) {
            File dirFile = new File(StoragePaths.getExternalRootPath());
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
        }
        ttsData.title = title.replaceAll("\n", "").replaceAll("\r", "").replaceAll(" ", "");
        ttsData.filetime = TimeFormatter.getFileTime();


        ttsData.mp3worksName = String.format("%s.mp3", ttsData.title + "_" + ttsData.filetime);
        //音频时长获取
        if (saveSoundFile)
            ttsData.duration = AliyunPlayerManager.getInstance().getMediaDuration(StoragePaths.getMixMp3Path());
        String bgMusicMode = AppPrefs.getInstance(this).getBgmMode();

        // voiceName含分号时只在本地生成lrc
        boolean isLine = ttsData.voiceName.contains(";");
        ttsData.lrcFileName = StoragePaths.getVoiceDataDir() + ttsData.filetime + "lrc.lrc";

        File lrcFile = new File(ttsData.lrcFileName);
        // A voiceName containing ; or bgm mode 0 writes the lrc locally, and only when that file
        // is absent. Mode 1 with a stored audioUrl asks the server through requestSynthesis. Any
        // other case writes the lrc locally without checking for an existing file.
        if (isLine || bgMusicMode.equals("0")) {
            if (ttsData.text != null && !lrcFile.exists()) {
                ttsData.textLength = ttsData.text.replaceAll("\\|&\\|", "").length();
                String lrcText = ttsData.text.replaceAll("\\|&\\|", "。");
                LrcWriter.writeLrcWithOffsets(ttsData.lrcFileName, loopTime, beforeTextTime,
                        textInterval, afterTextTime, lrcText, ttsData.duration);
            }
        } else {
            String audioUrl = PrefsHelper.getString(this, "audioUrl", "");
            if (bgMusicMode.equals("1") && !StringUtil.isEmpty(audioUrl)) {
                requestSynthesis(audioUrl);
            } else {
                if (ttsData.text != null) {
                    ttsData.textLength = ttsData.text.replaceAll("\\|&\\|", "").length();
                    String lrcText = ttsData.text.replaceAll("\\|&\\|", "。");
                    LrcWriter.writeLrcWithOffsets(ttsData.lrcFileName, loopTime, beforeTextTime,
                            textInterval, afterTextTime, lrcText, ttsData.duration);
                }
            }

        }

    }

    /** Upload the finished tts data to the remote server, then persist locally. */
    private void saveToServer() {
        // Empty icon and music URLs become empty strings before upload. On success, the returned
        // id is stored as uploadId and the work is persisted. The one-argument failure still
        // persists, without an id, while the code-and-message failure only shows the error and
        // saves nothing.
        if (StringUtil.isEmpty(ttsData.iconurl)) {
            ttsData.iconurl = "";
        }
        if (StringUtil.isEmpty(ttsData.musicurl)) {
            ttsData.musicurl = "";
        }

        new WorkUploadClient(this).uploadTtsData(ttsData, new LoginListener() {

            @Override
            public void onSuccess(String response) {
                SaveFileData data = new Gson().fromJson(response, SaveFileData.class);
                ttsData.uploadId = data.data;
                ttsData.title = title;
                persistTts();
            }

            @Override
            public void onFailed(String response) {
                persistTts();
            }

            @Override
            public void onFailed(String code, String msg) {
                LoginCallbacks.showErrorDetail(this, code, msg);
            }
        });
    }



    /**
     * 秒数转为时分秒字符串
     */
    private String formatTime(int dur) {
        // Splits seconds into hours, minutes and seconds, pads each to two digits, and fills the
        // du_format resource. Under an hour the first three characters are dropped. Example: 3725
        // gives 62 total minutes, hour 1, min 2 and sec 5, so 01, 02 and 05; 125 gives 00, 02 and
        // 05, with the leading three characters removed.
        int sec = dur % 60;
        int totalHours = dur / 60;
        int hour = totalHours / 60;
        int min = (totalHours) - hour * 60;

        String secStr, minStr, hourStr;
        if (sec < 10) {
            secStr = "0" + sec;
        } else {
            secStr = String.valueOf(sec);
        }
        if (min < 10) {
            minStr = "0" + min;
        } else {
            minStr = String.valueOf(min);
        }
        if (hour < 10) {
            hourStr = "0" + hour;
        } else {
            hourStr = String.valueOf(hour);
        }
        String duStr = String.format(MyApplication.getInstance().getString(R.string.du_format), hourStr, minStr, secStr);

        duStr = dur < 3600 ? duStr.substring(3) : duStr;
        return duStr;
    }

    /**
     * Re-applies step defaults and panel visibility for the music on or off state. A new work
     * (uploadId 0) gets a 2 s lead-in with music and 0 without, unless the music start was
     * trimmed. With music, the tail becomes 0 when the end was trimmed and 2 otherwise. Without
     * music, loopTime returns to 1 and the music volume view stops taking touches.
     */
    private void updateMusicUi() {
        if (hasBgMusic) {
            if (startTime == 0) {
                if (ttsData.uploadId == 0)// 新合成
                    beforeTextDelay = 2;
                offsetDurText.setText("" + beforeTextDelay);
                offsetTitle.setText(getString(R.string.tts_play_delay, beforeTextDelay, "文本"));

            }
            if (endTime > 0) {
                afterTextDelay = 0;
            } else {
                afterTextDelay = 2;
            }
            bgmDurTitle.setText(getString(R.string.bgm_continue_dur, afterTextDelay + ""));
            bgmDurText.setText(afterTextDelay + "");


            secondMusicLayout.setVisibility(View.VISIBLE);
            bgMusicLayout.setVisibility(View.VISIBLE);
            voiceLayout.setVisibility(View.VISIBLE);
            bgmVolCheck.setChecked(true);
            musicVolumeView.setEnbleTouch("able");
        } else {// 无背景音乐
            if (startTime == 0) {
                if (ttsData.uploadId == 0)
                    beforeTextDelay = 0;
                offsetDurText.setText("" + beforeTextDelay);
                offsetTitle.setText(getString(R.string.tts_play_delay, beforeTextDelay, "文本"));
            }

            if (endTime == 0) {
                if (ttsData.uploadId == 0)
                    afterTextDelay = 0;
                bgmDurText.setText(afterTextDelay + "");
                bgmDurTitle.setText(getString(R.string.bgm_continue_dur, afterTextDelay + ""));
            }

            loopTime = 1;
            secondMusicLayout.setVisibility(View.GONE);
            bgmVolCheck.setChecked(false);
            bgMusicLayout.setVisibility(View.GONE);
            bgMusicLine.setVisibility(View.GONE);
            voiceLayout.setVisibility(View.GONE);
            musicVolumeView.setEnbleTouch("enable");
        }
    }


    /**
     * Registers on RxBus first so onRefresh can receive events. It then reads the work and the
     * optional trim points, and closes at once when no work was passed; onDestroy unregisters in
     * both cases.
     */
    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_tts_settings);
        RxBus.get().register(this);

        ttsData = (TTSData) getIntent().getSerializableExtra("key_tts_data");


        //延时文本时长（端点）
        startTime = getIntent().getFloatExtra("start", 0f);
        endTime = getIntent().getFloatExtra("end", 0f);

        if (ttsData == null) {
            finish();
            return;

        }
        initView();
        prepareData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        RxBus.get().unregister(this);

        AliyunPlayerManager.getInstance().release();

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // Drops pending progress ticks and mix messages so that none run after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Handles refresh events. music reloads the chosen track, or clears it when the stored name is
     * empty. no_select_music resets the music panels. save_file, posted by persistTts, replaces
     * ttsData with the saved copy, releases the player and opens MusicPlayerActivity2.
     */
    @Subscribe(
            tags = {
                    @Tag("refresh")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void onRefresh(RefreshPayload payload) {

        String tag = payload.tag;
        if (tag.equals("music")) {
            String musicName = AppPrefs.getInstance(this).getMusicName();

            if (musicName.equals("")) {
                hasBgMusic = false;
                AppPrefs.getInstance(this).setBgmEnabled(false);
                bgmTitle.setText("选择音乐");
            } else {
                hasBgMusic = true;
                closeMusicTv.setVisibility(View.VISIBLE);
                bgmTitle.setText(AppPrefs.getInstance(this).getMusicName());
                selectBgMusic();
            }
            dirty = false;
            updatePlayerState(2);
        } else if (tag.equals("no_select_music")) {

            updateMusicUi();
        } else if (tag.equals("save_file")) {
            // An event without data is ignored.
            if (payload.getTtsData() == null) {
                return;
            }
            EventTracker.trackEvent(this, "Click_Save", "-----saveFile-------");
            ttsData = payload.getTtsData();

            AliyunPlayerManager.getInstance().release();

            MusicPlayerActivity2.launch(this, ttsData);

        }
    }

    /**
     * Resynchronizes with the bgm preference on every return, for example from
     * SelectMusicActivity, before updateMusicUi re-applies its defaults.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 从选择音乐界面返回时刷新背景音乐状态
        hasBgMusic = AppPrefs.getInstance(this).isBgmEnabled();
        if (hasBgMusic) {
            closeMusicTv.setVisibility(View.VISIBLE);
            secondMusicLayout.setVisibility(View.VISIBLE);
            bgMusicLayout.setVisibility(View.VISIBLE);
        } else {// 关闭音乐
            closeMusicTv.setVisibility(View.GONE);
            secondMusicLayout.setVisibility(View.GONE);
            bgMusicLayout.setVisibility(View.GONE);
        }
        updateMusicUi();

    }

    @Override
    public void onClick(View paramVieware) {
        switch (paramVieware.getId()) {
            case R.id.m_back_iv:
                finish();
                break;

            case R.id.play_pb_btn:// 底部播放按钮
                // 未混音时先混音
                if (!dirty) {
                    playPauseBtn.setClickable(false);
                    shouldMix = false;
                    startMixing();
                    return;
                }

                if (!hasBgMusic || AppPrefs.getInstance(this).getMusicName().equals("")) {
                    togglePlay(getMixPath());
                    return;
                }

                togglePlay(getMixPath());

                break;

            case R.id.play_btn:
                // Save path: it requires login and unlocked music. A current mix whose kept file
                // exists is saved directly; otherwise mixing starts with shouldMix true, and
                // onMixFinished hands off to saveAndExport.
                if (!UserProfile.getInstanceWithContext(this).isLoggedIn()) {
                    AppUtils.goLogin(this);
                } else {
                    mCancelled = false;
                    playBtn.setClickable(false);
                    // Music with a non-zero score blocks saving and shows the unlock dialog; the
                    // save button can be tapped again once it is unlocked.
                    if (!checkUnlock(selectedMusic)) {
                        playBtn.setClickable(true);
                        return;
                    }
                    if (dirty && StringUtil.isNotEmpty(ttsData.mixPcmFileName)) {
                        File tempMp3 = new File(ttsData.mixPcmFileName);
                        if (tempMp3.exists()) {
                            saveAndExport();
                            return;
                        }
                    }
                    shouldMix = true;
                    startMixing();
                }

                break;

            case R.id.ttssettings_musicchoose_layout:
                // The current mix is discarded before leaving; the chosen music comes back through
                // the refresh event and onResume.
                dirty = false;
                updatePlayerState(2);
                startActivity(new Intent(this, SelectMusicActivity.class));
                break;
            case R.id.m_close_music_tv:
                // Closing the music turns off play-to-end and the bgm preference and clears
                // selectedMusic, so the next mix takes the speech-only branch.
                hasBgMusic = false;
                bgmContinue = false;
                dirty = false;
                AppPrefs.getInstance(this).setBgmEnabled(false);

                closeMusicTv.setVisibility(View.GONE);
                bgmTitle.setText("选择背景音乐");
                selectedMusic = null;
                updateMusicUi();
                break;
            case R.id.text_loop_time_plus:
                // The count grows by one and is capped at 10; the interval row appears once there
                // is more than one copy.
                if (loopTime == 1) {
                    loopTimeMinus.setImageResource(R.drawable.minus_nor);
                }
                loopTime++;
                if (loopTime > 1) {
                    loopTimeMinus.setImageResource(R.drawable.minus_sel);
                    loopIntervalLayout.setVisibility(View.VISIBLE);
                }
                if (loopTime >= 10) {
                    loopTime = 10;
                }
                loopTimesText.setText("" + loopTime);
                dirty = false;

                updatePlayerState(2);

                break;
            case R.id.text_loop_time_minus:
                if (loopTime > 1) {
                    loopTime--;
                    if (loopTime == 1) {
                        loopTimeMinus.setImageResource(R.drawable.minus_nor);
                        loopIntervalLayout.setVisibility(View.GONE);
                    }
                }
                loopTimesText.setText("" + loopTime);
                dirty = false;

                updatePlayerState(2);

                break;
            case R.id.text_intvl_time_plus:
                // The interval step has no upper bound here; the minus button stops at 0.
                if (textIntervalSec == 0) {
                    intervalTimeMinus.setImageResource(R.drawable.minus_sel);
                }
                textIntervalSec++;
                intervalDurText.setText("" + textIntervalSec);
                dirty = false;

                updatePlayerState(2);

                break;
            case R.id.text_intvl_time_minus:
                if (textIntervalSec > 0) {
                    textIntervalSec--;
                    if (textIntervalSec == 0) {
                        intervalTimeMinus.setImageResource(R.drawable.minus_sel);
                    }
                }
                intervalDurText.setText("" + textIntervalSec);
                dirty = false;

                updatePlayerState(2);

                break;
            case R.id.text_offset_time_plus:
                if (beforeTextDelay == 0) {
                    offsetTimeMinus.setImageResource(R.drawable.minus_sel);
                }
                beforeTextDelay++;
                offsetDurText.setText("" + beforeTextDelay);
                offsetTitle.setText(getString(R.string.tts_play_delay, beforeTextDelay, "文本"));
                dirty = false;

                updatePlayerState(2);

                break;
            case R.id.text_offset_time_minus:
                if (beforeTextDelay > 0) {
                    beforeTextDelay--;
                    if (beforeTextDelay == 0) {
                        offsetTimeMinus.setImageResource(R.drawable.minus_sel);
                    }
                }
                offsetTitle.setText(getString(R.string.tts_play_delay, beforeTextDelay, "文本"));
                offsetDurText.setText("" + beforeTextDelay);
                dirty = false;

                updatePlayerState(2);

                break;
            case R.id.bgm_dur_time_plus:
                // Tail steps are ignored in play-to-end mode, where the music length decides the
                // end.
                if (bgmContinue) {
                    return;
                }
                if (afterTextDelay == 0) {
                    bgmDurTimeMinus.setImageResource(R.drawable.minus_sel);
                }
                afterTextDelay++;
                bgmDurText.setText("" + afterTextDelay);
                bgmDurTitle.setText(getString(R.string.bgm_continue_dur, afterTextDelay + ""));
                dirty = false;

                updatePlayerState(2);

                break;

            case R.id.bgm_dur_time_minus:
                if (bgmContinue) {
                    return;
                }
                if (afterTextDelay > 0) {
                    afterTextDelay--;
                    if (afterTextDelay == 0) {
                        bgmDurTimeMinus.setImageResource(R.drawable.minus_sel);
                    }
                }
                bgmDurText.setText("" + afterTextDelay);
                bgmDurTitle.setText(getString(R.string.bgm_continue_dur, afterTextDelay + ""));
                dirty = false;

                updatePlayerState(2);

                break;
            default:
                break;
        }

    }

    /**
     * State 0 sets up the UI for a freshly started mix, and 1 shows the play icon after a pause.
     * State 2 releases the player and resets the time labels to the raw speech length; the
     * settings handlers use it to drop a stale preview. The seek bar is zeroed in every case.
     */
    final void updatePlayerState(final int position) {
        switch (position) {
            case 0: {
                // 开始播放混音
                playDurText.setText(formatTime(0));
                totalDurText.setText(TimeMarkerUtil.formatDuration(Math.toIntExact(AliyunPlayerManager.getInstance().getDuration())));
                durBar.setProgress(0);
                durBar.setMax(Math.toIntExact(AliyunPlayerManager.getInstance().getDuration()));
                playPauseBtn.setImageResource(R.drawable.btn_pause_black);
            }
            break;
            case 1: {// 暂停当前播放
                playPauseBtn.setImageResource(R.drawable.btn_play_black);
            }
            break;
            case 2: { // 释放播放器并重置进度
                AliyunPlayerManager.getInstance().release();
                playDurText.setText("00:00");
                int contentDur = PcmDuration.getPcmDuration((int) new File(ttsData.rawPcmFileName).length(), 16, 16000);
                totalDurText.setText(formatTime(contentDur / 1000));
                durBar.setProgress(0);
                playPauseBtn.setImageResource(R.drawable.btn_play_black);
            }
            break;
            default:
                break;
        }
        durBar.setProgress(0);

    }

    /**
     * Return code 0 means success. The kept copy at ttsData.mixPcmFileName is produced: a pcm
     * source is downmixed and converted, VIP users get an mp3 copy, and others a base64-encoded
     * file. Then either saveAndExport runs, or dirty is set and the preview starts. Any other code
     * is logged to EventTracker and reported as a toast through message 100.
     */
    private void onMixFinished(int returnCode, String commandOutput) {
        playBtn.setClickable(true);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        playPauseBtn.setClickable(true);
        if (returnCode == 0) {// 混音成功
            if (ttsData.rawPcmFileName.endsWith("pcm")) {
                FfmpgeCMD.runDownmix(getMixPath(), StoragePaths.getMusicDir() + ".mix2.mp3", null);
                FfmpgeCMD.runPcmConvert(StoragePaths.getMusicDir() + ".mix2.mp3", ttsData.mixPcmFileName,
                        null);
            } else {
                if (ChargeManager.getInstance().isMonthlyVipEnabled() || ChargeManager.getInstance().isVipEnabled()) {
                    try {
                        FileUtil.copyFile(new File(StoragePaths.getMixMp3Path()),
                                new File(ttsData.mixPcmFileName));
                    } catch (IOException e) {

                        e.printStackTrace();
                    }

                } else {
                    CryptoUtil.encodeFileToBase64(StoragePaths.getMixMp3Path(), ttsData.mixPcmFileName);
                }
            }
            if (shouldMix) {
                if (selectedMusic != null) {
                    ttsData.bgMusicName = selectedMusic.name;
                }
                saveAndExport();
            } else {
                dirty = true;
                updatePlayerState(0);// 自动播放试听
                togglePlay(getMixPath());
            }
        } else {// 混音失败

            EventTracker.trackEvent(this, "sysc_text", "sysc_text: " + ttsData.text);
            EventTracker.trackEvent(this, "sysc_fail", "sysc_fail: returnCode==" + returnCode + ";;;commandOutput==" + commandOutput);
            Message msg = new Message();
            msg.obj = "合成失败";
            msg.what = 100;
            handler.sendMessage(msg);

        }
    }

    private String getContentPath() {
        return StoragePaths.getMusicDir() + ".content.mp3";
    }

    /**
     * Mixes the music with the joined speech for outTime, using the volume expression and text
     * gain, into outFile. The result code from onLog goes straight to onMixFinished.
     */
    private void runFfmpegMix(String musicPath, String content, String outTime,
                              String filterString, String gain, String outFile) {
        FfmpgeCMD.runLoopMix(musicPath, content, outTime, filterString, gain,
                outFile, new FfmpgeCMD.ExecuteCallback() {
                    @Override
                    public void onLog(int returnCode, String commandOutput) {

                        onMixFinished(returnCode, commandOutput);

                    }

                    @Override
                    public void onComplete(int returnCode) {

                    }
                });
    }

    /**
     * Records the charge and the database row, then posts save_file on the refresh tag. This
     * activity's own onRefresh picks it up and opens the player.
     */
    private void persistTts() {
        ChargeManager.getInstance().saveCharges(ttsData);
        TtsDataDbHelper.getInstance(this).insertRecord(ttsData);

        RefreshPayload payload = new RefreshPayload("save_file");
        payload.setTtsData(ttsData);
        RxBus.get().post("refresh", payload);
    }


    /**
     * Starts this screen with the work under key_tts_data and request code 1000; onCreate closes
     * at once if that extra is missing.
     */
    public static void startForResult(Activity activity, TTSData ttsData) {
        try {
            Intent intent = new Intent(activity, TTsSettingsActivity2.class);
            intent.putExtra("key_tts_data", ttsData);
            activity.startActivityForResult(intent, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar paramSeekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar paramSeekBar) {
        // Seeks only while a player exists. The seek bar value is in milliseconds, as togglePlay
        // sized it.
        if (paramSeekBar == durBar) {
            if (!AliyunPlayerManager.getInstance().isReleased()) {
                AliyunPlayerManager.getInstance().pause();
                int currentPostion = durBar.getProgress();
                AliyunPlayerManager.getInstance().pauseSeekResume(currentPostion);
                playPauseBtn.setImageResource(R.mipmap.icon_pause);
            }
        }
    }

    /**
     * Looks up the music matching the stored music name. It searches first a list of the built-in
     * free track followed by the download manager's waiting tasks, then the downloading tasks. If
     * neither has it, it falls back to the free track and stores that name. ttsData's music start
     * and end times are reset to 0, and are restored from preferences only when the stored music
     * entry names the same track.
     */
    protected void selectBgMusic() {

        ArrayList<DownloadTask> downloadedTasks = DownloadManage.getInstance(MyApplication.getInstance()).getWaitingTasks();
        ArrayList<DownloadTask> downloadingTasks = DownloadManage.getInstance(MyApplication.getInstance()).getDownloadingTasks();


        // 免费音乐
        DownloadTask task = new DownloadTask();
        task.name = "免费音乐";
        task.score = 0;
        task.taskFrom = DownloadTask.TaskFrom.Raw;
        task.rawId = R.raw.diamond;
        task.localPath = StoragePaths.getMusicDir() + "diamond.mp3";

        ArrayList<DownloadTask> gsonTaskList = new ArrayList<>();

        ttsData.musicStartTime = "0";
        ttsData.musicEndTime = "0";

        gsonTaskList.add(0, task);// 默认免费音乐diamond

        gsonTaskList.addAll(downloadedTasks);

        int totalCount = gsonTaskList.size();

        boolean isSelected = false;
        //第一次进入为空，跳过查找
        String selectedMusicname = AppPrefs.getInstance(this).getMusicName();

        if (StringUtil.isNotEmpty(selectedMusicname)) {
            for (int i = 0; i < totalCount; i++) {
                DownloadTask t = gsonTaskList.get(i);
                if (t.name.equalsIgnoreCase(selectedMusicname)) {
                    selectedMusic = t;
                    isSelected = true;
                    break;
                }
            }

            if (!isSelected) {

                for (int i = 0; i < downloadingTasks.size(); i++) {
                    DownloadTask t = downloadingTasks.get(i);
                    if (t.name.equalsIgnoreCase(selectedMusicname)) {
                        selectedMusic = t;
                        isSelected = true;
                        break;

                    }

                }
            }
            // 两个列表中都没有找到，默认免费
            if (!isSelected) {
                selectedMusic = task;
                AppPrefs.getInstance(this).setMusicName("免费音乐");

                bgmTitle.setText("免费音乐");
            }
        } else {
            selectedMusic = task;
            AppPrefs.getInstance(this).setMusicName("免费音乐");
            //默认选中免费音乐
            bgmTitle.setText("免费音乐");
        }
        if (selectedMusic != null) {

            String musicPath = AppPrefs.getInstance(this).getMusicEntry();

            if (!StringUtil.isEmpty(musicPath)) {

                String[] musicAttrs = musicPath.split(";");

                String musicNameFromStore = musicAttrs[0];
                // When the stored entry matches, a task with a local path takes the stored path
                // and trim times. An existing temp mp3 is converted to a fresh pcm beside it;
                // otherwise localPath is rebuilt in the music directory according to the task's
                // origin.
                if (selectedMusic.name.equals(musicNameFromStore)) {

                    if (selectedMusic.localPath != null) {
                        selectedMusic.localPath = musicAttrs[1];
                        ttsData.musicStartTime = AppPrefs.getInstance(this).getMusicStartTime();
                        ttsData.musicEndTime = AppPrefs.getInstance(this).getMusicEndTime();

                        File tmpPCMFile = new File(StoragePaths.getTmpMp3Path() + ".pcm");

                        File tmp = new File(StoragePaths.getTmpMp3Path());

                        if (tmpPCMFile.exists()) {
                            tmpPCMFile.delete();
                        }

                        if (tmp.exists()) {
                            FfmpgeCMD.runPcmConvert(StoragePaths.getTmpMp3Path(), StoragePaths.getTmpMp3Path() + ".pcm", null);

                        } else {
                            switch (selectedMusic.taskFrom)
                            {

                                case Store: {
                                    if (selectedMusic.extension.endsWith("mp3")) {
                                        selectedMusic.localPath = StoragePaths.getMusicDir() + selectedMusic.name + ".mp3";
                                    } else { // 使用原文件名
                                        selectedMusic.localPath = StoragePaths.getMusicDir() + selectedMusic.name;
                                    }

                                    break;
                                }
                                case Local: {
                                    selectedMusic.localPath = StoragePaths.getMusicDir() + selectedMusic.name + ".mp3";

                                    break;
                                }
                                default:
                                    break;
                            }

                        }
                    } else {//未下载
                        selectedMusic.localPath = musicAttrs[1];
                    }
                }

            }
        }

        // A local path pointing at a missing file falls back to the free track, so the mix has a
        // file to read.
        if (!StringUtil.isEmpty(selectedMusic.localPath) && !new File(selectedMusic.localPath).exists()) {
            selectedMusic = task;
            AppPrefs.getInstance(this).setMusicName("免费音乐");

            bgmTitle.setText("免费音乐");
        }
    }

    @Override
    public void onTouchEnd() {
        volumeHint.setVisibility(View.GONE);
        dirty = false;

        updatePlayerState(2);


    }

    @Override
    public void onProgressChanged3(String type, int progress) {
        volumeHint.setVisibility(View.VISIBLE);

        // Progress is shown as progress×10 percent and stored as progress/10. Example: 15 shows
        // 150% with the warning line and stores 1.5, which buildMixAudio maps to a text gain of
        // 1.5×1.3+9 = 10.95. Values of 200 and above show a fixed 2000%.
        if (type.equals("music")) {
            if (progress <= 10) {
                volumeHint.setText(String.format(getString(R.string.music_volume_size), progress * 10));
            } else if (progress < 200) {
                volumeHint.setText(
                        Html.fromHtml(
                                "音乐音量" + progress * 10 + "% " + "<br><font color='#FEE350'>音量太大会导致音质下降</font>"));
            } else {
                volumeHint.setText(Html.fromHtml("音乐音量" + "2000% <br>" + "<font color='#FEE350'>音量太大会导致音质下降</font>"));
            }

            AppPrefs.getInstance(this).setMusicVolume(progress / 10f);

        } else {
            if (progress <= 10) {
                volumeHint.setText(String.format(getString(R.string.text_volume_size), progress * 10));
            } else if (progress < 200) {
                volumeHint.setText(
                        Html.fromHtml(
                                "文本音量" + progress * 10 + "% <br><font color='#FEE350'>音量太大会导致音质下降</font>"));
            } else {
                volumeHint.setText(Html.fromHtml("文本音量" + "2000% <br>" + "<font color='#FEE350'>音量太大会导致音质下降</font>"));
            }
            AppPrefs.getInstance(this).setTextVolume(progress / 10f);

        }
    }

    /**
     * Returns true when no music is chosen or its score is 0. Otherwise it shows the unlock dialog
     * and returns false right away, and the buttons then act on their own. For VIP users the first
     * button reruns selectBgMusic. With too few coins it opens the pay screen with the needed
     * score. With enough coins it runs the unlock callback, the TTsSettingsActivity variant when
     * this is that subclass. The middle button reruns selectBgMusic.
     */
    boolean checkUnlock(DownloadTask task) {

        if (task != null && task.score != 0) {
            DialogUtils.showThreeButtonDialog(this, "当前背景音乐未解锁，无法保存，解锁后可永久使用。",
                    String.format("解锁(%d金币)", task.score),
                    "选择其他音乐", "取消", new DialogCallback() {

                        @Override
                        public void onPositiveChoosed(DialogHelper dialog, int buttonId) {

                            if (ChargeManager.getInstance().isVipEnabled()
                                    || ChargeManager.getInstance().isMonthlyVipEnabled()) {
                                selectBgMusic();
                            } else if (task.score > ChargeManager.getInstance().getGold()) {
                                //金币不足
                                needCash(task.score);
                            } else {
                                // enough coins: spent on the music (the record and edit screen has its own callback)
                                (TTsSettingsActivity2.this instanceof TTsSettingsActivity ? new TTsSettingsActivity.UnlockMusicButtonCallback((TTsSettingsActivity) TTsSettingsActivity2.this, task)
                                        : new UnlockMusicButtonCallback(TTsSettingsActivity2.this, task)).onButtonClick(0);
                            }
                        }

                        @Override
                        public void onNeutralChoosed(DialogHelper dialog, int buttonId) {
                            selectBgMusic();

                        }

                        @Override
                        public void onNegativeChoosed(DialogHelper dialog, int buttonId) {

                        }

                    });

            return false;
        } else {
            return true;
        }

    }

    /**
     * Opens the pay screen in the default mode, passing the number of coins the music costs.
     */
    private void needCash(int coins) {
        Intent intent = new Intent(this, PayCenterActivity.class);
        intent.putExtra("type", BaseDialog.defaultMode);
        intent.putExtra("coins", coins);
        startActivity(intent);
    }

    /**
     * Chooses what onMixFinished does: true saves through saveAndExport, false starts the preview.
     */
    private boolean shouldMix = false;

    /**
     * Created by startMixing and dismissed in onMixFinished, on the unreadable-music path and in
     * onDestroy.
     */
    private AlertDialog progressDialog;

    private void startMixing() {
        // Derives the mix timing from the trim points and steps. Example: startTime 1.5 and
        // beforeTextDelay 0 give beforeTextTime 1.5. extraOffset 1.5 with textIntervalSec 0 gives
        // textInterval (int)1.5 + 0 = 1. endTime 0 with afterTextDelay 2 gives afterTextTime 2.
        beforeTextTime = startTime + beforeTextDelay;
        textInterval = (int) extraOffset + textIntervalSec;
        afterTextTime = endTime + afterTextDelay;

        progressDialog = DialogUtils.createProgressDialog(TTsSettingsActivity2.this, "音频处理中，请稍候");

        // Silence clips for the three lengths are prepared before the worker starts, since
        // buildMixAudio names its silence inputs from the same values.
        AppUtils.makeVolumeClip(beforeTextTime);
        AppUtils.makeVolumeClip(textInterval);
        AppUtils.makeVolumeClip(afterTextTime);

        try {
            // 无背景音乐且无需拼接时不生成混音文件
            if (selectedMusic == null && loopTime == 1 && beforeTextTime <= 0 && afterTextTime <= 0
                    && !bgmContinue && getMusicVolume() == 0.0f
                    || AppPrefs.getInstance(this).getMusicName().equals("")) {
                // && binds tighter than ||, so an empty stored music name alone reaches this
                // branch. The other case needs no music, one pass, no lead-in or tail, play-to-end
                // off and zero music volume. For a preview, dirty is set here already; the mix
                // thread runs in both cases.
                ttsData.mixPcmFileName = null;
                if (!shouldMix) {
                    dirty = true;
                }
            }

            startMixThread();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns 0 without music, so the scaled music volume in buildMixAudio and the saved volume
     * ratios are 0 as well.
     */
    public float getMusicVolume() {
        if (!hasBgMusic) {
            return 0;
        } else {
            return AppPrefs.getInstance(this).getMusicVolume();
        }
    }

    public float getTextVolume() {
        return AppPrefs.getInstance(this).getTextVolume();

    }

}
