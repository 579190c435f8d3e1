/*
 * Plays back the newest synthesized speech record (excluding type 2) as raw 16 kHz, mono, 16-bit
 * PCM, with a seek bar, a play toggle, export and share actions, and a finish button. initView
 * loads the record, fixes its MP3 name, labels the export button with its price, picks the PCM
 * path and opens the player at the seek bar's position. Player callbacks post messages to the
 * handler, which swaps the play image and polls the playback position. Pausing works by releasing
 * the player; resuming opens a new FileSource seeked to the seek bar's progress.
 */
package com.my.peiyinapp.ui.play;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.db.TtsDataDbHelper;
import com.my.peiyinapp.bl.exportshare.ExportShareManager;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.bl.tts.AnchorManager;
import com.my.peiyinapp.chargecache.ChargeManager;
import com.my.peiyinapp.util.FileUtil;
import com.my.peiyinapp.ui.exportshare.ExportActivity;
import com.my.peiyinapp.ui.main.HomeActivity;
import com.my.player.AudioPlayer;
import com.my.player.PlayerCallback;
import com.my.player.filesource.FileSource;
import com.my.utils.strings.StringUtil;

import java.io.File;
import java.util.List;

import app.media.core.util.TimeFormatter;
import app.media.core.util.ToastUtil;

public class MusicPlayerActivity extends BaseActivity implements View.OnClickListener, PlayerCallback {
    private AudioPlayer player;
    TextView durationText;
    SeekBar seekBar;
    ImageView playImage;
    TextView exportView;
    private FrameLayout container;

    private TTSData ttsData;

    private int duration;
    int requestCode = 1000;
    private boolean isSeeking = false;
    private String pcmPath = null;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    playImage.setBackgroundResource(R.drawable.play_gray);
                    break;
                case 2:
                    playImage.setBackgroundResource(R.drawable.pause_gray);
                    break;
                case 3:
                    seekBar.setProgress(player.getPosition());
                    handler.sendEmptyMessageDelayed(3, 100);
                    break;
                default:
                    break;
            }
        }
    };

    public void initView() {
        List<TTSData> records = TtsDataDbHelper.getInstance(this).getRecordsExceptType2();
        // Only the first record of the list is used. A null or empty list gives null, which the
        // check below handles by closing the screen.
        ttsData = (records == null || records.isEmpty()) ? null : records.get(0);
        player = new AudioPlayer();
        player.setListener(this);
        playImage = findViewById(R.id.play_img);
        findViewById(R.id.play).setOnClickListener(this);
        durationText = findViewById(R.id.duration_tv);
        seekBar = findViewById(R.id.seekbar);
        container = findViewById(R.id.container);

        // The return after finish() keeps the rest of this method from dereferencing the null
        // record.
        if (ttsData == null) {
            ToastUtil.show(this, "合成异常，请重新合成");
            finish();
            return;
        }
        // Restores a missing dot before the extension by dropping the last three characters and
        // appending ".mp3". For example, "voicemp3" becomes "voice.mp3", while "voice.mp3" is left
        // as is.
        if (!ttsData.mp3worksName.endsWith(".mp3") && ttsData.mp3worksName.endsWith("mp3")) {
            ttsData.mp3worksName = ttsData.mp3worksName.substring(0, ttsData.mp3worksName.length() - 3) + ".mp3";
        }
        TtsDataDbHelper.getInstance(this).updateRecord(ttsData);

        exportView = findViewById(R.id.export);
        // voiceName may hold several ids separated by ';', and only the first one sets the price.
        // Element 0 of the returned array is read as the price, which depends on textLength.
        int price = AnchorManager.instance().getAnchorPriceById(ttsData.voiceName.split(";")[0], ttsData.textLength)[0];
        ChargeManager.getInstance().applyVipState(ttsData);
        // VIP records and free voices (price zero or below) get the plain label; any other record
        // shows its price in coins.
        if (ttsData.isVip || price <= 0) {
            exportView.setText("导出MP3文件");
        } else {
            exportView.setText(String.format("导出MP3文件（%d金币）", price));
        }
        exportView.setOnClickListener(this);

        findViewById(R.id.share).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText("作品试听");
        ((TextView) findViewById(R.id.next)).setText("完成");
        findViewById(R.id.back).setVisibility(View.GONE);
        findViewById(R.id.next).setVisibility(View.VISIBLE);
        findViewById(R.id.next).setOnClickListener(this);

        // The mixed PCM is preferred. The raw PCM is used only when the mix name is empty or fails
        // validation. If the name passes validation but no file exists, pcmPath keeps its current
        // value.
        if (StringUtil.isNotEmpty(ttsData.mixPcmFileName) && FileUtil.isValidFile(ttsData.mixPcmFileName)) {
            File file = new File(ttsData.mixPcmFileName);
            if (file.exists()) {
                pcmPath = ttsData.mixPcmFileName;
            }
        } else {
            pcmPath = ttsData.rawPcmFileName;
        }

        try {
            // The format arguments are 16000 Hz, 1 channel and 16 bits. The source is seeked to
            // the bar's progress (0 on first open) before the player opens it.
            FileSource source = new FileSource(pcmPath, 16000, 1, 16);
            source.seek(seekBar.getProgress());
            player.open(source);

            seekBar.setMax(player.getLength());
        } catch (Exception e) {
            Toast.makeText(this, "播放错误", Toast.LENGTH_LONG).show();
        }
        // This is read after the try block, so it still runs when opening fails.
        duration = player.getLength();
        durationText.setText(TimeFormatter.format(duration));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            // Dragging stops playback by releasing the player. isSeeking records whether audio was
            // playing, so stop-tracking restarts playback only in that case.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //停止播放
                if (player.isPlaying()) {
                    isSeeking = true;
                    player.release();
                } else isSeeking = false;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Playback resumes at the position where the thumb was dropped. When nothing was
                // playing, the new position is only used on the next play click.
                if (isSeeking) {
                    FileSource source = new FileSource(pcmPath, 16000, 1, 16);
                    source.seek(MusicPlayerActivity.this.seekBar.getProgress());
                    player.open(source);
                }
                isSeeking = false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the export request that carry data are handled. The returned record
        // replaces the current one, and the price is dropped from the label once the record is VIP
        // or purchased.
        if (data != null && requestCode == this.requestCode) {
            TTSData ttsData = (TTSData) data.getSerializableExtra("data");
            this.ttsData = ttsData;
            if (ttsData.isVip || ttsData.mp3Purchased) {
                exportView.setText("导出MP3文件");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play:
                if (player == null) {
                    player = new AudioPlayer();
                    player.setListener(this);
                }

                // Playing releases the player. Otherwise the PCM path is chosen again and a fresh
                // source opens at the seek bar's progress, so playback continues from the bar's
                // position. In this path the bar's maximum comes from the record's duration, not
                // from the player length.
                if (player.isPlaying()) {
                    player.release();
                } else {
                    if (StringUtil.isNotEmpty(ttsData.mixPcmFileName) && FileUtil.isValidFile(ttsData.mixPcmFileName)) {
                        File file = new File(ttsData.mixPcmFileName);
                        if (file.exists()) {
                            pcmPath = ttsData.mixPcmFileName;
                        }
                    } else {
                        pcmPath = ttsData.rawPcmFileName;
                    }

                    try {
                        FileSource source = new FileSource(pcmPath, 16000, 1, 16);
                        source.seek(seekBar.getProgress());
                        player.open(source);

                        seekBar.setMax((int) ttsData.duration);
                    } catch (Exception e) {
                        Toast.makeText(this, "播放错误", Toast.LENGTH_LONG).show();
                    }
                }

                break;
            case R.id.share:
                ExportShareManager.getInstance(this).share(ttsData, this);
                break;
            case R.id.export:
                Intent intent = new Intent(this, ExportActivity.class);
                intent.putExtra("key_tts_data", ttsData);
                intent.putExtra("from", "tts");
                startActivityForResult(intent, requestCode);
                break;
            // Stops playback, then posts two refresh events under the "refresh" tag: home_index
            // with state 1 and work_index with state 0. It then opens HomeActivity and closes this
            // screen.
            case R.id.next:
                if (player != null && player.isPlaying()) {
                    player.release();
                }
                RefreshPayload mRefreshPayload = new RefreshPayload("home_index");
                mRefreshPayload.state = 1;
                RxBus.get().post("refresh", mRefreshPayload);

                mRefreshPayload = new RefreshPayload("work_index");
                mRefreshPayload.state = 0;
                RxBus.get().post("refresh", mRefreshPayload);

                Intent intent2 = new Intent(MusicPlayerActivity.this, HomeActivity.class);
                startActivity(intent2);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_player);

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the container's child views when the activity is destroyed.
        container.removeAllViews();
    }

    @Override
    public void onProgress() {
    }

    @Override
    public void onPrepared2() {
        // Pending polls are removed first, so only one chain of message 3 runs after the image
        // switches.
        handler.removeMessages(3);
        handler.sendEmptyMessage(1);
        handler.sendEmptyMessageDelayed(3, 100);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops a pending image-1 message and releases the player if it is playing, so audio never
        // continues in the background.
        handler.removeMessages(1);
        if (player.isPlaying()) {
            player.release();
        }
    }

    @Override
    public void onError2() {
        // Shows image 2, stops polling and resets the seek bar to the start.
        handler.sendEmptyMessage(2);
        handler.removeMessages(3);
        seekBar.setProgress(0);
    }

    @Override
    public void onCompletion2() {
        // Pending image messages are cleared before image 2 is posted, and polling stops. The seek
        // bar stays at its last polled position.
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.sendEmptyMessage(2);
        handler.removeMessages(3);
    }
}
