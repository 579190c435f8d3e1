/*
 * Screen that applies one of eleven voice effects to an audio file through FmodSound, previews the
 * effect and exports the result. Audio arrives as an RxBus "refresh" event after
 * AudioSelectActivity is opened; onRefresh sets the inherited audioPath, sets hasAudio and fills
 * the media info views. The grid's selected position plus one is the effect id for both preview
 * and save. Export checks login, then VIP, then hasAudio, saves to outputPath on a worker thread,
 * converts that file to PCM with FfmpgeCMD and opens the export dialog.
 */
package com.my.peiyinapp.ui.tools;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.demon.fmodsound.FmodSound;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.MenuData;
import com.my.peiyinapp.bl.bizinterface.model.Mp3Info;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.bl.ffmpeg.FfmpgeCMD;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.bl.tts.AnchorManager;
import com.my.peiyinapp.dialog.ConfirmDialog;
import com.my.peiyinapp.dialog.DialogUtils;
import com.my.peiyinapp.dialog.SvipDialog;
import com.my.peiyinapp.ui.adapter.ToneAdapter;
import com.my.peiyinapp.chargecache.ChargeManager;
import com.my.peiyinapp.util.FileUtil;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.util.CryptoUtil;
import com.my.peiyinapp.util.config.StoragePaths;
import com.my.peiyinapp.audio.local.MusicScanner;
import com.my.utils.strings.StringUtil;
import com.my.widget.MYGridView;

import java.io.File;
import java.util.ArrayList;

import app.media.core.util.TimeFormatter;
import app.media.core.util.ToastUtil;

/**
 * <pre>
 * 类描述：常用工具-录音类：
 1 给录音加特效
    名称：
 1 搞笑
 2 大叔
 3 萝莉
 4 机器人
 5 空灵
 6 混合
 7  恐怖
 8  小黄人
 9  广场
 10   山谷
  * 11  礼堂
 * </pre>
 */

public class AudioToneActivity extends AudioBaseActivity implements View.OnClickListener {
    private TextView titleView, artistView, durationView;
    private ImageView anchorImage;
    private MYGridView formatGrid;
    private ToneAdapter toneAdapter;
    /**
     * toneIconIds and toneNames are parallel arrays of eleven entries; onCreate indexes
     * toneIconIds with each toneNames index, so a name added without an icon throws
     * ArrayIndexOutOfBoundsException.
     */
    private int[] toneIconIds = {R.mipmap.tone_funny, R.mipmap.tone_uncle, R.mipmap.tone_lolita,
            R.mipmap.tone_robot, R.mipmap.tone_ethereal, R.mipmap.tone_chorus,
            R.mipmap.tone_horror, R.mipmap.tone_xiaohuangren, R.mipmap.tone_guangchang,
            R.mipmap.tone_shangu, R.mipmap.tone_litang};
    private String[] toneNames = new String[]{"搞笑", "大叔", "萝莉", "机器人", "空灵", "混合", "恐怖", "小黄人", "广场", "山谷", "礼堂"};
    private ArrayList<MenuData> menuDataList = new ArrayList<>();
    /**
     * Set only by onRefresh and cleared when the user goes to pick other audio; export does
     * nothing while it is false.
     */
    private boolean hasAudio;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.export:
                FmodSound sound = FmodSound.INSTANCE;
                if (sound.isPlaying()) {
                    sound.stopPlay();
                }
                // Checks run in order login, VIP, hasAudio; when all pass except hasAudio, the tap
                // does nothing and shows no message.
                if (!UserProfile.getInstanceWithContext(this).isLoggedIn()) {
                    final ConfirmDialog dialog = new ConfirmDialog(this,
                            "温馨提示", "您尚未登录，请先登录!", "登录", "取消");
                    dialog.setListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onCancel() {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm() {
                            AppUtils.goLogin(AudioToneActivity.this);
                        }
                    });
                    dialog.show();
                } else if (!ChargeManager.getInstance().isVipEnabled()) {
                    // A tap that AppUtils.isDoubleClick(500) reports as a double click opens no
                    // second VIP dialog.
                    if (!AppUtils.isDoubleClick(500)) {
                        SvipDialog vipDialog = new SvipDialog(this);
                        vipDialog.show();
                    }
                    return;
                } else if (hasAudio) {
                    showLoading("处理中...");
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            // outputPath is written on the worker thread and read later by
                            // encodeAndShowResult. Effect id example: grid position 0 ("搞笑") is
                            // passed as 1, position 10 ("礼堂") as 11.
                            outputPath = StoragePaths.getTmpDir() + TimeFormatter.getTimestamp() + ".mp3";
                            FmodSound.INSTANCE.saveSoundAsync(audioPath, toneAdapter.getSelectedPosition() + 1, outputPath,
                                    new FmodSound.ISaveSoundListener() {
                                        @Override
                                        public void onFinish(String AudioPath, String tempFileName, int timeLength) {
                                            // The callback's arguments are ignored;
                                            // encodeAndShowResult reads the outputPath field
                                            // instead.
                                            encodeAndShowResult();
                                        }

                                        @Override
                                        public void onError(String error) {
                                            hideLoading();
                                            ToastUtil.show(AudioToneActivity.this, "保存失败," + error);
                                        }
                                    });
                        }
                    }.start();
                }
                break;
            case R.id.add_media:
            case R.id.change_audio:
                // Only hasAudio is cleared; audioPath keeps its old value, so play still uses the
                // previous file until a new refresh event arrives.
                hasAudio = false;
                startActivity(new Intent(this, AudioSelectActivity.class));
                break;
            case R.id.play:
                // Play checks audioPath and login but not hasAudio or VIP.
                if (StringUtil.isEmpty(audioPath)) {
                    showMessage("请选择音频文件！");
                } else if (!UserProfile.getInstanceWithContext(this).isLoggedIn()) {
                    AppUtils.goLogin(this);
                    return;
                } else {
                    sound = FmodSound.INSTANCE;
                    // The button toggles: a running preview is stopped, otherwise playback starts
                    // on a new thread with the selected effect.
                    if (sound.isPlaying()) {
                        sound.stopPlay();
                    } else {
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                FmodSound.INSTANCE.playSound(audioPath, toneAdapter.getSelectedPosition() + 1);
                            }
                        }.start();
                    }
                }
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    private void showMessage(String msg) {
        showToast(msg);
    }

    /**
     * Converts the saved MP3 at outputPath into the fixed tmp-dir file "temp.pcm", which each
     * export overwrites. The result is acted on in onLog, not onComplete: only result 0 builds the
     * TTSData, with raw and mix PCM pointing at the same file and the title taken from titleView,
     * while hideLoading runs on every onLog call whatever the result.
     */
    private void encodeAndShowResult() {
        FfmpgeCMD.runPcmConvert(outputPath, StoragePaths.getTmpDir() + "temp.pcm", new FfmpgeCMD.ExecuteCallback() {
            @Override
            public void onComplete(int result) {

            }

            @Override
            public void onLog(int result, String logMessage) {
                if (result == 0) {
                    TTSData ttsData = new TTSData();
                    ttsData.mp3Purchased = true;
                    ttsData.isVip = true;
                    ttsData.rawPcmFileName = StoragePaths.getTmpDir() + "temp.pcm";
                    ttsData.mixPcmFileName = StoragePaths.getTmpDir() + "temp.pcm";
                    ttsData.title = titleView.getText().toString();
                    ttsData.desc = getString(R.string.app_name) + "-专业配音服务软件";
                    ttsData.mp3worksName = ttsData.title + ".mp3";
                    ttsData.text = "音频变声";
                    DialogUtils.showToolsExportDialog(AudioToneActivity.this, ttsData);
                }
                hideLoading();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_tone);
        // Registered here and unregistered in onDestroy, so onRefresh receives "refresh" events
        // only while this screen exists.
        RxBus.get().register(this);
        setToolbarTitle("音频变声");
        findViewById(R.id.play).setOnClickListener(this);
        findViewById(R.id.export).setOnClickListener(this);
        // Media info stays hidden until onRefresh shows it and hides the add_media button.
        findViewById(R.id.media_info).setVisibility(View.GONE);
        findViewById(R.id.change_audio).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        titleView = findViewById(R.id.tv_title);
        artistView = findViewById(R.id.tv_artist);
        durationView = findViewById(R.id.tv_duration);
        anchorImage = findViewById(R.id.anchor_img);
        findViewById(R.id.add_media).setOnClickListener(this);

        formatGrid = findViewById(R.id.format_gridview);
        formatGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Builds one MenuData per tone name, giving the adapter eleven items in the same order as
        // the effect ids.
        for (int i = 0; i < toneNames.length; i++) {
            MenuData menuData = new MenuData();
            menuData.setMenuImgId(toneIconIds[i]);
            menuData.setMenuName(toneNames[i]);
            menuDataList.add(menuData);
        }
        toneAdapter = new ToneAdapter(this, menuDataList);
        formatGrid.setAdapter(toneAdapter);
        formatGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Changing the effect stops any running preview, so the next play uses the new
                // selection.
                toneAdapter.setSelectedPosition(position);
                FmodSound sound = FmodSound.INSTANCE;
                if (sound.isPlaying()) {
                    sound.stopPlay();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        // Stops a running preview so sound does not continue after the screen is gone.
        FmodSound sound = FmodSound.INSTANCE;
        if (sound.isPlaying()) {
            sound.stopPlay();
        }
    }


    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("refresh")
            }
    )
    public void onRefresh(RefreshPayload refreshPayload) {
        // Two tags are handled: "update_audio" carries an Mp3Info, "update_audio_work" carries a
        // TTSData; any other tag is ignored.
        String msg = refreshPayload.tag;
        if (msg.equals("update_audio")) {
            hasAudio = true;
            Mp3Info model = refreshPayload.getMp3Info();
            audioPath = model.getUrl();
            titleView.setText(model.getTitle());
            artistView.setText("主播：" + model.getArtist());
            // The duration is cast to int before formatting.
            durationView.setText("时长：" + MusicScanner.formatDuration((int) model.getDuration()));
            anchorImage.setImageResource(R.mipmap.icon_defult_music);
            findViewById(R.id.media_info).setVisibility(View.VISIBLE);
            findViewById(R.id.add_media).setVisibility(View.GONE);
        } else if (msg.equals("update_audio_work")) {
            hasAudio = true;
            TTSData ttsInfo = refreshPayload.getTtsData();
            // The mix PCM file is used when its name is non-empty, FileUtil.isPcmFile accepts it
            // and the file exists. If the name passes both checks but the file is absent,
            // audioPath keeps its previous value; otherwise the raw PCM name is used.
            if (StringUtil.isNotEmpty(ttsInfo.mixPcmFileName) && FileUtil.isPcmFile(ttsInfo.mixPcmFileName)) {
                if (new File(ttsInfo.mixPcmFileName).exists()) {
                    audioPath = ttsInfo.mixPcmFileName;
                }
            } else {
                audioPath = ttsInfo.rawPcmFileName;
            }
            // Every branch rewrites audioPath to an MP3 path in the tmp dir: names ending "mykj"
            // are Base64-decoded into temp.mp3, MP3 files are copied to temp.mp3, and anything
            // else is encoded by FfmpgeCMD into a timestamp-named MP3 with no callback.
            if (audioPath.endsWith("mykj")) {
                String mp3Temp = StoragePaths.getTmpDir() + "temp.mp3";
                CryptoUtil.decodeBase64ToFile(audioPath, mp3Temp);
                audioPath = mp3Temp;
            } else if (audioPath.endsWith("mp3")) {
                String mp3Temp = StoragePaths.getTmpDir() + "temp.mp3";
                FileUtil.copyFile(audioPath, mp3Temp);
                audioPath = mp3Temp;
            } else {
                String mp3Temp = StoragePaths.getTmpDir() + TimeFormatter.getTimestamp() + ".mp3";
                FfmpgeCMD.runEncodeMp3(audioPath, mp3Temp, null);
                audioPath = mp3Temp;
            }
            AppUtils.loadAnchorIcon(this, anchorImage,
                    AnchorManager.instance().getAnchorByName(ttsInfo.voiceName.split(";")[0]));
            titleView.setText(ttsInfo.title);
            artistView.setText("主播：" + ttsInfo.voiceName);
            durationView.setText("时长：" + ttsInfo.getDuration());
            findViewById(R.id.media_info).setVisibility(View.VISIBLE);
            findViewById(R.id.add_media).setVisibility(View.GONE);
        }
    }
}
