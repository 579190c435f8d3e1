/*
 * Lets the user load an audio clip, choose a bitrate, sample rate and channel mode, and re-encode
 * the clip with FFmpeg so it can be previewed or exported as a work. Clips arrive on the RxBus
 * "refresh" tag, which onRefresh turns into an MP3 path in audioPath. Play and export both go
 * through convertAudio, which writes outputPath. Its callback then either plays the result or
 * hands it to encodeTempPcm, which produces temp.pcm and opens the export dialog.
 */
package com.my.peiyinapp.ui.tools;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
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
import com.my.peiyinapp.ui.adapter.ButtonMenuAdapter;
import com.my.peiyinapp.util.config.StoragePaths;
import com.my.peiyinapp.util.FileUtil;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.util.CryptoUtil;
import com.my.utils.strings.StringUtil;
import com.my.widget.MYGridView;

import java.io.File;

import app.media.core.util.TimeFormatter;

public class AudioParamActivity extends AudioBaseActivity implements View.OnClickListener {

    ImageView anchorImage;
    private TextView titleText;
    private TextView artistText;
    private TextView durationText;
    private TextView bitrateText;
    private TextView sampleRateText;
    private SeekBar bitrateSeekBar;
    private SeekBar sampleRateSeekBar;
     private MYGridView channelGrid;
    private ButtonMenuAdapter channelAdapter;
    /**
     * Labels shown in the channel grid; convertAudio sends the adapter's selected position (0 =
     * default) to FFmpeg, so this order must match what runSetAudioParams expects.
     */
    private String[] channelModes = new String[]{"默认","立体声","左声道","右声道","单声道"};
    private String selectedChannel;
    private String sampleRate = "默认";
    private String bitrate = "默认";
    /**
     * Ordered highest to lowest, with the default label last so that seekbar progress 0 maps to it
     * through bitrateOptions[15 - progress].
     */
    private String[] bitrateOptions = new String[]{"320K" ,"256K","224K","192K","160K","144K","128K","112K","96K","80K","65K","56K","48K","40K","32K","默认"};
    /**
     * Thirteen entries with the default label last, read as sampleRateOptions[12 - progress] so
     * that progress 0 means the default rate.
     */
    private String[] sampleRateOptions = new String[]{"96000HZ","88200HZ","64000HZ","48000HZ","44100HZ","44056HZ","32000HZ","22050HZ","16000HZ","11025HZ","8000HZ","6000HZ","默认"};
    /**
     * Mirrors the adapter's selection; convertAudio reads the adapter itself, so the two must stay
     * in step through setSelectedIndex.
     */
    private int selectedChannelIndex = 0;
    /**
     * When true at export, encodeTempPcm runs on the existing outputPath instead of re-running the
     * parameter conversion; every incoming clip resets it to false.
     */
    private boolean encodePending;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_param);
        // Registration is needed for onRefresh to receive clips picked in AudioSelectActivity;
        // onDestroy undoes it.
        RxBus.get().register(this);
        setTitleText("音频修改");
        findViewById(R.id.play).setOnClickListener(this);
        findViewById(R.id.export).setOnClickListener(this);
        // The info panel stays hidden until a clip arrives, and the add-media button shows in its
        // place.
        findViewById(R.id.media_info).setVisibility(View.GONE);
        findViewById(R.id.change_audio).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_title);
        artistText = (TextView) findViewById(R.id.tv_artist);
        durationText = (TextView) findViewById(R.id.tv_duration);
        bitrateText = (TextView) findViewById(R.id.volume_tv);
        sampleRateText = (TextView) findViewById(R.id.bitrate_tv);
        anchorImage = (ImageView) findViewById(R.id.anchor_img);
        bitrateSeekBar = (SeekBar) findViewById(R.id.sample_seekbar);
        bitrateSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Reversed indexing: progress 0 gives "默认" and progress 15 gives "320K"; a
                // progress outside 0..15 would index past the array.
                bitrate = bitrateOptions[15-progress];
                bitrateText.setText(bitrate);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        sampleRateSeekBar = (SeekBar) findViewById(R.id.bitrate_seekbar);
        sampleRateSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 gives "默认" and progress 12 gives "96000HZ", so the bar's usable range
                // is 0..12.
                sampleRate = sampleRateOptions[12-progress];
                sampleRateText.setText(sampleRate);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        findViewById(R.id.add_media).setOnClickListener(this);


        channelGrid = (MYGridView) findViewById(R.id.format_gridview);
        channelGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        channelAdapter = new ButtonMenuAdapter(this,channelModes);
        channelGrid.setAdapter(channelAdapter);
        channelGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedChannel = channelModes[position];
                selectedChannelIndex = position;
                // The adapter holds the selection that convertAudio uses, and notifyDataSetChanged
                // redraws the highlighted button.
                channelAdapter.setSelectedIndex(selectedChannelIndex);
                channelAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from delivering events to a destroyed activity whose views
        // are gone.
        RxBus.get().unregister(this);
    }
    @Subscribe(
            tags = {@Tag("refresh")},
            thread = EventThread.MAIN_THREAD
    )
    public void onRefresh(RefreshPayload rp){
        // "update_audio" carries a local music file that is used as-is; "update_audio_work"
        // carries a generated work whose file may first need decoding or encoding into an MP3.
        switch (rp.tag) {
            case "update_audio"://音频
                encodePending = false;
                Mp3Info mp3Info = rp.getMp3Info();
                audioPath =  mp3Info.getUrl();
                titleText.setText(mp3Info.getTitle());
                artistText.setText("主播：" + mp3Info.getArtist());
                durationText.setText("时长：" + MusicScanner.formatDuration((int) mp3Info.getDuration()));
                anchorImage.setImageResource(R.mipmap.icon_defult_music);
                findViewById(R.id.media_info).setVisibility(View.VISIBLE);
                findViewById(R.id.add_media).setVisibility(View.GONE);
                break;
            case "update_audio_work"://文本
                TTSData td = rp.getTtsData();
                encodePending = false;
                // The mixed file wins when its name is non-empty, it passes the audio check and it
                // exists; if it passes the check but is missing, audioPath keeps its previous
                // value.
                if(StringUtil.isNotEmpty(td.mixPcmFileName) &&  FileUtil.isValidAudioFile(td.mixPcmFileName)){
                    File file2 = new File(td.mixPcmFileName);
                    if(file2.exists()){
                        audioPath = td.mixPcmFileName;
                    }
                }else{
                    audioPath = td.rawPcmFileName;
                }
                // Normalise to an MP3: "mykj" files are Base64-decoded into temp.mp3, MP3s are
                // copied there, and any other format is encoded by FFmpeg to a timestamped MP3.
                if (audioPath.endsWith("mykj")) {
                    CryptoUtil.decodeBase64ToFile(audioPath, StoragePaths.getTmpDir() + "temp.mp3");
                    audioPath = StoragePaths.getTmpDir() + "temp.mp3";
                } else if (audioPath.endsWith("mp3")) {
                    FileUtil.copyAudioToTemp(audioPath, StoragePaths.getTmpDir() + "temp.mp3");
                    audioPath = StoragePaths.getTmpDir() + "temp.mp3";
                } else {
                    String encodedPath = StoragePaths.getTmpDir() + TimeFormatter.getFormattedTime() + ".mp3";
                    FfmpgeCMD.runEncodeMp3(audioPath, encodedPath, null);
                    audioPath = encodedPath;
                }
                // voiceName may list several voices separated by ';', and only the first is used
                // to look up the anchor icon.
                AppUtils.loadAnchorIcon(this,anchorImage, AnchorManager.instance().getAnchorByName(td.voiceName.split(";")[0]));
                titleText.setText(td.title);
                artistText.setText("主播：" + td.voiceName);
                durationText.setText("时长：" + td.getDuration());
                findViewById(R.id.media_info).setVisibility(View.VISIBLE);
                findViewById(R.id.add_media).setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                    finish();
                break;
            case R.id.change_audio:
            case R.id.add_media:
                // Both buttons open the picker; its choice comes back asynchronously through
                // onRefresh, not as an activity result.
                startActivity(new Intent(this, AudioSelectActivity.class));
                break;
            case R.id.export:
                hideKeyboard();
                // Export requires a login, then VIP status; only after both checks does any
                // encoding start.
                if (!UserProfile.getInstanceWithContext(this).isLoggedIn()) {
                    final ConfirmDialog dialog = new ConfirmDialog(this, "温馨提示", "您尚未登录，请先登录!", "登录", "取消");
                    dialog.setListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onCancel() {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm() {
                            AppUtils.goLogin(AudioParamActivity.this);
                        }
                    });
                    dialog.show();

                    return;
                }
                if (!ChargeManager.getInstance().isVipEnabled()) {
                    // The 500 ms double-click guard keeps rapid taps from stacking several VIP
                    // dialogs.
                    if (!AppUtils.isDoubleClick(500)) {
                        SvipDialog svipDialog = new SvipDialog(AudioParamActivity.this);
                        svipDialog.show();
                    }
                    return;
                }
                if(encodePending){
                    showLoading("处理中...");
                    encodeTempPcm();
                }else{
                    convertAudio(false);
                }
                break;
            case R.id.play:
                // Unlike export, playback asks only for a login and skips the VIP check.
                if (!UserProfile.getInstanceWithContext(this).isLoggedIn()) {
                    AppUtils.goLogin(this);
                    return;
                }
                convertAudio(true);
                break;

        }
    }

    private void convertAudio(boolean immersive) {
        // Nothing has been loaded yet, so no conversion runs and no loading indicator is shown.
        if (StringUtil.isEmpty(audioPath)) {
            showToast("请选择音频文件！");
            return;
        }
        // A new timestamped name for each run keeps earlier outputs from being overwritten.
        outputPath = StoragePaths.getTmpDir() + TimeFormatter.getFormattedTime() + ".mp3";
        showLoading("处理中...");
        // "默认" becomes 0, and any other label has its suffix stripped, e.g. "44100HZ" to 44100.
        int sample = sampleRate.equals("默认")?0:Integer.parseInt(sampleRate.replace("HZ",""));
        // Same rule for bitrate: "128K" becomes 128, and "默认" becomes 0.
        int bitRates = bitrate.equals("默认")?0:Integer.parseInt(bitrate.replace("K",""));
        FfmpgeCMD.runSetAudioParams(audioPath,
                outputPath,
                channelAdapter.getSelectedIndex(),
                sample,
                bitRates,
                new FfmpgeCMD.ExecuteCallback() {

                    @Override
                    public void onLog(int i, String info) {
                        // Log type 0 is handled as success: the MP3 is copied to a path derived by
                        // generatePcmPath, and outputPath then points there before playback or PCM
                        // encoding.
                        if (i == 0) {
                            String tmp = FileUtil.generatePcmPath(outputPath);
                            FileUtil.copyFile(outputPath, tmp);
                            outputPath = FileUtil.generatePcmPath(outputPath);
                            if(immersive){
                                playAudio(outputPath);
                            }else{
                                encodeTempPcm();
                            }
                        }
                        // Runs for every log callback, whatever its type, so the loading indicator
                        // closes on failure as well as on success.
                        hideLoading();
                    }

                    @Override
                    public void onComplete(int code) {

                    }
                });

    }

    /**
     * pcm转码  生成作品
     */
    private void encodeTempPcm() {
        // Converts the file at outputPath into the fixed temp.pcm, which is overwritten on each
        // export.
        FfmpgeCMD.runPcmConvert(outputPath, StoragePaths.getTmpDir() + "temp.pcm", new FfmpgeCMD.ExecuteCallback() {
            @Override
            public void onLog(int logType, String i) {
                // On success a TTSData is built only for the export dialog, with its raw and mixed
                // paths both set to temp.pcm and the title taken from the displayed text.
                if (logType == 0) {
                    TTSData td = new TTSData();
                    td.mp3Purchased = true;
                    td.isVip = true;
                    td.rawPcmFileName = StoragePaths.getTmpDir() + "temp.pcm";
                    td.mixPcmFileName = StoragePaths.getTmpDir() + "temp.pcm";
                    td.title = titleText.getText().toString();
                    td.desc = getString(R.string.app_name) + "-专业配音服务软件";
                    td.mp3worksName = td.title + ".mp3";
                    td.text = "音频修改";
                    DialogUtils.showToolsExportDialog(AudioParamActivity.this, td);
                }
                // Closes the loading indicator for every log type, including the path where no
                // dialog is shown.
                hideLoading();
            }

            @Override
            public void onComplete(int i) {

            }

        });
    }

}
