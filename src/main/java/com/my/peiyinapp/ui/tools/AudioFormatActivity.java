/*
 * Lets the user pick a source audio, choose a target format from a grid, and convert the audio
 * with ffmpeg into the temp directory before opening an export dialog. The source arrives through
 * RxBus "refresh" events, which set audioPath and fill the info panel. The export click checks
 * login and VIP status and then calls convertAudio. That method reads audioPath and
 * formatExtension and writes outputPath, which the ffmpeg log callback then passes to the dialog.
 */
package com.my.peiyinapp.ui.tools;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.thread.EventThread;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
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
import com.my.peiyinapp.ui.adapter.ButtonMenuAdapter;
import app.media.core.util.TimeFormatter;
import com.my.utils.strings.StringUtil;
import com.my.widget.MYGridView;

import java.io.File;

public class AudioFormatActivity extends AudioBaseActivity implements View.OnClickListener {

    private MYGridView formatGrid;
    private ButtonMenuAdapter formatAdapter;
    private ImageView anchorImage;
    private TextView titleView;
    private TextView artistView;
    private TextView durationView;

    /**
     * Starts as "mp3" to match selectedIndex 0, so exporting without touching the grid produces an
     * mp3.
     */
    private String formatExtension = "mp3";

    /**
     * The grid shows these in this order, and a tapped position indexes straight into this array
     * to get the extension.
     */
    private String[] formatOptions = {"mp3", "aac", "mov", "wav", "flac", "m4a"};
    private int selectedIndex = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_format);
        // Registration lets onRefresh receive selection events; it is paired with the unregister
        // in onDestroy.
        RxBus.get().register(this);
        setToolbarTitle("格式转化");
        //导出音频
        findViewById(R.id.export).setOnClickListener(this);
        //隐藏音频信息
        findViewById(R.id.media_info).setVisibility(View.GONE);
        //修改音频
        findViewById(R.id.change_audio).setOnClickListener(this);
        //返回
        findViewById(R.id.back).setOnClickListener(this);

        titleView = findViewById(R.id.tv_title);
        artistView = findViewById(R.id.tv_artist);
        durationView = findViewById(R.id.tv_duration);
        anchorImage = findViewById(R.id.anchor_img);
        //选择音频
        findViewById(R.id.add_media).setOnClickListener(this);
        //格式选择
        formatGrid = findViewById(R.id.format_gridview);
        // A transparent selector hides the grid's default press highlight, leaving the adapter's
        // selected index as the only visual marker.
        formatGrid.setSelector(new ColorDrawable(0));
        formatAdapter = new ButtonMenuAdapter(this, formatOptions);
        formatGrid.setAdapter(formatAdapter);
        //点击格式选择对应的文字
        formatGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, tapping position 3 sets formatExtension to "wav" and moves the
                // highlight to that cell.
                formatExtension = formatOptions[position];
                selectedIndex = position;
                formatAdapter.setSelectedIndex(selectedIndex);
                formatAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);

    }

    private void convertAudio() {
        // The caller has already shown the loading indicator, so it must be hidden here before
        // returning without a source.
        if (StringUtil.isEmpty(audioPath)) {
            showToast("请选择音频文件！");
            hideLoading();
            return;
        }
        // A timestamp in the name keeps each conversion from overwriting the last one, e.g. tmpDir
        // + timestamp + ".flac".
        outputPath = StoragePaths.getTmpDir() + TimeFormatter.getTimestamp() + "." + formatExtension;
        showLoading("处理中...");
        FfmpgeCMD.runFfmpegInput(audioPath, outputPath, new FfmpgeCMD.ExecuteCallback() {

            @Override
            public void onComplete(int result) {
            }

            @Override
            public void onLog(int level, String messageData) {
                // Only a level-0 log builds the export record; mixPcmFileName carries the
                // converted file and lrcFileName carries the chosen extension.
                if (level == 0) {
                    TTSData ttsData = new TTSData();
                    ttsData.mp3Purchased = true;
                    ttsData.isVip = true;
                    ttsData.rawPcmFileName = "格式转化";
                    ttsData.mixPcmFileName = outputPath;
                    ttsData.title = titleView.getText().toString();
                    ttsData.desc = getString(R.string.app_name) + "-专业配音服务软件";
                    ttsData.mp3worksName = ttsData.title + "." + formatExtension;
                    ttsData.lrcFileName = formatExtension;
                    ttsData.text = "格式转化";
                    DialogUtils.showToolsExportDialog(AudioFormatActivity.this, ttsData);
                }
                // hideLoading runs on every log callback, whatever its level.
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

            case R.id.export:
                // Export first requires a logged-in user and then VIP status; non-VIP users get
                // the upgrade dialog instead.
                if(UserProfile.getInstanceWithContext(this).isLoggedIn()){
                    if (ChargeManager.getInstance().isVipEnabled()) {
                        showLoading("处理中...");
                        convertAudio();
                    } else {
                        // The dialog is skipped when isDoubleClick(500) reports a repeat tap, so
                        // rapid taps do not stack dialogs.
                        if(!AppUtils.isDoubleClick(500)) {
                            new SvipDialog(this).show();
                        }
                    }
                }else {
                    ConfirmDialog confirmDialog=new ConfirmDialog(this,"温馨提示", "您尚未登录，请先登录!", "登录","取消");
                    confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            AppUtils.goLogin(AudioFormatActivity.this);
                        }
                        @Override
                        public void onCancel() {
                            // Cancel dismisses the dialog explicitly inside the listener.
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                }
                break;
            // Both the empty-state button and the change button open the same selection screen,
            // which reports back through onRefresh.
            case R.id.add_media:
            case R.id.change_audio:
                startActivity(new Intent(this, AudioSelectActivity.class));
                break;
        }
    }

    /**
     * Runs on the main thread because it updates views directly.
     */
    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {@Tag("refresh")}
    )
    public void onRefresh(RefreshPayload payload) {
        String action = payload.tag;
        // A plain local track is used in place, with its path taken as the source unchanged.
        if (action.equals("update_audio")) {
            Mp3Info mp3Info = payload.getMp3Info();
            audioPath = mp3Info.getUrl();
            titleView.setText(mp3Info.getTitle());
            artistView.setText("主播：" + mp3Info.getArtist());
            durationView.setText("时长：" + com.my.peiyinapp.audio.local.MusicScanner.formatDuration((int) mp3Info.getDuration()));
            anchorImage.setImageResource(R.mipmap.icon_defult_music);
            // Shows the info panel and hides the add button, the reverse of the initial layout set
            // in onCreate.
            findViewById(R.id.media_info).setVisibility(View.VISIBLE);
            findViewById(R.id.add_media).setVisibility(View.GONE);
        } else if (action.equals("update_audio_work")) {
            TTSData ttsData = payload.getTtsData();
            // The mixed file is preferred only if it is named, passes the audio check and exists.
            // If it is named and valid but missing, audioPath keeps its previous value instead of
            // falling back to rawPcmFileName.
            if(StringUtil.isNotEmpty(ttsData.mixPcmFileName)&&FileUtil.isValidAudioFile(ttsData.mixPcmFileName)){
                if (new File(ttsData.mixPcmFileName).exists()) {
                    audioPath = ttsData.mixPcmFileName;
                }
            }else {
                audioPath = ttsData.rawPcmFileName;
            }
            // Normalizes the source to an mp3 in the temp directory. A "mykj" suffix is
            // Base64-decoded and an mp3 is copied, both to the fixed temp.mp3, which each such
            // selection overwrites. Any other format is encoded to a timestamped mp3.
            if(audioPath.endsWith("mykj")){
                CryptoUtil.decodeBase64ToFile(audioPath, StoragePaths.getTmpDir()+"temp.mp3");
                audioPath  = StoragePaths.getTmpDir()+"temp.mp3";
            }else if(audioPath.endsWith("mp3")){
                FileUtil.copyFile(audioPath, StoragePaths.getTmpDir()+"temp.mp3");
                audioPath  = StoragePaths.getTmpDir()+"temp.mp3";
            }else{
                String wavPath = StoragePaths.getTmpDir()+ TimeFormatter.getTimestamp()+".mp3";
                FfmpgeCMD.runEncodeMp3(audioPath, wavPath, null);
                audioPath = wavPath;
            }
            // voiceName may hold several names separated by ";". Only the first is used to look up
            // the anchor icon, while the artist line shows the whole string.
            AppUtils.loadAnchorIcon(this, anchorImage, AnchorManager.instance().getAnchorByName(ttsData.voiceName.split(";")[0]));
            titleView.setText(ttsData.title);
            artistView.setText("主播：" + ttsData.voiceName);
            durationView.setText("时长：" + ttsData.getDuration());
            findViewById(R.id.media_info).setVisibility(View.VISIBLE);
            findViewById(R.id.add_media).setVisibility(View.GONE);
        }
    }
}
