/*
 * Runs the text-to-speech screen. The user's text, chosen voice, speed and background music are
 * turned into audio by the shared SynthesizerManage singleton. Segment files are played back as
 * they arrive, or the finished result is handed to the settings screen. Click handlers and RxBus
 * "refresh" events feed into one Handler, whose message codes 102 to 108 drive playback start,
 * pause, segment chaining, finish, loading dialogs and a simulated progress tick. The synthesizer
 * reports back through the listener callbacks, mostly on other threads. Shared flags such as
 * isPlaying, navigatingAway, segmentIndex and segmentCount decide whether audio plays in place or
 * the flow moves on to the settings activity.
 */
package com.my.peiyinapp.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyuncs.DefaultAcsClient;
import com.aliyuncs.IAcsClient;
import com.aliyuncs.green.model.v20180509.TextScanRequest;
import com.aliyuncs.http.FormatType;
import com.aliyuncs.http.HttpResponse;
import com.aliyuncs.http.MethodType;
import com.aliyuncs.profile.DefaultProfile;
import com.gyf.immersionbar.ImmersionBar;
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
import com.my.peiyinapp.bl.aliyunplayer.PlayerCallbackDefaults;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.bl.rxbus.PlayerService;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.bl.tts.Anchor;
import com.my.peiyinapp.bl.tts.AnchorManager;
import com.my.peiyinapp.bl.tts.BaseSynthesizer;
import com.my.peiyinapp.bl.tts.SynthesizerManage;
import com.my.peiyinapp.common.analytics.ConfigManager;
import com.my.peiyinapp.common.analytics.EventTracker;
import com.my.peiyinapp.net.callback.CodeCallback;
import com.my.peiyinapp.net.callback.SimpleCallback;
import com.my.peiyinapp.chargecache.ChargeManager;
import com.my.peiyinapp.util.AppPrefs;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.util.FileUtil;
import com.my.peiyinapp.util.ImageLoaderBuilder;
import com.my.peiyinapp.util.PermissionUtils;
import com.my.peiyinapp.util.config.StoragePaths;
import com.my.peiyinapp.dialog.CommonTipsDialog;
import com.my.peiyinapp.dialog.ConfirmDialog2;
import com.my.peiyinapp.dialog.DialogUtils;
import com.my.peiyinapp.dialog.LoadingDialog2;
import com.my.peiyinapp.dialog.TextLimitDialog;
import com.my.peiyinapp.dialog.UnloginLimitDialog;
import com.my.peiyinapp.dialog.VipTipDialog;
import com.my.peiyinapp.listener.HandlerUtil;
import com.my.peiyinapp.listener.MainHandler;
import com.my.peiyinapp.ui.bgmusic.SelectMusicActivity;
import com.my.peiyinapp.ui.tts.AnchorActivity;
import com.my.peiyinapp.ui.tts.ExampleTxtActivity;
import com.my.peiyinapp.ui.tts.PolyphonicActivity;
import com.my.peiyinapp.ui.tts.SingleSyncActivity;
import com.my.peiyinapp.ui.tts.SpeedActivity;
import com.my.peiyinapp.ui.tts.TTsSettingsActivity2;
import com.my.peiyinapp.ui.usercenter.CharacterActivity;
import com.my.peiyinapp.ui.usercenter.ChargeActivity;
import com.my.utils.strings.StringUtil;
import com.my.widget.DelayTimeView;
import com.my.widget.GradientView;
import com.umeng.analytics.MobclickAgent;

import toolkit.core.util.FileHelper;
import app.media.core.util.PrefsHelper;
import toolkit.core.util.StorageCheck;
import toolkit.core.util.StrUtils;
import app.media.core.util.ToastUtil;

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
 * Registers itself as the synthesizer listener, the pause-length slider listener and the click
 * listener for every control. Its MainHandler methods forward to HandlerUtil with this fragment as
 * the key.
 */
public class TtsFragment extends Fragment implements MainHandler,
        BaseSynthesizer.SynthesizerManageListener, SeekBar.OnSeekBarChangeListener,
        DelayTimeView.OnDelayChangeListener, View.OnClickListener {
    private TextView textCountView;
    private TextView singleButton;
    /**
     * Cleared when playback starts in message 102; no other code shown reads it.
     */
    boolean flagPaused;
    private LinearLayout ttsPanel;
    /**
     * Seconds of pause stripped from the end of the text by parseSilenceTags. Used as the delay
     * before the finish message 105 and passed to the settings screen as "end".
     */
    float endPadding;
    private ImageView anchorIcon;
    GradientView tagView;
    private LinearLayout musicLayout;
    /**
     * Gates deletion of the synthesizer's lrc and pcm files in onDestroyView. openTtsSettings sets
     * it to false so the files survive the move to the settings screen.
     */
    private boolean needCleanup;
    /**
     * The last full text the content scan blocked. A later text containing it is rejected by
     * moderateText without another network request.
     */
    private String blockedText;
    /**
     * Seconds of pause stripped from the start of the text. Message 102 waits this long before
     * posting 104 to start segment playback, so the leading silence is kept as a delay rather than
     * synthesized.
     */
    float startPadding;
    /**
     * The background-music download task matched by refreshDownloadedMusic. Message 102 plays its
     * localPath alongside the speech when the file exists.
     */
    private DownloadTask selectedTask;
    /**
     * Height gap measured on the first global layout plus 10 pixels. Any later gap at least this
     * large is treated as the soft keyboard being open.
     */
    int keyboardThreshold;
    private TextView speedView;
    private EditText contentEdit;
    private LinearLayout rootLayout;
    /**
     * Target value for the simulated progress bar, computed from text length when synthesis starts
     * and scaled by elapsedTicks in message 107.
     */
    int totalLength;
    private TextView playButton;
    DelayTimeView pauseView;
    /**
     * Loaded from the "isShowYZS" preference in initViews. When false, refreshAnchor replaces any
     * voice id containing "xzs" or "yzs" with "al_sijia".
     */
    boolean isShowYzs;
    private TextView musicNameView;
    private AudioPlayer2 ttsPlayer;
    LoadingDialog2 loadingDialog;
    private TextView polyphonicButton;
    private LinearLayout delayPanel;
    private CommonTipsDialog progressDialog;
    private TextView anchorNameView;
    private TextView progressView;
    /**
     * Highest segment number the synthesizer has reported through onSynthesizeFlameEnd. Segment
     * playback advances only while segmentIndex is below it.
     */
    private int segmentCount = 0;
    /**
     * Counts 3-second ticks of message 107 since startSynthesisLoop reset it to zero.
     */
    int elapsedTicks;
    private TextView deleteButton;
    /**
     * True while speech is audible or about to be. It decides whether clicks stop playback,
     * whether text edits pause it, and whether new segments start playing on their own in
     * onSynthesizeFlameEnd.
     */
    private boolean isPlaying = false;
    /**
     * Set when the user leaves for the settings screen or another activity. It suppresses
     * automatic segment playback and the finish tip, and makes a successful onSynthesizeEnd open
     * the settings screen.
     */
    private boolean navigatingAway = false;
    /**
     * Remembers the last keyboard state so the close branch of the layout listener runs once per
     * close, not on every layout pass.
     */
    private boolean isKeyboardShown = false;
    private com.my.peiyinapp.bl.db.TTSData ttsData = null;
    /**
     * Upper bound on the text length, set by refreshLimits from the VIP tier. The TextWatcher
     * truncates longer input to this many characters.
     */
    private int maxTextLength = 20000;
    /**
     * Maximum characters allowed for a user who is not logged in, checked by checkVipLimit.
     */
    private int freeCharLimit = 500;
    /**
     * Index of the segment file currently playing. playSegment and onSynthesizeFlameEnd advance
     * it, and messages 104 and 108 and onSynthesizePlaying reset it.
     */
    private int segmentIndex = 0;
    /**
     * Created without a Looper argument, so it binds to the thread that builds the fragment, which
     * is the main thread. All cases below therefore touch views safely even when the message comes
     * from a synthesizer callback.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // First audio is ready: marks playback active, starts background music if a track
                // file exists, and schedules segment 0 after the leading pause. For example,
                // startPadding 1.5 delays message 104 by 1500 ms.
                case 102:
                    flagPaused = false;
                    navigatingAway = false;
                    isPlaying = true;
                    handler.sendEmptyMessageDelayed(104, ((long) (startPadding * 1000)));
                    if(loadingDialog != null) {
                    	loadingDialog.dismissSafely();
                    	rootLayout.setKeepScreenOn(false);
                    }
                    
                    if (selectedTask != null&&selectedTask.localPath!=null) {
                    	if(ttsPlayer == null) {
                    		ttsPlayer = new AudioPlayer2();
                    	}
                    	// A path ending in diamond.wav is redirected to diamond.mp3 in the music
                    	// folder. That is the same file the free-music fallback in
                    	// refreshDownloadedMusic points to.
                    	if(selectedTask.localPath.contains("diamond.wav")) {
                    		selectedTask.localPath = StoragePaths.getMusicDir()
                                    + "diamond.mp3";
                    	}
                    	if(FileUtil.exists(selectedTask.localPath)) {
                    		ttsPlayer.playUrl(selectedTask.localPath);
                    	}
                    }
                    playButton.setText(R.string.click_pause);
                    break;
                // Pause, used when leaving for the speed screen or when the text changes
                // mid-playback. It stops players and clears the synthesizer's pcm file only if
                // something was playing, then lets pauseAndScheduleStop post the finish message
                // without a tip.
                case 103:
                    if (isPlaying) {
                        AliyunPlayerManager.getInstance().release();
                        if(ttsPlayer!=null) {
                        	ttsPlayer.stop();
                        }
                        SynthesizerManage.instance(getActivity()).clearPcmFile();
                    }
                    pauseAndScheduleStop(false);
                    isPlaying = false;
                    break;
                // Restarts segment playback from the first file, index 0.
                case 104:
                    segmentIndex = 0;
                    playSegment(segmentFileName(segmentIndex));
                    break;
                // Finish: stops the music player and discards it, so the next message 102 creates
                // a new AudioPlayer2. It shows the "save your work" tip only when the obj flag is
                // true and the user has not navigated away.
                case 105:
                    if (ttsPlayer != null && ttsPlayer.isPlaying()) {
                        ttsPlayer.stop();
                        ttsPlayer =null;
                    }
                    // msg.obj must be a Boolean here. Every sender in this class sets it to true
                    // or false before posting 105.
                    boolean showTip = (Boolean) msg.obj;
                    isPlaying = false;
                    if (!navigatingAway&&showTip) {
                        DialogUtils.showCheckNextDialog(getActivity(), "试听完成，请点击'保存作品'。");
                    }
                    if(playButton!=null) {
                    	playButton.setText(R.string.click_play);
                    	playButton.invalidate();
                    }
                    	
                    break;
                // Full cancel, used before opening the anchor or music pickers. Unlike 103 it
                // always cancels the synthesizer, and it rewinds segmentIndex when playback was
                // active.
                case 108:
                    if (isPlaying) {
                        AliyunPlayerManager.getInstance().release();
                        segmentIndex = 0;
                        if(ttsPlayer!=null) {
                        	ttsPlayer.stop();
                        }
                    }
                    SynthesizerManage.instance(getActivity()).cancel();
                    pauseAndScheduleStop(false);
                    isPlaying = false;
                    break;
                // Shows the loading dialog. The text in obj is used only when the dialog is first
                // built, so onSynthesizeCombine nulls the field to force a new dialog with a
                // different message.
                case 106:
                    String content = (String) msg.obj;

                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog2(getActivity(), content);
                        loadingDialog.setCanceledOnTouchOutside(false);
                        // Returning false from the back listener; what that means is decided
                        // inside LoadingDialog2.
                        loadingDialog.setBackPressListener(new LoadingDialog2.OnBackPressListener() {
                            @Override
                            public boolean onBackPressed() {
                                return false;
                            }
                        });
                    }

                    loadingDialog.showSafely();
                    break;
                // Simulated progress while synthesis runs, re-posted every 3 seconds until
                // elapsedTicks passes the estimate. For example, totalLength 90 and an estimate of
                // 30 ticks gives 90*10/30 = 30 at tick 10; the integer division rounds down.
                case 107:
                    elapsedTicks++;
                    int approximateDuration = AppUtils
                            .getDiscountByCount(ttsData.textLength);
                    // Once the estimate is exceeded the tick chain stops and the bar stays at its
                    // last value until real progress arrives.
                    if (elapsedTicks > approximateDuration) {
                        handler.removeMessages(107);
                    } else {
                        if (progressDialog != null) {
                            int progress = (totalLength * elapsedTicks) / approximateDuration;
                            progressDialog.setProgress(100, progress);
                        }
                        handler.sendEmptyMessageDelayed(107, 3000);
                    }
                    break;
            }
        }
    };
    /**
     * Right button of the progress dialog: stops synthesis and clears all partial output, so the
     * next attempt starts from segment 0.
     */
    CommonTipsDialog.ButtonListener cancelCallback = new CommonTipsDialog.ButtonListener() {
        @Override
        public void onLeftClick() {

        }

        @Override
        public void onRightClick() {

            SynthesizerManage.instance(getActivity()).cancel();
            resetSynthesis();
        }
    };
    /**
     * Ensures keyboardThreshold is measured once, from the first layout, when the keyboard is
     * presumed closed.
     */
    boolean firstLayout = true;
    /**
     * Tag that the insert button puts at the cursor. onDelayChanged rewrites it from the slider,
     * and it goes back to the half-second default each time the keyboard closes.
     */
    String pauseTagText = "[0.5秒]";

    /**
     * Strips pause tags from both ends of ttsData.text and adds their numbers into startPadding
     * and endPadding; tags in the middle stay. Each group(1) is parsed with Float.parseFloat, so
     * it must be numeric. The lengths used to strip assume "[", "秒" and "]" add exactly three
     * characters to the number.
     */
    private void parseSilenceTags() {
        List<String> tags = new ArrayList<String>();
        Matcher matcher = StrUtils.matchPauseTags(ttsData.text);
        while (matcher.find()) {
            tags.add(matcher.group(1));
        }

        String text = ttsData.text;
        // Both paddings are reset on every call, so they always match the text most recently
        // parsed.
        startPadding = 0.0f;
        endPadding = 0.0f;

        // Leading tags are consumed in match order until one does not sit at the front. For
        // "[1秒][0.5秒]hi[2秒]" the tags are 1, 0.5 and 2; the first two are removed (4 and 6
        // characters), giving startPadding 1.5, and 2 stops the loop.
        for (int i = 0; i < tags.size(); i++) {
            if (text.startsWith("[" + tags.get(i) + "秒]")) {
                text = text.substring(3 + tags.get(i).length());
                startPadding += Float.parseFloat(tags.get(i));
            } else {
                break;
            }
        }

        // Trailing tags are checked from the last match backward. In the same example "[2秒]" is
        // removed for endPadding 2, then 0.5 does not end "hi", so the text becomes "hi".
        for (int i = tags.size() - 1; i > -1; i--) {
            if (text.endsWith("[" + tags.get(i) + "秒]")) {
                text = text.substring(0, text.length() - tags.get(i).length() - 3);
                endPadding += Float.parseFloat(tags.get(i));
            } else {
                break;
            }
        }
        // Writes back into the shared ttsData, which later start() calls and the settings screen
        // read.
        ttsData.text = text;
    }

    /**
     * Picks the text ceiling by tier: super VIP, with a separate value for new users, then monthly
     * VIP, then the default. The not-logged-in limit is always refreshed. Called at view creation
     * and on the "userinfo" event.
     */
    private void refreshLimits() {
        freeCharLimit = ConfigManager.getInstance().getUnLoginMaxTextSize();
        if (ChargeManager.getInstance().isVipEnabled()) {
            if (UserProfile.getInstanceWithContext(MyApplication.getInstance()).isNewUser()) {
                maxTextLength = ConfigManager.getInstance().getSvipMaxTextSize2();
            } else {
                maxTextLength = ConfigManager.getInstance().getSvipMaxTextSize();
            }
        } else if (ChargeManager.getInstance().isMonthlyVipEnabled()) {
            maxTextLength = ConfigManager.getInstance().getVipMaxTextSize();
        } else {
            maxTextLength = ConfigManager.getInstance().getMaxTextSize();
        }
    }

    /**
     * Play path: moderation needs the network, so it runs on a new thread. The verdict is acted on
     * back on the UI thread. A flagged text shows the sensitivity tip instead of synthesizing.
     */
    private void startCompose() {
        hideKeyboard(getActivity());
        navigatingAway = false;
        final String text = contentEdit.getText().toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final int flagged = moderateText(text);
                    Activity activity = getActivity();
                    // The fragment may have been detached while the scan ran. Then the result is
                    // dropped and nothing is synthesized.
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                if (flagged == 0) {

                                    // Shows the "synthesizing" loading dialog through message 106
                                    // so it comes from the handler like other dialog changes.
                                    Message msg0 = new Message();
                                    msg0.what = 106;
                                    msg0.obj = "正在合成...";
                                    handler.sendMessage(msg0);
                                    // When synthesis is not complete, output is pointed at the
                                    // file after the last reported segment. With segmentCount 2,
                                    // new data goes to ".3.mp3".
                                    if (!SynthesizerManage.instance(getActivity()).isComplete) {
                                        FileUtil.setCurrentPath(segmentFileName(segmentCount + 1));
                                    }

                                    // isContinue true marks this as the play-as-you-go mode.
                                    // startSynthesisLoop sets it false for the full-render mode.
                                    SynthesizerManage.instance(getActivity()).isContinue = true;
                                    SynthesizerManage.instance(getActivity()).setSynthesizerManageListener(TtsFragment.this);
                                    SynthesizerManage.instance(getActivity()).start(ttsData);
                                } else {
                                    DialogUtils.showTipWithCallback(getActivity(),  new CommonTipsDialog.ButtonListener() {
                                        @Override
                                        public void onRightClick() {
                                        }
                                        @Override
                                        public void onLeftClick() {

                                        }
                                    },getString(R.string.sensitivity_remind));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Hides the soft keyboard only when a view in the activity has focus; otherwise there is no
     * window token to pass.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Posts to the UI thread, so it can be called from any thread, but the fragment must still be
     * attached because getActivity() is dereferenced at once. The preference flag is kept in step
     * with whether a name is shown.
     */
    private void showMusicName(final String name) {
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (!StringUtil.isEmpty(name) && !"".equals(name)) {
                    AppPrefs.getInstance(getActivity()).setMusicSelected(true);
                    musicNameView.setText(name);
                } else {
                    musicNameView.setText(getString(R.string.empty));
                    AppPrefs.getInstance(getActivity()).setMusicSelected(false);
                }
            }
        });
    }

    /**
     * Full-render mode: starts the 107 progress ticks after one second and shows the progress
     * dialog. It then starts the synthesizer with isContinue and isMulti off. It may run on the
     * moderation thread from continueSynthesis; the dialog part is posted to the UI thread by
     * showSynthesizingDialog.
     */
    private void startSynthesisLoop() {
        elapsedTicks = 0;
        AppPrefs.getInstance(getActivity()).getVoiceName();
        // The estimate for the simulated progress bar is taken from the parsed text length.
        totalLength = AppUtils.getProgressTotal(ttsData.text.length());
        handler.sendEmptyMessageDelayed(107, 1000);
        showSynthesizingDialog();
        SynthesizerManage.instance(getActivity()).isContinue = false;
        SynthesizerManage.instance(getActivity()).isMulti = false;
        SynthesizerManage.instance(getActivity()).setSynthesizerManageListener(TtsFragment.this);
        SynthesizerManage.instance(getActivity()).start(ttsData);
    }

    /**
     * Compose path, leading to the settings screen. Gold anchors need super VIP; for eligible
     * users a PLAY_SVIP event is tracked. Other app audio is then stopped and empty text or
     * unusable storage aborts. Finally the text is stored in ttsData, stripped of edge pause tags
     * and handed to continueSynthesis.
     */
    private void startPlaying() {
        if(AppPrefs.getInstance(getActivity()).isGoldAnchor()) {
        	if(!ChargeManager.getInstance().isVipEnabled()) {
        		VipTipDialog dialog = new VipTipDialog(getActivity());
        		dialog.setTipInfo(
                        "该主播是金牌主播", "开通超级会员后，尽情使用",
                        1);
        		dialog.show();
        		return;
        	}else {
        		Map<String, String> values = new HashMap<>();
                values.put("appid", "peiyinapp");
                UserProfile.getInstanceWithContext(getActivity());
                values.put("userId", UserProfile.userId);
                values.put("voiceName", anchorNameView.getText()
                        .toString());
                values.put("isSvip", "1");
                values.put("textSize", "" + contentEdit.getText().toString().length());
                EventTracker.trackEvent(getActivity(), "PLAY_SVIP", values);
        	}
        }
        
    	// Clears the loop position and tells other screens and the player service to stop, so only
    	// this screen's audio plays.
    	PrefsHelper.remove(MyApplication.getInstance(), "loop_index");
        RxBus.get().post("refresh", new RefreshPayload("finish"));
    	RxBus.get().post("refresh",new RefreshPayload("stop_play"));
    	Intent intent = new Intent(getActivity(),PlayerService.class);
        getActivity().stopService(intent);
        if (!StringUtil.isNotEmpty(contentEdit.getText().toString().trim())) {
            Toast.makeText(getActivity(), "请输入内容", Toast.LENGTH_LONG).show();
            return;
        }
        if (!StorageCheck.isAvailable()) {
            Toast.makeText(getActivity(), "存储卡加载异常，请检查后重试",
                    Toast.LENGTH_SHORT).show();
            return;
        } else {
            if (StorageCheck.toFreeSpace(StorageCheck.getStats()) <= 0) {
                Toast.makeText(getActivity(), "存储卡空间不足，请检查后重试",
                        Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Drops any pending finish or segment-start message from earlier playback, so a stale
        // message cannot fire during the new composition.
        handler.removeMessages(105);
        handler.removeMessages(104);
        ttsData.text = contentEdit.getText().toString().trim();
        ttsData.textLength = ttsData.text.length();
        ttsData.voiceName = AppPrefs.getInstance(getActivity())
                .getAnchorName();
        try {
            // An empty temp folder and text shorter than the configured sync size switch the
            // synthesizer to isOnlySync. A listing failure only logs and leaves the flag
            // unchanged.
            if (FileUtil.getFileList(StoragePaths.getTmpDir()).size() == 0
                    && ttsData.text.length() < ConfigManager.getInstance().getSyncTextSize()) {
                SynthesizerManage.instance(getActivity()).isOnlySync = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        parseSilenceTags();
        continueSynthesis();
    }

    /**
     * Restores the draft saved under "cache" and puts the cursor at its end. Setting the text
     * fires the TextWatcher, which also resets synthesis state.
     */
    private void restoreCachedText() {
        String content = (String) PrefsHelper.get(getActivity(), "cache", "");
        if (StringUtil.isNotEmpty(content)) {
            contentEdit.setText(content);
        }
        int textLen = contentEdit.getText().toString().length();
        if (textLen < 0) {
            textLen = 0;
        }
        contentEdit.setSelection(textLen);
    }

    /**
     * Hard stop: cancels synthesis and clears every pending handler message, including progress
     * ticks and the delayed finish, then stops both players.
     */
    private void stopPlayback() {
        SynthesizerManage.instance(getActivity()).cancel();
        handler.removeCallbacksAndMessages(null);
        isPlaying = false;
        AliyunPlayerManager.getInstance().release();
        if(ttsPlayer!=null) {
        	ttsPlayer.stop();
        }
        playButton.setText(R.string.click_play);
    }

    /**
     * Returns true when the caller must abort: the user is not logged in and the text is longer
     * than freeCharLimit, in which case the login-limit dialog is shown. Logged-in users always
     * get false.
     */
    private boolean checkVipLimit() {
        if (!UserProfile.getInstanceWithContext(getActivity()).isLoggedIn()
                && contentEdit.getText().toString().length() > freeCharLimit) {
            new UnloginLimitDialog(getActivity()).show();
            return true;
        }
        return false;
    }

    /**
     * Drops all partial synthesis: the saved audio URL, progress, task id and sync mode are
     * cleared and every segment file in the temp folder is deleted. Output is pointed back at the
     * raw pcm path, so the next request starts from nothing. Called after any change to text,
     * voice, speed or tier.
     */
    private void resetSynthesis() {
    	PrefsHelper.put(getActivity(), "audioUrl", "");
        SynthesizerManage.instance(getActivity()).mTotalBufferProgress = 0;
        SynthesizerManage.instance(getActivity()).isWorking = false;
        SynthesizerManage.instance(getActivity()).mTaskId = "";
        SynthesizerManage.instance(getActivity()).isOnlySync = false;
        segmentCount = 0;
        FileUtil.clearDirectory(StoragePaths.getTmpDir());
        FileUtil.setCurrentPath(SynthesizerManage.instance(getActivity())
                .getRawPcmFilePath());
    }

    /**
     * Pauses the synthesizer's own speaking, then posts the finish message after the trailing
     * pause. With endPadding 1.5 it fires after 1500 ms. If the music player is null, no finish
     * message is posted.
     */
    private void pauseAndScheduleStop(boolean withTip) {
        SynthesizerManage.instance(getActivity()).pauseSpeaking();
        if (ttsPlayer != null) {
            Message msg = new Message();
            msg.obj = withTip;
            msg.what = 105;
            handler.sendMessageDelayed(msg, (long) (endPadding * 1000));
        }
    }

    /**
     * Plays one segment file and chains to the next on completion. Segments come from the
     * synthesizer while playback runs. A file of size zero is skipped at once, using the same
     * rules as a completed one.
     */
    private void playSegment(String filePath) {
        if (FileUtil.getSegmentSize(getActivity(), filePath) != 0) {
        	if(loadingDialog!=null) {
        		loadingDialog.dismissSafely();
        		rootLayout.setKeepScreenOn(false);
        	}
           
            AliyunPlayerManager.getInstance().play(filePath, new AliyunPlayerManager.PlayerCallback() {
                @Override
                public boolean onCompletion() {
                    // Advances only when the next file exists and the synthesizer has reported a
                    // higher segment, so playback never overtakes what was written.
                    if (FileUtil.exists(segmentFileName(segmentIndex + 1))
                            && segmentCount > segmentIndex) {
                        // Resumes the synthesizer on every third segment. Java's remainder makes
                        // (0-1)%3 equal -1, so this fires when segmentIndex is 1, 4, 7 and so on,
                        // never 0.
                        if ((segmentIndex - 1) % 3 == 0) {
                            SynthesizerManage.instance(getActivity()).continueSycn();
                        }
                        segmentIndex++;
                        // Stops the current item before starting the next, so one player instance
                        // moves through the files in order.
                        AliyunPlayerManager.getInstance().stop();
                        playSegment(segmentFileName(segmentIndex));
                    } else if (SynthesizerManage.instance(getActivity()).mTotalBufferProgress == 100
                            && (segmentCount == segmentIndex)) {
                        Message msg = new Message();
                        msg.obj = true;
                        msg.what = 105;
                        handler.sendMessage(msg);
                    } else {
                        // Playback got ahead of synthesis. It marks itself idle and shows the
                        // loading dialog, and onSynthesizeFlameEnd restarts playback when the next
                        // segment is reported.
                        isPlaying = false;
                        Message msg0 = new Message();
                        msg0.what = 106;
                        msg0.obj = "正在合成...";
                        handler.sendMessage(msg0);
                    }
                    return true;
                }

                @Override
                public void onPrepared() {
                    isPlaying = true;
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    PlayerCallbackDefaults.onError(this, errorInfo);
                }

                @Override
                public void onPositionChanged(long position) {
                   PlayerCallbackDefaults.onPositionChanged(this, position);
                }
            });
            return;
        }
        
      // Empty-file path: skip forward or finish without touching the player. If neither rule
      // applies nothing is posted, and playback waits for onSynthesizeFlameEnd.
      if (FileUtil.exists(segmentFileName(segmentIndex + 1))
              && segmentCount > segmentIndex) {
            if ((segmentIndex - 1) % 3 == 0) {
                SynthesizerManage.instance(getActivity()).continueSycn();
            }
            segmentIndex++;
            playSegment(segmentFileName(segmentIndex));
        } else if (SynthesizerManage.instance(getActivity()).mTotalBufferProgress == 100
                && (segmentCount == segmentIndex)) {
              Message msg = new Message();
              msg.obj = true;
              msg.what = 105;
              handler.sendMessage(msg);
          }
 
    }

    // go to setting page
    private void openTtsSettings() {
        // Prefers the synthesizer's own TTSData because it carries the output file names, and
        // falls back to this fragment's copy. The current voice name and its icon URL are set on
        // it before the settings screen is opened.
        needCleanup = false;
        stopPlayback();
        TTSData ttsData = SynthesizerManage.instance(getActivity()).mTtsData;
        if (ttsData == null) {
            ttsData = this.ttsData;
        }
        ttsData.voiceName = anchorNameView.getText().toString();

        if (AnchorManager.instance().getAnchorByName(ttsData.voiceName) != null) {
            Anchor anchor = AnchorManager.instance().getAnchorByName(ttsData.voiceName);
            if (StringUtil.isEmpty(anchor.getDetail().getAnchor().getIcon())) {
                ttsData.anchorImgUrl = "";
            } else {
                ttsData.anchorImgUrl = anchor.getDetail().getAnchor().getIcon();
            }
        } else {
            ttsData.anchorImgUrl = "";
        }
        // Without a raw pcm file name there is nothing to edit. The user is told to synthesize
        // again and progress is zeroed, so the next attempt starts over.
        if (ttsData.rawPcmFileName == null) {
            ToastUtil.show(getActivity(), "合成异常，请重新合成!");
            SynthesizerManage.instance(getActivity()).mTotalBufferProgress = 0;
            SynthesizerManage.instance(getActivity()).pauseSpeaking();
            return;
        }
        Intent intent = new Intent();
        intent.setClass(getActivity(), TTsSettingsActivity2.class);
        intent.putExtra("key_tts_data", ttsData);
        // The stripped leading and trailing pause lengths go with the data so the settings screen
        // can restore the silence.
        intent.putExtra("start", this.startPadding);
        intent.putExtra("end", this.endPadding);
        startActivity(intent);
    }

    /**
     * Joins the temp folder string directly with ".index.mp3", so index 3 gives tmpDir + ".3.mp3".
     * Every writer and reader of segments in this class uses this method.
     */
    private String segmentFileName(int index) {
        return StoragePaths.getTmpDir() + "." + index + ".mp3";
    }

    /**
     * Play path: refreshes the voice name, rewinds to the first segment and strips edge pause
     * tags, then starts moderation and synthesis through startCompose.
     */
    private void prepareAndCompose() {
        ttsData.voiceName = AppPrefs.getInstance(getActivity())
                .getAnchorName();
        segmentIndex = 0;
        parseSilenceTags();
        startCompose();

    }

    /**
     * Posts the label change to the UI thread so synthesizer callbacks can use it. It returns
     * early when the activity is gone or finishing.
     */
    private void updatePlayButtonText(final boolean isPlaying) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TtsFragment.this.playButton != null) {
                    if (!isPlaying) {
                        TtsFragment.this.playButton.setText("点击试听");
                    } else {
                        TtsFragment.this.playButton.setText("点击暂停");
                    }
                }
            }
        });
    }

    /**
     * Turns the stored speed into a label. The stored value 50 keeps the plain label; any other
     * value maps linearly to raw/125 + 0.6. For example 100 gives 1.40X and 0 gives 0.60X. The
     * stored speed must be an integer string, or parseInt throws.
     */
    private String getSpeedLabel() {
        String speedValue = AppPrefs.getInstance(getActivity()).getSpeed();
        String label;

        int raw = Integer.parseInt(speedValue);
        if (50 == raw) {
            label = "朗读速度";
        } else {
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            speedValue = decimalFormat.format(raw / 125.0f + 0.6f);
            label = speedValue + "X";
        }
        return label;
    }

    /**
     * method to update the anchor display
     */
    private void refreshAnchor() {
        String anchorId = AppPrefs.getInstance(getActivity()).getVoiceName();
        if(!isShowYzs&&(anchorId.contains("xzs")||anchorId.contains("yzs"))) {
        	anchorId = "al_sijia";
			AppPrefs.getInstance(getActivity()).setAnchorId(anchorId);
			AppPrefs.getInstance(getActivity()).setVipFlag("0");
        }
        if(!ConfigManager.getInstance().isSbcEnabled()&&anchorId.contains("sbc")) {
        	anchorId = "al_sijia";
			AppPrefs.getInstance(getActivity()).setAnchorId(anchorId);
			AppPrefs.getInstance(getActivity()).setVipFlag("0");
        }
        String anchorName = AppPrefs.getInstance(getActivity())
                .getAnchorName();
        String displayName;
        // Looks the anchor up by name first. If that fails it reloads the local list and retries
        // by id, which also covers ids rewritten by the fallbacks above.
        Anchor anchor = AnchorManager.instance().getAnchorByName(anchorName);
        if (anchor == null) {
            AnchorManager.instance().loadLocalAnchor();
            anchor = AnchorManager.instance().getAnchorById(anchorId);
        }
        if (anchor == null) {
            AppPrefs.getInstance(getActivity())
                    .setVipFlag("0");
            displayName = "思佳";
        } else {
            AppPrefs.getInstance(getActivity())
                    .setVipFlag(anchor.getDetail().getAnchor().getIssvip());
            displayName = anchorName;
        }
        // Compares against the label text before it is updated below, so this detects a real voice
        // change.
        if (!displayName.equals(anchorNameView.getText())) {
            segmentCount = 0;
            resetSynthesis();
            AppPrefs.getInstance(getActivity()).setSyncLimit(50);
        }
        if (AppPrefs.getInstance(getActivity())
                .isSvipVoice()) {
            segmentCount = 0;
            resetSynthesis();
            AppPrefs.getInstance(getActivity()).setSyncLimit(50);
        }
        if (anchor != null) {
            if (StringUtil.isEmpty(anchor.getDetail().getAnchor().getIcon())) {
                int resId = anchor.getIcon();
                if (-1 != resId) {
                    anchorIcon.setImageResource(resId);
                } else {
                    anchorIcon.setImageResource(R.mipmap.woman_1);
                }
            } else {
                ImageLoaderBuilder loader = ImageLoaderBuilder.with(getActivity());
                loader.setSize(R.mipmap.woman_1);
                loader.load(anchor.getDetail().getAnchor().getIcon());
                loader.into(anchorIcon);
            }
        } else {
            anchorIcon.setImageResource(R.mipmap.woman_1);
        }
        // Gold anchors get a gold tag, all others a purple one; the colours are fixed here.
        if(AppPrefs.getInstance(getActivity()).isGoldAnchor()) {
        	tagView.setText("金牌主播");
        	tagView.setContentColor(Color.parseColor("#C68B0C"));
        	tagView.setBgColor(Color.parseColor("#FDECC5"));
        }else {
        	tagView.setText("普通主播");
        	tagView.setContentColor(Color.parseColor("#8162F7"));
        	tagView.setBgColor(Color.parseColor("#D8D0FF"));
        }
        AppPrefs.getInstance(getActivity()).save();
        anchorNameView.setText(displayName);
        showMusicName(AppPrefs.getInstance(getActivity())
                .getMusicName());
        refreshDownloadedMusic();
    }

    /**
     * Detects the soft keyboard from window size changes, which the adjust-resize mode set in
     * initViews causes. While it is open the playback panel is swapped for the pause-length panel,
     * and RxBus listeners are told of each change.
     */
    private void setupKeyboardListener(View rootView) {
        View mainContainer = rootView.findViewById(R.id.root_view);
        mainContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (getActivity() == null) return;
                View decorView = getActivity().getWindow().getDecorView();
                int screenHeight = decorView.getHeight();
                Rect viewRect = new Rect();
                getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(viewRect);

                if (firstLayout) {
                    // Baseline from the first layout, with the keyboard closed. For example,
                    // screen 2000 and visible bottom 1900 give a threshold of 110. An open
                    // keyboard with bottom 1200 leaves a gap of 800, which passes.
                    keyboardThreshold = screenHeight - viewRect.bottom + 10;
                    firstLayout = false;
                }
                boolean keyboardOpen = screenHeight != viewRect.bottom &&
                        (screenHeight - viewRect.bottom >= keyboardThreshold);
                if (keyboardOpen) {
                    isKeyboardShown = true;
                    if (ttsPanel != null) {
                        ttsPanel.setVisibility(View.GONE);
                        delayPanel.setVisibility(View.VISIBLE);
                        RxBus.get().post("refresh", new RefreshPayload("keyboard_open"));
                    }
                } else {
                    // The close branch runs only after an open was seen. It restores the default
                    // pause tag, so the slider's value lasts only while the keyboard is up.
                    if (isKeyboardShown) {
                        pauseTagText = "[0.5秒]";
                        isKeyboardShown = false;
                        ttsPanel.setVisibility(View.VISIBLE);
                        delayPanel.setVisibility(View.GONE);
                        RxBus.get().post("refresh", new RefreshPayload("keyboard_close"));
                    }
                }
            }
        });
    }

    /**
     * Compose path: decides from mTotalBufferProgress whether to go straight to settings, resume a
     * running job, or start a fresh full render. navigatingAway is set first so a later successful
     * onSynthesizeEnd opens the settings screen and segment callbacks do not start playback.
     */
    private void continueSynthesis() {
        navigatingAway = true;
        if (isPlaying) {
            isPlaying = false;
            AliyunPlayerManager.getInstance().release();
            if(ttsPlayer!=null) {
            	ttsPlayer.stop();
            }
        }
        // With no first segment file, any progress figure is stale and is zeroed. A zero-length
        // first segment clears all partial output.
        if (!FileUtil.exists(segmentFileName(0))) {
            SynthesizerManage.instance(getActivity()).mTotalBufferProgress = 0;
            SynthesizerManage.instance(getActivity()).isWorking = false;
        } else {
            if (FileUtil.getSegmentSize(getActivity(), segmentFileName(0)) == 0) {
                resetSynthesis();
            }
        }

        SynthesizerManage.instance(getActivity()).isContinue = false;
        SynthesizerManage.instance(getActivity()).isMulti = false;
        // Already fully synthesized: save the pcm, stop the synthesizer and open the settings
        // screen without synthesizing again.
        if (SynthesizerManage.instance(getActivity()).mTotalBufferProgress >= 100) {
            SynthesizerManage.instance(getActivity()).isMulti = false;
            SynthesizerManage.instance(getActivity()).savePcmFileAndDeleteSrcFile();
            SynthesizerManage.instance(getActivity()).pauseSpeaking();
            SynthesizerManage.instance(getActivity()).cancel();
            openTtsSettings();
        } else if (SynthesizerManage.instance(getActivity()).mTotalBufferProgress > 1
                && SynthesizerManage.instance(getActivity()).mTotalBufferProgress < 95
                && SynthesizerManage.instance(getActivity()).isWorking) {
            showSynthesizingDialog();
            if ((!SynthesizerManage.instance(requireActivity()).isWorking
                    || SynthesizerManage.instance(requireActivity()).isOver)) {
                if (!SynthesizerManage.instance(getActivity()).isComplete) {
                    FileUtil.setCurrentPath(segmentFileName(segmentCount + 1));
                }
                SynthesizerManage.instance(getActivity()).pauseSpeaking();
                SynthesizerManage.instance(getActivity()).cancel();
                SynthesizerManage.instance(getActivity()).start(ttsData);
            }

        } else if (!SynthesizerManage.instance(getActivity()).isWorking) {
            // Idle with no raw pcm file: moderate the current text off the UI thread and start a
            // full render if it passes. Idle with a pcm file: save it and go to settings.
            if (!FileHelper.FileOps.exists(SynthesizerManage.instance(getActivity()).getRawPcmFilePath())) {
                try {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Reads the EditText from the worker thread and calls
                                // startSynthesisLoop there as well; exceptions are swallowed, so a
                                // failure leaves the screen unchanged.
                                if (moderateText(contentEdit.getText().toString()) == 0) {
                                    startSynthesisLoop();
                                } else {
                                    getActivity().runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            DialogUtils.showTipWithCallback(getActivity(), new CommonTipsDialog.ButtonListener() {
                                                @Override
                                                public void onRightClick() {
                                                }
                                                @Override
                                                public void onLeftClick() {

                                                }
                                            }, getString(R.string.sensitivity_remind));
                                        }
                                    });
                                }
                            } catch (Exception e) {
                            }
                        }
                    }).start();


                } catch (Exception e2) {
                }
            } else {
                SynthesizerManage.instance(getActivity()).isMulti = false;
                SynthesizerManage.instance(getActivity()).savePcmFileAndDeleteSrcFile();
                openTtsSettings();
            }

        } else {
            // Remaining case is working with progress at 1 or below, or 95 and above; a new full
            // render is started.
            startSynthesisLoop();
        }
    }

    // Returns 1 when the text is flagged by the content scan, otherwise 0.
    private int moderateText(String contentText) throws Exception {
        int textCheckSize = ConfigManager.getInstance().getTextCheckSize();
        if (contentText.length() < textCheckSize) {
            return 0;
        }
        // A text that contains one already blocked is rejected locally, with no request.
        if (!StringUtil.isEmpty(blockedText) && contentText.contains(blockedText)) {
            return 1;
        }
        // Each engine prefix has its own bit in the config flag: bd_ 0x01, tx_ 0x02, yzs_ 0x04,
        // al_ 0x08, soft_ 0x10, sbc_ 0x20, als_ 0x40. An unset bit or an unknown prefix skips the
        // scan. A voice id starting with "als_" does not contain "al_", so it reaches its own
        // branch.
        int checkFlag = ConfigManager.getInstance().getTextCheckFlag();
        String voiceId = AppPrefs.getInstance(getActivity()).getVoiceName();
        if (voiceId.contains("bd_")) {
            if ((checkFlag & 0x01) == 0) {
                return 0;
            }
        } else if (voiceId.contains("yzs_")) {
            if ((checkFlag & 0x04) == 0) {
                return 0;
            }
        } else if (voiceId.contains("al_")) {
            if ((checkFlag & 0x08) == 0) {
                return 0;
            }
        } else if (voiceId.contains("als_")) {
            if ((checkFlag & 0x40) == 0) {
                return 0;
            }
        } else if (voiceId.contains("tx_")) {
            if ((checkFlag & 0x02) == 0) {
                return 0;
            }
        } else if (voiceId.contains("soft_")) {
            if ((checkFlag & 0x10) == 0) {
                return 0;
            }
        } else if (voiceId.contains("sbc_")) {
            if ((checkFlag & 0x20) == 0) {
                return 0;
            }

        } else {
            return 0;
        }

        String checkText = contentText;
        // Text longer than the check size is sampled: a random half, then capped at 5000
        // characters. For example, a 12000-character text gives a 6000-character half and then its
        // first 5000.
        if (contentText.length() > textCheckSize) {
            Random random = new Random();
            int index = random.nextInt(2);
            int middle = contentText.length() / 2;
            if (index == 0) {
                checkText = contentText.substring(0, middle);
            } else {

                checkText = contentText.substring(middle, contentText.length());
            }
        }
        if (checkText.length() > 5000) {
            checkText = checkText.substring(0, 5000);
        }
        // 设置endpoint
        DefaultProfile profile = DefaultProfile.getProfile("cn-shanghai", "YOUR_ACCESS_KEY_ID",
        		"YOUR_ACCESS_KEY_SECRET");
        // Registers the regional endpoint for the Green text-scan product before the client is
        // built from the profile.
        DefaultProfile.addEndpoint("cn-shanghai", "cn-shanghai", "Green", "green.cn-shanghai.aliyuncs.com");
        IAcsClient client = new DefaultAcsClient(profile);
        TextScanRequest textScanRequest = new TextScanRequest();
        textScanRequest.setAcceptFormat(FormatType.JSON); // 指定api返回格式
        textScanRequest.setHttpContentType(FormatType.JSON);
        textScanRequest.setMethod(MethodType.POST); // 指定请求方法
        textScanRequest.setEncoding("UTF-8");
        textScanRequest.setRegionId("cn-shanghai");
        List<Map<String, Object>> tasks = new ArrayList<Map<String, Object>>();
        Map<String, Object> task1 = new LinkedHashMap<String, Object>();
        task1.put("dataId", UUID.randomUUID().toString());
        // Pause tags, square brackets and line breaks are removed, so the scan sees only the
        // spoken words.
        task1.put("content", checkText.replaceAll("\\[0.5秒]", "").replaceAll("\\[1秒]", "")
                .replaceAll("\\[", "").replaceAll("]", "").replaceAll("\n", "").replaceAll("\r", "").trim());
        tasks.add(task1);
        JSONObject data = new JSONObject();

        // 检测场景：antispam
        data.put("scenes", Arrays.asList("antispam"));
        data.put("tasks", tasks);

        // One task under the "antispam" scene, sent as a UTF-8 JSON body.
        textScanRequest.setHttpContent(data.toJSONString().getBytes("UTF-8"), "UTF-8", FormatType.JSON);

        // Connect and read timeouts of 3 and 6 seconds bound how long the worker thread can block.
        textScanRequest.setConnectTimeout(3000);
        textScanRequest.setReadTimeout(6000);

        try {
            HttpResponse httpResponse = client.doAction(textScanRequest);
            if (httpResponse.isSuccess()) {
                JSONObject scrResponse = JSON.parseObject(new String(httpResponse.getHttpContent(), "UTF-8"));
                // Only results with code 200 at both response and task level are examined. The
                // first scene result decides: no blacklist gives 0, and a "block" suggestion gives
                // 1 only if its label contains one of the "|"-separated configured words.
                if (200 == scrResponse.getInteger("code")) {
                    for (Object taskResult : scrResponse.getJSONArray("data")) {
                        if (200 == ((JSONObject)taskResult).getInteger("code")) {
                            for (Object sceneResult : ((JSONObject)taskResult).getJSONArray("results")) {
                                String suggession = ((JSONObject)sceneResult).getString("suggestion");
                                String label = ((JSONObject)sceneResult).getString("label");
                                String blacklist = ConfigManager.getInstance().getBlockedWords();
                                if (StringUtil.isEmpty(blacklist)) {
                                    return 0;
                                }
                                String blocks[] = blacklist.split("\\|");

                                if ("block".equals(suggession)) {
                                    for (String black : blocks) {
										if (label.contains(black)) {
											// Remembers the full text, not the sample, so the
											// local check above rejects it next time.
											this.blockedText = contentText;
											return 1;
										}
									}
                                    return 0;
                                }

                            }
                        }
                    }
                }
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
    private void reloadText() {
        restoreCachedText();
    }

    /**
     * Builds the progress dialog once, with the cancel callback, and reopens it at zero on each
     * synthesis. It is posted to the UI thread because callers include worker threads.
     */
    private void showSynthesizingDialog() {
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (progressDialog == null) {
                    progressDialog = new CommonTipsDialog(getActivity(), cancelCallback);
                }

                progressDialog.showConfirm("合成中，请稍候", null);
                progressDialog.showProgress(0);
            }
        });
    }

    /**
     * Routes every click. The compose and play buttons share the same login, storage-permission
     * and double-click checks before they reach startPlaying or prepareAndCompose.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_compose_tv:
                if (!UserProfile.getInstanceWithContext(getActivity())
                        .isLoggedIn()) {
                    AppUtils.goLogin(getActivity());
                    return;
                }
            	// Without all-files storage access, a first refusal shows the explanation and then
            	// the system request. A stored refusal ("refuse_sdcard") opens the permission
            	// dialog instead. In both cases the click ends here.
            	if(!AppUtils.hasPermission(getActivity(), "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                    if(!(Boolean)PrefsHelper.get(getActivity(),"refuse_sdcard",Boolean.FALSE)) {
                    	AppUtils.showSdcardDialog(getActivity(), new SimpleCallback() {
    						@Override
    						public void onConfirm() {
    						    PermissionUtils.requestPermission(getActivity(),"android.permission.MANAGE_EXTERNAL_STORAGE","refuse_sdcard",new SimpleCallback(){
									@Override
									public void onConfirm() {
										AppUtils.initAppOnStart(getActivity());
									}
    						    });
    						}
    					});
                    }else {
                    	PermissionUtils.showPermissionDialog(getActivity(),"读取手机存储权限");
                    }
            		return;
            	}
            	// Access is present, so a remembered refusal is cleared.
            	PrefsHelper.put(getActivity(),"refuse_sdcard",Boolean.FALSE);
                // Clicks within 500 ms of the previous one are ignored so synthesis is not started
                // twice.
                if (AppUtils.isDoubleClick(500)) {
                    return;
                }
                if (checkVipLimit())
                    return;

                startPlaying();
                break;
            case R.id.m_delete_tv:

                if (!StringUtil.isEmpty(contentEdit.getText().toString())) {
                    DialogUtils.showConditionalTip(getActivity(),
                    		"温馨提示",
                            "是否要清除文本？",
                            "清除",
                            "取消",
                            new CommonTipsDialog.ButtonListener() {
                                @Override
                                public void onRightClick() {
                                    contentEdit.setText("");
                                }

                                @Override
                                public void onLeftClick() {

                                }
                            });
                }
                break;
            case R.id.m_example_ll:
                navigatingAway = true;
                startActivity(new Intent(getActivity(), ExampleTxtActivity.class));
                break;
            // Inserts the current pause tag at the cursor. The edit fires the TextWatcher, which
            // resets synthesis.
            case R.id.m_insert_tv: {
                int index = contentEdit.getSelectionStart();
                Editable edit = contentEdit.getText();// 获取EditText的文字
                edit.insert(index, pauseTagText);// 光标所在位置插入文字
                break;
            }
            case R.id.m_polyphonic_tv:
                Intent polyphonicIntent = new Intent(getActivity(), PolyphonicActivity.class);
                polyphonicIntent.putExtra("input", contentEdit.getText().toString());
                startActivity(polyphonicIntent);
                break;


            case R.id.m_single_tv:
                Intent singleIntent = new Intent(getActivity(), SingleSyncActivity.class);
                singleIntent.putExtra("input", contentEdit.getText().toString());
                singleIntent.putExtra("data", ttsData);
                startActivity(singleIntent);
                break;

            // The play buttons toggle: while playing they stop everything and clear pending play
            // messages; otherwise they check limits and start the play path.
            case R.id.play_btn:
            case R.id.tts_play_btn:
            	if(!AppUtils.hasPermission(getActivity(), "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                    if(!(Boolean)PrefsHelper.get(getActivity(),"refuse_sdcard",Boolean.FALSE)) {
                    	AppUtils.showSdcardDialog(getActivity(), new SimpleCallback() {
    						@Override
    						public void onConfirm() {
    						    PermissionUtils.requestPermission(getActivity(),"android.permission.MANAGE_EXTERNAL_STORAGE","refuse_sdcard",new SimpleCallback(){
									@Override
									public void onConfirm() {
										AppUtils.initAppOnStart(getActivity());
									}
    						    });
    						}
    					});
                    }else {
                    	PermissionUtils.showPermissionDialog(getActivity(),"读取手机存储权限");
                    }
            		return;
            	}
            	PrefsHelper.put(getActivity(),"refuse_sdcard",Boolean.FALSE);
                if (!UserProfile.getInstanceWithContext(getActivity()).isLoggedIn()) {
                    AppUtils.goLogin(getActivity());
                    return;
                }
                if (AppUtils.isDoubleClick(500)) {
                    return;
                }
                PrefsHelper.remove(MyApplication.getInstance(), "loop_index");
                RxBus.get().post("refresh",new RefreshPayload("stop_play"));
        		Intent intent = new Intent(getActivity(),PlayerService.class);
                getActivity().stopService(intent);
                if (!StringUtil.isNotEmpty(contentEdit.getText().toString().trim())) {
                    Toast.makeText(getActivity(), "请输入内容", Toast.LENGTH_LONG).show();
                    return;
                }
                if (isPlaying) {
                    handler.removeMessages(102);
                    handler.removeMessages(105);
                    handler.removeMessages(104);
                    isPlaying = false;
                    SynthesizerManage.instance(getActivity()).cancel();
                    AliyunPlayerManager.getInstance().release();
                    // The music player is discarded only if it is actually playing, matching
                    // message 105.
                    if (ttsPlayer != null && ttsPlayer.isPlaying()) {
                        ttsPlayer.stop();
                        ttsPlayer = null;
                    }
                    updatePlayButtonText(false);
                } else {
                    if (checkVipLimit())
                        return;
                    // Gold anchor without super VIP: the limit dialog offers a trial that
                    // truncates the text to the configured limit. With a limit of 100 and 350
                    // characters, only the first 100 are synthesized.
                    if(AppPrefs.getInstance(getActivity()).isGoldAnchor()) {
                        if (!ChargeManager.getInstance().isVipEnabled()) {
                            TextLimitDialog dialog = new TextLimitDialog(getActivity());
                            dialog.setText(contentEdit.getText().toString().trim());
                            dialog.setTryListener(new SimpleCallback() {
                                @Override
                                public void onConfirm() {
                                    int textSize = ConfigManager.getInstance().getSvipTextLimit();
                                    String text = contentEdit.getText().toString().trim();
                                    if (text.length() > textSize) {
                                        ttsData.text = text.substring(0, textSize);
                                    } else {
                                        ttsData.text = text;
                                    }
                                    ttsData.textLength = ttsData.text.length();

                                    Map<String, String> values = new HashMap<>();
                                    values.put("appid", "peiyinapp");
                                    UserProfile.getInstanceWithContext(getActivity());
                                    values.put("userId", UserProfile.userId);
                                    values.put("voiceName", anchorNameView.getText()
                                            .toString());
                                    values.put("isSvip", "0");
                                    values.put("textSize", "" + ttsData.textLength);
                                    EventTracker.trackEvent(getActivity(), "PLAY_SVIP", values);
                                    prepareAndCompose();
                                }
                            });
                            dialog.show();
                            return;
                        } else {
                        	// Super VIP users keep the full text; the usage event is tracked with
                        	// isSvip "1".
                        	ttsData.text = contentEdit.getText().toString().trim();
                            ttsData.textLength = ttsData.text.length();
                            Map<String, String> values = new HashMap<>();
                            values.put("appid", "peiyinapp");
                            UserProfile.getInstanceWithContext(getActivity());
                            values.put("userId", UserProfile.userId);
                            values.put("voiceName", anchorNameView.getText()
                                    .toString());
                            values.put("isSvip", "1");
                            values.put("textSize", "" + ttsData.textLength);
                            EventTracker.trackEvent(getActivity(), "PLAY_SVIP", values);
                        }
                    } else {
                        ttsData.text = contentEdit.getText().toString().trim();
                        ttsData.textLength = ttsData.text.length();
                    }
                    prepareAndCompose();
                }
                break;
            case R.id.tts_anchor_icon:
                // Leaving for the anchor picker cancels synthesis through message 108, since a new
                // voice invalidates the segments.
                navigatingAway = true;
                handler.sendEmptyMessage(108);
                Intent anchorIntent = new Intent(getActivity(), AnchorActivity.class);
                anchorIntent.putExtra("type", "tts");
                startActivity(anchorIntent);
                break;
            case R.id.tts_music:
            	if(!AppUtils.hasPermission(getActivity(), "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                    if(!(Boolean)PrefsHelper.get(getActivity(),"refuse_sdcard",Boolean.FALSE)) {
                    	AppUtils.showSdcardDialog(getActivity(), new SimpleCallback() {
    						@Override
    						public void onConfirm() {
    						    PermissionUtils.requestPermission(getActivity(),"android.permission.MANAGE_EXTERNAL_STORAGE","refuse_sdcard",new SimpleCallback(){
									@Override
									public void onConfirm() {
										AppUtils.initAppOnStart(getActivity());
									}
    						    });
    						}
    					});
                    }else {
                    	PermissionUtils.showPermissionDialog(getActivity(),"读取手机存储权限");
                    }
            		return;
            	}
            	PrefsHelper.put(getActivity(),"refuse_sdcard",Boolean.FALSE);
                navigatingAway = true;
                handler.sendEmptyMessage(108);
                Intent musicIntent = new Intent(getActivity(), SelectMusicActivity.class);
                startActivity(musicIntent);
                break;
            case R.id.tts_speed:
                // The speed screen only pauses, through 103; the "speed" event resets synthesis
                // only if the label really changes.
                navigatingAway = true;
                handler.sendEmptyMessage(103);

                SpeedActivity.launch(getActivity());
                break;
        }
    }

    /**
     * RxBus registration comes first so no event is missed. refreshLimits runs before initViews so
     * the counter shows the right maximum. initData follows initViews because refreshAnchor writes
     * to the views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tts,null);
        ButterKnife.bind(this, rootView);
        RxBus.get().register(this);
        refreshLimits();
        initViews(rootView);
        initData();
        setupKeyboardListener(rootView);
        return rootView;
    }

    /**
     * Tears down every player and synthesizer. removeCallbacksAndMessages runs after
     * pauseAndScheduleStop, so the delayed finish message it posts is dropped and never touches
     * the destroyed views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.get().unregister(this);
        pauseAndScheduleStop(false);
        SynthesizerManage.instance(getActivity()).cancel();
        handler.removeCallbacksAndMessages(null);
        AliyunPlayerManager.getInstance().release();
        if(ttsPlayer!=null) {
        	ttsPlayer.stop();
        }
        // delete cache file
        if (needCleanup) {
            // Cleanup deletes the lrc, raw pcm and mixed pcm files named in the synthesizer's
            // data; with no data there is nothing to delete.
            TTSData data = SynthesizerManage.instance(getActivity()).mTtsData;
            if (data == null) {
                return;
            }

            if (StringUtil.isNotEmpty(data.lrcFileName)) {
                File lrcFile = new File(data.lrcFileName);
                if (lrcFile.exists()) {
                    lrcFile.delete();
                }
            }

            if (StringUtil.isNotEmpty(data.rawPcmFileName)) {
                File lrcFile = new File(data.rawPcmFileName);
                if (lrcFile.exists()) {
                    lrcFile.delete();
                }
            }

            if (StringUtil.isNotEmpty(data.mixPcmFileName)) {
                File lrcFile = new File(data.mixPcmFileName);
                if (lrcFile.exists()) {
                    lrcFile.delete();
                }
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
        // Saves the draft on every pause, so restoreCachedText can bring it back later.
        PrefsHelper.put(getActivity(), "cache", contentEdit.getText().toString());
    }

    /**
     * Reacts to app-wide "refresh" events on the main thread. Most tags refresh a piece of display
     * and reset synthesis when the change makes existing audio wrong.
     */
    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshPayload payload) {
        String tag = payload.tag;
        if (tag.equals("anchor")) {
            refreshAnchor();
        } else if (tag.equals("reset")) {
            // A reset request is ignored while the synthesizer is in multi mode.
            if (!SynthesizerManage.instance(getActivity()).isMulti) {
                resetSynthesis();
                SynthesizerManage.instance(getActivity()).cancel();
            }
        } else if (tag.equals("anchor_updata")) {

            String anchorName = anchorNameView.getText().toString();
            Anchor anchor = AnchorManager.instance().getAnchorByName(anchorName);

            // The displayed anchor no longer exists after an update, so the list is reloaded and
            // the default voice is stored. Otherwise the anchor's id and flag are stored again
            // under its name.
            if (anchor == null) {
                AnchorManager.instance().loadAnchors();
                AppPrefs.getInstance(getActivity())
                        .setVoiceName("思佳");
                AppPrefs.getInstance(getActivity())
                        .setAnchorId("al_sijia");
                AppPrefs.getInstance(getActivity())
                		.setRealVoiceFlag("0");
            } else {
                AppPrefs.getInstance(getActivity())
                        .setVoiceName(anchorName);
                AppPrefs.getInstance(getActivity()).setAnchorId(anchor.getDetail().getAnchor().getId());
                AppPrefs.getInstance(getActivity())
                		.setRealVoiceFlag(anchor.getDetail().getAnchor().getIssrt());
            }

            refreshAnchor();
            SynthesizerManage.instance(getActivity()).mTotalBufferProgress = 0;
            segmentCount = 0;
        } else if (tag.equals("speed")) {
            String label = getSpeedLabel();
            // Speed changes invalidate synthesized audio only when the label differs from the one
            // shown.
            if (!label.equals(speedView.getText().toString())) {
                resetSynthesis();
            }
            speedView.setText(label);
        } else if (tag.equals("music")) {
            showMusicName(AppPrefs.getInstance(getActivity()).getMusicName());
            refreshDownloadedMusic();
            segmentIndex = 0;
        } else if (tag.equals("txtInput")) {
            refreshAnchor();
            reloadText();
        } else if (tag.equals("muiltInput")) {
            resetSynthesis();
            reloadText();
        } else if (tag.equals("stopSyscIndex")) {
        	// Only states 0 and -1 stop playback and clear synthesis; other values are ignored.
        	int index = payload.state;
        	if(index==0||index==-1) {
        		stopPlayback();
            	resetSynthesis();
        	}
            
        } else if (tag.equals("show_music")) {
            musicLayout.setVisibility(View.VISIBLE);
            showMusicName(AppPrefs.getInstance(getActivity()).getMusicName());
            refreshDownloadedMusic();
        } else if(tag.equals("vip")) {
        	// A tier change resets synthesis unless playback is running, so current audio is not
        	// cut off.
        	if(!isPlaying) {
        		resetSynthesis();
        	}
        } else if(tag.equals("pay_vip_success")) {
        	resetSynthesis();
        } else if(tag.equals("userinfo")) {
        	refreshLimits();
            textCountView.setText(contentEdit.getText().length()+"/"+maxTextLength);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden music row with storage access granted means app start-up was not done yet, so
        // it is done now.
        if(musicLayout.getVisibility() == View.GONE&&AppUtils.hasPermission(getActivity(), "android.permission.MANAGE_EXTERNAL_STORAGE")) {
        	AppUtils.initAppOnStart(getActivity());
        }
        speedView.setText(getSpeedLabel());

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Releasing the seek bar cancels any running synthesis.
        SynthesizerManage.instance(getActivity()).cancel();
    }

    /**
     * Real progress from the synthesizer, delivered off the UI thread, is posted to the dialog;
     * nothing happens if the fragment is detached.
     */
    @Override
    public void onSynthesizeBufferProgress(int progress) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (progressDialog != null) {
                        progressDialog.setProgress(100, progress);
                    }
                }
            });
        }
    }

    /**
     * error 1 switches from the progress dialog to a loading dialog with a different message. The
     * field is nulled first because message 106 sets the text only when it builds a new dialog.
     */
    @Override
    public void onSynthesizeCombine(int error) {
        if (error == 1) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
            Message msg0 = new Message();
            msg0.what = 106;
            msg0.obj = "音频生成中...";
            handler.sendMessage(msg0);
        } else {

            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    @Override
    public void onSynthesizeEnd(final int code, final String msg) {

        // Results of a cancelled job are ignored, so a cancel cannot trigger dialogs or
        // navigation.
        if (SynthesizerManage.instance(getActivity()).isCanceled) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Code 11111 stops the loading dialog and offers a purchase dialog. Data
                    // flagged as VIP leads to the character purchase screen, everything else to
                    // the charge screen.
                    if (code == 11111) {
                        handler.removeMessages(106);
                        if (loadingDialog != null) {
                            loadingDialog.dismissSafely();
                        }
                        if (ttsData.isVip) {
                            AppUtils.showPayDialog(getActivity(),
                                    "本月试听额度已用尽,如要试听请购买字符！", "取消", "购买",
                                    new CodeCallback() {
										@Override
										public void onResult(int code) {
											if(code==1) {
												startActivity(new Intent(getActivity(),CharacterActivity.class));
											}
										}
									});
                        } else {
                            AppUtils.showPayDialog(getActivity(),
                                    "本月试听额度已用尽,如要试听请开通VIP！", "取消", "购买",
                                    new CodeCallback() {

										@Override
										public void onResult(int resultCode) {
											if(resultCode==1) {
												startActivity(new Intent(getActivity(),ChargeActivity.class));
											}
										}
									});
                        }
                        return;
                    }
                    // Code 100055 shows the synthesizer's own message with a purchase dialog
                    // leading to the character screen.
                    if (code == 100055) {
                        handler.removeMessages(106);
                        if (loadingDialog != null) {
                            loadingDialog.dismissSafely();
                        }
                        AppUtils.showPayDialog(getActivity(),
                                msg, "取消", "购买",
                                new CodeCallback() {
									@Override
									public void onResult(int code) {
										if(code==1) {
											startActivity(new Intent(getActivity(),CharacterActivity.class));
										}
									}
								});
                        return;
                    }
                    // Any other non-zero code stops playback and shows the error, with a default
                    // message when none came. Confirming cancels and clears all partial output.
                    if (code != 0) {
                        isPlaying = false;
                        if (loadingDialog != null) {
                            loadingDialog.dismissSafely();
                        }
                        handler.removeMessages(106);
                        String errorMessage = msg;
                        if (StringUtil.isEmpty(errorMessage)) {
                            errorMessage = "合成异常，请检查网络后或者切换其他发言人后重试！";
                        }
                            ConfirmDialog2 dialog = new ConfirmDialog2(getActivity());
                            dialog.setMessage(errorMessage);
                            dialog.setPositiveButton("确定", 0, R.color.theme_color, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    onSynthesizePause();
                                    SynthesizerManage.instance(TtsFragment.this.getActivity()).cancel();
                                    resetSynthesis();
                                }
                            });
                            dialog.show();

                        return;
                    }
                    // Success: marks progress complete and saves the pcm. Only the compose path,
                    // which sets navigatingAway, moves on to settings; the play path keeps playing
                    // segments.
                    if (code == 0) {
                        SynthesizerManage.instance(getActivity()).isMulti = false;
                        SynthesizerManage.instance(getActivity()).mTotalBufferProgress=100;
                        SynthesizerManage.instance(getActivity()).savePcmFileAndDeleteSrcFile();
                        if(navigatingAway) 
                        	openTtsSettings();
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Closes both dialogs and clears partial output, so the next attempt starts fresh.
     */
    @Override
    public void onSynthesizeFailed(String message) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        resetSynthesis();
    }

    @Override
    public void onSynthesizeFile(TTSData data, int index) throws IOException {

    }

    /**
     * Records the newest finished segment. If playback was waiting because it had caught up with
     * synthesis, it advances to the next index and plays it. For example, idle at index 2 with i=3
     * plays ".3.mp3".
     */
    @Override
    public void onSynthesizeFlameEnd(int i, String message) {
        segmentCount = i;
        if (!navigatingAway && !isPlaying && segmentIndex <= i) {
            segmentIndex++;
            playSegment(segmentFileName(segmentIndex));
        }
    }

    @Override
    public void onSynthesizePause() {
    }

    @Override
    public void onSynthesizePlayProgress(int percent) {

    }

    /**
     * Called when synthesis has audio ready. It rewinds to segment 0 and posts 102 once; isPlaying
     * is set here at once so repeated calls do not post again.
     */
    @Override
    public void onSynthesizePlaying() {
        segmentIndex = 0;
        if (!isPlaying && !navigatingAway && !getActivity().isFinishing()) {
        	  isPlaying = true;
        	handler.sendEmptyMessage(102);
        }
    }

    @Override
    public void onSynthesizeRange(int start, int end) {
    }

    /**
     * Called once the views exist. It clears leftover pcm output and progress, prepares the music
     * player at volume 0.22, and creates the TTSData shared with ChargeManager.
     */
    void initData() {
        refreshAnchor();
        SynthesizerManage.instance(getActivity()).clearPcmFile();
        SynthesizerManage.instance(getActivity()).mTotalBufferProgress = 0;

        ttsPlayer = new AudioPlayer2();
        ttsPlayer.setVolume(0.22f);
        speedView.setText(getSpeedLabel());

        ttsData = new TTSData();
        ChargeManager.getInstance().setTtsData(ttsData);
    }

    /**
     * Finds the selected music among the download manager's waiting tasks, then its downloading
     * tasks. If neither matches, the bundled raw track is used under the "free music" name. The
     * selection flag in preferences follows the result.
     */
    protected void refreshDownloadedMusic() {

        ArrayList<DownloadTask> waiting = DownloadManage.getInstance(MyApplication.getInstance()).getWaitingTasks();
        ArrayList<DownloadTask> completed = DownloadManage.getInstance(MyApplication.getInstance()).getDownloadingTasks();
        int completedCount = waiting.size();
        String musicName = AppPrefs.getInstance(getActivity()).getMusicName();
        boolean matched = false;
        if (StringUtil.isNotEmpty(musicName) && !"".equals(musicName)) {
            for (int i = 0; i < completedCount; i++) {
                DownloadTask task = waiting.get(i);
                if (task.name.equalsIgnoreCase(musicName)) {
                    selectedTask = task;
                    matched = true;
                    break;
                }
            }
            if (!matched) {
                for (int i = 0; i < completed.size(); i++) {
                    DownloadTask task = completed.get(i);
                    if (task.name.equalsIgnoreCase(musicName)) {
                        selectedTask = task;
                        matched = true;
                        break;
                    }
                }
            }

            // Any non-empty name that matched no task falls back to the bundled track, so with a
            // name set, matched is always true from here on.
            if (!matched && !StringUtil.isEmpty(musicName)) {
                DownloadTask task = new DownloadTask();
                task.name = "免费音乐";
                task.score = 0;
                task.taskFrom = DownloadTask.TaskFrom.Raw;
                task.rawId = R.raw.diamond;
				task.localPath = StoragePaths.getMusicDir()
						+ "diamond.mp3";
                selectedTask = task;
                musicNameView.setText("免费音乐");
                matched = true;
            }

            if (!matched) {
                selectedTask = null;
                AppPrefs.getInstance(getActivity()).setMusicSelected(false);
            } else {
                AppPrefs.getInstance(getActivity()).setMusicSelected(true);
            }
        } else {
            selectedTask = null;
            AppPrefs.getInstance(getActivity()).setMusicSelected(false);
        }
        if (selectedTask != null&&selectedTask.localPath!=null) {
            // The cached-music preference is read as "name;path". When its name matches the
            // selection, its path wins, and the value must contain both parts.
            String[] parts = AppPrefs.getInstance(getActivity()).getCachedMusic().split(";");
            if (selectedTask.name.equals(parts[0])) {
            	selectedTask.localPath = parts[1];
            	// If the temp mp3 is gone, the path is rebuilt in the music folder by source:
            	// local tracks get ".mp3" added, store tracks add it only if their extension ends
            	// with "mp3", and other sources keep the cached path.
            	if(!new File(StoragePaths.getTmpMp3Path()).exists()) {
            		switch (selectedTask.taskFrom) {
					case Local:
						selectedTask.localPath = StoragePaths.getMusicDir()
								+ selectedTask.name +".mp3";
						
						break;
					case Store:
						if(selectedTask.extension.endsWith("mp3")){
							selectedTask.localPath = StoragePaths.getMusicDir()
									+ selectedTask.name +".mp3";
						}else {
							selectedTask.localPath = StoragePaths.getMusicDir()
									+ selectedTask.name;
						}
						
						break;

					default:
						break;
            		}
            		
        		}
            }
        }
    }

    /**
     * Maps slider ticks to a pause of ticks/10 seconds, with anything above 97 raised to 100 (10
     * s). For example, 15 ticks gives tag "[1.5秒]" and label "停顿1.5秒", and 98 ticks shows "停顿10秒".
     */
    @Override
    public void onDelayChanged(int ticks) {
        if (ticks > 97) {
            ticks = 100;
        }
        progressView.setVisibility(View.VISIBLE);
        float sec = StrUtils.divide(""+ticks,"10",2);

    	pauseTagText = "["+AppUtils.formatDecimal("#.##", ""+sec) + "秒]";
        if (sec < 10) {
            progressView.setText("停顿"+AppUtils.formatDecimal("0.0", ""+sec) + "秒");
        } else {
            progressView.setText("停顿10秒");
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Sets up the status bar in adjust-resize mode so the keyboard listener sees the window
     * shrink, binds views and listeners, and installs the TextWatcher. It then restores the saved
     * draft.
     */
    void initViews(View view) {
        ImmersionBar bar = ImmersionBar.with(this);
        bar.statusBarDarkFont(true);
        bar.fitsSystemWindows(true);
        bar.keyboardEnable(true);
        bar.keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        bar.init();
        rootLayout = view.findViewById(R.id.root_view);
        view.findViewById(R.id.play_btn)
                .setOnClickListener(this);
        view.findViewById(R.id.tts_speed)
                .setOnClickListener(this);

        view.findViewById(R.id.m_example_ll)
                .setOnClickListener(this);
        textCountView = view.findViewById(R.id.text_size);
        musicLayout = view.findViewById(R.id.tts_music);
        musicLayout.setOnClickListener(this);
        musicNameView = view.findViewById(R.id.tts_music_name);
        anchorIcon = view.findViewById(R.id.tts_anchor_icon);
        anchorIcon.setOnClickListener(this);
        ttsPanel = view.findViewById(R.id.tts_panel);
        delayPanel = view.findViewById(R.id.delay_panel);
        anchorNameView = view.findViewById(R.id.anchor_name);
        tagView = view.findViewById(R.id.m_tag_tv);
        playButton = view.findViewById(R.id.tts_play_btn);
        deleteButton = view.findViewById(R.id.m_delete_tv);
        singleButton = view.findViewById(R.id.m_single_tv);
        polyphonicButton = view.findViewById(R.id.m_polyphonic_tv);
        contentEdit = view.findViewById(R.id.content);
        deleteButton.setOnClickListener(this);
        singleButton.setOnClickListener(this);
        polyphonicButton.setOnClickListener(this);
        contentEdit.setOnClickListener(this);
        playButton.setOnClickListener(this);
        speedView = view.findViewById(R.id.speed_tv);
        pauseView = view.findViewById(R.id.pause);
        pauseView.setProgressListener(this);
        progressView = view.findViewById(R.id.m_progress_tv);
        view.findViewById(R.id.m_insert_tv).setOnClickListener(this);
        view.findViewById(R.id.m_compose_tv).setOnClickListener(this);
        textCountView.setText(contentEdit.getText().length()+"/"+maxTextLength);

        contentEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Any edit during playback pauses it through message 103, and every edit clears
                // synthesized output because it no longer matches the text.
                if (isPlaying) {
                    handler.sendEmptyMessage(103);
                    SynthesizerManage.instance(getActivity()).pauseSpeaking();
                }
                resetSynthesis();
                String content = contentEdit.getText().toString();
                // Text over the limit is cut to maxTextLength. The setText call fires this watcher
                // once more with text that now fits, and that pass saves the draft and updates the
                // counter.
                if (content.length() > maxTextLength) {
                    String clipped = content.substring(0, maxTextLength);
                    contentEdit.setText(clipped);

                    DialogUtils.showTipWithCallback(getActivity(), null, "您输入的字数超过最大支持字数" + maxTextLength +
                                "字，已经为您截短！");

                }
                // The draft is saved on every change, as well as in onPause.
                PrefsHelper.put(getActivity(), "cache",
                        contentEdit.getText().toString());
                textCountView.setText(contentEdit.getText().length()+"/"+maxTextLength);

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            public void afterTextChanged(Editable s) {

            }

        });
        // Read before reloadText so the anchor fallback rules use the stored preference.
        isShowYzs = (Boolean) PrefsHelper.get(getActivity(), "isShowYZS", Boolean.FALSE);
        reloadText();
    }

    @Override
    public void onTouchReleased() {
        // Hides the pause-length label once the slider is released; the chosen tag stays in
        // pauseTagText.
        progressView.setVisibility(View.GONE);

    }

    @Override
    public void release() {
        // Removes every runnable HandlerUtil holds for this fragment as its key.
        HandlerUtil.removeAllCallbacks(this);
    }

    @Override
    public boolean postAtTime(Runnable r, long uptimeMillis) {
        return HandlerUtil.postAtTime(this, r, uptimeMillis);
    }

    @Override
    public boolean postDelayed(Runnable r, long delayMillis) {
        return  HandlerUtil.postDelayed(this, r, delayMillis);
    }

    @Override
    public boolean post(Runnable r){
        return  HandlerUtil.post(this, r);
    }

}
