/*
 * Drives a multi-speaker dubbing screen in which each list row pairs a voice (VoicePerson) with
 * its text. The fragment can preview one row, preview all rows in order, or synthesize all rows
 * into one encoded audio file. User actions and synthesizer callbacks feed a main-thread Handler
 * whose message codes start synthesis, show the loading dialog, chain playback of the numbered
 * temp segment files and reset the play button. The click paths and the SynthesizerManage
 * callbacks both change mode, firstIndex/lastIndex, partIndex, batchIndex and the shared ttsData,
 * so trimSegmentMarkers must run before any path reads firstIndex or lastIndex. Each text passes a
 * content check on a worker thread before synthesis, and finished batch output is handed to
 * TTsSettingsActivity.
 */
package com.my.peiyinapp.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyuncs.DefaultAcsClient;
import com.aliyuncs.IAcsClient;
import com.aliyuncs.green.model.v20180509.TextScanRequest;
import com.aliyuncs.http.FormatType;
import com.aliyuncs.http.HttpResponse;
import com.aliyuncs.http.MethodType;
import com.aliyuncs.profile.DefaultProfile;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.download.DownloadManage;
import com.my.peiyinapp.base.download.DownloadTask;
import com.my.peiyinapp.base.play.AudioPlayer2;
import com.my.peiyinapp.bl.aliyunplayer.AliyunPlayerManager;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.bl.ffmpeg.FfmpgeCMD;
import com.my.peiyinapp.bl.rxbus.PlayerService;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.bl.tts.BaseSynthesizer;
import com.my.peiyinapp.bl.tts.ControlQueue;
import com.my.peiyinapp.bl.tts.SynthesizerManage;
import com.my.peiyinapp.bl.tts.VoicePerson;
import com.my.peiyinapp.common.analytics.ConfigManager;
import com.my.peiyinapp.common.analytics.EventTracker;
import com.my.peiyinapp.net.callback.SimpleCallback;
import com.my.peiyinapp.net.callback.StringCallback;
import com.my.peiyinapp.chargecache.ChargeManager;
import com.my.peiyinapp.util.AppPrefs;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.util.CryptoUtil;
import com.my.peiyinapp.util.FileUtil;
import com.my.peiyinapp.util.PermissionUtils;
import com.my.peiyinapp.util.config.StoragePaths;
import com.my.peiyinapp.dialog.CommonTipsDialog;
import com.my.peiyinapp.dialog.ConfirmDialog2;
import com.my.peiyinapp.dialog.DialogUtils;
import com.my.peiyinapp.dialog.LoadingDialog2;
import com.my.peiyinapp.dialog.MultiInputDialog;
import com.my.peiyinapp.dialog.TextLimitDialog;
import com.my.peiyinapp.dialog.VipTipDialog;
import com.my.peiyinapp.listener.MainHandler;
import com.my.peiyinapp.ui.adapter.MultiVoiceAdapter;
import com.my.peiyinapp.ui.bgmusic.SelectMusicActivity;
import com.my.peiyinapp.ui.tts.AnchorActivity;
import com.my.peiyinapp.ui.tts.SpeedActivity;
import com.my.peiyinapp.ui.tts.TTsSettingsActivity;
import com.my.utils.strings.StringUtil;
import com.my.widget.DelayTimeView;
import com.umeng.analytics.MobclickAgent;

import app.media.core.util.TimeMarkerUtil;
import app.media.core.util.PrefsHelper;
import app.media.core.StorageHelper;
import app.media.core.util.TimeFormatter;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;

/**
 * 支持多人配音与试听
 */
public class MuiltFragment extends Fragment implements MainHandler, MultiVoiceAdapter.OnVoiceActionListener, BaseSynthesizer.SynthesizerManageListener, DelayTimeView.OnDelayChangeListener {


    /**
     * Bound to the speed row (m_speed_ll), the same view that onViewClicked routes to
     * SpeedActivity; ButterKnife fills all bound fields in onCreateView, so they are null before
     * that.
     */
    @BindView(R.id.m_speed_ll)
    LinearLayout mDelayPanel;
    @BindView(R.id.m_tts_ll)
    LinearLayout mTTSPanel;

    /**
     * Bound to the add-anchor row, the view whose click sets isAddingAnchor and opens
     * AnchorActivity.
     */
    @BindView(R.id.m_add_anchor_ll)
    LinearLayout mRootView;
    @BindView(R.id.m_multi_lv)
    ListView mMultiLv;
    @BindView(R.id.m_music_ll)
    LinearLayout mMusicLl;
    @BindView(R.id.m_music_name_tv)
    TextView mMusicNameTv;
    /**
     * Transient label shown while the delay slider is dragged; onDelayChanged fills it and
     * onTouchReleased hides it again.
     */
    @BindView(R.id.m_progress_tv)
    TextView mProgressTv;
    /**
     * Shows getSpeedText() and is refreshed on the "speed" bus event.
     */
    @BindView(R.id.m_speed_tv)
    TextView mSpeedTv;
    /**
     * On/off label for the all-rows preview; updatePlayButton, stopAll and message 109 all rewrite
     * its text.
     */
    @BindView(R.id.play_btn)
    TextView mPlayBtn;


    /**
     * 延时
     */
    @BindView(R.id.delay_view)
    DelayTimeView delayView;

    /**
     * Holds the same voicePersons list; whenever the list object is replaced (initViews, the
     * "txtInput2" event) setPersons must be called again or the ListView keeps showing the old
     * list.
     */
    MultiVoiceAdapter adapter;
    /**
     * Row whose voice AnchorActivity is replacing; set by onAnchorClick and read by the "anchor2"
     * event when isAddingAnchor is false, so it must be a valid row index by then.
     */
    int selectedIndex = -1;
    /**
     * Rows of the script in play order. Any row's intput may be empty; every synthesis path and
     * every character total skips empty rows.
     */
    List<VoicePerson> voicePersons = new ArrayList<>();
    /**
     * Created lazily by message 104 and dismissed when playback starts, in message 102, or when
     * synthesis fails.
     */
    LoadingDialog2 loadingDialog;

    /**
     * Set by startSynthesis on the batch path and cleared by synthesizeAfterCheck and message 102;
     * while it is true, onSynthesizePlaying does not start preview playback and message 109 shows
     * no completion dialog.
     */
    private boolean isSynthesizing = false;
    /**
     * True from onSynthesizePlaying until a stop path clears it; messages 103 and 110 and
     * resetSynthesisState release the players only while it is set.
     */
    private boolean isPlaying = false;
    /**
     * True while the all-rows preview runs. The play button treats it as an on/off toggle, and it
     * enables the queue hand-off in message 102, the button switch in synthesizeText and the
     * completion dialog.
     */
    private boolean isMultiMode = false;

    /**
     * Row indices still to be previewed in all-rows mode; startSynthesisPlay fills it with 0..n-1
     * and onSynthesizeFile removes one row per finished file.
     */
    ControlQueue playQueue;

    /**
     * Plays the background music file (currentTask.localPath) next to the preview. initViews
     * creates it at volume 0.3; message 109 sets it to null if it is still playing, and message
     * 102 then creates a new one at default volume.
     */
    private AudioPlayer2 synthesizer;
    /**
     * Set by each user-started preview so that synthesizeText shows the loading dialog once, then
     * cleared.
     */
    private boolean needSynthesize = false;
    /**
     * Shared request object. Most paths overwrite text, textLength and voiceName before calling
     * playSegment or startSynthesis, so its fields describe only the last row prepared.
     */
    private TTSData ttsData = null;
    /**
     * First and last rows with text, set by trimSegmentMarkers and -1 until it has run. Leading
     * pause markers are stripped from firstIndex and trailing ones from lastIndex before
     * synthesis.
     */
    int firstIndex = -1;
    int lastIndex = -1;
    /**
     * Set to -1 before each all-rows preview and only read in message 102.
     */
    int pendingIndex = -1;
    /**
     * Seconds of pause markers counted at the start of the first text row and at the end of the
     * last; sent to TTsSettingsActivity as the "start" and "end" extras.
     */
    float startOffset;
    float endOffset;
    String mode = "0";//0普通;1多人;2批量合成
    /**
     * Index of the temp segment file currently playing (see getSegmentPath); together with
     * totalSegments it bounds how far playPart advances.
     */
    private int segmentIndex = 0;
    private int totalSegments = 0;


    /**
     * Main-thread dispatcher for this fragment's own message codes. Worker threads and synthesizer
     * callbacks post here, so UI changes and player calls happen in one place, ordered by arrival.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 102:
                    // Playback has begun. In every branch segment playback (108) starts 1000 ms
                    // later; the firstIndex/pendingIndex test does not change the delay.
                    isSynthesizing = false;
                    if (loadingDialog != null) {
                        loadingDialog.dismissSafely();
                    }
                    if (isMultiMode) {
                        if (firstIndex == pendingIndex) {
                            handler.sendEmptyMessageDelayed(108, 1000);
                        } else {
                            handler.sendEmptyMessageDelayed(108, 1000);
                        }
                    } else {
                        handler.sendEmptyMessageDelayed(108, 1000);
                    }
                    // Background music starts for a single-row preview. In the all-rows preview it
                    // starts only when the queue holds exactly size-1 entries, which is true right
                    // after row 0 was dequeued to open the run.
                    if (!isMultiMode || playQueue.QueueLength() == (voicePersons.size() - 1)) {
                        if (currentTask != null && currentTask.localPath != null) {
                            if (synthesizer == null) {
                                synthesizer = new AudioPlayer2();
                            }
                            // Both the built-in fallback task named 免费音乐 and any diamond.wav path
                            // are redirected to diamond.mp3 in the music directory. The existence
                            // check keeps playUrl from being called on a file that is not there.
                            if (currentTask.localPath.contains("免费音乐") || currentTask.localPath.contains("diamond.wav")) {
                                currentTask.localPath = StoragePaths.getMusicDir() + "diamond.mp3";
                            }
                            if (FileUtil.fileExists(currentTask.localPath)) {
                                synthesizer.playUrl(currentTask.localPath);
                            }
                        }
                    }
                    break;
                case 103:
                    // Stops before navigating away: releases the segment player and the music,
                    // drops generated PCM, then pauses the synthesizer and resets the button.
                    if (isPlaying) {
                        AliyunPlayerManager.getInstance().release();
                        if (synthesizer != null) {
                            synthesizer.stop();
                        }
                        SynthesizerManage.instance(getActivity()).clearPcmFile();
                    }
                    pausePlayback(false);
                    isPlaying = false;
                    break;
                case 104:
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog2(getActivity());
                    }
                    loadingDialog.showSafely();
                    break;
                case 105:
                    // msg.obj is the boxed row index sent by onPlayClick or onInputClick.
                    int index = (int) msg.obj;
                    //先判断文本
                    if (StringUtil.isEmpty(voicePersons.get(index).intput)) {
                        Toast.makeText(getActivity(), "请输入内容", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A voice flagged issvip needs VIP. Without VIP the TextLimitDialog is shown,
                    // and only its try button cuts the text to getSvipTextLimit characters and
                    // plays it; for example, a limit of 100 on 250 characters plays the first 100.
                    // The return keeps the full text from also being played here.
                    if (voicePersons.get(index).issvip) {
                        if (!ChargeManager.getInstance().isVipEnabled()) {
                            TextLimitDialog dialog = new TextLimitDialog(getActivity());
                            dialog.setText(voicePersons.get(index).intput);
                            dialog.setTryListener(new SimpleCallback() {
                                @Override
                                public void onConfirm() {
                                    // This runs when the dialog's button is pressed, not when the
                                    // message is handled, so ttsData is overwritten at that later
                                    // moment.
                                    String content;
                                    int limit = ConfigManager.getInstance().getSvipTextLimit();
                                    int textLength = voicePersons.get(index).intput.length();
                                    String text = voicePersons.get(index).intput;
                                    if (textLength > limit) {
                                        content = text.substring(0, limit);
                                    } else {
                                        content = text;
                                    }
                                    ttsData.text = content;
                                    ttsData.textLength = ttsData.text.length();
                                    //控制合成内容后直接重新合成
                                    //函数事件
                                    HashMap<String, String> param = new HashMap<>();
                                    // Analytics event: isSvip "0" marks a trimmed trial play
                                    // without VIP, while the VIP branch below sends "1" with the
                                    // full text length.
                                    param.put("appid", "peiyinapp");
                                    param.put("isSvip", "0");
                                    UserProfile userProfile = UserProfile.getInstanceWithContext(getActivity());
                                    param.put("userId", userProfile.userId);
                                    param.put("voiceName", voicePersons.get(index).name);
                                    param.put("type", "muilt");

                                    param.put("textSize", "" + ttsData.textLength);
                                    EventTracker.trackEvent(getActivity(), "PLAY_SVIP", param);
                                    playSegment(index, ttsData.text);
                                }
                            });
                            dialog.show();
                            return;
                        }

                        // VIP users synthesize the whole row text.
                        ttsData.text = voicePersons.get(index).intput;
                        ttsData.textLength = voicePersons.get(index).intput.length();
                        //控制合成内容后直接重新合成
                        //函数事件
                        HashMap<String, String> param = new HashMap<>();
                        param.put("appid", "peiyinapp");
                        param.put("isSvip", "1");
                        UserProfile userProfile = UserProfile.getInstanceWithContext(getActivity());
                        param.put("userId", userProfile.userId);
                        param.put("voiceName", voicePersons.get(index).name);
                        param.put("type", "muilt");

                        param.put("textSize", "" + ttsData.textLength);
                        EventTracker.trackEvent(getActivity(), "PLAY_SVIP", param);
                    } else {
                        ttsData.text = voicePersons.get(index).intput;
                        ttsData.textLength = voicePersons.get(index).intput.length();
                    }

                    playSegment(index, ttsData.text);
                    break;
                case 106:
                    // Same row preparation as 105 but with no dialog. It is used for the next
                    // queued row of the all-rows preview, so a non-VIP svip row is cut to the
                    // limit silently and the run continues.
                    int position = (int) msg.obj;
                    String content;
                    ttsData.text = voicePersons.get(position).intput;
                    ttsData.textLength = voicePersons.get(position).intput.length();
                    if (voicePersons.get(position).issvip) {
                        //控制合成内容后直接重新合成
                        //函数事件
                        HashMap<String, String> param = new HashMap<>();
                        if (ChargeManager.getInstance().isVipEnabled()) {
                            ttsData.text = voicePersons.get(position).intput;
                            ttsData.textLength = voicePersons.get(position).intput.length();
                            param.put("isSvip", "1");
                        } else {
                            param.put("isSvip", "0");
                            int limit = ConfigManager.getInstance().getSvipTextLimit();
                            int textLength = voicePersons.get(position).intput.length();
                            String text = voicePersons.get(position).intput;
                            if (textLength > limit) {
                                content = text.substring(0, limit);
                            } else {
                                content = text;
                            }
                            ttsData.text = content;
                            ttsData.textLength = ttsData.text.length();
                        }
                        param.put("appid", "peiyinapp");
                        UserProfile userProfile = UserProfile.getInstanceWithContext(getActivity());
                        param.put("userId", userProfile.userId);
                        param.put("voiceName", voicePersons.get(position).name);
                        param.put("type", "muilt");

                        param.put("textSize", "" + ttsData.textLength);
                        EventTracker.trackEvent(getActivity(), "PLAY_SVIP", param);

                    } else {
                        ttsData.text = voicePersons.get(position).intput;
                        ttsData.textLength = voicePersons.get(position).intput.length();
                    }
                    playSegment(position, ttsData.text);
                    break;
                case 107:
                    // Stops everything and shows the idle label; the synthesizer is paused and the
                    // music player stopped.
                    isPlaying = false;
                    pausePlayback(true);
                    if (synthesizer != null) {
                        synthesizer.stop();
                    }
                    updatePlayButton(false);
                    break;
                case 108:
                    // Restarts segment playback at segment 0; playPart then walks .0.mp3, .1.mp3
                    // and so on while totalSegments allows.
                    segmentIndex = 0;
                    playPart(getSegmentPath(segmentIndex));
                    break;
                case 109:
                    // Stops and drops the music player; message 102 creates a new one the next
                    // time playback begins.
                    if (synthesizer != null && synthesizer.isPlaying()) {
                        synthesizer.stop();
                        synthesizer = null;
                    }
                    // msg.obj is a Boolean, and playPart always sends true.
                    boolean isNotSynthesizing = (boolean) msg.obj;
                    isPlaying = false;
                    // The completion dialog appears only at the end of an all-rows preview, and
                    // not while a batch synthesis is marked as running.
                    if (isMultiMode && !isSynthesizing && isNotSynthesizing) {
                        DialogUtils.showCheckNextDialog(getActivity(), "试听完成，请点击'保存作品'。");
                    }
                    if (mPlayBtn != null) {
                        mPlayBtn.setText(R.string.click_play);
                        mPlayBtn.invalidate();
                    }
                    break;
                case 110:
                    // Same stop sequence as 103 but without clearing the PCM files.
                    if (isPlaying) {
                        AliyunPlayerManager.getInstance().release();
                        if (synthesizer != null) {
                            synthesizer.stop();
                        }
                    }
                    pausePlayback(false);
                    isPlaying = false;
                    break;
            }
        }
    };
    /**
     * Only the right button acts: it cancels the running synthesis and deletes the temp segment
     * files, so a later batch starts clean.
     */
    CommonTipsDialog.ButtonListener dialogListener = new CommonTipsDialog.ButtonListener() {
        @Override
        public void onLeftClick() {

        }

        @Override
        public void onRightClick() {
            SynthesizerManage.instance(getActivity()).cancel();
            clearSynthesizedFiles();
        }
    };
    /**
     * Created by showProgressDialog for the batch path; openTtsSettings dismisses it and sets it
     * back to null.
     */
    private CommonTipsDialog progressDialog;
    /**
     * Decides what the "anchor2" bus event does with the chosen voice: true appends a new row,
     * false replaces the voice of selectedIndex.
     */
    boolean isAddingAnchor = false;
    /**
     * Sum of the lengths of all non-empty rows; together with syncedCharCount, the characters of
     * rows already finished, it gives the progress percentage.
     */
    int totalCharCount;
    int syncedCharCount;
    /**
     * One TTSData per finished row in batch mode; onSynthesizeEnd compares its size with the row
     * count before closing the progress dialog.
     */
    List<TTSData> synthesizedFiles = new ArrayList<>();
    /**
     * Number of rows already credited to syncedCharCount; batchIndex below is the row being
     * synthesized in batch mode, advanced by nextBatchIndex.
     */
    int partIndex = 0;
    int batchIndex = 0;
    int progressPercent = 0;
    /**
     * Background music task resolved by refreshMusicTask; null when no music is selected or found.
     */
    private DownloadTask currentTask;
    /**
     * Last full text the scan blocked; checkContentSafe blocks any later text that contains it
     * without making a request.
     */
    private String sensitiveWord;
    /**
     * When true, onDestroyView deletes the lrc, raw and mix files named in the manager's current
     * TTSData; openTtsSettings sets it to false.
     */
    private boolean needCleanupFiles;

    /**
     * Gets ready for a new single-row synthesis. Pending 102/103 messages are dropped only when
     * nothing is playing. Any running synthesis or playback is cancelled, so the new run does not
     * overlap the old one while writing segment files.
     */
    private void resetSynthesisState(String text) {
        if (!isPlaying) {
            handler.removeMessages(102);
            handler.removeMessages(103);
        }
        if (StringUtil.isEmpty(text)) {
            Toast.makeText(getActivity(), "请输入内容", Toast.LENGTH_LONG).show();
            return;
        }
        if (isPlaying || SynthesizerManage.instance(getActivity()).isWorking) {
            isPlaying = false;
            SynthesizerManage.instance(getActivity()).cancel();
            AliyunPlayerManager.getInstance().release();
            if (synthesizer != null) {
                synthesizer.stop();
            }
        }
    }

    /**
     * Runs the content scan on a new thread because checkContentSafe makes a blocking HTTP call.
     * On a pass it starts synthesis from that same worker thread; on a block it shows the
     * sensitivity tip on the UI thread. An exception is printed and the row is not synthesized.
     */
    private void synthesizeAfterCheck(final String text, final int index) {
        // Cleared so that onSynthesizePlaying may start preview playback for this row.
        isSynthesizing = false;
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final int result = checkContentSafe(text);
                        if (result == 0) {
                            synthesizeText(text, index);
                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtils.showTipWithCallback(getActivity(), new CommonTipsDialog.ButtonListener() {
                                        @Override
                                        public void onLeftClick() {

                                        }

                                        @Override
                                        public void onRightClick() {

                                        }
                                    }, getString(R.string.sensitivity_remind));
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the row's voice name, id, emotion and degree in AppPrefs, where checkContentSafe
     * reads the voice id for its prefix test. It then stops any current run and starts the
     * scan-then-synthesize sequence. Emotion is switched on when the row has one but is never
     * switched off here.
     */
    private void playSegment(int index, String text) {
        ttsData.voiceName = voicePersons.get(index).name;
        AppPrefs.getInstance(getActivity()).setVoiceName(voicePersons.get(index).name);
        AppPrefs.getInstance(getActivity()).setVoiceId(voicePersons.get(index).id);
        if (!StringUtil.isEmpty(voicePersons.get(index).emotion)) {
            AppPrefs.getInstance(getActivity()).setEmotionEnabled(true);
        }
        AppPrefs.getInstance(getActivity()).setEmotion(voicePersons.get(index).emotion);
        AppPrefs.getInstance(getActivity()).setDegree(voicePersons.get(index).degree);
        resetSynthesisState(text);
        synthesizeAfterCheck(text, index);
    }

    /**
     * Plays one temp segment and chains to the next when it completes. A size-0 file is skipped if
     * the next segment exists and segmentIndex is below totalSegments; otherwise message 109 ends
     * playback only when the manager reports 100 and the last segment was reached, and if not,
     * nothing is scheduled. Example: totalSegments 1 with .0 and .1 present: .0 completes, index
     * becomes 1, .1 plays, no .2 exists, so 109 is sent.
     */
    private void playPart(String path) {
        long length = FileUtil.getFileSize(getActivity(), path);
        if (length == 0) {
            if (FileUtil.fileExists(getSegmentPath(segmentIndex + 1)) && totalSegments > segmentIndex) {
                segmentIndex++;
                playPart(getSegmentPath(segmentIndex));
            } else {
                if (SynthesizerManage.instance(getActivity()).mTotalBufferProgress == 100) {
                    if (totalSegments == segmentIndex) {
                        Message message = new Message();
                        message.obj = true;
                        message.what = 109;
                        handler.sendMessage(message);
                    }
                }
            }
            return;
        }
        AliyunPlayerManager.getInstance().play(path, new AliyunPlayerManager.PlayerCallback() {
            @Override
            public boolean onCompletion() {
                // After a segment completes, every path that does not advance ends the run with
                // 109, whatever the buffer progress is.
                if (FileUtil.fileExists(getSegmentPath(segmentIndex + 1)) && totalSegments > segmentIndex) {
                    segmentIndex++;
                    AliyunPlayerManager.getInstance().stop();
                    playPart(getSegmentPath(segmentIndex));
                } else {
                    if (SynthesizerManage.instance(getActivity()).mTotalBufferProgress == 100) {
                        if (totalSegments == segmentIndex) {
                            Message message = new Message();
                            message.obj = true;
                            message.what = 109;
                            handler.sendMessage(message);
                        } else {
                            Message message = new Message();
                            message.obj = true;
                            message.what = 109;
                            handler.sendMessage(message);
                        }
                    } else {
                        Message message = new Message();
                        message.obj = true;
                        message.what = 109;
                        handler.sendMessage(message);
                    }
                }
                return true;
            }
        });
    }

    /**
     * Batch synthesis of all rows into one file. It refuses at once if any row uses an svip voice
     * without VIP, even a row with no text. Otherwise it stops online playback, clears earlier
     * output and counters, and starts the first non-empty row; onSynthesizeFile chains the
     * remaining rows.
     */
    private void startBatchSynthesis() {
        if (!ChargeManager.getInstance().isVipEnabled()) {
            for (int i = 0; i < voicePersons.size(); i++) {
                if (voicePersons.get(i).issvip) {
                    VipTipDialog dialog = new VipTipDialog(getActivity());
                    dialog.setTipInfo("该主播是金牌主播", "开通超级会员后，尽情使用", 1);
                    dialog.show();
                    return;
                }
            }
        }
        //关闭在线播放
        RxBus.get().post("refresh", new RefreshPayload("stop_play"));
        Intent intent = new Intent(getActivity(), PlayerService.class);
        getActivity().stopService(intent);
        // Drops earlier PCM output, finished-row results and pending playback messages so the
        // batch begins from an empty result list.
        SynthesizerManage.instance(getActivity()).clearPcmFile();
        synthesizedFiles.clear();
        syncedCharCount = 0;
        totalCharCount = 0;
        handler.removeMessages(102);
        handler.removeMessages(103);
        handler.removeMessages(108);
        handler.removeMessages(107);
        // Example: rows of 40, 0 and 60 characters give totalCharCount 100; the empty row adds
        // nothing.
        for (int i = 0; i < voicePersons.size(); i++) {
            if (!StringUtil.isEmpty(voicePersons.get(i).intput)) {
                totalCharCount += voicePersons.get(i).intput.length();
            }
        }
        if (totalCharCount == 0) {
            Toast.makeText(getActivity(), "请输入内容", Toast.LENGTH_SHORT).show();
        } else {
            // trimSegmentMarkers must run here, before batchIndex is taken from firstIndex below.
            partIndex = 0;
            progressPercent = 0;
            trimSegmentMarkers();
            SynthesizerManage.instance(getActivity()).isMulti = true;
            SynthesizerManage.instance(getActivity()).cancel();
            String content = "";
            // Strips the leading run of pause markers from the first non-empty row, the same row
            // trimSegmentMarkers stored in firstIndex: "[1秒]你好" becomes "你好". The +3 covers the
            // "[", "秒" and "]" around the captured number, and the run ends at the first marker
            // not at the very start.
            for (int i = 0; i < voicePersons.size(); i++) {
                if (StringUtil.isEmpty(voicePersons.get(i).intput)) {
                    continue;
                }
                List<String> list = new ArrayList<>();
                content = voicePersons.get(i).intput;
                Matcher matcher = TimeMarkerUtil.buildMatcher(content);
                while (matcher.find()) {
                    list.add(matcher.group(1));
                }
                for (int j = 0; j < list.size(); j++) {
                    if (content.startsWith("[" + list.get(j) + "秒]")) {
                        content = content.substring(list.get(j).length() + 3);
                    } else {
                        break;
                    }
                }
                break;
            }
            ttsData.text = content;
            ttsData.textLength = content.length();
            // Batch starts at firstIndex, which is a valid row here because totalCharCount is
            // non-zero, so at least one row has text.
            batchIndex = firstIndex;
            ttsData.voiceName = voicePersons.get(batchIndex).name;
            AppPrefs.getInstance(getActivity()).setVoiceName(voicePersons.get(batchIndex).name);
            AppPrefs.getInstance(getActivity()).setVoiceId(voicePersons.get(batchIndex).id);
            if (!StringUtil.isEmpty(voicePersons.get(batchIndex).emotion)) {
                AppPrefs.getInstance(getActivity()).setEmotionEnabled(true);
            }
            AppPrefs.getInstance(getActivity()).setEmotion(voicePersons.get(batchIndex).emotion);
            AppPrefs.getInstance(getActivity()).setDegree(voicePersons.get(batchIndex).degree);
            //检查存储卡异常
            if (!StorageHelper.isAvailable()) {
                Toast.makeText(getActivity(), "存储卡加载异常，请检查后重试", Toast.LENGTH_SHORT).show();
                return;
            }
            //检查存储卡空间
            if (StorageHelper.getRemainingSpace(StorageHelper.getStorageRootDir()) <= 0) {
                Toast.makeText(getActivity(), "存储卡空间不足，请检查后重试", Toast.LENGTH_SHORT).show();
                return;
            }
            startSynthesis(ttsData);
        }

    }

    /**
     * Posts to the UI thread because bus events and initViews call it. An empty name shows the
     * "empty" string resource and sets the has-music flag in AppPrefs to false.
     */
    private void updateMusicName(final String music) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (StringUtil.isEmpty(music) || "".equals(music)) {
                    mMusicNameTv.setText(getString(R.string.empty));
                    AppPrefs.getInstance(getActivity()).setHasMusic(false);
                } else {
                    AppPrefs.getInstance(getActivity()).setHasMusic(true);
                    mMusicNameTv.setText(music);
                }
            }
        });
    }

    /**
     * Runs on the scan worker thread. The progress dialog is shown only when no row has finished
     * yet, so later batch rows reuse it. The fragment registers itself as listener on every start
     * and forces multi output with no continuation.
     */
    private void startSynthesizing(TTSData ttsData) {
        if (synthesizedFiles.size() == 0) {
            showProgressDialog();
        }
        SynthesizerManage.instance(getActivity()).setSynthesizerManageListener(this);
        SynthesizerManage.instance(getActivity()).isMulti = true;
        SynthesizerManage.instance(getActivity()).isContinue = false;
        SynthesizerManage.instance(getActivity()).start(ttsData);
    }

    /**
     * Start for the batch path. It marks isSynthesizing so preview playback does not begin, stops
     * any preview, resets the manager's progress, then scans the text on a worker thread before
     * calling startSynthesizing. Exceptions are caught silently, and in that case no synthesis
     * starts.
     */
    private void startSynthesis(final TTSData ttsData) {
        isSynthesizing = true;
        if (isPlaying) {
            isPlaying = false;
            AliyunPlayerManager.getInstance().release();
            if (synthesizer != null) {
                synthesizer.stop();
            }
        }
        // playPart treats an mTotalBufferProgress of 100 as all segments written, so a stale 100
        // from the last run must not survive into this one.
        SynthesizerManage.instance(getActivity()).mTotalBufferProgress = 0;
        SynthesizerManage.instance(getActivity()).isWorking = false;
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final int result = checkContentSafe(ttsData.text);
                        if (result == 0) {
                            startSynthesizing(ttsData);
                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtils.showTipWithCallback(getActivity(), new CommonTipsDialog.ButtonListener() {
                                        @Override
                                        public void onLeftClick() {

                                        }

                                        @Override
                                        public void onRightClick() {

                                        }
                                    }, getString(R.string.sensitivity_remind));
                                }
                            });
                        }
                    } catch (Exception e) {
                    }

                }
            }).start();
        } catch (Exception e) {
        }
    }

    /**
     * Full stop used before going to TTsSettingsActivity and on the "stopSyscIndex" event. It
     * cancels synthesis, drops pending 102/103/108/107, stops both players and resets the button
     * text.
     */
    private void stopAll() {
        SynthesizerManage.instance(getActivity()).cancel();
        handler.removeMessages(102);
        handler.removeMessages(103);
        handler.removeMessages(108);
        handler.removeMessages(107);
        isPlaying = false;
        AliyunPlayerManager.getInstance().release();
        if (synthesizer != null) {
            synthesizer.stop();
        }
        mPlayBtn.setText(R.string.click_play);
    }

    /**
     * Posts to the UI thread because it is also called from the synthesis worker thread in
     * synthesizeText.
     */
    private void updatePlayButton(final boolean playing) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!playing) {
                    mPlayBtn.setText("点击试听");
                } else {
                    mPlayBtn.setText("点击暂停");
                }
            }
        });
    }

    /**
     * Finds the first and last rows with text and adds up their outer pause markers; group(1) of
     * TimeMarkerUtil's matcher is treated as the number inside "[…秒]". Only a run of markers at
     * the very start of the first row, or the very end of the last row, counts. Example:
     * "[1秒][0.5秒]你好" gives startOffset 1.5. The stripped text is thrown away, so callers strip it
     * again.
     */
    private void trimSegmentMarkers() {
        for (int i = 0; i < voicePersons.size(); i++) {
            if (StringUtil.isEmpty(voicePersons.get(i).intput)) {
                continue;
            }
            List<String> list = new ArrayList<>();
            String startContent = voicePersons.get(i).intput;
            Matcher startMatcher = TimeMarkerUtil.buildMatcher(startContent);
            while (startMatcher.find()) {
                list.add(startMatcher.group(1));
            }
            // Reset only once a non-empty row is reached. If every row is empty, firstIndex,
            // lastIndex and both offsets keep their earlier values.
            startOffset = 0;
            firstIndex = i;
            for (int j = 0; j < list.size(); j++) {
                if (startContent.startsWith("[" + list.get(j) + "秒]")) {
                    startContent = startContent.substring(list.get(j).length() + 3);
                    startOffset += Float.parseFloat(list.get(j));
                } else {
                    break;
                }
            }
            break;
        }
        // Mirror pass from the end: markers are tried from last to first with endsWith, so
        // "你好[2秒]" gives endOffset 2. When only one row has text, firstIndex and lastIndex name
        // the same row.
        for (int i = voicePersons.size() - 1; i > -1; i--) {
            if (StringUtil.isEmpty(voicePersons.get(i).intput)) {
                continue;
            }
            List<String> list = new ArrayList<>();
            String endContent = voicePersons.get(i).intput;
            Matcher endMatcher = TimeMarkerUtil.buildMatcher(endContent);
            while (endMatcher.find()) {
                list.add(endMatcher.group(1));
            }
            endOffset = 0;
            lastIndex = i;
            for (int j = list.size() - 1; j > -1; j--) {
                if (endContent.endsWith("[" + list.get(j) + "秒]")) {
                    endContent = endContent.substring(0, endContent.length() - list.get(j).length() - 3);
                    endOffset += Float.parseFloat(list.get(j));
                } else {
                    break;
                }
            }

            //endContent为最后一个需要配音的文本
            break;
        }
    }

    /**
     * Hands the finished batch to TTsSettingsActivity. voiceName and text are rebuilt from all
     * non-empty rows, joined by ";" and "|&|": rows A "hi", B empty and C "yo" give "A;C" and
     * "hi|&|yo". ttsData still carries filetime and rawPcmFileName from onSynthesizeFile, and
     * stopAll runs after the activity is started.
     */
    private void openTtsSettings() {
        ttsData.voiceName = "";
        ttsData.text = "";
        for (int i = 0; i < voicePersons.size(); i++) {
            if (!StringUtil.isEmpty(ttsData.text)) {
                if (!StringUtil.isEmpty(voicePersons.get(i).intput)) {
                    ttsData.voiceName += ";" + voicePersons.get(i).name;
                    ttsData.text += "|&|" + voicePersons.get(i).intput;
                }
            } else {
                if (StringUtil.isEmpty(voicePersons.get(i).intput)) {
                    ttsData.voiceName = "";
                    ttsData.text = "";
                } else {
                    ttsData.voiceName = voicePersons.get(i).name;
                    ttsData.text = voicePersons.get(i).intput;
                }
            }
        }
        // Set to false so that onDestroyView does not delete the files named in ttsData.
        needCleanupFiles = false;
        partIndex = 0;
        progressPercent = 0;
        syncedCharCount = 0;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        Intent intent = new Intent();
        intent.setClass(getActivity(), TTsSettingsActivity.class);
        intent.putExtra("key_tts_data", ttsData);
        intent.putExtra("start", startOffset);
        intent.putExtra("end", endOffset);
        startActivity(intent);
        stopAll();
    }

    /**
     * Called from onCreateView after binding. Loads the saved rows, and a list in which every row
     * is empty is cleared and reloaded from AppPrefs. It then resolves the music, fills the speed
     * label, wires the adapter, clears old PCM output, creates the music player at volume 0.3, and
     * builds a fresh TTSData passed through ChargeManager.applyVipState.
     */
    private void initViews() {
        playQueue = new ControlQueue();
        delayView.setProgressListener(this);
        voicePersons = AppPrefs.getInstance(getActivity()).getVoicePersons();
        boolean isEmpty = true;
        for (int i = 0; i < voicePersons.size(); i++) {
            if (!StringUtil.isEmpty(voicePersons.get(i).intput)) {
                isEmpty = false;
                break;
            }
        }
        //假如全部是空的，则直接删除列表，更新
        if (isEmpty) {
            AppPrefs.getInstance(getActivity()).clearVoicePersons();
            voicePersons = AppPrefs.getInstance(getActivity()).getVoicePersons();
        }
        String music = AppPrefs.getInstance(getActivity()).getMusicName();
        updateMusicName(music);
        refreshMusicTask();
        mSpeedTv.setText(getSpeedText());
        adapter = new MultiVoiceAdapter(getActivity());
        adapter.setPersons(voicePersons);
        adapter.setListener(this);
        mMultiLv.setAdapter(adapter);

        SynthesizerManage.instance(getActivity()).clearPcmFile();
        synthesizer = new AudioPlayer2();
        synthesizer.setVolume(0.3f);
        ttsData = new TTSData();
        ChargeManager.getInstance().applyVipState(ttsData);
        // Without MANAGE_EXTERNAL_STORAGE the music row is hidden; the "show_music" event shows it
        // again.
        if (!AppUtils.hasPermission(getActivity(), "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            mMusicLl.setVisibility(View.GONE);
        }
    }


    /**
     * Resets the manager's progress and working flag and empties the temp directory, which holds
     * the numbered segment files that playPart and the batch concatenation read. totalSegments is
     * set to 0 so playPart stops advancing.
     */
    private void clearSynthesizedFiles() {
        SynthesizerManage.instance(getActivity()).mTotalBufferProgress = 0;
        SynthesizerManage.instance(getActivity()).isWorking = false;
        totalSegments = 0;
        FileUtil.clearDirectory(StoragePaths.getTmpDir());
    }

    /**
     * Runs on the scan worker thread. The fragment becomes the synthesizer listener, and multi
     * output is chosen for modes 1 and 2. Pause markers are stripped only at the outer edges:
     * leading markers of firstIndex and trailing markers of lastIndex, while middle rows go
     * unchanged. With a single text row the leading branch is taken, because index equals both.
     */
    private void synthesizeText(final String text, final int index) {
        if (needSynthesize) {
            handler.sendEmptyMessage(104);
            needSynthesize = false;
        }
        SynthesizerManage.instance(getActivity()).setSynthesizerManageListener(this);
        SynthesizerManage.instance(getActivity()).isContinue = false;
        //支持多音色合成
        if (mode.equals("1") || mode.equals("2")) {
            SynthesizerManage.instance(getActivity()).isMulti = true;
        } else {
            SynthesizerManage.instance(getActivity()).isMulti = false;
        }

        // text may already be cut to the svip limit by the caller, so stripping works on the
        // possibly shortened text.
        if (index == firstIndex) {
            String content = text;
            if (!StringUtil.isEmpty(content)) {
                List<String> list = new ArrayList();
                Matcher startMatcher = TimeMarkerUtil.buildMatcher(content);
                while (startMatcher.find()) {
                    list.add(startMatcher.group(1));
                }
                for (int j = 0; j < list.size(); j++) {
                    if (content.startsWith("[" + list.get(j) + "秒]")) {
                        content = content.substring(list.get(j).length() + 3);
                    } else {
                        break;
                    }
                }

            }
            ttsData.text = content;
        } else if (index == lastIndex) {
            String content = text;
            List<String> list = new ArrayList();
            Matcher startMatcher = TimeMarkerUtil.buildMatcher(content);
            while (startMatcher.find()) {
                list.add(startMatcher.group(1));
            }
            for (int j = list.size() - 1; j > -1; j--) {
                if (content.endsWith("[" + list.get(j) + "秒]")) {
                    content = content.substring(0, content.length() - list.get(j).length() - 3);
                } else {
                    break;
                }
            }
            ttsData.text = content;
        }
        SynthesizerManage.instance(getActivity()).start(ttsData);
        // In all-rows mode the button switches to pause only while the queue length is size-1,
        // which is the first row when it is row 0; later rows leave the label alone.
        if (isMultiMode) {
            if (playQueue.QueueLength() == (voicePersons.size() - 1)) {
                updatePlayButton(true);
            }
        }
    }

    /**
     * Reuses one dialog instance; progress starts at 0, and onSynthesizeBufferProgress raises it.
     */
    private void showProgressDialog() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog == null) {
                    progressDialog = new CommonTipsDialog(getActivity(), dialogListener);
                }
                progressDialog.showConfirm("合成中，请稍候", "取消");
                progressDialog.showProgress(0);
            }
        });
    }

    /**
     * Pauses the synthesizer's own playback and clears isPlaying. The label is reset only in
     * all-rows mode, through updatePlayButton, which posts to the UI thread itself.
     */
    private void pausePlayback(boolean isAll) {
        SynthesizerManage.instance(getActivity()).pauseSpeaking();
        isPlaying = false;
        if (isMultiMode) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updatePlayButton(false);
                }
            });
        }
    }

    /**
     * Maps the stored speed progress to a label. 50 shows the normal-speed string; any other value
     * p becomes p/125 + 0.6 with two decimals, so 100 gives "1.40X" and 0 gives "0.60X". The
     * stored value must parse as an integer, or parseInt throws.
     */
    private String getSpeedText() {
        String speed = AppPrefs.getInstance(getActivity()).getSpeed();
        int progress = Integer.parseInt(speed);
        if (50 == progress) {
            return getString(R.string.read_speed);
        } else {
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            String p = decimalFormat.format((float) progress / 125 + 0.6f);
            return p + "X";
        }
    }


    /**
     * Binds the views before initViews reads them. It registers on RxBus so that onRefresh
     * receives "refresh" posts until onDestroyView unregisters.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_multi, null);
        ButterKnife.bind(this, view);
        ConfigManager.getInstance().getMaxTextSize();
        RxBus.get().register(this);
        if (ChargeManager.getInstance().isVipEnabled()) {
            ConfigManager.getInstance().getSvipMaxTextSize();
        }
        initViews();
        return view;
    }

    /**
     * Removes pending messages first so a delayed 108 cannot start segment playback after
     * teardown; then it unregisters from the bus and stops the synthesizer and both players.
     */
    @Override
    public void onDestroyView() {
        handler.removeCallbacksAndMessages(null);
        RxBus.get().unregister(this);
        SynthesizerManage.instance(getActivity()).cancel();
        AliyunPlayerManager.getInstance().release();
        if (synthesizer != null) {
            synthesizer.stop();
        }
        pausePlayback(false);
        // The three output files of the manager's current TTSData are deleted only while
        // needCleanupFiles is true; empty or missing names are skipped.
        if (needCleanupFiles) {
            TTSData tempData = SynthesizerManage.instance(getActivity()).mTtsData;
            if (tempData != null) {
                if (StringUtil.isNotEmpty(tempData.lrcFileName)) {
                    File file = new File(tempData.lrcFileName);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                if (StringUtil.isNotEmpty(tempData.rawPcmFileName)) {
                    File file = new File(tempData.rawPcmFileName);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                if (StringUtil.isNotEmpty(tempData.mixPcmFileName)) {
                    File file = new File(tempData.mixPcmFileName);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports the pause to Umeng analytics for this screen.
        MobclickAgent.onPause(getActivity());
    }


    @Subscribe(tags = {
            @Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshPayload payload) {
        String key = payload.tag;
        if (key.equals("anchor2")) {
            // AnchorActivity leaves its choice in AppPrefs. Emotion and degree are kept only for
            // svip voices and blanked for others, so a later synthesis does not use the old
            // voice's emotion.
            if (isAddingAnchor) {
                VoicePerson voicePerson = new VoicePerson();
                voicePerson.name = AppPrefs.getInstance(getActivity()).getVoiceName();
                voicePerson.id = AppPrefs.getInstance(getActivity()).getVoiceId();
                voicePerson.icon = AppPrefs.getInstance(getActivity()).getVoiceIcon();
                voicePerson.issvip = AppPrefs.getInstance(getActivity()).isVip();
                if (voicePerson.issvip) {
                    voicePerson.emotion = AppPrefs.getInstance(getActivity()).getEmotion();
                    voicePerson.degree = AppPrefs.getInstance(getActivity()).getDegree();
                } else {
                    voicePerson.emotion = "";
                    voicePerson.degree = "";
                }
                voicePersons.add(voicePerson);
                adapter.setPersons(voicePersons);
                adapter.notifyDataSetChanged();


            } else {
                voicePersons.get(selectedIndex).name = AppPrefs.getInstance(getActivity()).getVoiceName();
                voicePersons.get(selectedIndex).id = AppPrefs.getInstance(getActivity()).getVoiceId();
                voicePersons.get(selectedIndex).icon = AppPrefs.getInstance(getActivity()).getVoiceIcon();
                voicePersons.get(selectedIndex).issvip = AppPrefs.getInstance(getActivity()).isVip();
                if (voicePersons.get(selectedIndex).issvip) {
                    voicePersons.get(selectedIndex).emotion = AppPrefs.getInstance(getActivity()).getEmotion();
                    voicePersons.get(selectedIndex).degree = AppPrefs.getInstance(getActivity()).getDegree();
                } else {
                    voicePersons.get(selectedIndex).emotion = "";
                    voicePersons.get(selectedIndex).degree = "";
                }
                adapter.setPersons(voicePersons);
                adapter.notifyDataSetChanged();

            }
        } else if (key.equals("reset")) {
            // Only after a multi run: resets and cancels the manager and deletes synthesizer.mp3
            // from the temp directory.
            if (SynthesizerManage.instance(getActivity()).isMulti) {
                SynthesizerManage.instance(getActivity()).mTotalBufferProgress = 0;
                SynthesizerManage.instance(getActivity()).isWorking = false;
                SynthesizerManage.instance(getActivity()).cancel();
                //从这里将多人合成的已经存在的文件删除
                String path = StoragePaths.getTmpDir() + "synthesizer.mp3";
                FileUtil.deleteFile(path);
            }
        } else if (key.equals("speed")) {
            mSpeedTv.setText(getSpeedText());
        } else if (key.equals("music")) {
            String music = AppPrefs.getInstance(getActivity()).getMusicName();
            updateMusicName(music);
            refreshMusicTask();
        } else if (key.equals("txtInput2")) {
            // Replaces the list object with the stored rows, so the adapter is given the new list
            // before it refreshes.
            voicePersons = AppPrefs.getInstance(getActivity()).getVoicePersons();
            adapter.setPersons(voicePersons);
            adapter.notifyDataSetChanged();
            String music = AppPrefs.getInstance(getActivity()).getMusicName();
            updateMusicName(music);
            refreshMusicTask();
        } else if (key.equals("save_file")) {
            clearSynthesizedFiles();
        } else if (key.equals("stopSyscIndex")) {
            // Only states 1 and -1 stop playback and clear the temp segments; other states do
            // nothing.
            if (payload.state == 1 || payload.state == -1) {
                stopAll();
                clearSynthesizedFiles();
            }
        } else if (key.equals("show_music")) {
            mMusicLl.setVisibility(View.VISIBLE);
            String music = AppPrefs.getInstance(getActivity()).getMusicName();
            updateMusicName(music);
            refreshMusicTask();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Rows are written back to AppPrefs only when its flag asks for it; otherwise edits exist
        // only in voicePersons.
        if (AppPrefs.getInstance(getActivity()).isNeedSaveVoices()) {
            AppPrefs.getInstance(getActivity()).saveVoicePersons(voicePersons);
        }
    }

    @Override
    public void onSynthesizeFile(TTSData fileData, int index) throws IOException {
        if (mode.equals("2")) {
            synthesizedFiles.add(fileData);
            // nextBatchIndex skips empty rows: with rows 0..3 and row 2 empty, starting from 1
            // gives 3; past the last row it gives the row count, which ends the batch.
            batchIndex = nextBatchIndex(batchIndex);
            if (batchIndex < voicePersons.size()) {
                TTSData data = new TTSData();
                // Only the last text row loses its trailing markers. Leading markers of firstIndex
                // were stripped in startBatchSynthesis, and inner rows keep all of theirs.
                if (batchIndex == lastIndex) {
                    String content = "";
                    if (!StringUtil.isEmpty(voicePersons.get(lastIndex).intput)) {
                        List<String> list = new ArrayList<>();
                        content = voicePersons.get(lastIndex).intput;
                        Matcher matcher = TimeMarkerUtil.buildMatcher(content);
                        while (matcher.find()) {
                            list.add(matcher.group(1));
                        }
                        for (int i = list.size() - 1; i > -1; i--) {
                            if (content.endsWith("[" + list.get(i) + "秒]")) {
                                content = content.substring(0, content.length() - list.get(i).length() - 3);
                            } else {
                                break;
                            }
                        }
                    }
                    data.text = content;
                } else {
                    data.text = voicePersons.get(batchIndex).intput;
                }
                data.textLength = data.text.length();
                data.voiceName = voicePersons.get(batchIndex).name;
                SynthesizerManage.instance(getActivity()).isMulti = true;
                AppPrefs.getInstance(getActivity()).setVoiceName(voicePersons.get(batchIndex).name);
                AppPrefs.getInstance(getActivity()).setVoiceId(voicePersons.get(batchIndex).id);
                if (!StringUtil.isEmpty(voicePersons.get(batchIndex).emotion)) {
                    AppPrefs.getInstance(getActivity()).setEmotionEnabled(true);
                }
                AppPrefs.getInstance(getActivity()).setEmotion(voicePersons.get(batchIndex).emotion);
                AppPrefs.getInstance(getActivity()).setDegree(voicePersons.get(batchIndex).degree);
                //检查存储卡异常
                if (!StorageHelper.isAvailable()) {
                    Toast.makeText(getActivity(), "存储卡加载异常，请检查后重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                //检查存储卡空间
                if (StorageHelper.getRemainingSpace(StorageHelper.getStorageRootDir()) <= 0) {
                    Toast.makeText(getActivity(), "存储卡空间不足，请检查后重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                startSynthesis(data);
            } else {
                // filetime names both the raw concatenation and the encoded .mykj file in the
                // voice data directory.
                ttsData.filetime = TimeFormatter.now();
                String targetPath = String.format("%s%sraw.mp3", StoragePaths.getVoiceDataDir(), ttsData.filetime);
                List<File> files = FileUtil.listFiles(StoragePaths.getTmpDir());
                List<String> audioPaths = new ArrayList<>();
                // Paths are built by counting, not from the listing: N files in the temp directory
                // give .0.mp3 through .(N-1).mp3, in that order.
                for (int i = 0; i < files.size(); i++) {
                    audioPaths.add(StoragePaths.getTmpDir() + "." + i + ".mp3");
                }
                // 串联音频
                FfmpgeCMD.runConcatAudio(audioPaths, targetPath, null);
                // The joined audio is re-encoded to temp.mp3 and Base64-encoded into
                // <filetime>.mykj, then temp.mp3 is deleted. rawPcmFileName points at the .mykj
                // file that TTsSettingsActivity receives through ttsData.
                FfmpgeCMD.runSetQuality(targetPath, StoragePaths.getVoiceDataDir() + "temp.mp3", null);
                CryptoUtil.encodeFileToBase64(StoragePaths.getVoiceDataDir() + "temp.mp3", StoragePaths.getVoiceDataDir() + ttsData.filetime + ".mykj");
                FileUtil.deleteFile(StoragePaths.getVoiceDataDir() + "temp.mp3");
                ttsData.rawPcmFileName = StoragePaths.getVoiceDataDir() + ttsData.filetime + ".mykj";
                SynthesizerManage.instance(getActivity()).mTtsData = ttsData;
                openTtsSettings();
            }
        } else if (mode.equals("1")) {
            // Pauses the synthesizer, then re-reads the queue head on each pass, drops rows with
            // empty text, and posts the first non-empty row as message 106 before leaving the
            // loop.
            if (!playQueue.QueueEmpty()) {
                isPlaying = false;
                SynthesizerManage.instance(getActivity()).pauseSpeaking();
                int cueuePosition = (Integer) playQueue.QueuePeek();
                for (int i = cueuePosition; i < voicePersons.size(); i++) {
                    int position = (Integer) playQueue.QueuePeek();
                    if (StringUtil.isEmpty(voicePersons.get(position).intput)) {
                        playQueue.deQueue();
                        cueuePosition = voicePersons.size() - 1;
                        continue;
                    }
                    playQueue.deQueue();
                    Message msg = new Message();
                    msg.obj = position;
                    msg.what = 106;
                    handler.sendMessage(msg);
                    break;
                }
            }
        }
    }

    @Override
    public void onSynthesizeFlameEnd(int totalSegments, String segmentName) {
        // Stored for playPart, which stops advancing once segmentIndex reaches this count.
        this.totalSegments = totalSegments;
    }

    @Override
    public void onSynthesizeRange(int start, int end) {

    }

    @Override
    public void onSynthesizePlayProgress(int progress) {

    }

    @Override
    public void onSynthesizeBufferProgress(final int progress) {
        // Skipped once the activity is gone. The percentage is weighted by characters: each call
        // credits one earlier row in full while partIndex is behind batchIndex, and otherwise adds
        // the current row's length times progress/100 with integer division. Example with rows of
        // 40 and 60 (total 100): row 0 at 50% shows 20%; after batchIndex moves to 1 the next call
        // credits 40 (40%); row 1 at 50% then shows (40 + 30)/100, which is 70%.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Updates only while the batch progress dialog exists, so previews change no
                    // counters here.
                    if (progressDialog != null) {
                        if (partIndex < batchIndex) {
                            if (!StringUtil.isEmpty(voicePersons.get(partIndex).intput)) {
                                syncedCharCount += voicePersons.get(partIndex).intput.length();
                            }
                            progressPercent = (int) (syncedCharCount * 1f / totalCharCount * 1f * 100f);
                            partIndex++;
                        } else {
                            if (!StringUtil.isEmpty(voicePersons.get(partIndex).intput)) {
                                progressPercent = (int) ((syncedCharCount + voicePersons.get(partIndex).intput.length() * progress / 100) * 1f / totalCharCount * 1f * 100f);

                            }
                        }
                        progressDialog.setProgress(100, progressPercent);
                    }
                }
            });
        }
    }

    @Override
    public void onSynthesizePlaying() {
        // Closes the loading dialog. Playback is started through message 102 only once per run,
        // never during a batch, and only while the activity is alive.
        if (loadingDialog != null) {
            loadingDialog.dismissSafely();
        }
        if (!isPlaying && !isSynthesizing && !getActivity().isFinishing()) {
            isPlaying = true;
            handler.sendEmptyMessage(102);
        }
    }

    @Override
    public void onSynthesizePause() {

    }

    @Override
    public void onSynthesizeEnd(final int code, final String message) {
        // Posts to the UI thread and does nothing once the activity is finishing; exceptions
        // inside are printed.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A non-zero code shows the message from the synthesizer, or a default
                        // network hint when it is empty. Confirming cancels synthesis and empties
                        // the temp directory.
                        if (code != 0) {
                            isPlaying = false;
                            if (loadingDialog != null) {
                                loadingDialog.dismissSafely();
                            }
                            handler.removeMessages(104);
                            String showMessage = "合成异常，请检查网络后或者切换其他发言人后重试！";
                            if (!StringUtil.isEmpty(message)) {
                                showMessage = message;
                            }
                            ConfirmDialog2 confirmDialog = new ConfirmDialog2(getActivity());
                            confirmDialog.setMessage(showMessage);
                            confirmDialog.setPositiveButton("确定", 0, R.color.theme_color, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onSynthesizePause();
                                    SynthesizerManage.instance(getActivity()).cancel();
                                    clearSynthesizedFiles();
                                }
                            });
                            confirmDialog.show();
                        } else if (code == 0) {
                            // In multi modes a finished row is credited to the counters, and the
                            // percentage is published as mTotalBufferProgress. The last row sets
                            // 100, which playPart waits for before it ends playback.
                            if (!mode.equals("0")) {
                                if (partIndex < voicePersons.size() - 1) {
                                    syncedCharCount += voicePersons.get(partIndex).intput.length();
                                    progressPercent = (int) (syncedCharCount * 1f / totalCharCount * 1f * 100f);
                                    partIndex++;
                                    SynthesizerManage.instance(getActivity()).mTotalBufferProgress = progressPercent;
                                    SynthesizerManage.instance(getActivity()).savePcmFileAndDeleteSrcFile();
                                } else {
                                    SynthesizerManage.instance(getActivity()).mTotalBufferProgress = 100;
                                    SynthesizerManage.instance(getActivity()).savePcmFileAndDeleteSrcFile();
                                    // The progress dialog closes here only when synthesizedFiles
                                    // holds one entry for every row in voicePersons.
                                    if (synthesizedFiles.size() == voicePersons.size()) {
                                        if (progressDialog != null) {
                                            progressDialog.dismiss();
                                        }
                                    }
                                }
                            } else {
                                SynthesizerManage.instance(getActivity()).mTotalBufferProgress = 100;
                                SynthesizerManage.instance(getActivity()).savePcmFileAndDeleteSrcFile();
                                if (synthesizedFiles.size() == voicePersons.size()) {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    @Override
    public void onSynthesizeFailed(String text) {
    }

    @Override
    public void onSynthesizeCombine(int position) {
    }

    /**
     * Resolves the selected music name to a DownloadTask, searching waiting tasks first and then
     * downloading ones, matching names without regard to case. A name found in neither list falls
     * back to the built-in raw diamond track labelled 免费音乐. An empty name clears currentTask and
     * sets the has-music flag to false.
     */
    protected void refreshMusicTask() {
        ArrayList<DownloadTask> waitingTasks;
        ArrayList<DownloadTask> downloadingTasks;
        int taskSize;
        waitingTasks = DownloadManage.getInstance(MyApplication.getInstance()).getWaitingTasks();
        downloadingTasks = DownloadManage.getInstance(MyApplication.getInstance()).getDownloadingTasks();
        taskSize = waitingTasks.size();
        //獲取名稱，這裏有可能為“”
        String musicName = AppPrefs.getInstance(getActivity()).getMusicName();
        boolean exist = false;
        if (StringUtil.isNotEmpty(musicName) && !"".equals(musicName)) {
            for (int i = 0; i < taskSize; i++) {
                final DownloadTask task = waitingTasks.get(i);
                if (task.name.equalsIgnoreCase(musicName)) {
                    exist = true;
                    currentTask = task;
                    break;
                }
            }
            if (!exist) {
                for (int i = 0; i < downloadingTasks.size(); i++) {
                    final DownloadTask task = downloadingTasks.get(i);
                    if (task.name.equalsIgnoreCase(musicName)) {
                        exist = true;
                        currentTask = task;
                        break;
                    }
                }
            }
            if (!exist && !StringUtil.isEmpty(musicName)) {
                //未找到任務，使用默認音樂
                currentTask = new DownloadTask();
                currentTask.name = "免费音乐";
                currentTask.score = 0;
                currentTask.taskFrom = DownloadTask.TaskFrom.Raw;
                currentTask.rawId = R.raw.diamond;
                currentTask.localPath = StoragePaths.getMusicDir() + "diamond.mp3";
                exist = true;
                mMusicNameTv.setText("免费音乐");
            }
            if (!exist) {
                currentTask = null;
                AppPrefs.getInstance(getActivity()).setHasMusic(false);
            } else {
                AppPrefs.getInstance(getActivity()).setHasMusic(true);
            }
        } else {
            currentTask = null;
            AppPrefs.getInstance(getActivity()).setHasMusic(false);
        }

        if (currentTask != null && currentTask.localPath != null) {
            String infodata = AppPrefs.getInstance(getActivity()).getMusicInfo();
            // The music info preference holds "name;path", and when its name matches, the path
            // replaces localPath. If the temp mp3 does not exist, the path is rebuilt in the music
            // directory from the task's source: Local gives name.mp3; Store gives name.mp3 when
            // the extension ends in mp3 and the bare name otherwise.
            String[] infoList = infodata.split(";");
            if (currentTask.name.equals(infoList[0])) {
                currentTask.localPath = infoList[1];
                File temp = new File(StoragePaths.getTmpMp3Path());
                if (!temp.exists()) {
                    switch (currentTask.taskFrom) {
                        case Local:
                            currentTask.localPath = StoragePaths.getMusicDir() + currentTask.name + ".mp3";
                            break;
                        case Store:
                            if (currentTask.extension.endsWith("mp3")) {
                                currentTask.localPath = StoragePaths.getMusicDir() + currentTask.name + ".mp3";
                            } else {
                                currentTask.localPath = StoragePaths.getMusicDir() + currentTask.name;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }


    @OnClick({R.id.m_add_anchor_ll, R.id.m_compose_tv, R.id.play_btn, R.id.play, R.id.m_speed_ll, R.id.m_music_ll})
    public void onViewClicked(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.m_add_anchor_ll:
                isAddingAnchor = true;
                handler.sendEmptyMessage(103);
                intent.setClass(getActivity(), AnchorActivity.class);
                intent.putExtra("type", "muilt");
                startActivity(intent);
                break;
            case R.id.m_compose_tv:
                //检查手机存储权限
                if (!AppUtils.hasPermission(getActivity(), "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                    if (!(boolean) PrefsHelper.get(getActivity(), "refuse_sdcard", false)) {
                        AppUtils.showSdcardDialog(getActivity(), new SimpleCallback() {
                            @Override
                            public void onConfirm() {
                                AppUtils.initAppOnStart(getActivity());
                            }
                        });
                    }else{
                        PermissionUtils.showPermissionDialog(getActivity(), "读取手机存储权限");
                    }
                    return;
                }
                PrefsHelper.put(getActivity(), "refuse_sdcard", false);
                try {
                    // Exactly one file left in the temp directory is treated as stale, and the
                    // directory is cleared before a new batch.
                    List<File> files = FileUtil.listFiles(StoragePaths.getTmpDir());
                    if (files.size() == 1) {
                        clearSynthesizedFiles();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mode = "2";
                partIndex = 0;
                startBatchSynthesis();
                break;
            case R.id.play_btn:
            case R.id.play:
                if (!PermissionUtils.hasPermission(getActivity(), "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                    if (!(boolean) PrefsHelper.get(getActivity(), "refuse_sdcard", false)) {
                        AppUtils.showSdcardDialog(getActivity(), new SimpleCallback() {
                            @Override
                            public void onConfirm() {
                                PermissionUtils.requestPermission(getActivity(), "android.permission.MANAGE_EXTERNAL_STORAGE", "refuse_sdcard", new SimpleCallback() {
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
                pendingIndex = -1;
                handler.removeMessages(102);
                handler.removeMessages(103);
                handler.removeMessages(108);
                handler.removeMessages(107);
                mode = "1";
                partIndex = 0;
                // Pressing play during an all-rows preview, or while the synthesizer is still
                // working, stops everything instead of starting.
                if (isMultiMode || SynthesizerManage.instance(getActivity()).isWorking) {
                    isMultiMode = false;
                    SynthesizerManage.instance(getActivity()).cancel();
                    AliyunPlayerManager.getInstance().release();
                    if (synthesizer != null) {
                        synthesizer.stop();
                    }
                    updatePlayButton(false);
                } else {
                    // A non-VIP user with an svip row that has text gets one TextLimitDialog, for
                    // the first such row. Confirming starts the all-rows preview, where
                    // startSynthesisPlay and message 106 cut each svip row to the limit.
                    for (int i = 0; i < voicePersons.size(); i++) {
                        if (voicePersons.get(i).issvip) {
                            if (!ChargeManager.getInstance().isVipEnabled()) {
                                if (!StringUtil.isEmpty(voicePersons.get(i).intput)) {
                                    ttsData.text = voicePersons.get(i).intput;
                                    ttsData.textLength = voicePersons.get(i).intput.length();
                                    TextLimitDialog dialog = new TextLimitDialog(getActivity());
                                    dialog.setText(voicePersons.get(i).intput);
                                    dialog.setTryListener(new SimpleCallback() {
                                        @Override
                                        public void onConfirm() {
                                            startSynthesisPlay();
                                        }
                                    });
                                    dialog.show();
                                    return;
                                }
                            }
                        }
                    }
                    // Recounted here because onSynthesizeEnd divides by it when crediting finished
                    // rows.
                    totalCharCount = 0;
                    for (int i = 0; i < voicePersons.size(); i++) {
                        if (!StringUtil.isEmpty(voicePersons.get(i).intput)) {
                            totalCharCount += voicePersons.get(i).intput.length();
                        }
                    }
                    startSynthesisPlay();
                }
                break;
            case R.id.m_speed_ll:
                handler.sendEmptyMessage(103);
                SpeedActivity.launch(getActivity());
                break;
            case R.id.m_music_ll:
                handler.sendEmptyMessage(103);
                intent.setClass(getActivity(), SelectMusicActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Starts the all-rows preview. It queues every row index, finds the outer rows, then dequeues
     * empty rows until the first row with text. That row's text is prepared, cut to the limit for
     * svip without VIP and logged as an analytics event, then played. onSynthesizeFile and message
     * 106 carry the rest of the rows.
     */
    private void startSynthesisPlay() {
        //关闭在线播放
        RxBus.get().post("refresh", new RefreshPayload("stop_play"));
        Intent intent = new Intent(getActivity(), PlayerService.class);
        getActivity().stopService(intent);
        AppUtils.hideKeyboardDelayed(getActivity(), mMultiLv);
        isMultiMode = true;
        playQueue.clear();
        for (int i = 0; i < voicePersons.size(); i++) {
            playQueue.enQueue(i);
        }
        needSynthesize = true;
        trimSegmentMarkers();
        for (int i = 0; i < voicePersons.size(); i++) {
            // index always equals i, because each pass removes exactly one entry from a queue
            // filled with 0..n-1 in order, so the issvip check below refers to the same row.
            int index = (Integer) playQueue.QueuePeek();
            if (StringUtil.isEmpty(voicePersons.get(index).intput)) {
                playQueue.deQueue();
                continue;
            } else {
                playQueue.deQueue();
                if (voicePersons.get(i).issvip) {
                    //控制合成内容后直接重新合成
                    //函数事件
                    HashMap<String, String> param = new HashMap<>();
                    if (ChargeManager.getInstance().isVipEnabled()) {
                        ttsData.text = voicePersons.get(index).intput;
                        ttsData.textLength = voicePersons.get(index).intput.length();
                        param.put("isSvip", "1");
                    } else {
                        param.put("isSvip", "0");
                        int limit = ConfigManager.getInstance().getSvipTextLimit();
                        int textLength = voicePersons.get(index).intput.length();
                        String text = voicePersons.get(index).intput;
                        String content;
                        if (textLength > limit) {
                            content = text.substring(0, limit);
                        } else {
                            content = text;
                        }
                        ttsData.text = content;
                        ttsData.textLength = ttsData.text.length();
                    }
                    param.put("appid", "peiyinapp");
                    UserProfile userProfile = UserProfile.getInstanceWithContext(getActivity());
                    param.put("userId", userProfile.userId);
                    param.put("voiceName", voicePersons.get(index).name);
                    param.put("type", "muilt");
                    param.put("textSize", "" + ttsData.textLength);
                    EventTracker.trackEvent(getActivity(), "PLAY_SVIP", param);
                } else {
                    ttsData.text = voicePersons.get(index).intput;
                    ttsData.textLength = voicePersons.get(index).intput.length();
                }
                //清空之前生成的文件
                SynthesizerManage.instance(getActivity()).clearPcmFile();
                playSegment(index, ttsData.text);
                break;
            }
        }
    }

    /**
     * Temp segment naming shared with the batch concatenation: index 3 maps to <tmp>.3.mp3.
     */
    private String getSegmentPath(int index) {
        return StoragePaths.getTmpDir() + "." + index + ".mp3";
    }

    /**
     * Returns the next row after from whose text is non-empty, or voicePersons.size() when none is
     * left.
     */
    private int nextBatchIndex(int from) {
        int i = from + 1;
        while (i < voicePersons.size() && StringUtil.isEmpty(voicePersons.get(i).intput)) {
            i++;
        }
        return i;
    }

    /**
     * Returns 1 to block and 0 to allow. Text shorter than getTextCheckSize always passes. Text
     * that contains the last blocked text is blocked without a request. Otherwise the scan runs
     * only if the current voice id's prefix has its bit set in getTextCheckFlag, and an id
     * matching none of the listed prefixes passes.
     */
    private int checkContentSafe(String content) throws Exception {
        int length = ConfigManager.getInstance().getTextCheckSize();
        if (content.length() < length) {
            return 0;
        }
        if (!StringUtil.isEmpty(sensitiveWord)) {
            if (content.contains(sensitiveWord)) {
                return 1;
            }
        }
        int enabled = ConfigManager.getInstance().getTextCheckFlag();
        String id = AppPrefs.getInstance(getActivity()).getVoiceId();
        if (id.contains("bd_")) {
            if ((enabled & 0x01) == 0) {
                return 0;
            }
        } else if (id.contains("yzs_")) {
            if ((enabled & 0x04) == 0) {
                return 0;
            }
        } else if (id.contains("al_")) {
            if ((enabled & 0x08) == 0) {
                return 0;
            }
        } else if (id.contains("als_")) {
            if ((enabled & 0x40) == 0) {
                return 0;
            }
        } else if (id.contains("tx_")) {
            if ((enabled & 0x02) == 0) {
                return 0;
            }
        } else if (id.contains("soft_")) {
            if ((enabled & 0x10) == 0) {
                return 0;
            }
        } else if (id.contains("sbc_")) {
            if ((enabled & 0x20) == 0) {
                return 0;
            }
        } else {
            return 0;
        }
        String tempcontent = content;
        // Text longer than the check size is sampled at random as its first or second half: 300
        // characters with size 200 scan either characters 0–149 or 150–299. Text exactly at the
        // size is scanned whole.
        if (tempcontent.length() > length) {
            Random random = new Random();
            int index = random.nextInt(2);
            int half = tempcontent.length() / 2;
            if (index == 0) {
                tempcontent = tempcontent.substring(0, half);
            } else {
                tempcontent = tempcontent.substring(half, tempcontent.length());
            }
        }
        // Never more than 5000 characters of the sample are sent.
        if (tempcontent.length() > 5000) {
            tempcontent = tempcontent.substring(0, 5000);
        }

        String accessKeyId = "YOUR_ACCESS_KEY_ID";
        String accessKeySecret = "YOUR_ACCESS_KEY_SECRET";
        DefaultProfile profile = DefaultProfile.getProfile("cn-shanghai", accessKeyId, accessKeySecret);
        DefaultProfile.addEndpoint("cn-shanghai", "cn-shanghai", "Green", "green.cn-shanghai.aliyuncs.com");
        // A new Alibaba Cloud client for region cn-shanghai is built on every call.
        IAcsClient client = new DefaultAcsClient(profile);
        TextScanRequest textScanRequest = new TextScanRequest();
        //指定api返回格式
        textScanRequest.setAcceptFormat(FormatType.JSON);
        //指定请求方法
        textScanRequest.setMethod(MethodType.POST);
        textScanRequest.setEncoding("UTF-8");
        textScanRequest.setRegionId("cn-shanghai");
        List<Map<String, Object>> tasks = new ArrayList<Map<String, Object>>();
        Map<String, Object> task1 = new LinkedHashMap<String, Object>();
        // A fresh random dataId per request; each request carries only one task.
        task1.put("dataId", UUID.randomUUID().toString());
        // Removes the "[0.5秒]" and "[1秒]" markers, then every bracket and line break, so mostly
        // spoken text is scanned.
        task1.put("content", tempcontent.replaceAll("\\[0.5秒]", "").replaceAll("\\[1秒]", "").replaceAll("\\[", "").replaceAll("]", "").replaceAll("\n", "").replaceAll("\r", "").trim());
        tasks.add(task1);
        JSONObject data = new JSONObject();

        /**
         * 检测场景，文本垃圾检测传递：antispam
         **/
        data.put("scenes", Arrays.asList("antispam"));
        data.put("tasks", tasks);
        textScanRequest.setHttpContentType(FormatType.JSON);
        textScanRequest.setHttpContent(data.toJSONString().getBytes("UTF-8"), "UTF-8", FormatType.JSON);

        //设置超时时间
        textScanRequest.setConnectTimeout(3000);
        textScanRequest.setReadTimeout(6000);
        HttpResponse httpResponse = null;
        try {
            // A failed HTTP status, a timeout (3000 ms connect, 6000 ms read) or any parsing
            // exception makes the text pass.
            httpResponse = client.doAction(textScanRequest);
            if (!httpResponse.isSuccess()) {
                return 0;
            }
            JSONObject scrResponse = JSON.parseObject(new String(httpResponse.getHttpContent(), "UTF-8"));
            // Only a top-level code of 200 and a per-task code of 200 lead to the scene results;
            // anything else falls through to 0.
            if (200 == scrResponse.getInteger("code")) {
                JSONArray taskResults = scrResponse.getJSONArray("data");
                for (Object taskResult : taskResults) {
                    if (200 == ((JSONObject) taskResult).getInteger("code")) {
                        JSONArray sceneResults = ((JSONObject) taskResult).getJSONArray("results");
                        for (Object sceneResult : sceneResults) {
                            String suggestion = ((JSONObject) sceneResult).getString("suggestion");
                            String label = ((JSONObject) sceneResult).getString("label");
                            String texts = ConfigManager.getInstance().getTextCheck();
                            // An empty label list from getTextCheck allows the text at once,
                            // before any suggestion is read.
                            if (StringUtil.isEmpty(texts)) {
                                return 0;
                            }
                            String[] labels = texts.split("\\|");
                            // The first scene result with suggestion "block" decides. Its label is
                            // matched by substring against the "|"-separated labels; a match
                            // stores the whole text in sensitiveWord and blocks, and no match
                            // allows.
                            if ("block".equals(suggestion)) {
                                for (String str : labels) {
                                    if (label.contains(str)) {
                                        sensitiveWord = content;
                                        return 1;
                                    }
                                }
                                return 0;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return 0;
    }

    @Override
    public void onDelayChanged(int degree) {
        int value = degree;
        if (value > 97) {
            value = 100;
        }
        mProgressTv.setVisibility(View.VISIBLE);
        float donTime = TimeMarkerUtil.divide("" + value, "10", 2);
        String time = "[" + AppUtils.formatDecimal("#.##", donTime + "") + "秒]";
        if (donTime < 10) {
            mProgressTv.setText("停顿" + AppUtils.formatDecimal("0.0", donTime + "") + "秒");
        } else {
            mProgressTv.setText("停顿10秒");
        }
    }

    @Override
    public void onTouchReleased() {
        // Hides the pause label once the slider is released.
        mProgressTv.setVisibility(View.GONE);
    }

    @Override
    public void onPlayClick(final int index) {
        if (!AppUtils.hasPermission(getActivity(), "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            if (!(boolean) PrefsHelper.get(getActivity(), "refuse_sdcard", false)) {
                AppUtils.showSdcardDialog(getActivity(), new SimpleCallback() {
                    @Override
                    public void onConfirm() {
                        PermissionUtils.requestPermission(getActivity(), "android.permission.MANAGE_EXTERNAL_STORAGE", "refuse_sdcard", new SimpleCallback() {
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
        //关闭在线播放
        RxBus.get().post("refresh", new RefreshPayload("stop_play"));
        Intent intent = new Intent(getActivity(), PlayerService.class);
        getActivity().stopService(intent);
        needSynthesize = true;
        isMultiMode = false;
        isPlaying = false;
        mode = "0";
        updatePlayButton(false);
        // An empty row only shows a toast; no synthesis starts.
        if (StringUtil.isEmpty(voicePersons.get(index).intput)) {
            Toast.makeText(getActivity(), "请先输入文本!", Toast.LENGTH_SHORT).show();
        } else {
            if (synthesizer != null) {
                synthesizer.stop();
            }
            segmentIndex = 0;
            //清空之前生成的文件
            SynthesizerManage.instance(getActivity()).clearPcmFile();
            Message msg = new Message();
            msg.obj = index;
            msg.what = 105;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onDeleteClick(int index) {
        if (index < voicePersons.size()) {
            voicePersons.remove(index);
            adapter.setPersons(voicePersons);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAnchorClick(int index) {
        //先停止配音/试听
        //关闭在线播放
        RxBus.get().post("refresh", new RefreshPayload("stop_play"));
        Intent intent = new Intent(getActivity(), PlayerService.class);
        getActivity().stopService(intent);
        selectedIndex = index;
        isAddingAnchor = false;
        Intent anchorIntent = new Intent(getActivity(), AnchorActivity.class);
        anchorIntent.putExtra("type", "muilt");
        startActivity(anchorIntent);
    }

    @Override
    public void onInputClick(final int position, String text) {
        MultiInputDialog dialog = new MultiInputDialog(getActivity());
        dialog.setText(text);
        dialog.setCallback(new StringCallback() {
            @Override
            public void onConfirm(String text) {
                //检查手机存储权限
                if (!AppUtils.hasPermission(getActivity(), "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                    if (!(boolean) PrefsHelper.get(getActivity(), "refuse_sdcard", false)) {
                        AppUtils.showSdcardDialog(getActivity(), new SimpleCallback() {
                            @Override
                            public void onConfirm() {
                                PermissionUtils.requestPermission(getActivity(), "android.permission.MANAGE_EXTERNAL_STORAGE", "refuse_sdcard", new SimpleCallback() {
                                    @Override
                                    public void onConfirm() {
                                        AppUtils.initAppOnStart(getActivity());
                                    }
                                });
                            }
                        });
                    }else{
                        PermissionUtils.showPermissionDialog(getActivity(), "读取手机存储权限");
                    }
                    return;
                }
                PrefsHelper.put(getActivity(), "refuse_sdcard", false);
                if (!AppUtils.hasPermission(getActivity(), "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                    if (!(boolean) PrefsHelper.get(getActivity(), "refuse_sdcard", false)) {
                        AppUtils.showSdcardDialog(getActivity(), new SimpleCallback() {
                            @Override
                            public void onConfirm() {
                                PermissionUtils.requestPermission(getActivity(), "android.permission.MANAGE_EXTERNAL_STORAGE", "refuse_sdcard", new SimpleCallback() {
                                    @Override
                                    public void onConfirm() {
                                        AppUtils.initAppOnStart(getActivity());
                                    }
                                });
                            }
                        });
                    }else{
                        PermissionUtils.showPermissionDialog(getActivity(), "读取手机存储权限");
                    }
                    return;
                }
                PrefsHelper.put(getActivity(), "refuse_sdcard", false);
                // The row is updated before the empty check, so confirming an empty text clears
                // the row and only shows a toast.
                voicePersons.get(position).intput = text;
                adapter.notifyDataSetChanged();
                //先停止配音/试听
                //关闭在线播放
                RxBus.get().post("refresh", new RefreshPayload("stop_play"));
                Intent intent = new Intent(getActivity(), PlayerService.class);
                getActivity().stopService(intent);
                needSynthesize = true;
                isMultiMode = false;
                updatePlayButton(false);
                if (StringUtil.isEmpty(voicePersons.get(position).intput)) {
                    Toast.makeText(getActivity(), "请先输入文本!", Toast.LENGTH_SHORT).show();
                } else {
                    Message msg = new Message();
                    msg.obj = position;
                    msg.what = 105;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onChange(String text) {
                voicePersons.get(position).intput = text;
                adapter.notifyDataSetChanged();
            }
        });
        dialog.show();
    }

}
