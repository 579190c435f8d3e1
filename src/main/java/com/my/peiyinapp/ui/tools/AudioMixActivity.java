/*
 * Lets the user pick a background track and a foreground track, set a volume and a delay for each,
 * and then mix them with FFmpeg into a temporary MP3 that is either played or exported. A chosen
 * track arrives through onActivityResult (result codes 10008 and 10009) or through RxBus "refresh"
 * events, and isBgSelect, set by the button tapped before the selector opened, decides which slot
 * receives it. mixAudio turns PCM inputs into WAV, runs the delayed loop mix, then plays the
 * result or passes it to exportTempMix, which converts the MP3 to PCM and opens the export dialog.
 * isExport records whether the last mix still matches the current settings; volume and delay
 * changes and new track choices clear it, so export mixes again.
 */
package com.my.peiyinapp.ui.tools;

import android.content.Intent;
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
import com.my.peiyinapp.audio.local.LocalAudioFile;
import com.my.peiyinapp.bl.aliyunplayer.AliyunPlayerManager;
import com.my.peiyinapp.audio.local.MusicScanner;
import com.my.peiyinapp.bl.bizinterface.model.Mp3Info;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.db.TtsDataDbHelper;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.bl.ffmpeg.FfmpgeCMD;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.bl.tts.AnchorManager;
import com.my.peiyinapp.chargecache.ChargeManager;
import com.my.peiyinapp.dialog.ConfirmDialog;
import com.my.peiyinapp.dialog.DialogUtils;
import com.my.peiyinapp.dialog.SvipDialog;
import com.my.peiyinapp.util.config.StoragePaths;
import com.my.peiyinapp.util.FileUtil;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.util.CryptoUtil;
import com.my.utils.strings.StringUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

import media.core.util.convert.AudioConverter;
import app.media.core.util.TimeFormatter;

public class AudioMixActivity extends AudioBaseActivity implements View.OnClickListener{
    private ImageView bgAnchorImg;
    private ImageView ftAnchorImg;

    private TextView bgTitleText;
    private TextView bgArtistText;
    private TextView bgDurationText;

    private TextView ftTitle;
    private TextView ftArtistText;
    private TextView ftDurationText;

    private SeekBar bgSeekBar;
    private SeekBar bgDelaySeekBar;
    private TextView bgVolumeText;
    private TextView bgDelayText;

    private SeekBar ftSeekBar;
    private SeekBar ftDelaySeekBar;
    private TextView ftVolumeText;
    private TextView ftDelayText;

    /**
     * Foreground length, treated as milliseconds by mixAudio, which divides it by 1000. It sets
     * the output length, so it is refreshed from every new foreground choice and again from
     * updateDurations.
     */
    private int ftDuration;
    private String bgPath;
    private String ftPath;
    /**
     * Foreground delay in seconds. In the shown mix call it is only added to the output length and
     * is not passed as a separate offset.
     */
    private int ftDelay =5;
    /**
     * Volume factor passed to FFmpeg as text. setProgress(30) runs before the listener is
     * attached, so this default stays until the user moves the bar.
     */
    private String bgVolume="0.7";
    private String ftVolume="1.0";
    /**
     * Background delay in seconds. mixAudio passes it to FFmpeg as milliseconds and also adds it
     * to the output length.
     */
    private int bgDelay=5;
    /**
     * Set by the add or change button before the selector opens, and read when the result comes
     * back to decide which slot to fill.
     */
    private boolean isBgSelect=true;
    private String ftWavPath="";
    private String bgWavPath, mp3p, mp3Path;
    /**
     * isExport is true only after a mix succeeded and no setting has changed since. The two PCM
     * flags mark WAV files that mixAudio created itself, so only those are handed to
     * FileUtil.owner afterwards.
     */
    private boolean isExport, isMixBgAudioPcm, isMixFtAudioPcm;
    @Override
    public void onClick(View view) {
        // The base class handles the tap first, so ids shared with AudioBaseActivity still reach
        // it.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.add_bg_audio:
            case R.id.bg_change_audio:
                // The slot flag must be set before the selector starts, because its result,
                // whether by activity result or RxBus event, is routed only by this flag.
                isBgSelect=true;
                startActivity(new Intent(AudioMixActivity.this, AudioSelectActivity.class));
                break;
            case R.id.add_ft_audio:
            case R.id.ft_change_audio:
                isBgSelect=false;
                startActivity( new Intent( AudioMixActivity.this, AudioSelectActivity.class));
                break;
            case R.id.back:
                finish();
                break;
            case R.id.play:
                if (!UserProfile.getInstanceWithContext( AudioMixActivity.this).isLoggedIn()) {
                    AppUtils.goLogin(AudioMixActivity.this);
                } else {
                    // Playback needs a login; the mix here ends in playAudio instead of export.
                    mixAudio( true );
                    //播放合成
                }
                break;
            case R.id.export:
                // Refreshes the foreground length before any branch, so a later mix uses the
                // current file's length.
                updateDurations();
                if (!UserProfile.getInstanceWithContext( AudioMixActivity.this).isLoggedIn()) {
                    final ConfirmDialog confirmDialog=new ConfirmDialog( AudioMixActivity.this,"温馨提示","您尚未登录，请先登录!","登录","取消");
                    confirmDialog.setListener( new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            AppUtils.goLogin( AudioMixActivity.this );
                        }

                        @Override
                        public void onCancel() {
                            confirmDialog.dismiss();
                        }
                    } );
                    confirmDialog.show();

                } else if (ChargeManager.getInstance().isVipEnabled()) {
                    //导出合成

                    if (isExport) {
                        showLoading( "处理中..." );
                        exportTempMix();
                    } else
                        mixAudio( false );

                }else {
                    // Users without VIP get the SVIP dialog, gated by AppUtils.isDoubleClick(500)
                    // so quick repeated taps do not stack dialogs.
                    if(!AppUtils.isDoubleClick( 500 )){
                        new SvipDialog( AudioMixActivity.this ).show();
                    }
                }
                break;
            default:
                break;
        }
    }
    // The foreground length sets the mix length, so it is read again from the file when the file
    // gives one.
    private void updateDurations() {
        long duration = AliyunPlayerManager.getInstance().getMediaDuration(ftPath);
        // A non-positive result keeps the length stored when the track was chosen.
        if (duration > 0) {
            ftDuration = (int) duration;
        }
    }

//转为pcm后弹出导出对话框
private void exportTempMix(){
    // Needs mp3p from a successful mixAudio. The output is a fixed temp.pcm path, so each export
    // overwrites the previous one. The result is handled in onLog; onComplete does nothing.
    FfmpgeCMD.runPcmConvert(mp3p, StoragePaths.getTmpDir()+"temp.pcm", new FfmpgeCMD.ExecuteCallback() {
        @Override
        public void onLog(int rc, String out) {
            if (rc == 0) {

                // The record points both its raw and its mix PCM names at the same temp file and
                // uses the foreground title, with ".mp3" added for the work name.
                TTSData data = new TTSData();
                data.mp3Purchased=true;
                data.isVip=true;
                data.rawPcmFileName=StoragePaths.getTmpDir()+"temp.pcm";
                data.mixPcmFileName=StoragePaths.getTmpDir()+"temp.pcm";
                data.title=ftTitle.getText().toString();
                data.desc=getString(R.string.app_name)+"-专业配音服务软件";
                data.mp3worksName = data.title+".mp3";
                data.text="加背景音";
                DialogUtils.showToolsExportDialog(AudioMixActivity.this,data);
            }
            // Loading is hidden on failure as well, but the dialog appears only when rc is 0.
            hideLoading();
        }

        @Override
        public void onComplete(int rc) {

        }
    });
}
    private void mixAudio(final boolean isPlay) {
        // Both tracks must be chosen; the checks stop before any file is written or loading is
        // shown.
        if(StringUtil.isEmpty( bgPath )){
            showToast( "请选择背景音频文件！" );
            return;
        }

        if(StringUtil.isEmpty( ftPath )){
            showToast( "请选择原音频文件！" );
            return;
        }

        updateDurations();
        bgWavPath =bgPath;
        isMixBgAudioPcm=false;
        // A PCM input cannot go straight into the mix, so it is wrapped into a timestamped WAV in
        // the temp directory with fixed format settings. Other files are used as they are.
        if(FileUtil.getFileExtension(bgWavPath).contains( "pcm" )){
            bgWavPath = StoragePaths.getTmpDir()+ TimeFormatter.getTimestamp()+".wav";
            //采样率16000 声道数1 编码位数16
            AudioConverter.convertPcm(bgPath,bgWavPath,16000,1,16);
            isMixBgAudioPcm=true;
        }
        ftWavPath =ftPath;
        isMixFtAudioPcm=false;
        if(FileUtil.getFileExtension(ftWavPath).contains( "pcm" ) ){
            ftWavPath = StoragePaths.getTmpDir()+TimeFormatter.getTimestamp()+".wav";
            AudioConverter.convertPcm(ftPath,ftWavPath,16000,1,16);
            isMixFtAudioPcm=true;
        }

        // Timestamped output name, so each mix writes a new temp file.
        mp3p = StoragePaths.getTmpDir()+TimeFormatter.getTimestamp()+".mp3";
        showLoading( "处理中..." );
        // Output length in seconds is ceil(ftDuration/1000) plus both delays. Example: ftDuration
        // 12500, bgDelay 5, ftDelay 5 gives ceil(12.5)=13, and 13+5+5=23 seconds, with the
        // background delayed by 5000 ms.
        FfmpgeCMD.runDelayedLoopMix(bgWavPath,ftWavPath,""+bgVolume,ftVolume,bgDelay*1000,(int)(Math.ceil( ftDuration/1000d)+bgDelay+ftDelay),mp3p, new FfmpgeCMD.ExecuteCallback() {

            @Override
            public void onLog(int rc, final String out) {
                if (rc == 0) {

                    // The finished file is archived under the name from withMp3Extension, and mp3p
                    // is switched to that same name, so playAudio and exportTempMix read the
                    // archived file.
                    FileUtil.archiveFile( mp3p, FileUtil.withMp3Extension( mp3p ) );
                    mp3p= FileUtil.withMp3Extension( mp3p );

                    if(isPlay){
                        playAudio( mp3p );
                    }else {
                        exportTempMix();
                    }
                }
                // This cleanup runs whatever the return code. Loading is hidden, and isExport
                // becomes true only when the mix succeeded.
                hideLoading();
                //导出合成
                isExport=rc==0;
                // Only WAV files made from PCM in this call are passed on; the user's own inputs
                // are left alone.
                if(isMixBgAudioPcm) {
                    FileUtil.owner( bgWavPath );
                }
                if(isMixFtAudioPcm) {
                    FileUtil.owner( ftWavPath );
                }
            }
            @Override
            public void onComplete(int rc) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data is ignored, so a cancelled selection changes neither the paths nor
        // isExport.
        if(data!=null) {
            isExport=false;
            // Code 10008 is a local music file. audioId indexes a freshly scanned list, which must
            // be in the order the selector showed; an out-of-range index makes List.get throw.
            if (resultCode == 10008) {
                List<LocalAudioFile> list = MusicScanner.listLocalMusic(AudioMixActivity.this);
                LocalAudioFile audioFile = list.get( data.getIntExtra( "audioId", 0 ) );

                if (isBgSelect) {
                    bgPath=audioFile.filePath;
                    bgTitleText.setText(audioFile.fileName);
                    bgArtistText.setText("主播："+audioFile.artist);
                    bgDurationText.setText( "时长："+MusicScanner.formatDuration( audioFile.duration ));
                    bgAnchorImg.setImageResource( R.mipmap.icon_defult_music );
                } else {
                    ftPath=audioFile.filePath;
                    ftTitle.setText(audioFile.fileName);
                    ftArtistText.setText("主播："+audioFile.artist);
                    ftDurationText.setText( "时长："+MusicScanner.formatDuration( audioFile.duration ));
                    ftAnchorImg.setImageResource( R.mipmap.icon_defult_music );
                    // Only the foreground slot stores a duration, because only it sets the mix
                    // length.
                    ftDuration = audioFile.duration;
                }
            } else if (resultCode == 10009) {

                //获取本地合成音频列表
                TtsDataDbHelper ttsDataDbHelper = TtsDataDbHelper.getInstance(AudioMixActivity.this);
                // Code 10009 is a saved synthesis record, indexed by audioId in the list that
                // leaves out type 2 records.
                List<TTSData> list = ttsDataDbHelper.getRecordsExceptType2();
                TTSData ttsData = list.get(data.getIntExtra("audioId", 0));

                //选择的合成音频

                if(StringUtil.isNotEmpty( ttsData.mixPcmFileName )&&FileUtil.isPcmFile( ttsData.mixPcmFileName )){
                    if(new File( ttsData.mixPcmFileName ).exists())
                        mp3Path = ttsData.mixPcmFileName;
                }else
                    mp3Path=ttsData.rawPcmFileName;

                // The source is converted with the same 16 kHz, mono, 16-bit settings into a
                // timestamped temp file, and that file becomes the slot's path.
                String p2= StoragePaths.getTmpDir()+TimeFormatter.getTimestamp()+".mp3";
                AudioConverter.convertPcm(mp3Path,p2,16000,1,16);
                mp3Path=p2;
                if (isBgSelect) {
                    bgPath=mp3Path;
                    bgTitleText.setText(ttsData.title);
                    bgArtistText.setText("主播："+ttsData.voiceName);
                    bgDurationText.setText( "时长："+ttsData.getDuration());
                    // The voice's anchor icon is used when the anchor exists and its icon is not
                    // -1; otherwise woman_1 is shown.
                    if(null!= AnchorManager.instance().getAnchorByName(ttsData.voiceName)) {
                        int icon = AnchorManager.instance().getAnchorByName(ttsData.voiceName).getIcon();
                        if(-1!=icon)
                            bgAnchorImg.setImageResource( icon);
                        else
                            bgAnchorImg.setImageResource( R.drawable.woman_1 );
                    }else
                        bgAnchorImg.setImageResource( R.drawable.woman_1 );

                } else {
                    ftPath=mp3Path;
                    ftTitle.setText(ttsData.title);
                    ftArtistText.setText("主播："+ttsData.voiceName);
                    ftDurationText.setText( "时长："+ttsData.getDuration());
                    ftDuration = (int) ttsData.duration;
                    if(null!= AnchorManager.instance().getAnchorByName(ttsData.voiceName)) {
                        int icon = AnchorManager.instance().getAnchorByName(ttsData.voiceName).getIcon();
                        if(-1!=icon)
                            ftAnchorImg.setImageResource( icon);
                        else
                            ftAnchorImg.setImageResource( R.drawable.woman_1 );
                    }else
                        ftAnchorImg.setImageResource( R.drawable.woman_1 );

                }

            }
            // The add button is swapped for the info panel of whichever slot was just filled.
            if (isBgSelect) {
                findViewById(R.id.add_bg_audio).setVisibility(View.GONE);
                findViewById(R.id.bg_info).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.add_ft_audio).setVisibility(View.GONE);
                findViewById(R.id.ft_info).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_mix );
        // Registered here and unregistered in onDestroy, so onRefresh receives events only while
        // the activity exists.
        RxBus.get().register(this);
        setToolbarTitle("加背景音");

        findViewById( R.id.play ).setOnClickListener( this );
        findViewById( R.id.export ).setOnClickListener( this );

        // Both info panels stay hidden until a track is chosen for that slot.
        findViewById( R.id.bg_info ).setVisibility(View.GONE);
        findViewById( R.id.ft_info ).setVisibility(View.GONE);

        findViewById( R.id.back ).setOnClickListener( this );
        findViewById( R.id.add_bg_audio ).setOnClickListener( this );
        findViewById( R.id.add_ft_audio ).setOnClickListener( this );
        findViewById( R.id.bg_change_audio ).setOnClickListener( this );
        findViewById( R.id.ft_change_audio ).setOnClickListener( this );

        bgTitleText = findViewById( R.id.bg_tv_title );
        bgArtistText = findViewById( R.id.bg_tv_artist );
        bgDurationText = findViewById( R.id.bg_tv_duration );
        bgVolumeText = findViewById( R.id.bg_volume_tv );
        bgDelayText = findViewById( R.id.bg_delay_tv );
        bgAnchorImg=findViewById( R.id.bg_anchor_img );
        ftAnchorImg=findViewById( R.id.ft_anchor_img );

        bgSeekBar = findViewById( R.id.bg_seekbar );
        bgSeekBar.setProgress( 30 );
        bgSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress to a factor: below 20 it is 0.045*p+0.1 (0 gives 0.1, 10 gives
                // 0.55), exactly 20 gives 1.0, above 20 it is 0.1*p (30 gives 3.0). The label is
                // rounded to one decimal, while bgVolume gets the unrounded float text.
                DecimalFormat df   = new DecimalFormat("##0.0");
                String s;
                if(progress<20){
                    float f=(progress*0.045f+0.1f);
                    s=df.format(f)+"倍";
                    bgVolume=f+"" ;
                }else if(progress==20){
                    s="1倍";
                    bgVolume="1.0";
                }else{
                    float f=(progress*0.1f);
                    s=df.format(f)+"倍";
                    bgVolume=f+"" ;
                }
                bgVolumeText.setText( s );
                // Any volume change clears isExport, so the next export mixes again with the new
                // factor.
                isExport=false;

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        } );

        bgDelaySeekBar = findViewById( R.id.bg_delay_seekbar );
        bgDelaySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Stored in seconds; the label shows the same number.
                bgDelay=progress;
                isExport=false;
                bgDelayText.setText(progress+"秒");

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        } );


        ftTitle = findViewById( R.id.ft_tv_title );
        ftArtistText = findViewById( R.id.ft_tv_artist );
        ftDurationText = findViewById( R.id.ft_tv_duration );
        ftVolumeText = findViewById( R.id.ft_volume_tv );
        ftDelayText = findViewById( R.id.ft_delay_tv );

        ftSeekBar = findViewById( R.id.ft_seekbar );
        ftSeekBar.setProgress( 30 );
        // Same progress-to-factor mapping as the background bar, written to ftVolume.
        ftSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                DecimalFormat df   = new DecimalFormat("##0.0");
                String s;
                if(progress<20){
                    float f=(progress*0.045f+0.1f);
                    s=df.format(f)+"倍";
                    ftVolume=f+"" ;
                }else if(progress==20){
                    s="1倍";
                    ftVolume="1.0";
                }else{
                    float f=(progress*0.1f);
                    s=df.format(f)+"倍";
                    ftVolume=f+"" ;
                }
                ftVolumeText.setText( s );
                isExport=false;

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        } );

        ftDelaySeekBar = findViewById( R.id.ft_delay_seekbar );
        ftDelaySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changing the foreground delay changes the output length, so isExport is cleared.
                ftDelay=progress;
                isExport=false;
                ftDelayText.setText(progress+"秒");

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        } );


    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        RxBus.get().unregister( this );
    }

    /**
     * Delivered on the main thread, so the views can be updated directly. Events with other tags
     * are ignored.
     */
    @Subscribe(
            tags = {@Tag("refresh")},
            thread = EventThread.MAIN_THREAD )
    public void onRefresh( RefreshPayload payload ) {
        String tag=payload.tag;
        // A plain audio choice: its URL is used as the path as given, with no copy or conversion.
        if(tag.equals( "update_audio" )){
            Mp3Info mp3Info=payload.getMp3Info();
            isExport=false;
            if (isBgSelect) {
                bgPath=mp3Info.getUrl();
                bgTitleText.setText(mp3Info.getTitle());
                bgArtistText.setText("主播："+mp3Info.getArtist());
                bgDurationText.setText( "时长："+MusicScanner.formatDuration( (int)mp3Info.getDuration() ));
                bgAnchorImg.setImageResource( R.mipmap.icon_defult_music );
            } else {
                ftPath=mp3Info.getUrl();
                ftTitle.setText(mp3Info.getTitle());
                ftArtistText.setText("主播："+mp3Info.getArtist());
                ftDurationText.setText( "时长："+MusicScanner.formatDuration( (int)mp3Info.getDuration() ));
                ftAnchorImg.setImageResource( R.mipmap.icon_defult_music );
                // Only the foreground slot stores a duration, as in onActivityResult.
                ftDuration = (int)mp3Info.getDuration();
            }

            if (isBgSelect) {
                findViewById(R.id.add_bg_audio).setVisibility(View.GONE);
                findViewById(R.id.bg_info).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.add_ft_audio).setVisibility(View.GONE);
                findViewById(R.id.ft_info).setVisibility(View.VISIBLE);
            }
        }else if(tag.equals( "update_audio_work" )){
            //选择的合成音频
            TTSData ttsData=payload.getTtsData();

            isExport=false;
            // Same source choice as in onActivityResult: the existing mix PCM first, otherwise the
            // raw PCM.
            if(StringUtil.isNotEmpty( ttsData.mixPcmFileName )&&FileUtil.isPcmFile( ttsData.mixPcmFileName )){
                if(new File( ttsData.mixPcmFileName ).exists())
                    mp3Path = ttsData.mixPcmFileName;
            }else
                mp3Path=ttsData.rawPcmFileName;
            //加密文件先解密，mp3直接复制，其他转为mp3
            String tempPath=StoragePaths.getTmpDir()+(isBgSelect?"bg_temp.mp3":"ft_temp.mp3");
            // Files ending in "mykj" are Base64-decoded into the temp file, MP3 files are copied
            // to it, and anything else is encoded to a new timestamped MP3. runEncodeMp3 gets no
            // callback, and mp3Path is switched to its output right away.
            if(mp3Path.endsWith( "mykj" )){
                CryptoUtil.decodeBase64ToFile(mp3Path,tempPath);
                mp3Path=tempPath;
            }else if (mp3Path.endsWith( "mp3" )){
                FileUtil.copyFile(mp3Path,tempPath);
                mp3Path=tempPath;
            }else {
                String p2 = StoragePaths.getTmpDir() + TimeFormatter.getTimestamp() + ".mp3";
                FfmpgeCMD.runEncodeMp3( mp3Path,p2,null);
                mp3Path = p2;
            }
            if (isBgSelect) {
                bgPath=mp3Path;
                bgTitleText.setText(ttsData.title);
                bgArtistText.setText("主播："+ttsData.voiceName);
                bgDurationText.setText( "时长："+ttsData.getDuration());
                // voiceName may hold several names joined by ";"; only the first is used to find
                // the anchor icon.
                AppUtils.loadAnchorIcon(this,bgAnchorImg, AnchorManager.instance().getAnchorByName(ttsData.voiceName.split(";")[0]));

            } else {
                ftPath=mp3Path;
                ftTitle.setText(ttsData.title);
                ftArtistText.setText("主播："+ttsData.voiceName);
                ftDurationText.setText( "时长："+ttsData.getDuration());

                ftDuration = (int) ttsData.duration;
                // The foreground slot also stores the record's duration before loading the icon,
                // since it sets the mix length.
                AppUtils.loadAnchorIcon(this,ftAnchorImg, AnchorManager.instance().getAnchorByName(ttsData.voiceName.split(";")[0]));
            }

            // Shows the filled slot's info panel, as in the plain audio branch.
            if (isBgSelect) {
                findViewById(R.id.add_bg_audio).setVisibility(View.GONE);
                findViewById(R.id.bg_info).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.add_ft_audio).setVisibility(View.GONE);
                findViewById(R.id.ft_info).setVisibility(View.VISIBLE);
            }
        }
    }

}
