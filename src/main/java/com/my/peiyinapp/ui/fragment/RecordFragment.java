/*
 * Records a voice-over in pausable takes and lets the user preview, discard or save it. The record
 * button cycles playState: start launches RecordService, resume opens a new take, and pause closes
 * the current take. Record control goes out as RecordCommand events on the "record" RxBus tag,
 * while samples and status return through the onRecordData and onRefresh subscribers. Each take is
 * stored as a numbered PCM segment in the temp directory. Saving merges the segments into raw.pcm
 * and copies it to a per-recording file stored in a TTSData row, while resetRecord discards
 * everything and returns to the start state.
 */
package com.my.peiyinapp.ui.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.play.AudioPlayer;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.db.TtsDataDbHelper;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.bl.rxbus.PlayerService;
import com.my.peiyinapp.bl.rxbus.RecordCommand;
import com.my.peiyinapp.bl.rxbus.RecordData;
import com.my.peiyinapp.bl.rxbus.RecordService;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.net.callback.SimpleCallback;
import com.my.peiyinapp.chargecache.ChargeManager;
import com.my.peiyinapp.util.AppPrefs;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.util.DensityUtil;
import com.my.peiyinapp.util.FileUtil;
import com.my.peiyinapp.util.PermissionUtils;
import com.my.peiyinapp.util.config.StoragePaths;
import com.my.peiyinapp.dialog.ConfirmDialog;
import com.my.peiyinapp.dialog.DialogUtils;
import com.my.peiyinapp.ui.play.MusicPlayerActivity2;
import com.my.peiyinapp.ui.tts.TTsSettingsActivity;
import com.my.utils.strings.StringUtil;
import com.my.widget.WaveView;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import app.media.core.util.PrefsHelper;
import app.media.core.util.TimeFormatter;
import app.media.core.WaveUtils;
import app.media.core.io.FileOps;

public class RecordFragment extends Fragment implements Chronometer.OnChronometerTickListener, View.OnClickListener {

    private WaveView waveView;
    private Chronometer chronometer;
    private ImageView recordBtn;
    private ImageView playAnimView;
    private LinearLayout tipLayout;

    private AudioPlayer audioPlayer;
    private TextView playBtnText;
    private LinearLayout botLayout;
    /**
     * recordAnim animates the record button while a take runs, and playAnim animates the playback
     * icon during a preview.
     */
    AnimationDrawable recordAnim, playAnim;
    private ImageView noButton, yesButton;


    /**
     * Built fresh by each save button in showSaveDialog; finalizeRecording does nothing while it
     * is still null.
     */
    private TTSData ttsData = null;

    /**
     * Index of the current take, so the segments are 0.pcm through segmentCount.pcm and the merge
     * and playback loops run up to it inclusive.
     */
    private int segmentCount = 0;
    /**
     * True from WHAT_RECORD_START or a resume until a pause or stopRecording; playback's onStop
     * and onChronometerTick read it so they never stop the recording clock.
     */
    private boolean isRecording = false;
    /**
     * Set whenever a take begins or resumes; the time since then is added to recordedDuration when
     * the take is paused.
     */
    private long takeStartTime;
    /**
     * Sums the milliseconds of finished takes, so the clock can continue
     * from the total recorded time.
     */
    private long recordedDuration;

    /**
     * Chronometer text captured at the last pause; onChronometerTick halts the preview clock when
     * it reaches this text, and resetRecord sets it back to null.
     */
    private String pausedTime;

    /**
     * Message codes for handler; WHAT_DID_SAMPLE expects msg.obj to be a Short.
     */
    private static final int CALL_BACK_COMPLETE = 0x01;
    private static final int WHAT_DID_SAMPLE = 0x02;
    private static final int WHAT_RECORD_START = 0x03;

    /**
     * Names what the next record-button press does: start a new recording, resume with a new take,
     * or pause the running take.
     */
    private enum PlayState {start, resume, pause}

    private RecordFragment.PlayState playState;

    /**
     * One listener shared by every audioPlayer.play call, feeding played PCM into the wave view.
     */
    private AudioPlayer.PcmCallback pcmListener;
    /**
     * Segment currently being previewed; set back to 0 when the preview stops or passes the last
     * segment.
     */
    private int playIndex = 0;


    /**
     * Binds the views and leaves yes, no and play unclickable until a take is paused. It also
     * empties the temp directory, so segments left from an earlier session cannot be merged into a
     * new recording.
     */
    private void initViews(View view) {
        chronometer = (Chronometer) view.findViewById(R.id.chronometer);
        chronometer.setOnChronometerTickListener(this);
        chronometer.setBase(SystemClock.elapsedRealtime());
        tipLayout = (LinearLayout) view.findViewById(R.id.m_tip_ll);

        botLayout = (LinearLayout) view.findViewById(R.id.bot_layout);
        botLayout.setOnClickListener(this);
        waveView = (WaveView) view.findViewById(R.id.wave_view);
        recordBtn = (ImageView) view.findViewById(R.id.record_btn);
        recordBtn.setOnClickListener(this);
        yesButton = (ImageView) view.findViewById(R.id.yes);
        yesButton.setOnClickListener(this);
        yesButton.setClickable(false);
        noButton = (ImageView) view.findViewById(R.id.no);
        noButton.setOnClickListener(this);

        botLayout.setClickable(false);
        noButton.setClickable(false);


        recordAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.record_anim);
        FileUtil.clearDirectory(StoragePaths.getTmpDir());
        playState = RecordFragment.PlayState.start;
        playAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.tts_play_anim);
        playAnimView = (ImageView) view.findViewById(R.id.play_anim);

        playBtnText = (TextView) view.findViewById(R.id.play_btn);
        playBtnText.setText(R.string.click_play);


        // Both onStop and onComplete move to the UI thread, through runOnUiThread or the handler,
        // before touching any views.
        audioPlayer = new AudioPlayer(new AudioPlayer.PlaybackCallback() {


            @Override
            public void onStart() {
            }

            @Override
            public void onStop() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playAnimView.setImageResource(R.drawable.voice2);
                        playBtnText.setText(R.string.click_play);
                        // While a take is recording, the chronometer shows recording time, so
                        // stopping a preview must not stop it.
                        if (!isRecording) {
                            chronometer.stop();
                        }
                    }
                });


            }

            @Override
            public void onComplete() {
                // Advancing to the next segment happens in the handler, which chains playback
                // across segments.
                handler.sendEmptyMessage(CALL_BACK_COMPLETE);
            }

            @Override
            public void onError(String msg) {
            }
        });
        pcmListener = new AudioPlayer.PcmCallback() {
            @Override
            public void onPcmData(byte[] data) {
                // Skips the update once the fragment has no activity, because runOnUiThread needs
                // one.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // 每120字节取一个16位小端采样
                            for (int i = 0; i < data.length - 1; i++) {
                                short sample = (short) ((data[i + 1] << 8 & 0xff00) | (data[i] & 0xff));
                                waveView.addSample(sample);
                                i += 119;
                            }
                        }
                    });
                }

            }
        };
    }


    /**
     * These fixed names are reused by every recording; finalizeRecording copies them to names
     * prefixed with the recording's filetime.
     */
    public String getMixPcmPath() {
        return StoragePaths.getVoiceDataDir() + "mix.pcm";
    }

    public String getRawPcmPath() {
        return StoragePaths.getVoiceDataDir() + "raw.pcm";
    }

    /*
     合并成一个pcm文件
     */
    private void mergePcmFiles() {

        // Appends each segment from 0.pcm to segmentCount.pcm, minus its 44-byte header, into
        // raw.pcm and deletes each one after copying. For example, segmentCount 2 joins three
        // files. It must run before resetRecord, which empties the temp directory and sets
        // segmentCount back to 0. An exception on any segment ends the loop and is only printed.
        String tmpPath = StoragePaths.getTmpDir();
        String destPath = getRawPcmPath();
        RandomAccessFile randomAccessFile = null;
        RandomAccessFile oldFile = null;
        try {

            // Mode "rw" creates the file if it is missing, and writing starts at offset 0.
            randomAccessFile = new RandomAccessFile(destPath, "rw");
            byte[] buffer = new byte[5 * 1024]; // 5 KB buffer
            for (int i = 0; i <= segmentCount; i++) {
                String pcmFilePath = String.format("%s%d.pcm", tmpPath, i);
                oldFile = new RandomAccessFile(pcmFilePath, "r");
                // 跳过44字节的wav头
                oldFile.seek(44L);
                int bytesRead;
                while ((bytesRead = oldFile.read(buffer)) != -1) {
                    randomAccessFile.write(buffer, 0, bytesRead);
                }
                oldFile.close();
                FileOps.deleteFile(pcmFilePath);
            }
            randomAccessFile.close();
        } catch (Exception e) {
            e.printStackTrace();

        }


    }

    /**
     * Called when the service reports that recording has ended. It moves the UI into the same
     * paused state as the pause branch, adds the running take's time to recordedDuration, and asks
     * whether to keep the recording. It does nothing when AppUtils.isFastClick(500) reports a call
     * within the last 500 ms.
     */
    private void confirmSaveRecord() {
        if (!AppUtils.isFastClick(500)) {
            playState = RecordFragment.PlayState.resume;
            recordedDuration += SystemClock.elapsedRealtime() - takeStartTime;
            yesButton.setImageResource(R.drawable.icon_yes_select);
            yesButton.setClickable(true);
            noButton.setImageResource(R.drawable.icon_no_select);
            noButton.setClickable(true);
            botLayout.setBackgroundResource(R.drawable.tts_play_btn_bg);
            botLayout.setClickable(true);
            recordBtn.setImageResource(R.drawable.record_pause);

            ConfirmDialog dialog = new ConfirmDialog(getActivity(), "", "是否保存此条录音", "是", "否");
            dialog.setListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onCancel() {
                    // Declining posts a "record_index" refresh and then discards all segments
                    // through resetRecord.
                    RxBus.get().post("refresh", new RefreshPayload("record_index"));
                    resetRecord();
                    dialog.dismiss();
                }

                @Override
                public void onConfirm() {
                    // Accepting opens the save chooser, where the recording is actually written.
                    showSaveDialog();
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Opens a screen-sized dialog with three buttons: close, save and open the player, or save and
     * open the TTS settings screen.
     */
    private void showSaveDialog() {
        AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.DialogStyle).create();
        dialog.show();
        Window window = dialog.getWindow();
        int[] size = DensityUtil.getScreenSize(getActivity());
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // Width and height come from DensityUtil.getScreenSize as entries 0 and 1.
        params.width = size[0];
        params.height = size[1];
        window.setAttributes(params);
        window.setContentView(R.layout.dialog_record_save_dialog);

        // Closes without changing anything; the recording stays paused and can still be resumed.
        window.findViewById(R.id.dialog_three_thirdBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Saves after a rename prompt, then opens the player on the saved record.
        window.findViewById(R.id.dialog_three_secondBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (recordAnim != null) {
                    recordAnim.stop();
                }
                // Fields are filled before the rename dialog so the user edits a ready title;
                // filetime later names the copied PCM files.
                ttsData = new TTSData();
                ttsData.time = TimeFormatter.getTime();
                ttsData.filetime = TimeFormatter.getFileTime();
                ttsData.title = StringUtil.removeSpecialChars(ttsData.time) + "";
                ttsData.desc = getString(R.string.app_name) + "-专业配音服务软件";
                ttsData.text = "";

                // applyVipState runs both before the rename and again before the database insert.
                ChargeManager.getInstance().applyVipState(ttsData);

                // voiceName uses the profile name unless it is empty or the literal text "null",
                // then falls back to authName, and otherwise stays unset.
                if (StringUtil.isNotEmpty(UserProfile.getInstanceWithContext(getActivity()).name) && !UserProfile.getInstanceWithContext(getActivity()).name.equals("null")) {
                    ttsData.voiceName = UserProfile.getInstanceWithContext(getActivity()).name;
                } else if (StringUtil.isNotEmpty(UserProfile.getInstanceWithContext(getActivity()).authName)) {
                    ttsData.voiceName = UserProfile.getInstanceWithContext(getActivity()).authName;
                }

                ttsData.type = 3;


                //结束录音
                stopRecording();
                DialogUtils.showRenameDialog(getActivity(), ttsData, new DialogUtils.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        //合并pcm
                        mergePcmFiles();
                        // Must follow the merge, because it copies the raw.pcm just written and
                        // needs ttsData.filetime for the target name.
                        finalizeRecording();

                        ChargeManager.getInstance().applyVipState(ttsData);

                        TtsDataDbHelper.getInstance(getActivity()).insertRecord(ttsData);

                        // These fields are cleared after the insert but on the same object passed
                        // to MusicPlayerActivity2 below, so the player receives them empty.
                        ttsData.bgMusicName = "";
                        ttsData.mixPcmFileName = "";
                        ttsData.voiceName = "";
                        RxBus.get().post("refresh", new RefreshPayload("save_file"));

                        // Runs only after the merge and copy, since it deletes the temp segments
                        // and resets segmentCount.
                        resetRecord();

                        dialog.dismiss();


                        MusicPlayerActivity2.launch(getActivity(), ttsData);
                    }

                    @Override
                    public void onCancel() {

                    }
                });

            }
        });

        // Saves without a rename prompt and opens TTsSettingsActivity. Unlike the second button,
        // voiceName falls back to the profile name even when that name is empty or "null".
        window.findViewById(R.id.dialog_three_firstBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ttsData = new TTSData();
                ttsData.text = "";
                ttsData.type = 3;
                ttsData.time = TimeFormatter.getTime();
                ttsData.filetime = TimeFormatter.getFileTime();

                ChargeManager.getInstance().applyVipState(ttsData);

                ttsData.title = StringUtil.removeSpecialChars(ttsData.time) + "";
                ttsData.desc = getString(R.string.app_name) + "-专业配音服务软件";
                ttsData.type = 3;

                if (StringUtil.isNotEmpty(UserProfile.getInstanceWithContext(getActivity()).name) && !UserProfile.getInstanceWithContext(getActivity()).name.equals("null")) {
                    ttsData.voiceName = UserProfile.getInstanceWithContext(getActivity()).name;
                } else if (StringUtil.isNotEmpty(UserProfile.getInstanceWithContext(getActivity()).authName)) {
                    ttsData.voiceName = UserProfile.getInstanceWithContext(getActivity()).authName;
                } else {
                    ttsData.voiceName = UserProfile.getInstanceWithContext(getActivity()).name;
                }

                // Here the merge runs before stopRecording, the reverse of the order used by the
                // second button.
                mergePcmFiles();


                finalizeRecording();
                // 停止录音
                stopRecording();
                resetRecord();


                dialog.dismiss();

                TTsSettingsActivity.launch(getActivity(), ttsData);


            }
        });
    }

    /**
     * Returns everything to the start state: clock at zero, temp segments deleted, totals cleared,
     * and buttons greyed out. It then posts record_status state 0 and stops RecordService. Any
     * unsaved takes are lost.
     */
    private void resetRecord() {
        chronometer.setBase(SystemClock.elapsedRealtime());
        FileUtil.clearDirectory(StoragePaths.getTmpDir());
        pausedTime = null;
        recordedDuration = 0;
        playState = RecordFragment.PlayState.start;
        yesButton.setImageResource(R.drawable.icon_yes);
        yesButton.setClickable(false);
        noButton.setImageResource(R.drawable.icon_no);
        noButton.setClickable(false);
        botLayout.setClickable(false);
        segmentCount = 0;

        botLayout.setBackgroundResource(R.drawable.gray_play_btn_bg);
        recordBtn.setImageResource(R.drawable.record);
        RefreshPayload r = new RefreshPayload("record_status");
        r.state = 0;
        RxBus.get().post("refresh", r);
        getActivity().stopService(new Intent(getActivity(), RecordService.class));


    }

    /**
     * Checks login and microphone permission, stops other playback, then acts on playState. Any
     * failed check returns after showing a prompt, so the user must press again.
     */
    private void startRecord() {

        // A user who is not logged in is sent to log in, and nothing is recorded.
        if (!UserProfile.getInstanceWithContext(getActivity()).isLoggedIn()) {
            AppUtils.goLogin(getActivity());
            return;
        }

        if (!AppUtils.hasPermission(getActivity(), Manifest.permission.RECORD_AUDIO)) {
            // refuse_record false shows an explanation and then requests the permission under that
            // key; true shows the permission-settings dialog instead.
            boolean refuse = (boolean) PrefsHelper.get(getActivity(), "refuse_record", false);
            if (!refuse) {
                AppUtils.showRecordPermissionTip(getActivity(), new SimpleCallback() {
                    @Override
                    public void onConfirm() {

                        PermissionUtils.requestPermission(getActivity(), Manifest.permission.RECORD_AUDIO, "refuse_record", new SimpleCallback() {
                            @Override
                            public void onConfirm() {
                            }
                        });

                    }
                });
            } else {
                PermissionUtils.showPermissionDialog(getActivity(), "录音权限");
            }
            return;
        }

        // Once the permission is held, the stored refusal flag is cleared so a later loss of
        // permission asks normally again.
        PrefsHelper.put(getActivity(), "refuse_record", false);
        PrefsHelper.remove(MyApplication.getInstance(), "loop_index");
        // Any playback elsewhere in the app is stopped before the microphone is used.
        RxBus.get().post("refresh", new RefreshPayload("stop_play"));
        //停止服务
        Intent playService = new Intent(getActivity(), PlayerService.class);
        getActivity().stopService(playService);
        switch (playState) {
            // Only prepares the files and starts the service; the UI changes once the service
            // posts "start_record", which reaches WHAT_RECORD_START.
            case start:
                FileUtil.createDirectory(StoragePaths.getTmpDir());
                FileUtil.createFile(getRawPcmPath());
                Intent intent = new Intent(getActivity(), RecordService.class);
                getActivity().startService(intent);
                break;

            // Opens a new take after a pause, first stopping any preview so the player and
            // recorder do not overlap.
            case resume:
                isRecording = true;
                if (audioPlayer != null && audioPlayer.isPlaying()) {
                    if (audioPlayer != null) {
                        audioPlayer.stop();
                    }
                    if (playAnim != null) {
                        playAnim.stop();
                    }
                    playAnimView.setImageResource(R.drawable.voice2);
                    playBtnText.setText(R.string.click_play);
                    playIndex = 0;
                }

                if (recordAnim != null) {
                    recordAnim.stop();
                }

                // Incremented before command 2 is posted, so the service is given the next segment
                // index; the first resume records segment 1.
                segmentCount++;

                takeStartTime = SystemClock.elapsedRealtime();
                playState = RecordFragment.PlayState.pause;
                // Worked example: with 5000 ms already recorded, the base is set to now minus
                // 5000, so the clock resumes at 00:00:05.
                chronometer.setBase(SystemClock.elapsedRealtime() - recordedDuration);
                chronometer.start();
                recordBtn.setImageDrawable(recordAnim);
                recordAnim.start();
                RxBus.get().post("record", new RecordCommand(2, segmentCount));

                botLayout.setClickable(false);
                botLayout.setBackgroundResource(R.drawable.gray_play_btn_bg);
                yesButton.setImageResource(R.drawable.icon_yes);
                yesButton.setClickable(false);
                noButton.setImageResource(R.drawable.icon_no);
                noButton.setClickable(false);

                break;
            // Closes the running take and enables yes, no and preview.
            case pause:

                if (recordAnim != null) {
                    recordAnim.stop();
                }

                // Adds this take's length; for example, a take started 3000 ms ago brings a total
                // of 5000 ms up to 8000 ms.
                recordedDuration += SystemClock.elapsedRealtime() - takeStartTime;

                yesButton.setImageResource(R.drawable.icon_yes_select);
                yesButton.setClickable(true);
                noButton.setImageResource(R.drawable.icon_no_select);
                botLayout.setBackgroundResource(R.drawable.tts_play_btn_bg);
                botLayout.setClickable(true);
                noButton.setClickable(true);
                playState = RecordFragment.PlayState.resume;

                recordBtn.setImageResource(R.drawable.record_pause);
                chronometer.stop();
                RxBus.get().post("record", new RecordCommand(WHAT_RECORD_STOP, segmentCount));
                isRecording = false;
                // Captured after the clock stops, so it is the exact text the preview clock must
                // halt on.
                pausedTime = chronometer.getText().toString();
                break;
            default:
                break;
        }
    }

    /**
     * Command code posted on the "record" tag to end a take, used by both the pause branch and
     * stopRecording.
     */
    private static final int WHAT_RECORD_STOP = 3;

    /*
    非正常或结束时，要停录音
     */
    private void stopRecording() {
        // Stops preview playback, the animation and the clock, and tells the service to stop. It
        // leaves playState and the buttons alone, so callers such as onRefresh and the save dialog
        // set those themselves.
        if (audioPlayer.isPlaying()) {
            audioPlayer.stop();
        }
        if (recordAnim != null) {
            recordAnim.stop();
        }
        if (chronometer != null) {
            chronometer.stop();
        }
        RxBus.get().post("record", new RecordCommand(WHAT_RECORD_STOP, segmentCount));
        isRecording = false;
    }

    @Override
    public void onChronometerTick(Chronometer chronometer) {
        String time = chronometer.getText().toString();
        if (!isRecording && pausedTime != null && time.equals(pausedTime)) {
            chronometer.stop();
        }
    }

    /**
     * Built with the Looper of the thread that constructs the fragment; it carries player
     * completion and record-start events into view updates.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case CALL_BACK_COMPLETE:


                    // Chains the segments. For example, with segmentCount 1, finishing 0.pcm plays
                    // 1.pcm, and finishing 1.pcm makes playIndex 2, which is past 1, so the
                    // preview UI resets.
                    playIndex++;
                    if (playIndex <= segmentCount) {
                        audioPlayer.play(StoragePaths.getTmpDir() + playIndex + ".pcm", pcmListener);
                    } else {
                        playIndex = 0;
                        playAnimView.setImageResource(R.drawable.voice2);
                        playBtnText.setText(R.string.click_play);
                        chronometer.stop();
                    }
                    break;
                case WHAT_DID_SAMPLE:
                    waveView.addSample((Short) msg.obj);
                    break;
                // First take only: hides the tip, sends command 1 for segment 0, and restarts the
                // clock from zero. The "00:%s" format makes the text read 00:MM:SS, which the
                // "00:00:00" check in onRefresh relies on.
                case WHAT_RECORD_START:
                    tipLayout.setVisibility(View.GONE);


                    RxBus.get().post("record", new RecordCommand(1, segmentCount));

                    takeStartTime = SystemClock.elapsedRealtime();
                    long recordDuration = (SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000 / 60;
                    chronometer.setBase(SystemClock.elapsedRealtime());
                    chronometer.setFormat("00:%s");

                    chronometer.start();
                    playState = RecordFragment.PlayState.pause;
                    recordBtn.setImageDrawable(recordAnim);
                    recordAnim.start();
                    isRecording = true;
                    break;
            }
            return false;
        }
    });

    /**
     * Delivered on the main thread; it draws every 60th sample up to getCount, so a count of 320
     * draws indices 0, 60 through 300, six samples in all.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("record")})
    public void onRecordData(RecordData data) {

        short[] samples = data.getSamples();

        for (int i = 0; i < data.getCount(); i += 60) {
            short sample = samples[i];
            waveView.addSample(sample);
        }


    }

    /**
     * "stopSyscIndex" with state 2 or -1 ends recording. A clock still at "00:00:00" means nothing
     * was kept, so everything is discarded; otherwise the user is asked to save. synthesizer.pcm
     * is deleted for every "stopSyscIndex" payload whatever its state, and "start_record" is
     * forwarded to the handler.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
    public void onRefresh(RefreshPayload payload) {
        String tag = payload.tag;
        if (tag.equals("stopSyscIndex")) {
            if (payload.state == 2 || payload.state == -1) {
                stopRecording();
                if ("00:00:00".equals(chronometer.getText().toString())) {
                    resetRecord();
                }
                else {
                    confirmSaveRecord();
                }
            }


            File cacheSource = new File(StoragePaths.getTmpDir() + "synthesizer.pcm");
            if (cacheSource.exists()) {
                cacheSource.delete();
            }
        } else if (tag.equals("start_record")) {
            handler.sendEmptyMessage(WHAT_RECORD_START);
        }
    }

    /**
     * Copies raw.pcm to <voiceDir><filetime>raw.pcm, stores that path and its duration in ttsData,
     * and deletes the source. When the user settings are enabled, mix.pcm is also copied but its
     * source is kept. A failed copy is only printed and leaves the matching field unset.
     */
    public void finalizeRecording() {
        if (ttsData == null) return;
        String dstPath = String.format("%s%sraw.pcm", StoragePaths.getVoiceDataDir(), ttsData.filetime);
        String srcFile = getRawPcmPath();
        if (FileOps.exists(srcFile)) {
            File sf = new File(srcFile);
            File df = new File(dstPath);
            try {
                FileUtil.copyFile(sf, df);
                ttsData.rawPcmFileName = dstPath;
                // Duration is computed by WaveUtils from the copied file's byte length, passed
                // with 16 and 16000.
                ttsData.duration = WaveUtils.Calc.getDuration(new File(dstPath).length(), 16, 16000);
                sf.delete();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (AppPrefs.getUserSettings(getActivity()).isEnabled()) {
            String dstPath2 = String.format("%s%smix.pcm", StoragePaths.getVoiceDataDir(), ttsData.filetime);
            String srcFile2 = getMixPcmPath();
            if (FileOps.exists(srcFile2)) {
                File sf = new File(srcFile2);
                File df = new File(dstPath2);
                try {
                    FileUtil.copyFile(sf, df);
                    ttsData.mixPcmFileName = dstPath2;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Pending messages are dropped so no handler callback reaches views that are being destroyed;
     * unregistering pairs with the registration in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacksAndMessages(null);
        RxBus.get().unregister(this);
    }

    /**
     * Registers for RxBus events each time the view is created, matching the unregister in
     * onDestroyView; the views themselves are looked up in initViews.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_record, null);

        ButterKnife.bind(this, view);

        RxBus.get().register(this);

        initViews(view);
        return view;

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.record_btn: {
                // Storage permission follows the same ask-or-settings pattern under the key
                // "refuse_sdcard", and a grant also runs AppUtils.initAppOnStart.
                if (!AppUtils.hasPermission(getActivity(), Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {

                    boolean refuse = (boolean) PrefsHelper.get(getActivity(), "refuse_sdcard", false);
                    if (!refuse) {
                        AppUtils.showSdcardDialog(getActivity(), new SimpleCallback() {
                            @Override
                            public void onConfirm() {

                                PermissionUtils.requestPermission(getActivity(), Manifest.permission.MANAGE_EXTERNAL_STORAGE, "refuse_sdcard", new SimpleCallback() {
                                    @Override
                                    public void onConfirm() {
                                        AppUtils.initAppOnStart(getActivity());
                                    }
                                });

                            }
                        });
                    } else {
                        PermissionUtils.showPermissionDialog(getActivity(), "读取手机存储权限");
                    }
                    return;
                }

                PrefsHelper.put(getActivity(), "refuse_sdcard", false);
                // record_status state 1 is posted before startRecord, even when startRecord then
                // returns early for login or microphone permission.
                RefreshPayload r = new RefreshPayload("record_status");
                r.state = 1;
                RxBus.get().post("refresh", r);
                startRecord();
            }
            break;
            // Opens the save chooser directly, skipping the keep-or-discard question.
            case R.id.yes: {
                if (recordAnim != null) {
                    recordAnim.stop();
                }

                showSaveDialog();


            }
            break;
            // Asks before discarding: yes calls resetRecord and deletes every take, while no
            // leaves the recording paused.
            case R.id.no: {


                if (recordAnim != null) {
                    recordAnim.stop();
                }

                AlertDialog dialog = new AlertDialog.Builder(getActivity())
                        .setTitle("是否要删除此条录音？")
                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                resetRecord();
                            }
                        })
                        .create();
                dialog.show();

            }
            break;
            // Toggles a preview of the paused recording; the layout is clickable only while a take
            // is paused.
            case R.id.bot_layout: {
                if (audioPlayer.isPlaying()) {
                    if (audioPlayer != null) {
                        audioPlayer.stop();
                    }
                    if (playAnim != null) {
                        playAnim.stop();
                    }
                    playAnimView.setImageResource(R.drawable.voice2);
                    playBtnText.setText(R.string.click_play);
                    playIndex = 0;
                } else {
                    // The clock restarts at zero for the preview and is halted at pausedTime by
                    // onChronometerTick; playback begins at segment playIndex, which is 0 unless a
                    // preview chain is running.
                    chronometer.setBase(SystemClock.elapsedRealtime());
                    chronometer.start();
                    playAnimView.setImageDrawable(playAnim);
                    playAnim.start();
                    playAnimView.setVisibility(View.VISIBLE);
                    playBtnText.setText(R.string.click_pause);


                    botLayout.setBackgroundResource(R.drawable.tts_play_btn_bg);
                    audioPlayer.play(StoragePaths.getTmpDir() + playIndex + ".pcm", pcmListener);
                }

            }
            break;
            default:
                break;
        }
    }
}
