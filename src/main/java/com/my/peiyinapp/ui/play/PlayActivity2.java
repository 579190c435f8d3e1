/*
 * Plays one synthesized voice work chosen from a list passed in the intent, with a scrolling lyric
 * view, a seek bar, a play-mode picker and, for uploaded works, a paged comment and reply section.
 * The audio itself is played by PlayerService: the activity starts that service, sends it commands
 * as RecordInfo events on the RxBus "music" tag, and gets progress, finish and error events back
 * on the same tag in onRefresh. The click handlers, bus callbacks and a main-thread Handler all
 * read and write the same state: currentData, listPosition, playPosition, duration, loopMode and
 * seeking. Handler messages run deferred work in order: 4 starts playback, 0 and 3 drive the
 * lyrics, 7 to 9 refresh comments, and 5 and 6 continue sharing or export. Looping, list play,
 * export and share are checked against the work's price, the user's VIP or purchase state, and the
 * coin balance.
 */
package com.my.peiyinapp.ui.play;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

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
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;
import com.my.peiyinapp.bl.bizinterface.TradeStatusApi;
import com.my.peiyinapp.bl.bizinterface.model.CloudDetails;
import com.my.peiyinapp.bl.bizinterface.model.Data;
import com.my.peiyinapp.bl.bizinterface.WorkCommentService;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.db.UserConfigManager;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.bl.db.TtsDataDbHelper;
import com.my.peiyinapp.bl.exportshare.ExportShareManager;
import com.my.peiyinapp.bl.rxbus.PlayerService;
import com.my.peiyinapp.bl.rxbus.RecordInfo;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.bl.tts.Anchor;
import com.my.peiyinapp.bl.tts.AnchorManager;
import com.my.peiyinapp.bl.tts.VoicePerson;
import com.my.peiyinapp.dialog.BindPhoneDialog;
import com.my.peiyinapp.dialog.ConfirmDialog;
import com.my.peiyinapp.dialog.DialogUtils;
import com.my.peiyinapp.dialog.PlayModePopup;
import com.my.peiyinapp.dialog.ExportMp3Dialog;
import com.my.peiyinapp.net.callback.CodeCallback;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.net.callback.SimpleCallback;
import com.my.peiyinapp.chargecache.ChargeManager;
import com.my.peiyinapp.chargecache.CoinConsumeCallback;
import com.my.peiyinapp.chargecache.CoinCostHandler;
import com.my.peiyinapp.common.analytics.ConfigManager;
import com.my.peiyinapp.common.analytics.EventTracker;
import com.my.peiyinapp.util.AppPrefs;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.util.FileUtil;
import com.my.peiyinapp.util.DensityUtil;
import com.my.peiyinapp.util.ImageLoaderBuilder;
import com.my.peiyinapp.util.JsonUtils;
import com.my.peiyinapp.util.config.StoragePaths;
import com.my.peiyinapp.ui.adapter.CommentAdapter;
import com.my.peiyinapp.ui.exportshare.ExportActivity;
import com.my.peiyinapp.ui.exportshare.PayCenterActivity2;
import com.my.peiyinapp.ui.main.HomeActivity;
import com.my.peiyinapp.ui.tts.MuiltActivity;
import com.my.peiyinapp.ui.tts.TTsSettingsActivity;
import com.my.peiyinapp.ui.usercenter.ChargeActivity;
import com.my.peiyinapp.ui.works.RemarkActivity;
import com.my.utils.strings.StringUtil;
import com.my.widget.ListViewForScrollView;
import com.my.widget.RoundImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.wcy.lrcview.LrcView;

import app.core.util.CacheStore;
import app.media.core.util.PrefsHelper;
import app.media.core.util.ToastUtil;
import app.debug.log.Logger;

/**
 * Implements the seek bar listener so that a drag on the bar is turned into a seek command for the
 * player service instead of being handled locally.
 */
public class PlayActivity2 extends BaseActivity implements SeekBar.OnSeekBarChangeListener {

    // 播放模式控制
    private int loopMode = 1;
    /**
     * The work now shown and played. It is replaced when list play moves on, when ExportMp3Dialog
     * returns purchased data, and on refresh_data and updatacloud3 events. Most methods
     * dereference it without a null check, so it must be set before any of them runs.
     */
    TTSData currentData = null;
    /**
     * Track length in milliseconds, taken from the index field of the service's play_start event;
     * it becomes the seek bar maximum and bounds the lyric timer.
     */
    int duration;
    /**
     * Current position in milliseconds. Service events, lyric clicks and seek bar drops all update
     * it, and message 4 reads it as the start offset for playback.
     */
    int playPosition;
    /**
     * Set in initView when neither the raw nor the mixed PCM file exists on disk. It forces loop
     * mode, skips price checks in setLoopMode, and makes the edit button go straight to the home
     * screen.
     */
    boolean pcmMissing = false;
    /**
     * True while a seek or restart is under way. The finish event caused by stopping the old
     * playback is then consumed by onPlayFinish, which clears the flag instead of treating it as
     * the end of the track.
     */
    private boolean seeking = false;
    /**
     * Static, so every instance of this activity shares it. It holds the time of the last
     * end-of-track handled by onPlayFinish, and a second finish within 300 ms of it is dropped.
     */
    public static long lastClickTime;
    /**
     * Set when list play moves to a work that needs payment and keeps single mode. When that work
     * next finishes in single mode, the flag makes onPlayFinish reset the mode and show a pay
     * prompt.
     */
    public boolean waitingVip = false;
    /**
     * The views are injected by ButterKnife.bind in onCreate, so none of them can be used before
     * initView runs.
     */
    @BindView(R.id.m_root)
    RelativeLayout mRoot;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_back_iv)
    ImageView mBackIv;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_edit_iv)
    ImageView mEditIv;
    @BindView(R.id.m_share_iv)
    ImageView mShareIv;
    @BindView(R.id.m_title_ll)
    RelativeLayout mTitleLl;
    @BindView(R.id.m_face_iv)
    RoundImageView mFaceIv;
    @BindView(R.id.m_lrc_view)
    LrcView mLrcView;
    @BindView(R.id.m_cur_dur_tv)
    TextView mCurDurTv;
    @BindView(R.id.m_total_dur_tv)
    TextView mTotalDurTv;
    @BindView(R.id.m_loop_iv)
    ImageView mLoopIv;
    @BindView(R.id.m_loop_tv)
    TextView mLoopTv;
    @BindView(R.id.m_export_ll)
    LinearLayout mExportLl;
    @BindView(R.id.m_loop_ll)
    LinearLayout mLoopLl;
    @BindView(R.id.m_play_bar)
    SeekBar mPlayBar;
    @BindView(R.id.m_play_iv)
    ImageView mPlayIv;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.m_works_iv)
    RoundImageView mWorksIv;
    @BindView(R.id.m_name_tv)
    TextView mNameTv;
    @BindView(R.id.m_num_tv)
    TextView mNumTv;
    @BindView(R.id.m_more_tv)
    TextView mMoreTv;
    @BindView(R.id.m_anchor_name_tv)
    TextView mAnchorNameTv;
    @BindView(R.id.m_works_ll)
    LinearLayout mWorksLl;
    @BindView(R.id.m_work_lv)
    ListViewForScrollView mWorkLv;
    @BindView(R.id.m_comment_ll)
    LinearLayout mCommentLl;
    @BindView(R.id.comment_line)
    View commentLine;
    @BindView(R.id.m_comment_lv)
    ListViewForScrollView mCommentLv;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * Shown by the comment ListView as its empty view when the adapter has no rows.
     */
    @BindView(R.id.m_emply_ll)
    LinearLayout mEmplyLl;
    @BindView(R.id.m_reply_et)
    EditText mReplyEt;
    @BindView(R.id.m_reply_ll)
    LinearLayout mReplyLl;
    /**
     * Anchor view below which the play-mode popup drops down.
     */
    @BindView(R.id.loop)
    View loop;

    /**
     * Created on the first MP3 download and then reused, so that the previous download handler can
     * be cancelled before a new one starts.
     */
    private HttpUtils httpUtils;
    /**
     * The MP3 download now in progress, if any. playAudio cancels it before requesting another
     * file.
     */
    private HttpHandler downloadHandler;
    /**
     * Created only in refreshViews for uploaded works. Handler messages 7 and 8 use it, so they
     * assume a work with an uploadId was bound.
     */
    CommentAdapter commentAdapter;

    /**
     * Reply target captured by onItemAction and sent as-is by submitComment. For type 1 the parent
     * is the top-level comment; for other types it is the belongid of a reply inside that
     * comment's sub-list.
     */
    String replyType, replyParentId, replyUserid, replyUsername;
    /**
     * Works the user can step through. List play advances through it by listPosition and wraps
     * back to index 0.
     */
    ArrayList<TTSData> ttsList;
    private int listPosition;
    /**
     * Comment text that the remote scan last flagged. A later comment containing it shows a
     * warning toast at once, before the new scan runs.
     */
    String flaggedText;

    // 加载评论
    private void loadComments() {
        // Uses the current size of commentList as the offset, so each call fetches the next page.
        // For example, with 20 comments loaded it asks for entries from 20 onward. Results are
        // appended, never replaced.
        WorkCommentService workCommentService = new WorkCommentService(this);
        workCommentService.fetchWorkList("" + currentData.uploadId, "" + commentList.size(), currentData.authorid, new LoginListener() {
            @Override
            public void onSuccess(String str) {
                // The JSON response is parsed with Gson into Data, whose data list holds the page
                // of comments. Message 7 then rebinds the adapter and resizes the list.
                com.google.gson.Gson mGson = new com.google.gson.Gson();
                Data data = mGson.fromJson(str, Data.class);
                commentList.addAll(data.data);
                handler.sendEmptyMessage(7);
                if (refreshLayout != null) {
                    // Ends the load-more spinner. The null check guards against a callback
                    // arriving when the layout field is not set.
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onFailed(String msg) {
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onFailed(String errcode, String msg) {
                // A two-argument failure carries an error code and is passed to
                // LoginCallbacks.handleFailure. The spinner is left to that path.
                LoginCallbacks.handleFailure(this, errcode, msg);
            }
        });
    }

    // 根据当前播放曲目的属性初始化界面中的各个控件
    private void refreshViews() {

        // uploadId 0 marks a work that exists only locally. For such a work the works, comment,
        // reply and share views are hidden and both refresh gestures are turned off, because there
        // is no server-side comment thread to page.
        if (currentData.uploadId == 0) { // 当前曲目尚未上传
            mWorksLl.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            commentLine.setVisibility(View.GONE);
            mCommentLl.setVisibility(View.GONE);
            mReplyLl.setVisibility(View.GONE);
            mShareIv.setVisibility(View.GONE);
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);
            // voiceName can hold several voices separated by semicolons. Only the first one picks
            // the avatar, so "A;B" looks up anchor "A". If the name or the anchor is missing, the
            // default avatar is shown.
            if (currentData.voiceName != null && AnchorManager.instance().getAnchorByName(currentData.voiceName.split(";")[0]) != null) {
                final Anchor mAnchor = AnchorManager.instance().getAnchorByName(currentData.voiceName.split(";")[0]);
                if (mAnchor != null) {
                    ImageLoaderBuilder imageLoader = ImageLoaderBuilder.with(this);
                    imageLoader.setSize(R.drawable.avatar_default);
                    imageLoader.load(mAnchor.getDetail().getAnchor().getIcon());
                    imageLoader.into(mFaceIv);
                } else {
                    mFaceIv.setImageResource(R.drawable.avatar_default);
                }
            } else {
                mFaceIv.setImageResource(R.drawable.avatar_default);
            }
        } else { // 已上传的作品
            // An uploaded work shows the comment section. Its avatar is anchorImgUrl when present;
            // otherwise the full voiceName, without splitting, is looked up as an anchor name,
            // falling back to default_face.
            mWorksLl.setVisibility(View.GONE);
            commentLine.setVisibility(View.VISIBLE);
            mCommentLl.setVisibility(View.VISIBLE);
            if (!StringUtil.isEmpty(currentData.anchorImgUrl)) {
                ImageLoaderBuilder imageLoader = ImageLoaderBuilder.with(this);
                imageLoader.setSize(R.mipmap.default_face);
                imageLoader.load(currentData.anchorImgUrl);
                imageLoader.into(mFaceIv);
            } else {
                // 获取主播信息
                final Anchor mAnchor = AnchorManager.instance().getAnchorByName(currentData.voiceName);
                if (mAnchor != null) {
                    ImageLoaderBuilder imageLoader = ImageLoaderBuilder.with(this);
                    imageLoader.setSize(R.mipmap.default_face);
                    imageLoader.load(mAnchor.getDetail().getAnchor().getIcon());
                    imageLoader.into(mFaceIv);
                } else {
                    mFaceIv.setImageResource(R.mipmap.default_face);
                }
            }
            // Only load-more is enabled. Pull-to-refresh stays off, so the comment list only grows
            // through loadComments until the work changes.
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(true);
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshlayout) {
                    loadComments();
                }
            });

            // A new adapter is made on every refresh, so switching works in list play drops the
            // old adapter's listener and state.
            commentAdapter = new CommentAdapter(this);
            commentAdapter.setListener(new CommentAdapter.OnCommentActionListener() {
                @Override
                public void onItemAction(int pos, int subPos, int type) {
                    // Records which comment is being answered so that message 8 can raise that
                    // comment's reply count after a successful post.
                    commentPosition = pos;
                    replyType = "" + type;
                    // Type 1 replies to the top-level comment at pos. Any other type targets the
                    // reply at subPos within that comment's loaded sub-list, which must already be
                    // loaded for the index to exist.
                    if (type == 1) {
                        replyParentId = commentList.get(pos).id;
                        replyUserid = commentList.get(pos).userid;
                        replyUsername = commentList.get(pos).username;
                    } else {
                        replyParentId = commentList.get(pos).list.get(subPos).belongid;
                        replyUserid = commentList.get(pos).list.get(subPos).userid;
                        replyUsername = commentList.get(pos).list.get(subPos).username;
                    }
                    // Opens the reply bar, clears the old draft and asks for the soft keyboard.
                    // The keyboard listener later hides the bar when the keyboard closes.
                    mReplyLl.setVisibility(View.VISIBLE);
                    mReplyEt.requestFocus();
                    mReplyEt.setText("");
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(mReplyEt, 1);
                }

                @Override
                public void onLoadReplies(int pos) {
                    // The offset sent is the number of replies already loaded, or "0" when none
                    // have been fetched yet. Repeated taps therefore page forward through the
                    // replies.
                    if (commentList.get(pos).list == null) {
                        loadReplies(pos, commentList.get(pos).id, commentList.get(pos).userid, "0");
                    } else {
                        loadReplies(pos, commentList.get(pos).id, commentList.get(pos).userid, "" + commentList.get(pos).list.size());
                    }
                }

                @Override
                public void onDeleteComment(int pos) {
                    deleteComment(pos);
                }
            });
            mCommentLv.setAdapter(commentAdapter);
            mCommentLv.setEmptyView(mEmplyLl);
            // Fetches the first page; commentList is empty here on first bind, and also after list
            // play because onPlayFinish clears it first.
            loadComments();
        }
    }

    // 初始化控件
    private void initView() {
        // Registers both @Subscribe methods with the bus. onDestroy unregisters them, and events
        // posted before this point are not received.
        RxBus.get().register(this);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }

        // The works list comes from the "data" extra. When it is empty, every record authored by
        // the logged-in user is loaded from the local database instead.
        ttsList = (ArrayList) intent.getSerializableExtra("data");
        if (ttsList.size() == 0) {
            ttsList = TtsDataDbHelper.getInstance(this).getRecordsByAuthor(UserProfile.getInstanceWithContext(this).userId);
        }

        // "pos" selects the starting work. A null or empty list, or an index past the end, shows a
        // toast and closes the activity.
        listPosition = intent.getIntExtra("pos", 0);
        if (ttsList == null || ttsList.size() == 0 || listPosition >= ttsList.size()) {
            ToastUtil.showToast(this, "数据获取失败,请稍后重试");
            finish();
            return;
        }

        currentData = ttsList.get(listPosition);
        ConfigManager.getInstance().isShareFree();
        Logger.log(JsonUtils.toJson(currentData));

        // The player service must be running for the "music" commands posted below to be played.
        startService(new Intent(this, PlayerService.class));

        // A tap on a lyric line is handled as a seek to that line's time in milliseconds. seeking
        // is set so the finish caused by stopping the old playback is ignored. A jump to time 0
        // also reloads the lyrics.
        mLrcView.setOnPlayClickListener(new LrcView.OnPlayClickListener() {
            @Override
            public boolean onPlayClick(long time) {
                seeking = true;
                int pos = (int) time;
                playPosition = pos;
                if (pos == 0) {
                    loadLrc();
                }
                RecordInfo mRecordInfo = new RecordInfo("lrc_click");
                mRecordInfo.size = pos;
                RxBus.get().post("music", mRecordInfo);
                return true;
            }
        });

        // Padding and thumb offset are cleared so that bar progress lines up with the full view
        // width.
        mPlayBar.setOnSeekBarChangeListener(this);
        mPlayBar.setPadding(0, 0, 0, 0);
        mPlayBar.setThumbOffset(0);

        // A work with neither raw nor mixed PCM on disk plays from other sources only, and is put
        // in loop mode.
        if (!FileUtil.fileExists(currentData.rawPcmFileName) && (!FileUtil.fileExists(currentData.mixPcmFileName))) {
            loopMode = 0;
            pcmMissing = true;
        }

        // The order matters. bindTrackInfo sets currentData's VIP state and decides loopMode;
        // switchLoopMode then shows that mode and saves it; preparePlayback starts the audio; the
        // keyboard listener is attached last.
        bindTrackInfo();
        switchLoopMode();
        preparePlayback();
        setupKeyboardListener();
    }

    // 刷新播放控件
    private void onPlayStart() {
        // Restarts the 300 ms lyric refresh loop (message 0) from the reported position. Removing
        // pending 0 messages first keeps only one loop running.
        if (mLrcView != null) {
            mLrcView.updateTime(playPosition);
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 300L);
        }
        // duration is in milliseconds, so the bar works in milliseconds while the label shows
        // whole seconds. For example, 125000 becomes formatTime(125), which gives "00", "02",
        // "05".
        mPlayBar.setMax(duration);
        mTotalDurTv.setText(formatTime(duration / 1000));
        mPlayIv.setImageResource(R.drawable.btn_pause_black);
    }

    private boolean keyboardVisible = false; // 键盘是否可见
    // 根据软键盘显示状态切换回复栏
    private void setupKeyboardListener() {
        // Runs on every layout pass of the root view. The keyboard counts as shown when the decor
        // view height minus the visible frame's bottom is at least 50 dp. For example, a 2000 px
        // window whose visible area ends at 1200 px gives 800 px, so the keyboard is treated as
        // shown.
        mRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 获取窗口高度
                int screenHeight = getWindow().getDecorView().getHeight();
                // 获取可见区域
                Rect rect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                // 计算键盘高度（可见区域高度差）
                int visibleHeight = rect.bottom;
                int heightDiff = screenHeight - visibleHeight;

                // 高度差不小于50dp时视为键盘显示
                boolean isKeyboardShown = screenHeight != visibleHeight && heightDiff >= DensityUtil.dp2px(50.0F);

                // The bar is hidden only on the change from shown to hidden, tracked by
                // keyboardVisible. A bar opened while no keyboard was seen stays until a keyboard
                // appears and then closes.
                if (isKeyboardShown) {
                    // 键盘显示状态
                    keyboardVisible = true;
                    mReplyLl.setVisibility(View.VISIBLE);
                } else if (keyboardVisible) {
                    // 键盘隐藏状态
                    keyboardVisible = false;
                    mReplyLl.setVisibility(View.GONE);
                }
            }
        });
    }

    // 播放结束时的操作
    private void onPlayFinish() {
        // The first finish after a seek only clears the flag; that finish came from stopping the
        // old playback, not from reaching the end.
        if (seeking) { // 当前是seek状态
            seeking = false;
        } else {
            // Debounces finish events with the static lastClickTime. Finishes at 1000 ms and 1200
            // ms give l = 200, so the second returns early. A difference of exactly 0 is not
            // filtered.
            long clickTime = System.currentTimeMillis();
            long l = clickTime - lastClickTime; // 避免短时间内重复处理
            if (0L < l && l < 300L) {
                return;
            }
            lastClickTime = clickTime;
            // Loop mode: pause, rewind to 0 and start again. seeking is set so that the finish
            // caused by the pause is consumed.
            if (loopMode == 0) { // 循环播放
                seeking = true;
                RecordInfo mRecordInfo = new RecordInfo("pause_music_pcm");
                RxBus.get().post("music", mRecordInfo);
                playPosition = 0;
                mPlayBar.setProgress(0);

                preparePlayback();
            } else if (loopMode == 2) { // 当前是列表播放
                // List mode wraps around. With 3 works and listPosition 2, the index becomes 3,
                // which equals the size, so it resets to 0.
                listPosition++;
                if (listPosition == ttsList.size()) {
                    listPosition = 0;
                }
                currentData = ttsList.get(listPosition);
                if (currentData == null) {
                    listPosition = 0;
                    currentData = ttsList.get(0);
                }
                // Comments belong to the previous work, so they are cleared before bindTrackInfo.
                // refreshViews then loads the new work's first page.
                commentList.clear();
                bindTrackInfo();
                // bindTrackInfo has just set loopMode to 0 or 1 from the new work's price. A free
                // or owned work (0) goes back to list mode and plays. A paid one stays single,
                // plays once, and is marked by waitingVip for the pay prompt below.
                if (loopMode == 0) {
                    loopMode = 2;
                    RecordInfo mRecordInfo = new RecordInfo("pause_music_pcm");
                    RxBus.get().post("music", mRecordInfo);
                    playPosition = 0;
                    mPlayBar.setProgress(0);

                    preparePlayback();
                } else {
                    RecordInfo mRecordInfo = new RecordInfo("pause_music_pcm");
                    RxBus.get().post("music", mRecordInfo);
                    waitingVip = true;
                    playPosition = 0;
                    mPlayBar.setProgress(0);

                    preparePlayback();
                }
            } else { // 单曲播放
                // Single mode: stop at the end, rewind the bar and show the play icon. isPlaying
                // becomes false so the next button tap starts playback again.
                RecordInfo mRecordInfo = new RecordInfo("pause_music_pcm");
                RxBus.get().post("music", mRecordInfo);
                playPosition = 0;
                isPlaying = false;
                mPlayBar.setProgress(0);
                mPlayIv.setImageResource(R.drawable.btn_play_black);
                // Reached after a paid work played from list play. The price is that of the first
                // voice for the text length, taken from index 0 of the returned array and 0 when
                // there is none. The mode goes back to single, then a purchase dialog or a VIP
                // prompt is shown.
                if (waitingVip) {
                    waitingVip = false;
                    int[] mInts = AnchorManager.instance().getAnchorPriceById(currentData.voiceName.split(";")[0], currentData.textLength);
                    int finalCash = 0;
                    if (mInts != null) {
                        finalCash = mInts[0];
                    }
                    loopMode = 1;
                    loopStatus = 0;
                    switchLoopMode();
                    if (ConfigManager.getInstance().isShowPayCash()) {
                        ExportMp3Dialog mExportDialog = new ExportMp3Dialog(this);
                        mExportDialog.setIndex(finalCash);
                        mExportDialog.setData(currentData);
                        mExportDialog.show();
                    } else {
                        // Code 1 means the user chose to upgrade, and ChargeActivity opens on its
                        // first tab (index 0).
                        AppUtils.showPayDialog(this, "开通VIP,即可使用此功能!", "取消", "去开通", new CodeCallback() {
                            @Override
                            public void onResult(int code) {
                                if (code == 1) {
                                    Intent intent = new Intent();
                                    intent.setClass(PlayActivity2.this, ChargeActivity.class);
                                    intent.putExtra("index", 0);
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Starts true because initView begins playback at once. The play button toggles it, and the
     * end of a single-mode play or a reset_music event clears it.
     */
    boolean isPlaying = true;
    /**
     * Index of the selected PlayModePopup entry: 0 single, 1 list, 2 loop. switchLoopMode keeps it
     * matched to loopMode.
     */
    int loopStatus = 0;

    //加载歌词
    private void loadLrc() {
        // Without a stored lyric path, the file is looked up as the lyric directory plus the work
        // ID plus "lrc.lrc"; ID 42 gives "<dir>42lrc.lrc". If the file is not there, downloadLrc
        // fetches it and later posts message 3, which calls this method again.
        if (mLrcView != null) {
            try {
                if (StringUtil.isEmpty(currentData.lrcFileName)) {
                    String lrcFilePath = String.format("%s%slrc.lrc", StoragePaths.getLrcDir(), currentData.ID);
                    File lrcFile = new File(lrcFilePath);
                    if (lrcFile.exists()) {
                        mLrcView.loadLrc(lrcFile);
                    } else {
                        downloadLrc(currentData);
                    }
                } else {
                    // downloadLrc stores its own target path in lrcFileName, so after a download
                    // this branch finds the file.
                    File lrcFile = new File(currentData.lrcFileName);
                    if (lrcFile.exists()) {
                        mLrcView.loadLrc(lrcFile);
                    } else {
                        downloadLrc(currentData);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 格式化时间
    private String formatTime(int time) {
        // Input is whole seconds. For example, 3725 gives sec 5, then 62 minutes, so min 2 and
        // hour 1, which are zero-padded to "01", "02", "05" and put into the du_format string.
        // Hours are not capped, so values past 99 keep three or more digits.
        int sec = time % 60;
        time = (time - sec) / 60;
        int min = time % 60;
        int hour = (time - min) / 60;
        String formatStr = MyApplication.getInstance().getString(R.string.du_format);
        String minStr = "" + min;
        if (min < 10) {
            minStr = "0" + min;
        }
        String secStr = "" + sec;
        if (sec < 10) {
            secStr = "0" + sec;
        }
        String hourStr = "" + hour;
        if (hour < 10) {
            hourStr = "0" + hour;
        }
        return String.format(formatStr, hourStr, minStr, secStr);
    }

    // 开始播放
    private void playAudio(boolean pcm) {

        // The bar maximum is first set from the stored duration. The service's play_start event
        // later replaces it with the duration it reports.
        try {
            mPlayBar.setMax((int) currentData.duration);
        } catch (Exception e) {
            e.printStackTrace();
        }

        /** 使用mp3播放 **/
        if (!pcm) {
            // MP3 works are downloaded into the local MP3 cache if not already there. The download
            // has no callback, and playback is requested through message 4 below whether or not it
            // has finished.
            String mp3FileName = currentData.ossMp3Url;
            File mp3File = new File(StoragePaths.getMp3Path(mp3FileName));
            if (!mp3File.exists()) {
                if (httpUtils == null) {
                    httpUtils = new HttpUtils();
                } else {
                    if (downloadHandler != null) {
                        downloadHandler.cancel();
                    }
                }
                downloadHandler = httpUtils.download(currentData.ossMp3Url, mp3File.getAbsolutePath(), null, true, true, null);
            }
        }

        // Lyric text cached by downloadLrc under the work ID. It is read here so a later play can
        // skip the download.
        String lrcText = CacheStore.getInstance(this).get("cache_lrc_key_" + currentData.ID);

        /** 是否显示歌词 **/
        if (StringUtil.isNotEmpty(currentData.text) && currentData.type != 4) {
            // Text present and type other than 4 means the lyrics can be loaded directly.
            // Otherwise the cached text is adopted, which also changes textLength and with it the
            // computed price, or the lyric file is downloaded.
            loadLrc();
        } else {
            if (StringUtil.isNotEmpty(lrcText)) {
                currentData.text = lrcText;
                currentData.textLength = lrcText.length();
                loadLrc();
            } else {
                downloadLrc(currentData);
            }
        }

        // Unlike sendDelayedPlayMessage, playback is requested at once, carrying the current
        // position as the start offset.
        Message mMessage = new Message();
        mMessage.what = 4;
        mMessage.arg1 = playPosition;
        handler.sendMessage(mMessage);
    }

    // 设置循环模式
    private void setLoopMode(int mode) {
        // Applies loop mode (0) or list mode (2) only when allowed. The price is the first voice's
        // anchor price for the current text length, element 0 of the result, and 0 when there is
        // none.
        AnchorManager mAnchorManager = AnchorManager.instance();
        int finalCash = 0;
        int[] mInts = mAnchorManager.getAnchorPriceById(currentData.voiceName.split(";")[0], currentData.textLength);
        if (mInts != null) {
            finalCash = mInts[0];
        }

        if (UserProfile.getInstanceWithContext(this).isLoggedIn()) {
            // A logged-in user switches freely when PCM is missing, the work is VIP or purchased,
            // or the price is 0. Otherwise a purchase dialog or VIP prompt is shown and the mode
            // is not changed yet.
            if (!pcmMissing && !currentData.isVip && !currentData.mp3Purchased) {
                if (finalCash > 0) {
                    if (ConfigManager.getInstance().isShowPayCash()) {
                        ExportMp3Dialog mExportDialog = new ExportMp3Dialog(this);
                        mExportDialog.setData(currentData);
                        mExportDialog.setIndex(finalCash);
                        // After a purchase the dialog returns updated data, which replaces
                        // currentData before the requested mode is applied.
                        mExportDialog.setListener(new ExportMp3Dialog.DataCallback() {
                            @Override
                            public void onDataReady(TTSData data) {
                                currentData = data;
                                loopMode = mode;
                                switchLoopMode();
                            }
                        });
                        mExportDialog.show();
                    } else {
                        AppUtils.showPayDialog(this, "开通VIP,即可使用此功能!", "取消", "去开通", new CodeCallback() {
                            @Override
                            public void onResult(int code) {
                                if (code == 1) {
                                    Intent intent = new Intent();
                                    intent.setClass(PlayActivity2.this, ChargeActivity.class);
                                    intent.putExtra("index", 0);
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                } else {
                    loopMode = mode;
                    switchLoopMode();
                }
            } else {
                loopMode = mode;
                switchLoopMode();
            }
        } else {
            // For a guest, VIP and purchase flags are not checked; only missing PCM or a zero
            // price lets the mode change without payment.
            if (!pcmMissing) {
                if (finalCash > 0) {
                    if (ConfigManager.getInstance().isShowPayCash()) {
                        ExportMp3Dialog mExportDialog = new ExportMp3Dialog(this);
                        mExportDialog.setData(currentData);
                        mExportDialog.setIndex(finalCash);
                        mExportDialog.setListener(new ExportMp3Dialog.DataCallback() {
                            @Override
                            public void onDataReady(TTSData data) {
                                currentData = data;
                                loopMode = mode;
                                switchLoopMode();
                            }
                        });
                        mExportDialog.show();
                    } else {
                        AppUtils.showPayDialog(this, "开通VIP,即可使用此功能!", "取消", "去开通", new CodeCallback() {
                            @Override
                            public void onResult(int code) {
                                if (code == 1) {
                                    Intent intent = new Intent();
                                    intent.setClass(PlayActivity2.this, ChargeActivity.class);
                                    intent.putExtra("index", 0);
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                } else {
                    loopMode = mode;
                    switchLoopMode();
                }
            } else {
                loopMode = mode;
                switchLoopMode();
            }
        }
    }

    // 绑定当前播放曲目信息
    private void bindTrackInfo() {
        // Refreshes the VIP state for non-VIP works. finalCash is then chosen by type: 3 uses the
        // configured recording price, 5 uses the work's own coin value, and any other type uses
        // the first voice's anchor price for the text length.
        if (currentData != null) {
            if (!currentData.isVip) {
                ChargeManager.getInstance().applyVipState(currentData);
            }

            int finalCash = 0;
            int type = currentData.type;
            if (type == 3) {
                finalCash = ConfigManager.getInstance().getRecordPrice();
            } else if (type == 5) {
                finalCash = currentData.coins;
            } else {
                String anchor = currentData.voiceName.split(";")[0];
                AnchorManager mAnchorManager = AnchorManager.instance();
                int[] mInts = mAnchorManager.getAnchorPriceById(anchor, currentData.textLength);
                if (mInts != null) {
                    finalCash = mInts[0];
                }
            }

            // Title rule: an empty desc falls back through title, then the first 10 characters of
            // the text, then a fixed app name. A non-empty desc shows title as it is. For example,
            // a 25-character text with no desc or title shows its first 10 characters.
            if (StringUtil.isEmpty(currentData.desc)) {
                if (StringUtil.isEmpty(currentData.title)) {
                    if (!StringUtil.isEmpty(currentData.text)) {
                        if (currentData.text.length() > 10) {
                            mTitleTv.setText(currentData.text.substring(0, 10));
                        } else {
                            mTitleTv.setText(currentData.text);
                        }
                    } else {
                        mTitleTv.setText("语音合成助手-专业配音软件");
                    }
                } else {
                    mTitleTv.setText(currentData.title);
                }
            } else {
                mTitleTv.setText(currentData.title);
            }

            // Shows the raw voiceName, so a multi-voice work shows the semicolon-separated list.
            mAnchorNameTv.setText(currentData.voiceName);

            // Default mode when a work is bound: a logged-in user with a VIP or purchased work, or
            // with a price of 0, gets loop mode. A priced work, or any work for a guest, gets
            // single mode. Missing PCM overrides all of these with loop mode.
            if (UserProfile.getInstanceWithContext(this).isLoggedIn()) {
                if (currentData.isVip || currentData.mp3Purchased) {
                    loopMode = 0;
                } else {
                    int[] mInts = AnchorManager.instance().getAnchorPriceById(currentData.voiceName.split(";")[0], currentData.textLength);
                    finalCash = 0;
                    if (mInts != null) {
                        finalCash = mInts[0];
                    }
                    if (finalCash > 0) {
                        loopMode = 1;
                    } else {
                        loopMode = 0;
                    }
                }
            } else {
                loopMode = 1;
            }

            if (pcmMissing)
                loopMode = 0;

            // Rebuilds the avatar and comment views for the work just bound. This runs on every
            // list advance as well.
            refreshViews();
        }
    }

    // 准备播放
    private void preparePlayback() {
        // Works with a raw file name ending in "pcm" play through a 500 ms delayed message 4.
        // Other raw names go through playAudio(true), which skips the MP3 download. Works with
        // only an OSS MP3 URL go through playAudio(false). With neither, nothing is played.
        if (currentData == null)
            return;
        if (StringUtil.isNotEmpty(currentData.rawPcmFileName)) {
            if (currentData.rawPcmFileName.endsWith("pcm")) {
                sendDelayedPlayMessage();
            } else {
                playAudio(true);
            }
        } else if (StringUtil.isNotEmpty(currentData.ossMp3Url)) {
            playAudio(false);
        }
    }

    // 发送延迟播放消息
    private void sendDelayedPlayMessage() {
        // arg1 captures playPosition when the message is sent, not when it is handled 500 ms
        // later.
        Message mMessage = new Message();
        mMessage.what = 4;
        mMessage.arg1 = playPosition;
        handler.sendMessageDelayed(mMessage, 500L);
    }

    // 下载歌词
    private void downloadLrc(TTSData target) {
        // With no remote lyric URL the method does nothing and no lyrics are shown.
        if (StringUtil.isEmpty(target.ossLrcUrl))
            return;

        // Saved to the download directory as the ID plus "lrc.lrc". Each call uses its own
        // HttpUtils, separate from the MP3 downloader.
        String path = String.format("%s%slrc.lrc", StoragePaths.getLrcDownloadDir(), target.ID);

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.download(target.ossLrcUrl, path, new RequestCallBack<File>() {

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                try {
                    // Only time-tagged lines are kept, through readStream. The result is written
                    // to the work passed in, which need not still be currentData once list play
                    // has moved on.
                    FileInputStream inputStream = new FileInputStream(path);
                    String text = readStream(inputStream);
                    target.text = text;
                    target.textLength = text.length();
                    target.lrcFileName = path;
                    // Message 3 loads the new file into the lyric view and restarts its timer
                    // after 300 ms. The text is also cached by work ID so that playAudio can use
                    // it next time.
                    handler.sendEmptyMessageDelayed(3, 300L);
                    CacheStore.getInstance(PlayActivity2.this).put("cache_lrc_key_" + target.ID, text);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // 加载失败
            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    // 读取歌词内容
    public String readStream(InputStream is) throws IOException {
        // InputStreamReader without a charset decodes with the platform default. parseLrcLine
        // decides which lines survive.
        InputStreamReader isr = new InputStreamReader(is);
        BufferedReader reader = new BufferedReader(isr);
        StringBuilder builder = new StringBuilder();

        String line;
        while ((line = reader.readLine()) != null) {
            parseLrcLine(line, builder);
        }

        return builder.toString();
    }

    // 解析歌词行，将时间标签替换为空格，只追加含时间标签的行
    public void parseLrcLine(String line, StringBuilder lyricContent) {
        // Matches tags of the form [mm:ss.xx] with exactly two fractional digits.
        // "[00:12.34]Hello" becomes " Hello". Lines without such a tag, such as "[ti:...]" headers
        // or three-digit fractions, add nothing. Kept lines are joined without a separator.
        String timeRegex = "\\[(\\d{2}:\\d{2}\\.\\d{2})\\]"; // 匹配时间标签
        Pattern timePattern = Pattern.compile(timeRegex);
        Matcher matcher = timePattern.matcher(line);

        while (matcher.find()) {
            lyricContent.append(matcher.replaceAll(" "));
        }
    }

    // 接收音乐播放消息
    @Subscribe(
            tags = {
                    @Tag("music")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void onRefresh(RecordInfo recordInfo) {
        // recordInfo.path carries the action name. The size and index fields are reused as
        // position and duration in milliseconds, depending on the action.
        String action = recordInfo.path;

        if (action.equals("play_start")) { // 播放开始
            // play_start reports the start position in size and the track duration in index. Both
            // are needed before onPlayStart sets the bar range.
            playPosition = recordInfo.size;
            duration = recordInfo.index;
            onPlayStart();
        } else if (action.equals("play_finish")) { // 播放结束
            onPlayFinish();
        } else if (action.equals("play_resume")) { // 播放继续
            playPosition = recordInfo.size;
            onPlayResume();
        } else if (action.equals("play_pause")) { // 播放暂停
            onPlayPause();
        } else if (action.equals("play_stop")) { // 播放停止
            // A stop within 400 ms of the end counts as a finished track and rewinds. With
            // duration 10000, a stop at 9700 gives 10100 > 10000, so the position becomes 0.
            playPosition = recordInfo.size;
            if ((playPosition + 400) > duration) {
                playPosition = 0;
            }
            onPlayStop();
        } else if (action.equals("update_seekbar")) { // 更新进度条
            playPosition = recordInfo.size;
            updateSeekBar();
        } else if (action.equals("update_dur")) { // 播放进度刷新
            playPosition = recordInfo.size;
            updateDurationText();
        } else if (action.equals("reset_music")) { // 将播放器还原
            seeking = false;
            mCurDurTv.setText("00:00:00");
            mPlayBar.setProgress(0);
            isPlaying = false;
            playPosition = 0;
        } else if (action.equals("play_mp3_completion")) {
            onPlayFinish();
        } else if (action.equals("play_mp3_error")) {
            try {
                // The toast names a network error when no network is available, and a playback
                // error otherwise.
                if (AppUtils.isNetworkAvailable(this)) {
                    Toast.makeText(this, R.string.play_error, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, R.string.network_error, Toast.LENGTH_LONG).show();
                }
                mPlayIv.setImageResource(R.drawable.btn_play_black);
                mCurDurTv.setText("00:00:00");
                mPlayBar.setProgress(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (action.equals("refresh_data")) {
            // Reloads the work from the local database by uploadId so flags changed elsewhere,
            // such as a purchase, are seen here.
            currentData = TtsDataDbHelper.getInstance(this).getByUploadId("" + currentData.uploadId);
        }
    }

    // 点击事件
    @OnClick({R.id.m_back_iv, R.id.m_edit_iv, R.id.m_export_ll, R.id.m_loop_ll, R.id.m_play_iv, R.id.m_send_btn, R.id.m_share_iv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv: // 返回
                // Pending handler messages are dropped first so that a delayed play (message 4) or
                // lyric tick does not run after finish.
                handler.removeCallbacksAndMessages(null);
                finish();
                break;
            case R.id.m_edit_iv: // 编辑
                // Edit path: missing PCM or a single voice opens the home screen; a work without
                // text opens TTsSettingsActivity; a multi-voice work opens MuiltActivity. Every
                // edit path then closes this activity.
                if (pcmMissing) {
                    openHome();
                } else if (StringUtil.isEmpty(currentData.text)) {
                    TTsSettingsActivity.startEdit(this, currentData);
                } else {
                    String voice = currentData.voiceName;
                    String[] voices = voice.split(";");
                    if (voices.length == 1) {
                        openHome();
                    } else {
                        RefreshPayload homeRef = new RefreshPayload("home_index");
                        homeRef.state = 0;
                        RxBus.get().post("refresh", homeRef);
                        RefreshPayload replaceRef = new RefreshPayload("tts_index");
                        replaceRef.state = 1;
                        RxBus.get().post("refresh", replaceRef);

                        Intent intent = new Intent();
                        intent.setClass(PlayActivity2.this, MuiltActivity.class);

                        String text = currentData.text;
                        // Multi-voice text is split on the "|&|" separator, and segment i is
                        // paired with voice i. For example, "A;B" with "hi|&|yo" gives two
                        // speakers. There must be at least as many voices as segments.
                        String[] texts = text.split("\\|&\\|");

                        int length = texts.length;

                        List<VoicePerson> voicePersons = new ArrayList<>();
                        for (int i = 0; i < length; i++) {
                            VoicePerson mVoicePerson = new VoicePerson();
                            mVoicePerson.name = voices[i];
                            mVoicePerson.intput = texts[i];

                            final Anchor mAnchor = AnchorManager.instance().getAnchorByName(mVoicePerson.name);
                            if (mAnchor != null) {
                                int icon = mAnchor.getIcon();
                                if (-1 != icon) {
                                    mVoicePerson.icon = icon;
                                } else {
                                    mVoicePerson.icon = R.drawable.avatar_default;
                                }
                                mVoicePerson.id = mAnchor.getDetail().getAnchor().getId();
                            } else {
                                mVoicePerson.icon = R.drawable.woman_1;
                                mVoicePerson.id = "al_sijia";
                            }

                            voicePersons.add(mVoicePerson);
                        }
                        // The speaker list is saved before the txtInput2 refresh is posted, so
                        // subscribers read the new list.
                        AppPrefs.getInstance(this).setVoicePersons(voicePersons);
                        RxBus.get().post("refresh", new RefreshPayload("txtInput2"));
                        startActivity(intent);
                    }
                }
                finish();
                break;
            case R.id.m_export_ll: // 导出下载
                // Exporting writes to shared storage, so without the storage permission only a tip
                // dialog is shown.
                if (!AppUtils.hasPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                    String msg = String.format("此功能需要将合成作品存储到存储卡，您已经禁用了存储卡权限，如需使用此功能，请在\"手机设置\"->\"应用\"->\"权限管理\"里面找到%s应用，打开存储卡使用权限！", getString(R.string.app_name));
                    DialogUtils.showTip(this, msg);
                    return;
                }
                // A paid work not yet marked as purchased has its order status checked first.
                // Message 6 then opens export either way, marking the work purchased when the
                // order is paid.
                if (currentData.isCash && !currentData.mp3Purchased) {
                    checkOrder();
                    return;
                }
                ExportActivity.startWithTts(this, "tts", currentData);
                break;
            case R.id.m_loop_ll: // 播放模式
                // The popup opens on the current loopStatus. Choosing single (0) applies at once,
                // while list (1) and loop (2) go through setLoopMode's price check. loopStatus is
                // stored before that check runs.
                PlayModePopup popup = new PlayModePopup(this, 2);
                switch (loopStatus) {
                    case 0:
                        popup.selectMode(0);
                        break;
                    case 1:
                        popup.selectMode(1);
                        break;
                    case 2:
                        popup.selectMode(2);
                        break;
                }
                popup.setListener(new CodeCallback() {
                    @Override
                    public void onResult(int code) {
                        loopStatus = code;
                        switch (code) {
                            case 0:
                                loopMode = 1;
                                switchLoopMode();
                                break;
                            case 1:
                                setLoopMode(2);
                                break;
                            case 2:
                                setLoopMode(0);
                                break;
                        }
                    }
                });
                popup.showAsDropDown(loop);
                break;
            case R.id.m_play_iv: // 开始/暂停
                // Pausing in loop mode clears the saved "loop_index" and broadcasts loop_status so
                // other screens stop treating this work as looping.
                if (isPlaying) {
                    isPlaying = false;
                    mPlayIv.setImageResource(R.drawable.btn_play_black);
                    if (loopMode == 0) {
                        PrefsHelper.put(this, "loop_index", -1);
                        RefreshPayload mRefreshPayload = new RefreshPayload("loop_status");
                        RxBus.get().post("refresh", mRefreshPayload);
                    }
                    RecordInfo mRecordInfo = new RecordInfo("pause_music_pcm");
                    RxBus.get().post("music", mRecordInfo);
                } else {
                    // Resuming goes through preparePlayback, which starts the service again from
                    // playPosition rather than sending a separate resume command.
                    isPlaying = true;
                    if (loopMode == 0) {
                        PrefsHelper.put(this, "loop_index", listPosition);
                        RefreshPayload mRefreshPayload = new RefreshPayload("loop_status");
                        RxBus.get().post("refresh", mRefreshPayload);
                    }
                    mPlayIv.setImageResource(R.drawable.btn_pause_black);
                    preparePlayback();
                }
                break;
            case R.id.m_send_btn: // 发送评论
                // Commenting requires a bound phone number. Without one, BindPhoneDialog is shown,
                // and when it completes it posts message 5, which goes to shareOrRemark.
                if (StringUtil.isEmpty(UserProfile.getInstanceWithContext(this).telephone)) {
                    showShareDialog();
                } else {
                    String inputContent = mReplyEt.getText().toString();
                    if (StringUtil.isEmpty(inputContent)) {
                        ToastUtil.showToast(this, "请输入评论内存");
                        return;
                    }

                    // This is only a warning. The remote scan below still runs and decides whether
                    // the comment is sent.
                    if (!StringUtil.isEmpty(flaggedText) && inputContent.contains(flaggedText)) {
                        ToastUtil.showToast(this, "存在敏感词");
                    }

                    // The scan goes to the network, so it runs off the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // checkSensitiveText blocks on the network. Only its result goes back
                            // to the UI thread, where 1 stops the post and anything else submits
                            // the comment. An exception is printed and nothing is posted.
                            try {
                                final int result = checkSensitiveText(inputContent);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (result == 1) {
                                            ToastUtil.showToast(PlayActivity2.this, "存在敏感词");
                                            return;
                                        }
                                        submitComment(inputContent);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
                break;
            case R.id.m_share_iv: // 分享导出
                // Share needs an up-to-date VIP state. VIP or purchased works have their fee
                // cleared, so only a positive fee leads to the coin payment flow.
                if (!currentData.isVip) {
                    ChargeManager.getInstance().applyVipState(currentData);
                }
                if (currentData.isVip || currentData.mp3Purchased) {
                    currentData.fee = 0;
                }
                if (currentData.fee > 0) {
                    checkPaymentBeforeShare();
                } else {
                    if (StringUtil.isEmpty(UserProfile.getInstanceWithContext(this).telephone)) {
                        showShareDialog();
                    } else {
                        shareOrRemark();
                    }
                }
                break;
        }
    }

    /**
     * Home screen tab 0 and TTS tab index 0 are requested, unlike the multi-voice edit path, which
     * asks for TTS index 1.
     */
    private void openHome() {
        RefreshPayload homeRef = new RefreshPayload("home_index");
        homeRef.state = 0;
        RxBus.get().post("refresh", homeRef);
        RefreshPayload replaceRef = new RefreshPayload("tts_index");
        replaceRef.state = 0;
        RxBus.get().post("refresh", replaceRef);

        Intent intent = new Intent(this, HomeActivity.class);
        // A record without text (a cloud work may have none) leaves the text empty. The first
        // voice's anchor settings and the background music name ("" when none) are stored for the
        // home screen.
        String text = currentData.text;
        text = text == null ? "" : text.trim();
        // The anchor settings come from the first voice only. If it is not found, the previous
        // anchor preferences are left as they were.
        final Anchor mAnchor = AnchorManager.instance().getAnchorByName(currentData.voiceName.split(";")[0]);
        if (mAnchor != null) {
            AppPrefs.getInstance(this).setAnchorId(mAnchor.getDetail().getAnchor().getId());
            AppPrefs.getInstance(this).setAnchorName(mAnchor.getDetail().getAnchor().getName());
            AppPrefs.getInstance(this).setIssvip(mAnchor.getDetail().getAnchor().getIssvip());
            AppPrefs.getInstance(this).setIssrt(mAnchor.getDetail().getAnchor().getIssrt());
        }
        if (StringUtil.isEmpty(currentData.bgMusicName)) {
            AppPrefs.getInstance(this).setBgMusicName("");
        } else {
            AppPrefs.getInstance(this).setBgMusicName(currentData.bgMusicName);
        }
        // Preferences are written before the anchor and txtInput refreshes are posted, so
        // subscribers read the new values. This method does not finish the activity itself.
        PrefsHelper.put(this, "cache", text);
        RxBus.get().post("refresh", new RefreshPayload("anchor"));
        RxBus.get().post("refresh", new RefreshPayload("txtInput"));
        startActivity(intent);
    }

    // 调用阿里云内容安全接口检测文本是否含有敏感词，命中返回1
    private int checkSensitiveText(String text) throws Exception {
        // Builds one antispam text-scan request to the Aliyun Green service in the cn-shanghai
        // region. The task has a random dataId, connect and read timeouts are 3 s and 6 s, and the
        // method returns 1 only when the comment is blocked by a locally configured label.
        String regionId = "cn-shanghai";
        String accessKeyId = "YOUR_ACCESS_KEY_ID";
        String accessKeySecret = "YOUR_ACCESS_KEY_SECRET";
        DefaultProfile profile = DefaultProfile.getProfile(regionId, accessKeyId, accessKeySecret);
        DefaultProfile.addEndpoint(regionId, "cn-shanghai", "Green", "green.cn-shanghai.aliyuncs.com");
        IAcsClient client = null;
        client = new DefaultAcsClient(profile);
        TextScanRequest textScanRequest = new TextScanRequest();
        textScanRequest.setAcceptFormat(FormatType.JSON); // 指定api返回格式
        textScanRequest.setHttpContentType(FormatType.JSON);
        textScanRequest.setMethod(MethodType.POST); // 指定请求方法
        textScanRequest.setEncoding("UTF-8");
        textScanRequest.setRegionId(regionId);
        List<Map<String, Object>> tasks = new ArrayList<Map<String, Object>>();
        Map<String, Object> task1 = new LinkedHashMap<String, Object>();
        task1.put("dataId", UUID.randomUUID().toString());
        // 待检测的文本，去掉停顿标记、方括号和换行
        String content = text;
        // Pause markers and then any remaining brackets and line breaks are removed, so the
        // service scans only the spoken words.
        content = content.replaceAll("\\[0.5秒]", "");
        content = content.replaceAll("\\[1秒]", "");
        content = content.replaceAll("\\[", "");
        content = content.replaceAll("]", "");
        content = content.replaceAll("\n", "");
        content = content.replaceAll("\r", "");
        content = content.trim();
        task1.put("content", content);
        tasks.add(task1);
        JSONObject data = new JSONObject();
        /**
         * 检测场景，文本垃圾检测传递：antispam
         **/
        data.put("scenes", Arrays.asList("antispam"));
        data.put("tasks", tasks);
        data.put("bizType", "default");
        textScanRequest.setHttpContent(data.toJSONString().getBytes("UTF-8"), "UTF-8", FormatType.JSON);
        textScanRequest.setConnectTimeout(3000);
        textScanRequest.setReadTimeout(6000);
        try {
            HttpResponse httpResponse = client.doAction(textScanRequest);
            // A non-success HTTP status, a top-level code other than 200, or any exception leads
            // to 0, so scan failures let the comment through.
            if (httpResponse.isSuccess()) {
                JSONObject scrResponse = JSON.parseObject(new String(httpResponse.getHttpContent(), "UTF-8"));
                if (200 == scrResponse.getInteger("code")) {
                    JSONArray taskResults = scrResponse.getJSONArray("data");
                    for (Object taskResult : taskResults) {
                        if (200 == ((JSONObject) taskResult).getInteger("code")) {
                            JSONArray sceneResults = ((JSONObject) taskResult).getJSONArray("results");
                            for (Object sceneResult : sceneResults) {
                                String suggestion = ((JSONObject) sceneResult).getString("suggestion");
                                String first = ((JSONObject) sceneResult).getString("label");
                                // The list of labels to enforce comes from config, separated by
                                // "|". An empty list returns 0 for the first scene result, so
                                // nothing is blocked.
                                String wordList = ConfigManager.getInstance().getTextCheck();
                                if (StringUtil.isEmpty(wordList)) {
                                    return 0;
                                }
                                String[] list = wordList.split("\\|");
                                // Only a "block" suggestion whose label contains a configured word
                                // is enforced. For example, with list "x|y" and label "y", the
                                // method returns 1 and remembers the cleaned text in flaggedText.
                                // A block with no matching word returns 0, and other suggestions
                                // move on to the next result.
                                if ("block".equals(suggestion)) {
                                    for (String item : list) {
                                        if (first.contains(item)) {
                                            flaggedText = content;
                                            return 1;
                                        }
                                    }
                                    return 0;
                                }
                            }
                        }
                    }
                } else {
                    return 0;
                }
            } else {
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    // 查询订单状态后导出
    private void checkOrder() {
        // Status "2" counts as paid and sets arg1 to 1. Any other status still sends message 6,
        // which opens export without marking the work purchased. The single-argument failure does
        // nothing, so export does not open.
        TradeStatusApi mTradeStatusApi = new TradeStatusApi(PlayActivity2.this);
        mTradeStatusApi.checkTradeStatus(currentData.orderId, new LoginListener() {
            @Override
            public void onSuccess(String status) {
                Message message = new Message();
                message.obj = currentData;
                message.what = 6;
                if (status.equals("2")) {
                    message.arg1 = 1;
                } else {
                    message.arg1 = 0;
                }
                handler.sendMessage(message);
            }

            @Override
            public void onFailed(String msg) {
            }

            @Override
            public void onFailed(String errcode, String msg) {
                LoginCallbacks.handleFailure(this, errcode, msg);
            }
        });
    }

    // 扣除金币后分享导出
    private void payAndExport(String note, String desc) {
        // VIP works are charged 0 coins and logged with the VIP cost code instead of the desc
        // passed in.
        if (currentData.isVip) {
            currentData.fee = 0;
            desc = CoinCostHandler.CODE_4;
        }
        CoinCostHandler.getInstance(this).consumeCoins(currentData, currentData.fee, note, desc, new CoinConsumeCallback() {
            @Override
            public void onInsufficient() {
            }

            @Override
            public void onComplete() {
                String title = currentData.mp3worksName;
                if (currentData.desc != null && StringUtil.isNotEmpty(currentData.desc) && !StringUtil.isBlank(currentData.desc) && !currentData.desc.equals("AI配音神器-专业配音服务软件")) {
                    title = currentData.desc;
                } else {
                    if (currentData.title != null && StringUtil.isNotEmpty(currentData.title) && !StringUtil.isBlank(currentData.title)) {
                        title = currentData.title;
                    } else {
                        if (currentData.desc != null && StringUtil.isNotEmpty(currentData.desc) && !StringUtil.isBlank(currentData.desc)) {
                            if (currentData.text.length() > 20) {
                                title = StringUtil.removeSpecialChars(currentData.text.substring(0, 20)).substring(0, 10);
                            } else {
                                title = StringUtil.removeSpecialChars(currentData.text);
                            }
                        }
                    }
                }
                // After coins are taken, the work is marked purchased with fee 0, saved locally
                // and reported to the cloud. It is then shared, and the spend is tracked with the
                // text length.
                currentData.mp3Purchased = true;
                currentData.fee = 0;
                TtsDataDbHelper.getInstance(PlayActivity2.this).updateRecord(currentData);
                com.my.peiyinapp.bl.exportshare.CloudWorksManager.getInstance(PlayActivity2.this).reportFee(currentData);
                shareOrRemark();
                EventTracker.trackEvent(PlayActivity2.this, "Export_Share_MP3_File_Coin_Consume", String.format("%d", currentData.textLength));
            }
        });
    }

    // 导出或分享
    private void shareOrRemark() {
        // A work without a cover image goes to RemarkActivity first so its share details can be
        // filled in. Otherwise it is exported as a cloud share at once.
        if (StringUtil.isEmpty(currentData.iconurl)) {
            Intent intent = new Intent(this, RemarkActivity.class);
            intent.putExtra("data", currentData);
            intent.putExtra("type", "share");
            startActivity(intent);
        } else {
            ExportShareManager.getInstance(this).exportAudio(currentData, "cloud", 0,this);
        }
    }

    // 检查是否支付
    private void checkPaymentBeforeShare() {
        // Pays at once when the work is VIP or the local coin balance covers the fee. For example,
        // fee 30 with 50 coins pays, while fee 30 with 20 coins goes to the purchase flows below.
        if (currentData.isVip || UserConfigManager.getInstance(this).getLocalCoinCount() >= currentData.fee) { // VIP作品,或者金币够用
            payAndExport("分享导出", CoinCostHandler.CODE_6);
        } else {
            if (UserProfile.getInstanceWithContext(this).isLoggedIn()) {
                boolean showPayCash = ConfigManager.getInstance().isShowPayCash();
                Intent intent = new Intent();
                if (showPayCash) {
                    intent.setClass(this, PayCenterActivity2.class);
                    intent.putExtra("data", currentData);
                    startActivity(intent);
                } else {
                    AppUtils.showPayDialog(this, "开通VIP,即可使用此功能!", "取消", "去开通", new CodeCallback() {
                        @Override
                        public void onResult(int code) {
                            if (code == 1) {
                                Intent intent = new Intent();
                                intent.setClass(PlayActivity2.this, ChargeActivity.class);
                                intent.putExtra("index", 0);
                                startActivity(intent);
                            }
                        }
                    });
                }
            } else {
                ConfirmDialog mDialog = new ConfirmDialog(this, getString(R.string.coin_not_enough), "请登录后购买金币", "登录", "取消");
                mDialog.setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Login is checked again on confirm because the state can change while the
                        // dialog is open.
                        if (UserProfile.getInstanceWithContext(PlayActivity2.this).isLoggedIn()) {
                            Intent intent = new Intent(PlayActivity2.this, ChargeActivity.class);
                            intent.putExtra("index", 0);
                            startActivity(intent);
                        } else {
                            AppUtils.goLogin(PlayActivity2.this);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                mDialog.show();
            }
        }
    }

    /**
     * Index into commentList of the comment last chosen for a reply. Message 8 updates that entry.
     */
    int commentPosition;

    // 加载回复
    private void loadReplies(int commentPosition, String taskId, String userId, String page) {
        // page is the count of replies already loaded, passed through as an offset. The comment's
        // sub-list is created on the first result, and later pages are appended to it.
        WorkCommentService workCommentService = new WorkCommentService(this);
        workCommentService.fetchWorkRow("" + currentData.uploadId, taskId, userId, page, new LoginListener() {
            @Override
            public void onSuccess(String str) {
                com.google.gson.Gson mGson = new com.google.gson.Gson();
                Data data = mGson.fromJson(str, Data.class);
                if (commentList.get(commentPosition).list == null) {
                    commentList.get(commentPosition).list = new ArrayList<>();
                }
                commentList.get(commentPosition).list.addAll(data.data);
                handler.sendEmptyMessage(7);
            }

            @Override
            public void onFailed(String msg) {
            }

            @Override
            public void onFailed(String errcode, String msg) {
                LoginCallbacks.handleFailure(this, errcode, msg);
            }
        });
    }

    // 删除评论
    private void deleteComment(int pos) {
        // The entry is removed locally only after the server reports success. pos is the index at
        // the time of the tap, so the list must not change in between.
        WorkCommentService workCommentService = new WorkCommentService(this);
        workCommentService.fetchWorkDetail(commentList.get(pos).id, commentList.get(pos).userid, new LoginListener() {
            @Override
            public void onSuccess(String str) {
                commentList.remove(pos);
                handler.sendEmptyMessage(7);
            }

            @Override
            public void onFailed(String msg) {
            }

            @Override
            public void onFailed(String errcode, String msg) {
                LoginCallbacks.handleFailure(this, errcode, msg);
            }
        });
    }

    // 提交评论
    private void submitComment(String content) {
        // The display name is the profile name, else the auth name, else "". A missing photo is
        // sent as "". The reply target comes from the fields onItemAction set.
        String nickname = "";
        if (StringUtil.isNotEmpty(UserProfile.getInstanceWithContext(this).name)) {
            nickname = UserProfile.getInstanceWithContext(this).name;
        } else if (StringUtil.isNotEmpty(UserProfile.getInstanceWithContext(this).authName)) {
            nickname = UserProfile.getInstanceWithContext(this).authName;
        }
        String photo = UserProfile.getInstanceWithContext(this).photo;
        if (StringUtil.isEmpty(photo)) {
            photo = "";
        }
        WorkCommentService workCommentService = new WorkCommentService(this);
        workCommentService.postReply("" + currentData.uploadId, currentData.authorid, replyType, nickname, photo, content, replyParentId, replyUserid, replyUsername, new LoginListener() {
            @Override
            public void onSuccess(String str) {
                handler.sendEmptyMessage(8);
            }

            @Override
            public void onFailed(String msg) {
                // A plain failure message is shown as a toast through message 9. A coded failure
                // goes to the shared login handler instead.
                Message message = new Message();
                message.what = 9;
                message.obj = msg;
                handler.sendMessage(message);
            }

            @Override
            public void onFailed(String errcode, String msg) {
                LoginCallbacks.handleFailure(this, errcode, msg);
            }
        });
    }

    private void onPlayResume() {
        if (mLrcView != null) {
            // Moves the lyrics to the resume position and restarts the 300 ms lyric loop.
            mLrcView.updateTime(playPosition);
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 300L);
        }
        Message mMessage = handler.obtainMessage(1);
        handler.sendMessageDelayed(mMessage, 200L);
        Message mMessage2 = handler.obtainMessage(2);
        handler.sendMessageDelayed(mMessage2, 200L);

        mPlayIv.setImageResource(R.drawable.btn_pause_black);
    }

    // 播放暂停
    private void onPlayPause() {
        // Removing every handler message also stops the lyric loop and any pending play request.
        mCurDurTv.setText("00:00:00");
        mPlayIv.setImageResource(R.drawable.btn_play_black);
        handler.removeCallbacksAndMessages(null);
    }

    // 播放停止
    public void onPlayStop() {
        // Shows the stopped position. play_stop may already have reset it to 0 near the end.
        mCurDurTv.setText(formatTime(playPosition / 1000));
        mPlayIv.setImageResource(R.drawable.btn_play_black);

    }

    // 更新歌词时间
    private void updateLrcProgress() {
        // Message 0 reschedules itself every 300 ms while the position is within the duration.
        // playPosition is updated by service events, so each tick draws the latest known time.
        mLrcView.updateTime(playPosition);
        if (playPosition <= duration) {
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 300L);
        }
    }

    // 切换播放模式
    private void switchLoopMode() {
        // loopMode 0 is loop, 1 single, 2 list, and each sets the matching popup index in
        // loopStatus. "loop_index" is saved as listPosition in loop mode and -1 otherwise, then
        // loop_status is broadcast so other screens reread it.
        switch (loopMode) {
            case 0:
                loopMode = 0;
                loopStatus = 2;
                mLoopIv.setImageResource(R.mipmap.icon_loop);
                PrefsHelper.put(this, "loop_index", listPosition);
                mLoopTv.setText("循环播放");
                RefreshPayload mRefreshPayload = new RefreshPayload("loop_status");
                RxBus.get().post("refresh", mRefreshPayload);
                // Each switch into loop mode is tracked with the anchor, user, VIP flag and text
                // length.
                String anchorId = currentData.anchorid;
                String anchorName = currentData.voiceName;
                String userId = UserProfile.getInstanceWithContext(this).userId;
                boolean isvip = currentData.isVip;
                int textLen = currentData.textLength;
                EventTracker.trackEvent(this, "PlayLoop", "主播id:" + anchorId + " 主播:" + anchorName + " userid:" + userId + " isVip:" + isvip + " 文本长度:" + textLen);
                break;
            case 1:
                loopMode = 1;
                loopStatus = 0;
                mLoopIv.setImageResource(R.mipmap.icon_single);
                PrefsHelper.put(this, "loop_index", -1);
                mLoopTv.setText("单曲播放");
                mRefreshPayload = new RefreshPayload("loop_status");
                RxBus.get().post("refresh", mRefreshPayload);
                break;
            case 2: // 列表播放
                loopMode = 2;
                loopStatus = 1;
                mLoopIv.setImageResource(R.mipmap.icon_sequ);
                mLoopTv.setText("顺序播放");
                PrefsHelper.put(this, "loop_index", -1);
                mRefreshPayload = new RefreshPayload("loop_status");
                RxBus.get().post("refresh", mRefreshPayload);
                break;
        }
    }

    // 更新进度
    private void updateSeekBar() {
        // Called for update_seekbar events. Progress is in milliseconds, on the same scale as the
        // maximum set from duration.
        mPlayBar.setProgress(playPosition);
    }

    // 更新播放时间
    private void updateDurationText() {
        mCurDurTv.setText(formatTime(playPosition / 1000));
    }

    @Subscribe(
            tags = {
                    @Tag("refresh")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void onRefresh(RefreshPayload event) {
        // sharecloud2 shares the work as a mini program page, passing workid and authorid as query
        // parameters. updatacloud3 replaces the bound work with the event's data.
        if (event.tag.equals("sharecloud2")) {
            String path = ConfigManager.getInstance().getShareWxSmallPath() + "?workid=" + currentData.uploadId + "&authorid=" + currentData.authorid;
            String title = currentData.title;
            String img = currentData.iconurl;
            AppUtils.shareMiniProgram(this, path, title, img);
        } else if (event.tag.equals("updatacloud3")) {
            currentData = event.getTtsData();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before initView, which reads and configures them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play2);
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells the service the screen is gone. Outside loop mode it also posts stop_play and
        // stops the service, while in loop mode the service keeps playing after the activity
        // closes.
        RecordInfo mRecordInfo = new RecordInfo("activity_destroy");
        RxBus.get().post("music", mRecordInfo);
        if (loopMode != 0) {
            RxBus.get().post("refresh", new RefreshPayload("stop_play"));
            stopService(new Intent(this, PlayerService.class));
        }
        RxBus.get().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        handler.removeCallbacksAndMessages(null);
    }

    // 播放进度变化
    @Override
    public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
        // Runs for both user and programmatic changes. Progress within 300 ms of the end stops PCM
        // playback. With duration 10000, progress 9800 stops it. A duration of 0 skips the check.
        if (duration > 0 && (duration - progress) < 300) {
            seeking = false;
            RecordInfo mRecordInfo = new RecordInfo("stop_music_pcm");
            RxBus.get().post("music", mRecordInfo);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekbar) {
        // A drop on the bar counts as a seek, so the stop it causes is not treated as the end.
        // Within 600 ms of the end the flag is cleared so that finish does count; with duration
        // 10000, a drop at 9500 gives 10000 ≤ 10100.
        seeking = true;
        int progress = mPlayBar.getProgress();
        playPosition = progress;
        if ((currentData.duration) <= (progress + 600)) {
            seeking = false;
        }
        RecordInfo mRecordInfo = new RecordInfo("stop_tracking_touch");
        mRecordInfo.size = progress;
        RxBus.get().post("music", mRecordInfo);
    }

    // 绑定手机号弹窗，完成后执行分享导出
    private void showShareDialog() {
        // After the phone number is bound, message 5 continues to shareOrRemark on the main
        // thread.
        BindPhoneDialog mBindPhoneDialog = new BindPhoneDialog(this);
        mBindPhoneDialog.setPayDialog(new SimpleCallback() {
            @Override
            public void onDone() {
                handler.sendEmptyMessage(5);
            }
        });
        mBindPhoneDialog.show();
    }

    /**
     * Created while the activity is constructed on the main thread, so it uses the main looper and
     * all cases below run on the UI thread.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    // Message 3 follows a lyric download: load the new file, then restart the
                    // timed lyric updates.
                    loadLrc();
                    updateLrcProgress();
                    break;
                case 0:
                    updateLrcProgress();
                    break;
                case 4:
                    // Builds the play command: mixed PCM in content, raw PCM in mimeType, and the
                    // share URL or OSS MP3 URL in description. The start offset goes in size,
                    // uploadId in title and duration in index. Math.toIntExact throws if the
                    // duration does not fit in an int.
                    RecordInfo mRecordInfo = new RecordInfo("play_music_pcm");
                    mRecordInfo.content = currentData.mixPcmFileName;
                    mRecordInfo.mimeType = currentData.rawPcmFileName;
                    mRecordInfo.length = 1;

                    if (StringUtil.isEmpty(currentData.shareUrl)) {
                        mRecordInfo.description = currentData.ossMp3Url;
                    } else {
                        mRecordInfo.description = currentData.shareUrl;
                    }

                    mRecordInfo.size = msg.arg1;
                    mRecordInfo.title = currentData.uploadId + "";
                    mRecordInfo.index = Math.toIntExact(currentData.getDurationLong());
                    Logger.log(JsonUtils.toJson(mRecordInfo));
                    RxBus.get().post("music", mRecordInfo);

                    // Lyrics are loaded only when playback starts from the beginning; later
                    // offsets keep the lyrics already shown.
                    if (msg.arg1 == 0)
                        loadLrc();
                    break;
                case 5:
                    shareOrRemark();
                    break;
                case 6:
                    // Message 6 comes from checkOrder. A paid order marks the work purchased and
                    // saves it; export opens in both cases.
                    TTSData data1 = (TTSData) msg.obj;
                    if (msg.arg1 == 1) {
                        data1.mp3Purchased = true;
                        TtsDataDbHelper.getInstance(PlayActivity2.this).updateRecord(data1);
                    }
                    ExportActivity.startWithTts(PlayActivity2.this, "tts", data1);
                    break;
                case 7:
                    // With no comments, the whole comment section is hidden and paging is turned
                    // off. Otherwise the adapter gets the full list and the author id, and the
                    // list view height is recomputed so it lays out inside the scrolling parent.
                    if (commentList.size() == 0) {
                        mWorksLl.setVisibility(View.GONE);
                        line.setVisibility(View.GONE);
                        mCommentLl.setVisibility(View.GONE);
                        mReplyLl.setVisibility(View.GONE);
                        commentLine.setVisibility(View.GONE);
                        refreshLayout.setEnableRefresh(false);
                        refreshLayout.setEnableLoadMore(false);
                    } else {
                        commentAdapter.setComments(commentList);
                        commentAdapter.setUserId(currentData.authorid);
                        commentAdapter.notifyDataSetChanged();
                        AppUtils.setListViewHeight(mCommentLv);
                    }
                    break;
                case 8: // 评论成功，更新本地回复数
                    // Raises the reply count of the comment answered at commentPosition, hides the
                    // keyboard and resets that row's reply state.
                    commentList.get(commentPosition).replaynum = commentList.get(commentPosition).replaynum + 1;
                    AppUtils.hideKeyboardDelayed(PlayActivity2.this, mReplyEt);
                    commentAdapter.initReplyState(commentPosition);
                    commentAdapter.notifyDataSetChanged();
                    ToastUtil.showToast(PlayActivity2.this, "评论成功!");
                    break;
                case 9:
                    String error = (String) msg.obj;
                    ToastUtil.showToast(PlayActivity2.this, error);
                    break;
            }
            return false;
        }
    });

    /**
     * Shared by loadComments, loadReplies, deleteComment, the adapter and messages 7 and 8. It is
     * cleared when list play moves to another work.
     */
    List<CloudDetails> commentList = new ArrayList<>();

}
