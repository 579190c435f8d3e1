/*
 * Screen for trimming one audio file and exporting the result. A picked file comes back from
 * AudioSelectActivity as an RxBus "refresh" event, which sets audioPath to an mp3 in the temporary
 * directory, gives WaveCutView the total length and sets endTime to that length. Dragging on
 * WaveCutView sets startTime and endTime and clears processed. Play trims the range into a new
 * temporary mp3 with ffmpeg and plays it. Export, for a logged-in VIP user, trims first when
 * needed, converts the trimmed mp3 to PCM and opens the export dialog.
 */
package com.my.peiyinapp.ui.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.Mp3Info;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.bl.ffmpeg.FfmpgeCMD;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.bl.tts.AnchorManager;
import com.my.peiyinapp.chargecache.ChargeManager;
import com.my.peiyinapp.audio.local.MusicScanner;
import com.my.peiyinapp.util.FileUtil;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.util.CryptoUtil;
import com.my.peiyinapp.util.config.StoragePaths;
import com.my.peiyinapp.dialog.ConfirmDialog;
import com.my.peiyinapp.dialog.DialogUtils;
import com.my.peiyinapp.dialog.SvipDialog;
import com.my.utils.strings.StringUtil;
import com.my.widget.WaveCutView;

import java.io.File;
import java.text.DecimalFormat;

import media.core.util.CacheKeys;

public class AudioCutActivity extends AudioBaseActivity implements View.OnClickListener, WaveCutView.DragListener {
    private WaveCutView waveCutView;

    /**
     * The values go to runTrimRange unchanged and are divided by 1000 for display; endTime stays 0
     * until an audio file is loaded.
     */
    private int startTime = 0;
    private int endTime;

    private ImageView anchorImg;
    private TextView titleTv;
    private TextView artistTv;
    private TextView durationTv;
    private TextView resultTv;

    /**
     * Trims audioPath from startTime to endTime into a new file at outputPath, then either plays
     * it or goes on to the PCM step.
     */
    private void processAudio(boolean needPlay) {
        if (StringUtil.isEmpty(audioPath)) {
            showToast("请选择音频文件！");
            return;
        }
        // A new file name is made on each call, so each trim writes its own file.
        outputPath = StoragePaths.getTmpDir() + CacheKeys.getFileBaseName() + ".mp3";
        showLoading("处理中...");
        FfmpgeCMD.runTrimRange(audioPath, outputPath, startTime, endTime, new FfmpgeCMD.ExecuteCallback() {
            @Override
            public void onComplete(int returnCode) {
            }

            @Override
            public void onLog(int code, String message) {
                // Success is decided in onLog when code is 0; onComplete is left empty and its
                // return code is not used.
                if (code == 0) {
                    processed = true;
                    if (needPlay) {
                        // With processed set, a later export goes straight to convertToPcm and
                        // does not trim again.
                        playAudio(outputPath);
                    } else {
                        convertToPcm();
                    }
                }
                // The loading view is hidden on failure too, but then processed stays false and
                // nothing plays.
                hideLoading();
            }
        });

    }

    /**
     * Reads outputPath, so a successful trim must have set it before this runs.
     */
    private void convertToPcm() {
        String rawPcmFileName = StoragePaths.getTmpDir() + "temp.pcm";
        FfmpgeCMD.runPcmConvert(outputPath, rawPcmFileName, new FfmpgeCMD.ExecuteCallback() {
            @Override
            public void onComplete(int returnCode) {
            }

            @Override
            public void onLog(int code, String message) {
                if (code == 0) {
                    TTSData ttsData = new TTSData();
                    ttsData.mp3Purchased = true;
                    ttsData.isVip = true;
                    ttsData.rawPcmFileName = StoragePaths.getTmpDir() + "temp.pcm";
                    // The raw and mix fields both point at the same temp.pcm, which each
                    // conversion writes again.
                    ttsData.mixPcmFileName = StoragePaths.getTmpDir() + "temp.pcm";
                    ttsData.title = titleTv.getText().toString();
                    ttsData.desc = getString(R.string.app_name) + "-专业配音服务软件";
                    ttsData.mp3worksName = ttsData.title + ".mp3";
                    ttsData.text = "音频裁剪";
                    DialogUtils.showToolsExportDialog(AudioCutActivity.this, ttsData);
                }
                // When the export goes down the processAudio path, the loading view is shown once
                // in processAudio and hidden again here.
                hideLoading();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.add_media:
            case R.id.change_audio:
                Intent intent = new Intent(AudioCutActivity.this, AudioSelectActivity.class);
                startActivity(intent);
                break;
            case R.id.play:
                // Playing needs a logged-in user, since it goes through the trim step.
                if (!UserProfile.getInstanceWithContext(this).isLoggedIn()) {
                    AppUtils.goLogin(this);
                    return;
                }
                processAudio(true);
                break;
            case R.id.export:
                // Stops preview playback before the export work starts.
                stopAudio();
                if (UserProfile.getInstanceWithContext(AudioCutActivity.this).isLoggedIn()) {
                    if (ChargeManager.getInstance().isVipEnabled()) {
                        // If the range has not changed since the last successful trim, the
                        // existing outputPath is reused.
                        if (processed) {
                            showLoading("处理中...");
                            convertToPcm();
                        } else {
                            processAudio(false);
                        }
                    } else {
                        // Taps less than 500 ms apart do not open a second dialog.
                        if (!AppUtils.isDoubleClick(500)) {
                            SvipDialog dialog = new SvipDialog(this);
                            dialog.show();
                        }
                    }
                } else {
                    ConfirmDialog dialog = new ConfirmDialog(AudioCutActivity.this, "温馨提示", "您尚未登录，请先登录!", "登录", "取消");
                    dialog.setListener(new ConfirmDialog.ConfirmListener() {

                        @Override
                        public void onConfirm() {
                            AppUtils.goLogin(AudioCutActivity.this);
                        }

                        @Override
                        public void onCancel() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_cut);
        // Needed to receive the "refresh" events below; onDestroy unregisters it.
        RxBus.get().register(this);
        setTitleText("音频裁剪");
        findViewById(R.id.play).setOnClickListener(this);
        findViewById(R.id.export).setOnClickListener(this);
        // The media info panel stays hidden until a file has been chosen.
        findViewById(R.id.media_info).setVisibility(View.GONE);
        findViewById(R.id.change_audio).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        titleTv = findViewById(R.id.tv_title);
        artistTv = findViewById(R.id.tv_artist);
        durationTv = findViewById(R.id.tv_duration);
        findViewById(R.id.add_media).setOnClickListener(this);
        anchorImg = findViewById(R.id.anchor_img);
        waveCutView = (WaveCutView) findViewById(R.id.m_cut_view);
        waveCutView.setDragListener(this);
        resultTv = findViewById(R.id.result_tv);
        DecimalFormat fnum = new DecimalFormat("##0.0");
        // endTime is still 0 here, so the label first reads 0.0 seconds.
        String dd = fnum.format((double) endTime / (double) 1000);
        resultTv.setText("截取时间为：" + dd + "秒");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshPayload refreshPayload) {

        String tag = refreshPayload.tag;

        if (tag.equals("update_audio")) {
            Mp3Info mp3Info = refreshPayload.getMp3Info();
            // A new file replaces the old one, and processed is cleared so the next play or export
            // trims again.
            audioPath = mp3Info.getUrl();
            processed = false;
            titleTv.setText(mp3Info.getTitle());
            artistTv.setText("主播：" + mp3Info.getArtist());
            durationTv.setText("时长：" + MusicScanner.formatDuration((int) mp3Info.getDuration()));
            anchorImg.setImageResource(R.mipmap.icon_defult_music);
            waveCutView.setTotalDur(mp3Info.getDuration());
            // The selection starts as the whole file, with startTime left at whatever it was.
            endTime = (int) mp3Info.getDuration();
            findViewById(R.id.media_info).setVisibility(View.VISIBLE);
            findViewById(R.id.add_media).setVisibility(View.GONE);
        } else if (tag.equals("update_audio_work")) {
            TTSData ttsData = refreshPayload.getTtsData();
            processed = false;
            // The mix file is used only if its name is not empty, FileUtil accepts it and it
            // exists; if it passes the first two checks but is missing, audioPath keeps its
            // earlier value.
            if (StringUtil.isNotEmpty(ttsData.mixPcmFileName) && FileUtil.isValidAudio(ttsData.mixPcmFileName)) {
                if (new File(ttsData.mixPcmFileName).exists()) {
                    audioPath = ttsData.mixPcmFileName;
                }
            } else {
                audioPath = ttsData.rawPcmFileName;
            }


            // Every branch leaves audioPath pointing at an mp3 inside the temporary directory,
            // which is what the trim step reads.
            if (audioPath.endsWith("mykj")) {
                CryptoUtil.decodeBase64ToFile(audioPath, StoragePaths.getTmpDir() + "temp.mp3");
                audioPath = StoragePaths.getTmpDir() + "temp.mp3";
            } else if (audioPath.endsWith("mp3")) {
                FileUtil.copyFile(audioPath, StoragePaths.getTmpDir() + "temp.mp3");
                audioPath = StoragePaths.getTmpDir() + "temp.mp3";
            } else {
                String mp3FileName = StoragePaths.getTmpDir() + CacheKeys.getFileBaseName() + ".mp3";
                // No callback is passed and audioPath is switched to the new name straight away.
                FfmpgeCMD.runEncodeMp3(audioPath, mp3FileName, null);
                audioPath = mp3FileName;
            }


            // Only the part of voiceName before the first ";" is used to look up the anchor, so
            // "a;b" looks up "a".
            AppUtils.loadAnchorIcon(this, anchorImg, AnchorManager.instance().getAnchorByName(ttsData.voiceName.split(";")[0]));
            titleTv.setText(ttsData.title);
            artistTv.setText("主播：" + ttsData.voiceName);
            durationTv.setText("时长：" + ttsData.getDuration());
            waveCutView.setTotalDur((long) ttsData.duration);
            endTime = (int) ttsData.duration;
            findViewById(R.id.media_info).setVisibility(View.VISIBLE);
            findViewById(R.id.add_media).setVisibility(View.GONE);
        }
    }


    @Override
    public void onRangeChanged(int minSecond, int maxSecond) {

        DecimalFormat fnum = new DecimalFormat("##0.0");
        // The difference is divided by 1000 and shown with one decimal place, so 1500 and 6200
        // give "4.7".
        String dd = fnum.format((double) (maxSecond - minSecond) / (double) 1000);
        resultTv.setText("截取时间为：" + dd + "秒");
        startTime = minSecond;
        endTime = maxSecond;
        // Any range change makes the last trimmed file out of date, so the next play or export
        // trims again.
        processed = false;
    }

}
