/*
 * Lets the user build an ordered list of audio clips and silent delays, reorder or remove them,
 * and join them with an ffmpeg helper to preview or export the result. Clips arrive as RxBus
 * "refresh" events, and delays are added by a button with a default of 5000 ms. mergeAudio joins
 * the list into one "|"-separated input string and writes the result to the inherited outputPath,
 * then either plays it or converts it to PCM for the export dialog. The merged flag records that
 * outputPath matches the current list, and each list change in this class clears it. The RxBus
 * registration made in onCreate is undone in onDestroy.
 */
package com.my.peiyinapp.ui.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.AudioInfo;
import com.my.peiyinapp.bl.bizinterface.model.Mp3Info;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.bl.ffmpeg.FfmpgeCMD;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.common.analytics.EventTracker;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.chargecache.ChargeManager;
import com.my.peiyinapp.util.FileUtil;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.util.CryptoUtil;
import com.my.peiyinapp.util.config.StoragePaths;
import com.my.peiyinapp.dialog.ConfirmDialog;
import com.my.peiyinapp.dialog.DialogUtils;
import com.my.peiyinapp.dialog.SvipDialog;
import com.my.peiyinapp.ui.adapter.AudioMergeAdapter;
import com.my.utils.strings.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.media.core.util.TimeFormatter;
import app.media.core.util.ToastUtil;

public class AudioMergeActivity extends AudioBaseActivity implements View.OnClickListener{
    ImageView backIv;
    TextView titleTv;
    ListView mergeListView;
    TextView emptyTv;
    AudioMergeAdapter adapter;
    TextView addAudioTv;
    TextView addDelayTv;
    TextView playTv;
    TextView exportTv;

    /**
     * Owned by the activity; after each change the list is handed to the adapter again and
     * notifyDataSetChanged redraws it.
     */
    List<AudioInfo> audioList = new ArrayList<>();
    /**
     * True only after a successful concat, when outputPath holds the current list's audio; export
     * reads it to decide whether to merge again.
     */
    boolean merged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_merge);
        ButterKnife.bind(this);

        RxBus.get().register(this);
        initView();
        initList();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Paired with the register call in onCreate, so a destroyed activity stops receiving
        // refresh events.
        RxBus.get().unregister(this);
    }

    private void initView(){
        backIv = findViewById(R.id.m_back_iv);
        titleTv = findViewById(R.id.m_title_tv);
        mergeListView = findViewById(R.id.m_merge_lv);
        emptyTv = findViewById(R.id.m_empty_tv);
        RelativeLayout title_layout = findViewById(R.id.title_layout);
        addAudioTv = findViewById(R.id.m_add_audio_tv);
        addDelayTv = findViewById(R.id.m_add_delay_tv);
        playTv = findViewById(R.id.m_play_tv);
        exportTv = findViewById(R.id.m_export_tv);

        titleTv.setText("音频拼接");

        backIv.setOnClickListener(this);
        addAudioTv.setOnClickListener(this);
        addDelayTv.setOnClickListener(this);
        playTv.setOnClickListener(this);
        exportTv.setOnClickListener(this);
    }

    /**
     * Only payload tags "update_audio" and "update_audio_work" add a clip; any other tag is
     * ignored. Both branches add a type 1 entry and clear merged.
     */
    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("refresh")
            }
    )
    public void onRefresh(RefreshPayload rp){
        String tag = rp.tag;

        if (tag.equals("update_audio")) {
            Mp3Info mp3Info = rp.getMp3Info();
            merged = false;
            AudioInfo audioInfo = new AudioInfo();
            audioInfo.anchorname = mp3Info.getArtist();
            audioInfo.title = mp3Info.getTitle();
            audioInfo.type = 1;
            audioInfo.bgmname = "";
            audioInfo.bgmurl = mp3Info.getUrl();
            // The duration is cast to int, so any fractional part is dropped.
            audioInfo.duration = (int)mp3Info.getDuration();
            audioList.add(audioInfo);
            adapter.setAudioList(audioList);
            adapter.notifyDataSetChanged();
        } else if (tag.equals("update_audio_work")) {
            TTSData mp3Info = rp.getTtsData();
            merged = false;
            AudioInfo audioInfo = new AudioInfo();
            audioInfo.anchorname = mp3Info.voiceName;
            audioInfo.title = mp3Info.title;
            audioInfo.bgmname = mp3Info.bgMusicName;
            audioInfo.duration = (int)mp3Info.duration;

            // The mixed file is used only when its name is non-empty, it passes isValidAudio and
            // it exists on disk; in every other case the raw file is used.
            if (StringUtil.isNotEmpty(mp3Info.mixPcmFileName) && FileUtil.isValidAudio(mp3Info.mixPcmFileName)) {
                File f = new File(mp3Info.mixPcmFileName);
                if (f.exists()) {
                    audioInfo.bgmurl = mp3Info.mixPcmFileName;
                } else {
                    audioInfo.bgmurl = mp3Info.rawPcmFileName;
                }
            } else {
                audioInfo.bgmurl = mp3Info.rawPcmFileName;
            }

            // Each added work gets a new temp file named from the current formatted time.
            String wavFileName = StoragePaths.getTmpDir() + TimeFormatter.getFormattedTime() + ".mp3";

            // The source is routed by its ending: "mykj" files are Base64-decoded into the temp
            // file, "mp3" files go through convertMp3ToPcm, and all others are encoded by ffmpeg.
            // Afterwards bgmurl always points at the temp file.
            if (audioInfo.bgmurl.endsWith("mykj")) {
                CryptoUtil.decodeBase64ToFile(audioInfo.bgmurl, wavFileName);
            } else if (audioInfo.bgmurl.endsWith("mp3")){
                FileUtil.convertMp3ToPcm(audioInfo.bgmurl, wavFileName);
            }else {
                FfmpgeCMD.runEncodeMp3(audioInfo.bgmurl, wavFileName, null);
            }

            audioInfo.bgmurl = wavFileName;
            audioInfo.type = 1;
            audioList.add(audioInfo);
            adapter.setAudioList(audioList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Action 1 moves an item up, 2 moves it down and 3 removes it; for example, moving position 2
     * up swaps indices 2 and 1. At either end a toast is shown and the order stays the same, but
     * merged is still cleared and the list is still redrawn.
     */
    AudioMergeAdapter.OnAudioActionListener listener = new AudioMergeAdapter.OnAudioActionListener() {
        @Override
        public void onItemAction(int position, int actionType) {
            if (actionType == 1) {
                if (position == 0) {
                    ToastUtil.showToast(AudioMergeActivity.this,"已经是首位了，不能在向上移了");
                } else {
                    Collections.swap(audioList, position, position - 1);
                }
            } else if (actionType == 2) {
                if (position == (audioList.size() - 1)) {
                    ToastUtil.showToast(AudioMergeActivity.this,"已经是末尾了，不能在向下移了");
                } else {
                    Collections.swap(audioList, position, position + 1);
                }
            } else if (actionType == 3) {
                audioList.remove(position);
            }

            merged = false;
            adapter.setAudioList(audioList);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onDurationChanged() {
            merged = false;
        }
    };

    /**
     * The empty view makes emptyTv show whenever the adapter has no items.
     */
    @Override
    protected void initList(){
        super.initList();
        adapter = new AudioMergeAdapter(this);
        adapter.setListener(listener);
        mergeListView.setAdapter(adapter);
        mergeListView.setEmptyView(emptyTv);
    }

    @Override
    public void onClick(View v){

        switch (v.getId()) {
            case R.id.m_back_iv:
                finish();
                break;

            case R.id.m_add_audio_tv:{
                startActivity(new Intent(AudioMergeActivity.this, AudioSelectActivity.class));
                break;
            }

            // A delay has type 2 and no bgmurl; mergeAudio depends on that empty url to treat it
            // as silence.
            case R.id.m_add_delay_tv:
                AudioInfo audioInfo = new AudioInfo();
                audioInfo.type = 2;
                audioInfo.duration = 5000;
                audioList.add(audioInfo);
                merged = false;
                adapter.setAudioList(audioList);
                adapter.notifyDataSetChanged();
                break;

            // Playback needs a login but no VIP, and it always merges again, even when merged is
            // already true.
            case R.id.m_play_tv:
                if (!UserProfile.getInstanceWithContext(AudioMergeActivity.this).isLoggedIn()) {
                    AppUtils.goLogin(AudioMergeActivity.this);
                    return;
                }

                mergeAudio(true);
                break;

            // Export checks run in order: login, then VIP, then whether the current list has
            // already been merged.
            case R.id.m_export_tv:{
                hideKeyboard();

                if (!UserProfile.getInstanceWithContext(this).isLoggedIn()) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(this,"温馨提示","您尚未登录，请先登录!",
                            "登录","取消");
                    confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            AppUtils.goLogin(AudioMergeActivity.this);
                        }

                        @Override
                        public void onCancel() {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                    break;
                }

                // The 500 ms double-click guard stops fast taps from opening several VIP dialogs.
                if (!ChargeManager.getInstance().isVipEnabled()) {
                    if (!AppUtils.isDoubleClick(500)) {
                        new SvipDialog(this).show();
                    }
                    break;
                }

                // If the list was already merged, outputPath is reused and only the PCM step runs.
                // The loading view is shown here because mergeAudio shows its own.
                if (!merged){
                    mergeAudio(false);
                } else {
                    showLoading("处理中...");
                    convertToPcm();
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * Converts outputPath into a fixed "temp.pcm" file in the temp folder, which each export
     * overwrites. The analytics event is sent for every return code. Only code 0 builds the export
     * data and opens the dialog, while hideLoading runs in all cases.
     */
    private void convertToPcm(){
        FfmpgeCMD.runPcmConvert(outputPath, StoragePaths.getTmpDir() + "temp.pcm", new FfmpgeCMD.ExecuteCallback() {
            @Override
            public void onLog(int code, String result) {
                EventTracker.trackEvent(AudioMergeActivity.this, "export_error", "音频拼接 mp3ToPcm returnCode=="+code+";executeOutput==="+result);
                if (code == 0){

                    final TTSData todoExportData = new TTSData();
                    todoExportData.mp3Purchased = true;
                    todoExportData.isVip = true;
                    // Both the raw and the mixed file names point at the same converted PCM, and
                    // the work is marked as purchased and VIP so the export dialog treats it as
                    // fully available.
                    todoExportData.rawPcmFileName = StoragePaths.getTmpDir() + "temp.pcm";
                    todoExportData.mixPcmFileName = StoragePaths.getTmpDir() + "temp.pcm";
                    todoExportData.title = TimeFormatter.getFormattedTime();
                    todoExportData.desc = AudioMergeActivity.this.getString(R.string.app_name) + "-专业配音服务软件";
                    // Title and work name come from the same formatted time, so the work name is
                    // that time plus ".mp3".
                    todoExportData.mp3worksName = todoExportData.title + ".mp3";
                    todoExportData.text = "音频拼接";

                    DialogUtils.showToolsExportDialog(AudioMergeActivity.this, todoExportData);
                }
                hideLoading();
            }

            @Override
            public void onComplete(int code) {

            }
        });
    }

    /**
     * gotoPlay picks the step after a successful concat: true plays the result, false converts it
     * to PCM for export.
     */
    private void mergeAudio(boolean gotoPlay){

        final String OUT_FORMAT = ".mp3";

        // Inputs are joined with "|"; entries without a url are delays taken from a silence clip of the delay folder
        String aPath = "";
        // An empty list leaves aPath empty, and it is still passed to runConcatPaths.
        for (AudioInfo audio : audioList) {
            if (StringUtil.isEmpty(audio.bgmurl)) {
                // A delay has no url; makeVolumeClip makes its clip, named in tenths of a second,
                // so the default 5000 ms delay is "50.mp3".
                int delay = audio.duration / 1000;
                AppUtils.makeVolumeClip(delay);
                if (StringUtil.isEmpty(aPath)) {
                    aPath = StoragePaths.getDelayDir()+(audio.duration / 100)+".mp3";
                } else {
                    aPath = aPath + "|" + StoragePaths.getDelayDir()+(audio.duration / 100)+".mp3";
                }
            } else {
                if (StringUtil.isEmpty(aPath)) {
                    aPath = audio.bgmurl;
                } else {
                    aPath = aPath + "|" + audio.bgmurl;
                }

            }
        }

        showLoading("处理中...");
        // Each merge writes to a new time-stamped file in the temp folder.
        outputPath = StoragePaths.getTmpDir() + TimeFormatter.getFormattedTime() + OUT_FORMAT;

        // An empty raw result counts as success. The output is then copied to a path built by
        // buildTempPath, and outputPath is switched to that copy before it is played or converted.
        FfmpgeCMD.runConcatPaths(aPath, outputPath, new LoginListener() {
            @Override
            public void onSuccess(String raw) {
                if (StringUtil.isEmpty(raw)) {
                    String srcFileName = outputPath;
                    String tempPath = FileUtil.buildTempPath(srcFileName);
                    FileUtil.copyFile(srcFileName, tempPath);

                    outputPath = FileUtil.buildTempPath(outputPath);
                    if (gotoPlay) {
                        playAudio(outputPath);
                    } else {
                        convertToPcm();
                    }

                    // Set after the follow-up step starts, so export can skip merging until any
                    // change to the list clears it.
                    merged = true;
                }

                // Runs on both outcomes of onSuccess. When raw is not empty, merged and outputPath
                // are left as they were.
                hideLoading();
            }

            @Override
            public void onFailed(String raw) {

            }

            @Override
            public void onFailed(String code, String msg) {
                // Coded failures are handed to LoginCallbacks.handleFailure.
                LoginCallbacks.handleFailure(this, code, msg);
            }
        });
    }

}
