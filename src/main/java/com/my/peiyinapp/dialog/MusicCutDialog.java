/*
 * Lets the user pick a start and end second within an audio track, preview that range through the
 * shared AliyunPlayerManager singleton, and clip it with FfmpgeCMD. onCreate resolves the playback
 * file from the task's source, measures its duration and gives whole seconds to the RedCutView.
 * Drags on that view arrive in onRangeChanged, which restarts the preview. One Handler drives two
 * self-rescheduling loops: one refreshes the time text and bar every 200 ms, the other counts
 * played seconds and releases the player once the range has run out. setTask must run before the
 * dialog is created, and resultListener is used without a null check.
 */
package com.my.peiyinapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aliyun.player.bean.ErrorInfo;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.download.DownloadTask;
import com.my.peiyinapp.bl.aliyunplayer.AliyunPlayerManager;
import com.my.peiyinapp.bl.ffmpeg.FfmpgeCMD;
import com.my.peiyinapp.net.callback.BooleanCallback;
import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.util.AppPrefs;
import com.my.peiyinapp.util.FileUtil;
import com.my.peiyinapp.util.config.StoragePaths;
import com.my.widget.RedCutView;
import com.my.widget.WaveCutView;

import app.media.core.util.TimeMarkerUtil;
import app.media.core.util.ToastUtil;

import java.io.File;

public class MusicCutDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener,
        WaveCutView.DragListener, SeekBar.OnSeekBarChangeListener, LoginListener, RedCutView.DragListener, AliyunPlayerManager.PlayerCallback {
    /**
     * Handler message codes: tickDone drives the once-per-second counter and updateProgressDone
     * drives the 200 ms UI refresh.
     */
    public static final int tickDone = 2000;
    public static final int updateProgressDone = 2;
    RelativeLayout rootLayout;
    RedCutView cutView;
    SeekBar durationBar;
    ImageView playButton;
    TextView okButton, playDurText, totalDurText, infoText;
    Context context;
    DownloadTask task;
    /**
     * startTime and endTime are whole seconds within the track. tickCount is the seconds counted
     * since preview preparation or since the last seek.
     */
    int startTime, endTime, tickCount;
    /**
     * durationString is endTime - startTime as decimal text. It is parsed again by tick and
     * onStopTrackingTouch and passed to the clip command. startText is the formatted range start
     * and is set only in onRangeChanged.
     */
    String audioPath, durationString, startText;
    BooleanCallback resultListener;
    /**
     * Becomes true after the first range change. Only then does the OK button clip; otherwise it
     * returns the untouched track.
     */
    private boolean cutDone = false;
    boolean playing = false;
    ImageView loadingImage;
    RelativeLayout loadingLayout;
    /**
     * Serves both loops. removeCallbacksAndMessages(null) stops both at once.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case updateProgressDone: {
                    updateProgress();
                }
                break;
                case tickDone: {
                    tick();
                }
                break;
            }
            return false;
        }
    });

    public MusicCutDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    /**
     * Starts the preview. When playback is prepared, it seeks to the range start and restarts both
     * loops. On completion it resets the controls and releases the player.
     */
    private void startPlayback() {
        AliyunPlayerManager.getInstance().play(audioPath, new AliyunPlayerManager.PlayerCallback() {
            @Override
            public boolean onCompletion() {
                playing = false;
                playButton.setImageResource(R.drawable.btn_play_black);
                durationBar.setProgress(0);
                playDurText.setText(TimeMarkerUtil.formatTime(startTime * 1000));
                totalDurText.setText(TimeMarkerUtil.formatTime(endTime * 1000));
                AliyunPlayerManager.getInstance().release();
                return false;
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                AliyunPlayerManager.PlayerCallback.super.onError(errorInfo);
            }

            @Override
            public void onPrepared() {
                playing = true;
                // Clears pending messages so a restart does not leave two refresh loops or two
                // counters running.
                handler.removeCallbacksAndMessages(null);
                tickCount = 0;
                playButton.setImageResource(R.drawable.btn_pause_black);
                // Player positions are in milliseconds, so the second-based range start is scaled
                // by 1000.
                AliyunPlayerManager.getInstance().pauseSeekResume(startTime * 1000);
                Message message = handler.obtainMessage(updateProgressDone);
                handler.sendMessageDelayed(message, 200);
                // The bar spans the range in milliseconds. For example, a range of 10 to 40 s
                // gives a max of 30000, and progress is the position minus 10000.
                durationBar.setMax((endTime - startTime) * 1000);
                handler.sendEmptyMessageDelayed(tickDone, 1000);
                totalDurText.setText(TimeMarkerUtil.formatTime(endTime * 1000));
            }

            @Override
            public void onPositionChanged(long position) {
                AliyunPlayerManager.PlayerCallback.super.onPositionChanged(position);
            }
        });
    }

    private void showLoading() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.load_animation);
        animation.start();
        loadingImage.startAnimation(animation);
    }

    private void updateProgress() {
        // The loop ends itself once the player is released, because it reschedules only inside
        // this check.
        if (!AliyunPlayerManager.getInstance().isReleased()) {
            playDurText.setText(TimeMarkerUtil.formatTime(AliyunPlayerManager.getInstance().getCurrentPosition()));
            // For example, position 25000 ms with startTime 10 puts the bar at 15000.
            durationBar.setProgress(AliyunPlayerManager.getInstance().getCurrentPosition() - startTime * 1000);
            Message message = handler.obtainMessage(updateProgressDone);
            handler.sendMessageDelayed(message, 200);
        }
    }

    // Counts played seconds and stops playback once the selected range has elapsed.
    private void tick() {
        // With durationString "30", ticks 1 to 30 reschedule. Tick 31 arrives about 31 s after
        // preparation and releases the player, which also stops the refresh loop through its
        // isReleased check.
        ++tickCount;
        if (tickCount <= Integer.parseInt(durationString)) {
            handler.sendEmptyMessageDelayed(tickDone, 1000);
        } else {
            tickCount = 0;
            AliyunPlayerManager.getInstance().release();
            playDurText.setText(TimeMarkerUtil.formatTime((startTime * 1000)));
            durationBar.setProgress(0);
            playButton.setImageResource(R.drawable.btn_play_black);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Releases the player after the default back handling so playback does not outlive the
        // dialog.
        AliyunPlayerManager.getInstance().release();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.m_play_iv) {
            if (playing) {
                playing = false;
                playButton.setImageResource(R.drawable.btn_play_black);
                // Clearing the handler freezes the counter while paused. Resuming goes through
                // startPlayback, whose onPrepared seeks back to the range start.
                handler.removeCallbacksAndMessages(null);
                AliyunPlayerManager.getInstance().pause();
            } else {
                playing = true;
                playButton.setImageResource(R.drawable.btn_pause_black);
                startPlayback();
            }
        } else if (id == R.id.m_root_rl) {
            // Tapping the backdrop stores the uncut track as "name;path" and reports false.
            AppPrefs.getInstance(context).saveRecord(task.name + ";" + task.localPath);
            resultListener.onResult(false);
            handler.removeCallbacksAndMessages(null);
            AliyunPlayerManager.getInstance().release();
            dismiss();
        } else if (id == R.id.ok) {
            // The clip source is chosen the same way onCreate chose audioPath, so the clipped file
            // matches what was previewed.
            if (cutDone) {
                switch (task.taskFrom) {
                    case Raw:
                        cutAudio(StoragePaths.getMusicDir() + "diamond.mp3", startText, durationString, this);
                        break;
                    case Store:
                        if (task.localPath.endsWith("mp3")) {
                            cutAudio(task.localPath, startText, durationString, this);
                        } else {
                            cutAudio(task.localPath + ".mp3", startText, durationString, this);
                        }
                        break;
                    case Local:
                        cutAudio(task.localPath, startText, durationString, this);
                        break;
                }

            } else {
                // Without a range change, the original track is recorded and the result reported
                // is cutDone, which is false here.
                AppPrefs.getInstance(context).saveRecord(task.name + ";" + task.localPath);
                resultListener.onResult(cutDone);
                handler.removeCallbacksAndMessages(null);
                AliyunPlayerManager.getInstance().release();
                dismiss();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_music_cut);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout = findViewById(R.id.m_root_rl);
        cutView = findViewById(R.id.m_cut_view);
        playButton = findViewById(R.id.m_play_iv);
        okButton = findViewById(R.id.ok);
        durationBar = findViewById(R.id.dur_bar);
        playDurText = findViewById(R.id.play_dur);
        totalDurText = findViewById(R.id.total_dur);
        infoText = findViewById(R.id.txt_info);
        loadingImage = findViewById(R.id.imageView);
        loadingLayout = findViewById(R.id.load);
        durationBar.setOnSeekBarChangeListener(this);

        // A missing task shows a toast and dismisses before any listeners are wired.
        if (task == null) {
            ToastUtil.showToast(context, "音乐异常，请退出重试!");
            dismiss();
            return;
        }
        // Store files may lack an extension, so ".mp3" is appended for playback.
        switch (task.taskFrom) {
            case Raw:
                audioPath = StoragePaths.getMusicDir() + "diamond.mp3";
                break;
            case Local:
                audioPath = task.localPath;
                break;
            case Store:
                if (task.localPath.endsWith("mp3")) {
                    audioPath = task.localPath;
                } else {
                    audioPath = task.localPath + ".mp3";
                }
                break;
        }
        startTime = 0;
        int duration = 0;
        // A zero rawId measures the task's own file. Otherwise the bundled raw track is copied
        // into the music directory on first use and measured there.
        if (task.rawId == 0) {
            duration = (int) ((task.localPath.endsWith("mp3") || task.localPath.equals(audioPath)) ? AliyunPlayerManager.getInstance().getMediaDuration(task.localPath).longValue() : AliyunPlayerManager.getInstance().getMediaDuration(task.localPath + ".mp3").longValue());
            // The duration is in milliseconds, but the cut view takes whole seconds, truncated;
            // for example, 95600 ms gives 95.
            cutView.setTotalDur(duration / 1000);
        } else {
            File rawMusic = new File(StoragePaths.getMusicDir() + "diamond.mp3");
            if (!rawMusic.exists()) {
                FileUtil.copyRawResource(context, R.raw.diamond, "diamond.mp3", StoragePaths.getMusicDir());
            }
            duration = (int) AliyunPlayerManager.getInstance().getMediaDuration(StoragePaths.getMusicDir() + "diamond.mp3").longValue();
            cutView.setTotalDur(duration / 1000);
        }
        // The initial range is the whole track, 0 to its truncated length.
        endTime = duration / 1000;
        durationString = endTime - startTime + "";
        AppPrefs.getInstance(context).setTaskName(task.name);
        // The total time shows the exact millisecond duration, while endTime keeps only whole
        // seconds.
        totalDurText.setText(TimeMarkerUtil.formatTime(duration));
        cutView.setDragListener(this);
        okButton.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        playButton.setOnClickListener(this);
        // The bottom panel routes to onClick but matches no branch. Its taps are consumed there
        // and never reach the backdrop handler that dismisses.
        findViewById(R.id.m_bottom_ll).setOnClickListener(this);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        handler.removeCallbacksAndMessages(null);
        AliyunPlayerManager.getInstance().release();
    }

    @Override
    public void onFailed(String msg) {
        // Shows failures reported to this dialog as a LoginListener, including the clip failure
        // message sent by cutAudio.
        ToastUtil.showToast(context, msg);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeking applies only while a player is alive; after release, drags just move the bar.
        if (!AliyunPlayerManager.getInstance().isReleased()) {
            AliyunPlayerManager.getInstance().pause();
            // The seek target is absolute. For example, progress 12000 with startTime 10 seeks to
            // 22000 ms and sets tickCount to 12, so the counter continues from the new spot.
            int seekTime = durationBar.getProgress() + startTime * 1000;
            tickCount = durationBar.getProgress() / 1000;
            // A drag to the last whole second of the range ends the preview: the play icon is
            // shown and the player is sent back to the range start.
            if (tickCount == Integer.parseInt(durationString)) {
                playing = false;
                playButton.setImageResource(R.drawable.btn_play_black);
                AliyunPlayerManager.getInstance().pauseSeekResume(startTime * 1000);
            } else {
                AliyunPlayerManager.getInstance().pauseSeekResume(seekTime);
            }
        }
    }

    @Override
    public void onSuccess(String data) {
        // Playback started here uses this dialog as the PlayerCallback. Its onCompletion makes no
        // UI changes, unlike the callback in startPlayback.
        playing = true;
        playButton.setImageResource(R.drawable.btn_pause_black);
        AliyunPlayerManager.getInstance().play(audioPath, this);
    }

    public void setResultListener(BooleanCallback callBack) {
        resultListener = callBack;
    }

    @Override
    public void onRangeChanged(int start, int end) {
        startTime = start;
        endTime = end;
        startText = TimeMarkerUtil.formatTime((startTime * 1000));
        durationString = endTime - startTime + "";
        cutDone = true;
        playing = false;
        playButton.setImageResource(R.drawable.btn_play_black);
        cutView.setRange(start, end);
        // The current player is released before a new preview starts, so only one playback runs.
        AliyunPlayerManager.getInstance().release();
        startPlayback();
    }

    /**
     * Shows the loading overlay and runs the FFmpeg clip with formatted start text and a duration
     * in seconds. On success the dialog closes; on failure a fixed message goes to listener and
     * the overlay hides, leaving the dialog open for another attempt.
     */
    public void cutAudio(String audioPath, String startTime, String durationString, LoginListener listener) {
        loadingLayout.setVisibility(View.VISIBLE);
        showLoading();
        FfmpgeCMD.runClipAudio(audioPath, startTime, durationString, new LoginListener() {
            @Override
            public void onSuccess(String data) {
                AppPrefs.getInstance(context).setRecordPath("");
                AppPrefs.getInstance(context).setTaskName(task.name);
                // The saved record now points at StoragePaths.getTmpMp3Path() rather than at the
                // source file.
                AppPrefs.getInstance(context).saveRecord(task.name + ";" + StoragePaths.getTmpMp3Path());
                resultListener.onResult(cutDone);
                handler.removeCallbacksAndMessages(null);
                AliyunPlayerManager.getInstance().release();
                loadingLayout.setVisibility(View.GONE);
                dismiss();
            }

            @Override
            public void onFailed(String msg) {
                listener.onFailed("裁剪失败");
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    public void setTask(DownloadTask task) {
        this.task = task;
    }

    @Override
    public boolean onCompletion() {
        return false;
    }
}
