/*
 * Lets the user pick an audio file, scale its loudness by a factor chosen on a seek bar, then
 * either preview the result or export it through the tools export dialog. Audio arrives as RxBus
 * "refresh" events handled by onRefresh, which set inputPath. The play and export buttons both run
 * processAndExport, which feeds inputPath (through a WAV copy for PCM input) to an FFmpeg volume
 * command that writes outputPath. Export then converts that output to a temp PCM file in
 * convertAndShowTts and builds a TTSData for the dialog. The pendingProcess flag lets export reuse
 * the last output until the slider or the audio changes.
 */
package com.my.peiyinapp.ui.tools;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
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
import com.my.peiyinapp.dialog.ConfirmDialog;
import com.my.peiyinapp.dialog.DialogUtils;
import com.my.peiyinapp.dialog.SvipDialog;
import com.my.peiyinapp.chargecache.ChargeManager;
import com.my.peiyinapp.util.FileUtil;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.util.CryptoUtil;
import com.my.peiyinapp.util.config.StoragePaths;
import com.my.peiyinapp.audio.local.MusicScanner;
import com.my.utils.strings.StringUtil;

import java.io.File;
import java.text.DecimalFormat;

import app.media.core.CacheKeys;
import app.media.core.convert.AudioConverter;

public class AudioVolumeActivity extends AudioBaseActivity implements View.OnClickListener {
    private TextView titleTv, artistTv, durationTv,volumeTv;
    private SeekBar seekBar;
    /**
     * Volume factor passed as text to FfmpgeCMD.runAdjustVolume; the seek bar listener sets it,
     * and "1.0" matches the initial progress of 20.
     */
    private String playbackSpeed = "1.0";
    ImageView anchorImg;
    /**
     * inputPath is the audio to process and is set only by onRefresh; convertSource is what FFmpeg
     * actually reads, either inputPath or a temporary WAV made from it.
     */
    private String inputPath, convertSource;
    /**
     * converted marks convertSource as a temporary WAV to delete after processing; pendingProcess
     * is true once outputPath holds a result for the current audio and slider value.
     */
    private boolean converted, pendingProcess;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_volume);
        RxBus.get().register(this);
        setToolbarTitle("音量调整");
        findViewById(R.id.play).setOnClickListener(this);
        findViewById(R.id.export).setOnClickListener(this);
        findViewById(R.id.media_info).setVisibility(View.GONE);
        findViewById(R.id.change_audio).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        titleTv = findViewById(R.id.tv_title);
        artistTv = findViewById(R.id.tv_artist);
        durationTv = findViewById(R.id.tv_duration);
        volumeTv = findViewById(R.id.volume_tv);
        anchorImg = findViewById(R.id.anchor_img);
        seekBar = findViewById(R.id.seekbar);
        // Progress 20 is the neutral point where the factor is exactly 1; the listener below uses
        // different scales below and above it.
        seekBar.setProgress(20);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                DecimalFormat f = new DecimalFormat("##0.0");
                String temp;
                // Below 20 the factor grows linearly from 0.1 at progress 0 toward 1, as
                // progress*0.045+0.1. The label is rounded to one decimal, but playbackSpeed keeps
                // the unrounded float text.
                if (progress < 20){
                    float i = progress * 0.0450f;
                    i = i + 0.100f;
                    temp = f.format(i);
                    volumeTv.setText(temp+"倍");
                    playbackSpeed = ""+i;
                }else if (progress == 20){
                    volumeTv.setText("1倍");
                    playbackSpeed = "1.0";
                }else {
                    float i = progress * 0.100f;
                    temp = f.format(i);
                    volumeTv.setText(temp+"倍");
                    playbackSpeed = ""+i;
                }
                // 重置状态
                pendingProcess = false;
                // Stops any running preview so it does not keep playing audio made with the old
                // factor; a player is created first if none exists, so that isPlaying can be
                // called.
                if (mediaPlayer == null)
                    mediaPlayer = new MediaPlayer();
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        findViewById(R.id.add_media).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.play:
                // Previewing also needs a login, but unlike export this goes straight to the login
                // screen without a dialog.
                if (!UserProfile.getInstanceWithContext(this).isLoggedIn()) {
                    AppUtils.goLogin(this);
                    return;
                }
                processAndExport(true);
                break;
            case R.id.export:
                hideKeyboard();
                if (!UserProfile.getInstanceWithContext(AudioVolumeActivity.this).isLoggedIn()) {
                    ConfirmDialog loginDialog = new ConfirmDialog(this,"温馨提示", "您尚未登录，请先登录!", "登录", "取消");
                loginDialog.setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                                AppUtils.goLogin(AudioVolumeActivity.this);
                            }
                            @Override
                            public void onCancel() {
                                loginDialog.dismiss();
                            }
                        });
                        loginDialog.show();
                    return;
                }
                // For VIP users, an existing result from the same settings is exported directly
                // without rerunning the volume command; otherwise the audio is processed first and
                // exported from the callback.
                if (ChargeManager.getInstance().isVipEnabled()) {
                    if (pendingProcess) {
                        showLoading("处理中...");
                        convertAndShowTts();
                        return;
                    }
                    processAndExport(false);
                    return;
                }
                // Users without VIP get the SvipDialog instead of export. It is not shown when
                // AppUtils.isDoubleClick(500) returns true.
                if (!AppUtils.isDoubleClick(500)) {
                    SvipDialog au = new SvipDialog(this);
                    au.show();
                }
                break;
            case R.id.add_media:
            case R.id.change_audio:
                // Stops a running preview before leaving to pick another file; the choice comes
                // back to onRefresh as an update_audio event.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                startActivity(new Intent(this, AudioSelectActivity.class));
                break;
        }
    }

    /**
     * isPlay selects what follows a successful FFmpeg run: true plays the output, false converts
     * it for the export dialog. Returns early with a toast when no audio has been chosen.
     */
    private void processAndExport(final boolean isPlay) {
        if (StringUtil.isEmpty(inputPath)) {
            showToast("请选择音频文件！");
            return;
        }
        convertSource = inputPath;
        converted = false;
        String ext = FileUtil.getExtension(convertSource);
        // Input whose extension contains "pcm" is first converted to a WAV file in the temp dir,
        // so FFmpeg reads that copy rather than the PCM file; the copy is deleted in the callback.
        if (ext.contains("pcm")) {
            convertSource = StoragePaths.getTmpDir() + CacheKeys.getFileBaseName() + ".wav";
            AudioConverter.convertToWav(inputPath, convertSource,16000,1,16);
            converted = true;
        }
        // The result goes to an MP3 in the temp dir; the inherited outputPath field is shared with
        // convertAndShowTts and playAudio.
        outputPath = StoragePaths.getTmpDir() + CacheKeys.getFileBaseName() + ".mp3";
        showLoading("处理中...");
        FfmpgeCMD.runAdjustVolume(convertSource, outputPath, playbackSpeed, new FfmpgeCMD.ExecuteCallback() {
            @Override
            public void onLog(int code, String logData) {
                // Code 0 counts as success; only then is the output moved to the path from
                // FileUtil.getConvertedPath, which becomes the new outputPath.
                if (code == 0) {
                    FileUtil.replaceFile(outputPath, FileUtil.getConvertedPath(outputPath));
                    outputPath = FileUtil.getConvertedPath(outputPath);
                    if (isPlay) {
                        playAudio(outputPath);
                    } else {
                        convertAndShowTts();
                    }
                    // Marks the output as current so a later export can skip reprocessing.
                    pendingProcess = true;
                }
                // Runs whether or not the command succeeded, so the loading indicator is cleared
                // and the temporary WAV is deleted on failure too.
                hideLoading();
                if (converted) {
                    FileUtil.deleteFile(convertSource);
                }
            }

            @Override
            public void onComplete(int result) {

            }
        });
    }


    /**
     * Converts outputPath to a fixed temp.pcm in the temp dir and, on code 0, opens the export
     * dialog with a TTSData that describes it; both PCM fields point to the same file. It relies
     * on outputPath having been set by a successful processAndExport.
     */
    private void convertAndShowTts() {
        FfmpgeCMD.runPcmConvert(outputPath, StoragePaths.getTmpDir() + "temp.pcm", new FfmpgeCMD.ExecuteCallback() {
            @Override
            public void onLog(int code, String logData) {
                if (code == 0) {
                    TTSData data = new TTSData();
                    data.mp3Purchased = true;
                    data.isVip = true;
                    data.rawPcmFileName = StoragePaths.getTmpDir() + "temp.pcm";
                    data.mixPcmFileName = StoragePaths.getTmpDir() + "temp.pcm";
                    data.title = titleTv.getText().toString();
                    data.desc = getString(R.string.app_name) + "-专业配音服务软件";
                    data.mp3worksName = data.title + ".mp3";
                    data.text = "音量调整";
                    DialogUtils.showToolsExportDialog(AudioVolumeActivity.this, data);
                }
                hideLoading();
            }

            @Override
            public void onComplete(int result) {

            }
        });
    }

    /**
     * Receives audio chosen elsewhere through RxBus on the main thread; both branches clear
     * pendingProcess so the next export reprocesses the new audio.
     */
    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshPayload payload) {
        String tag = payload.tag;
        if (tag.equals("update_audio")) {
            pendingProcess = false;
            Mp3Info mp3Info = payload.getMp3Info();
            inputPath = mp3Info.getUrl();
                titleTv.setText(mp3Info.getTitle());
                artistTv.setText("主播：" + mp3Info.getArtist());
                durationTv.setText("时长：" + MusicScanner.formatDuration((int) mp3Info.getDuration()));
                anchorImg.setImageResource(R.mipmap.icon_defult_music);
                findViewById(R.id.media_info).setVisibility(View.VISIBLE);
                findViewById(R.id.add_media).setVisibility(View.GONE);
        } else if (tag.equals("update_audio_work")) {
            TTSData ttsData = payload.getTtsData();
            pendingProcess = false;
            // Prefers the mixed PCM file when it is named, is a PCM file and exists. If it is
            // named and PCM but missing, inputPath keeps its previous value. Otherwise the raw PCM
            // file name is used.
            if (StringUtil.isNotEmpty(ttsData.mixPcmFileName) && FileUtil.isPcmFile(ttsData.mixPcmFileName)) {
                if (new File(ttsData.mixPcmFileName).exists())
                    inputPath = ttsData.mixPcmFileName;
            } else {
                inputPath = ttsData.rawPcmFileName;
            }
            // Turns the source into an MP3: names ending in "mykj" are Base64-decoded to temp.mp3,
            // MP3 files are copied there, and anything else is encoded with FFmpeg to a new MP3
            // name.
            if (inputPath.endsWith("mykj")) {
                CryptoUtil.decodeBase64ToFile(inputPath, StoragePaths.getTmpDir() + "temp.mp3");
                inputPath = StoragePaths.getTmpDir() + "temp.mp3";
            } else if(inputPath.endsWith("mp3")){
                FileUtil.copyFile(inputPath, StoragePaths.getTmpDir() + "temp.mp3");
                inputPath = StoragePaths.getTmpDir() + "temp.mp3";
            }else {
                String mp3path = StoragePaths.getTmpDir() + CacheKeys.getFileBaseName() + ".mp3";
                FfmpgeCMD.runEncodeMp3(inputPath, mp3path, null);
                inputPath = mp3path;
            }
            // Only the first ';'-separated name in voiceName is used to look up the anchor icon.
            AppUtils.loadAnchorIcon(this, anchorImg, AnchorManager.instance().getAnchorByName(ttsData.voiceName.split(";")[0]));

            titleTv.setText(ttsData.title);
            artistTv.setText("主播：" + ttsData.voiceName);
            durationTv.setText("时长：" + ttsData.getDuration());
            findViewById(R.id.media_info).setVisibility(View.VISIBLE);
            findViewById(R.id.add_media).setVisibility(View.GONE);
        }
    }

}
