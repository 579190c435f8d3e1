/*
 * Collects a dubbing order's requirements, verifies the user's phone by SMS code and hands the
 * filled RealInfo to a payment dialog. onCreate reads the script text and RealInfo from the
 * intent, then wires views, binds anchor data and installs a keyboard listener. The SMS request
 * answers through a Handler, which starts a one-second countdown on the code button. A "refresh"
 * bus event tagged "music" sets the background music and resolves its URL through
 * refreshMusicInfo. On commit, the form fields, music and verified phone are written into realInfo
 * before PayTypeDialog opens.
 */
package com.my.peiyinapp.ui.real;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.download.DownloadManage;
import com.my.peiyinapp.base.download.DownloadTask;
import com.my.peiyinapp.base.ui.BaseActivity;
import com.my.peiyinapp.bl.bizinterface.SmsService;
import com.my.peiyinapp.bl.bizinterface.model.RealInfo;
import com.my.peiyinapp.bl.exportshare.BaseShareExportVoiceDataManage;
import com.my.peiyinapp.bl.exportshare.ShareVoiceManager;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.common.callback.CallbackHelper;
import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.net.callback.SimpleCallback;
import com.my.peiyinapp.util.AppPrefs;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.util.ImageLoaderBuilder;
import com.my.peiyinapp.util.PermissionUtils;
import com.my.peiyinapp.util.ScreenUtils;
import com.my.peiyinapp.util.config.StoragePaths;
import com.my.peiyinapp.dialog.PayTypeDialog;
import com.my.peiyinapp.ui.bgmusic.SelectMusicActivity;
import com.my.utils.strings.StringUtil;

import java.util.ArrayList;

import app.media.core.util.PrefsHelper;
import app.media.core.util.ToastUtil;

public class RealNeedsAcitivity extends BaseActivity implements View.OnClickListener {
    ScrollView scrollView;
    ImageView backIv;
    TextView titleTv;
    TextView commitTv;
    TextView nameTv;
    TextView sampleTv;
    TextView priceTv;
    ImageView headIv;
    LinearLayout txtLl;
    TextView txtTv;
    LinearLayout musicLl;
    TextView musicTv;
    EditText speedEt;
    EditText volumeEt;
    EditText feelEt;
    EditText otherEt;
    EditText mobileEt;
    TextView getCodeTv;
    EditText codeEt;
    RealInfo realInfo;
    boolean txtExpanded = false;
    /**
     * phone is captured only when a code is requested, so commit submits that number even if
     * mobileEt was edited afterwards; expectedCode holds the value returned by the SMS service and
     * is compared verbatim with verifyCode.
     */
    String content,phone, expectedCode,verifyCode,bgmUrl, musicName,videoUrl;
    /**
     * Numbers the editable fields 1 to 6 in layout order (speed, volume, feel, other, mobile,
     * code), matching updateFocusIndex and requestFocusByIndex.
     */
    int focusIndex;
    boolean isAudition=true;
    /**
     * Starts as an empty task and is replaced by a matching queued or downloading task in
     * refreshMusicInfo; upload callbacks write their URL and name into whichever task it holds at
     * that moment.
     */
    DownloadTask downloadTask = new DownloadTask();
    /**
     * Seconds left before the code button works again; bindData sets it to 60 and the countdown
     * resets it to 60 when it finishes.
     */
    private int countdown;

    {
        // Runs when the activity object is constructed, before onCreate; the returned value is
        // discarded.
        StoragePaths.getImgDir();
    }

    private boolean keyboardShown = false;
    /**
     * Counts layout passes while the keyboard is up, so the scroll in setupKeyboardListener
     * happens only on the first pass after it appears.
     */
    int keyboardCount = 0;
    private void initView() {
        scrollView = findViewById(R.id.scrollview);
        RelativeLayout titleLayout = findViewById(R.id.title_layout);
        backIv = findViewById(R.id.m_back_iv);
        titleTv = findViewById(R.id.m_title_tv);
        commitTv = findViewById(R.id.m_commit_tv);
        nameTv = findViewById(R.id.m_name_tv);
        sampleTv = findViewById(R.id.m_sample_tv);
        priceTv = findViewById(R.id.m_price_tv);
        headIv = findViewById(R.id.m_head_iv);
        txtLl = findViewById(R.id.m_txt_ll);
        ImageView txtIv = findViewById(R.id.m_txt_iv);
        txtTv = findViewById(R.id.m_txt_tv);
        musicLl = findViewById(R.id.m_music_ll);
        musicTv = findViewById(R.id.m_music_tv);
        ImageView musicIv = findViewById(R.id.m_music_iv);
        speedEt = findViewById(R.id.m_speed_et);
        volumeEt = findViewById(R.id.m_volume_et);
        feelEt = findViewById(R.id.m_feel_et);
        otherEt = findViewById(R.id.m_other_et);
        mobileEt = findViewById(R.id.m_mobile_et);
        codeEt = findViewById(R.id.m_code_et);
        getCodeTv = findViewById(R.id.m_code_tv);
        titleTv.setText("配音需求");
        backIv.setOnClickListener(this);
        commitTv.setOnClickListener(this);
        txtLl.setOnClickListener(this);
        musicLl.setOnClickListener(this);
        getCodeTv.setOnClickListener(this);
    }

    /**
     * Created on the thread that builds the activity, so SMS results posted here are handled on
     * that thread's looper: what 2 means the code was sent and starts the countdown, and what 3
     * carries an error text to show.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    ToastUtil.showToast(RealNeedsAcitivity.this, "验证码已发送!");
                    startCountdown();
                    break;
                case 3:
                    String res = (String) msg.obj;
                    ToastUtil.showToast(RealNeedsAcitivity.this, res);
                    break;
            }
            return false;
        }
    });

    /**
     * Disables the button and shows the full count at once; the first decrement comes one second
     * later through countdownRunnable.
     */
    private void startCountdown() {
        getCodeTv.setClickable(false);
        getCodeTv.setText(countdown + "s");
        getCodeTv.setTextColor(getResources().getColor(R.color.color_999999));
        handler.postDelayed(countdownRunnable, 1000);
    }

    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // From 60 the button shows 60s, 59s and so on down to 0s, then on the next tick
            // countdown becomes -1, so the label, colour and clickability are restored and the
            // count is set back to 60 for the next request.
            countdown--;
            if (countdown >= 0) {
                getCodeTv.setText(String.valueOf(countdown) + "s");
                getCodeTv.setTextColor(getResources().getColor(R.color.color_999999));
                handler.postDelayed(this, 1000);
            } else {
                getCodeTv.setText("获取验证码");
                countdown=60;
                getCodeTv.setClickable(true);
                getCodeTv.setTextColor(getResources().getColor(R.color.title_txt));
            }
        }
    };

    /**
     * Results are forwarded to handler instead of touching views inside the listener; a successful
     * call stores the returned sessionId as the code to match on commit.
     */
    private void requestVerifyCode() {
        new SmsService(this).sendSmsCode(new LoginListener() {
            @Override
            public void onFailed(String errorInfo) {
                Message msg = new Message();
                msg.obj = errorInfo;
                msg.what = 3;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String sessionId) {
                expectedCode = sessionId;
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onFailed(String errorCode, String errorInfo) {
                // The two-argument failure goes to CallbackHelper and, unlike the single-argument
                // one, shows no toast through the handler.
                CallbackHelper.handleFailed(this, errorCode, errorInfo);
            }
        }, phone);
    }

    /**
     * Index values outside 1 to 6 leave focus unchanged.
     */
    private void requestFocusByIndex() {
        switch (focusIndex) {
            case 1:
                speedEt.requestFocus();
                break;
            case 2:
                volumeEt.requestFocus();
                break;
            case 3:
                feelEt.requestFocus();
                break;
            case 4:
                otherEt.requestFocus();
                break;
            case 5:
                mobileEt.requestFocus();
                break;
            case 6:
                codeEt.requestFocus();
                break;
        }
    }

    /**
     * When none of the six fields has focus, focusIndex keeps its previous value and 1 is
     * returned; the return value is not used by the caller.
     */
    private int updateFocusIndex() {
        // 更新焦点索引
        if (speedEt.hasFocus()) {
            focusIndex = 1;
            return 1;
        } else if (volumeEt.hasFocus()) {
            focusIndex = 2;
            return 2;
        } else if (feelEt.hasFocus()) {
            focusIndex = 3;
            return 3;
        } else if (otherEt.hasFocus()) {
            focusIndex = 4;
            return 4;
        } else if (mobileEt.hasFocus()) {
            focusIndex = 5;
            return 5;
        } else if (codeEt.hasFocus()) {
            focusIndex = 6;
            return 6;
        }
        return 1;
    }

    private void setupKeyboardListener() {
        View rootView = findViewById(R.id.root_view);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The root view shrinks when the soft keyboard resizes the window, so the gap to
                // the window's root height estimates the keyboard height; on a 1920-pixel screen
                // the keyboard counts as shown once the gap exceeds 640.
                int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
                if (heightDiff > ScreenUtils.getScreenHeight(RealNeedsAcitivity.this) / 3) { // Keyboard is shown
                    keyboardShown = true;
                    keyboardCount += 1;
                    if (keyboardCount == 1) {
                        // ScrollView.fullScroll with FOCUS_DOWN moves focus to the bottom-most
                        // focusable view, so the focused field is recorded first and refocused
                        // after the scroll, keeping the cursor where the user tapped.
                        updateFocusIndex();
                        scrollView.fullScroll(View.FOCUS_DOWN);
                        requestFocusByIndex();
                    }
                } else if (keyboardShown) { // Keyboard was shown but now it's hidden
                    // Resetting the count here lets the next keyboard appearance scroll again.
                    keyboardCount = 0;
                    keyboardShown = false;
                }
            }
        });
    }

    private void bindData() {
        if(StringUtil.isEmpty(realInfo.samplename)) {
            // With no sample name the line still shows, reading "none", and its visibility is left
            // unchanged.
            sampleTv.setText("样音名称：无");
        }else{
            sampleTv.setVisibility(View.VISIBLE);
            sampleTv.setText("样音名称：" + realInfo.samplename);
        }
        nameTv.setText("配音主播：" + realInfo.anchorname);
        priceTv.setText("配音价格：" + AppUtils.formatPriceText(realInfo.anchorprice));
        if (StringUtil.isEmpty(realInfo.anchorPic)) {
            headIv.setImageResource(R.drawable.avatar_default);
        } else {
            ImageLoaderBuilder imageLoader = ImageLoaderBuilder.with(this);
            imageLoader.oss_old();
            imageLoader.load(realInfo.anchorPic);
            imageLoader.into(headIv);
        }
        txtTv.setText(content);
        // Sets the starting value used by startCountdown when the first code is sent.
        countdown = 60;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_txt_ll:
                if (txtExpanded) {
                    txtExpanded = false;
                    txtTv.setVisibility(View.GONE);
                } else {
                    txtExpanded = true;
                    txtTv.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.m_music_ll:
                // Music selection needs the all-files storage permission; without it the user is
                // either asked (first time) or sent a dialog about the permission, and the click
                // ends without opening the picker.
                if (!AppUtils.hasPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                    // refuse_sdcard defaults to false, so the explanatory dialog and permission
                    // request are tried until that preference is stored as true.
                    boolean refuse_sdcard = (boolean) PrefsHelper.getPref(this, "refuse_sdcard", false);
                    if (!refuse_sdcard) {
                        AppUtils.showSdcardDialog(this, new SimpleCallback() {
                            @Override
                            public void onComplete() {
                                PermissionUtils.requestPermission(RealNeedsAcitivity.this, Manifest.permission.MANAGE_EXTERNAL_STORAGE, "refuse_sdcard", new SimpleCallback() {
                                    @Override
                                    public void onComplete() {
                                        AppUtils.initAppOnStart(RealNeedsAcitivity.this);
                                    }
                                });
                            }
                        });
                    } else {
                        PermissionUtils.showPermissionDialog(this, "读取手机存储权限");
                    }
                    return;
                }
                // Once the permission is held, the refusal flag is cleared so a later revocation
                // starts with the explanatory dialog again.
                PrefsHelper.putPref(this, "refuse_sdcard", false);
                intent.setClass(this, SelectMusicActivity.class);
                // The picked music is not returned by an activity result; it reaches this screen
                // through onRefresh when a "music" refresh payload arrives.
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.m_commit_tv:
                realInfo.bgmurl = bgmUrl;
                realInfo.bgmname = musicName;
                // The video URL and audition flag are written only when videoUrl is non-empty;
                // isAudition true becomes "0" and false becomes "1".
                if (!StringUtil.isEmpty(videoUrl)) {
                    realInfo.videourl = videoUrl;
                    if(isAudition){
                        realInfo.isaudition="0";
                    }else{
                        realInfo.isaudition="1";
                    }
                }
                String speed = speedEt.getText().toString();
                String volume = volumeEt.getText().toString();
                String feel = feelEt.getText().toString();
                String other = otherEt.getText().toString();
                // Labels are kept even for empty inputs, so speed "1.2" with the rest blank gives
                // "语速：1.2|音量：|感情：|其他：", a pipe-separated note.
                String speedMap = "语速：" + speed;
                String volumeMap = "|音量：" + volume;
                String feelMap = "|感情：" + feel;
                String otherMap = "|其他：" + other;
                realInfo.note = speedMap + volumeMap + feelMap + otherMap;
                verifyCode = codeEt.getText().toString();
                // Checks run in order: a phone captured by the code button, a typed code, a code
                // actually requested, then an exact match; the first failure shows a toast and
                // stops before realInfo.telephone or the dialog is touched.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast(this, "请输入手机号!");
                    return;
                }
                if (TextUtils.isEmpty(verifyCode)) {
                    ToastUtil.showToast(this, "请输入验证码!");
                    return;
                }
                if (TextUtils.isEmpty(expectedCode)) {
                    ToastUtil.showToast(this, "请获取验证码!");
                    return;
                }
                if (!expectedCode.equals(verifyCode)) {
                    ToastUtil.showToast(this, "验证码不正确!");
                    return;
                }
                realInfo.telephone = phone;
                PayTypeDialog dialog = new PayTypeDialog(this);
                dialog.setRealInfo(realInfo);
                dialog.setCallback(new SimpleCallback() {
                    @Override
                    public void onComplete() {
                        // Tells other "refresh" subscribers the flow ended, then closes this
                        // screen; this runs only when the payment dialog reports completion.
                        RxBus.get().post("refresh", new RefreshPayload("finish"));
                        finish();
                    }
                });
                dialog.show();
                break;
            case R.id.m_code_tv:
                // Empty and malformed numbers are rejected before any SMS request; the countdown
                // does not start here but only after the send succeeds.
                phone = mobileEt.getText().toString();
                if (StringUtil.isEmpty(phone)) {
                    ToastUtil.showToast(this, "请输入手机号码!");
                    return;
                }
                else if (!AppUtils.isPhoneNumber(phone)) {
                    ToastUtil.showToast(this, "手机号格式不正确!");
                    return;
                }
                requestVerifyCode();
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_needs);
        // Registered before any view exists so a music refresh can arrive at any time; onDestroy
        // unregisters it.
        RxBus.get().register(this);
        content = getIntent().getStringExtra("content");
        // Both extras are required: a missing content throws on replace and a missing realInfo
        // throws on the next line.
        realInfo = (RealInfo) getIntent().getSerializableExtra("realInfo");
        realInfo.text = content;
        // The text length is stored as a string, counted after removing spaces and whatever
        // removeSpecialChars strips.
        realInfo.textlength = AppUtils.removeSpecialChars(content.replace(" ", "")).length() + "";
        initView();
        bindData();
        setupKeyboardListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        // Drops pending countdown ticks and SMS messages so none of them touch views after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
    public void onRefresh(RefreshPayload info) {
        // Other refresh tags, such as the "finish" posted on commit, are ignored here.
        if (info.tag.equals("music")) {
            String musicPath = AppPrefs.getInstance(this).getMusicName();
            // An empty saved music name means no background music, so both the URL and the display
            // name are cleared.
            if (musicPath.equals("")) {
                bgmUrl = "";
                musicName = "无";
                musicTv.setText("无背景音乐");
            } else {
                // The local path is used as bgmUrl until refreshMusicInfo replaces it with an
                // uploaded or known URL, which may happen later in an upload callback.
                bgmUrl = AppPrefs.getInstance(this).getMusicPath();
                musicName = AppPrefs.getInstance(this).getMusicName();
                musicTv.setText(musicName);
                refreshMusicInfo();
            }
        }
    }

    /**
     * Matches the saved music name, ignoring case, first against queued download tasks and then
     * against active ones, and resolves bgmUrl from the first match. A match with a URL is used
     * directly; a match without one is uploaded and its URL is read from AppPrefs on success. With
     * no match, only "免费音乐" is uploaded from the bundled file; anything else clears the music.
     * Uploads are asynchronous, so until onSuccess runs bgmUrl keeps its earlier value.
     */
    protected void refreshMusicInfo() {
        int i;
        ArrayList<DownloadTask> waitingTaskList = DownloadManage.getInstance(MyApplication.getInstance()).getWaitingTasks();
        ArrayList<DownloadTask> downingTaskList = DownloadManage.getInstance(MyApplication.getInstance()).getDownloadingTasks();
        ArrayList<DownloadTask> list0 = new ArrayList<>();
        // The waiting list is copied before iterating, so the loop works on a snapshot of that
        // list.
        list0.addAll(waitingTaskList);
        int count = list0.size();
        String currentMusicName = AppPrefs.getInstance(this).getMusicName();
        if (StringUtil.isNotEmpty(currentMusicName)) {
            boolean isExist = false;
            for (i = 0; i < count; i++) {
                DownloadTask task0 = list0.get(i);
                if (task0.name.equalsIgnoreCase(currentMusicName)) {
                    downloadTask = task0;
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                for (i = 0; i < downingTaskList.size(); i++) {
                    DownloadTask task1 = downingTaskList.get(i);
                    if (task1.name.equalsIgnoreCase(currentMusicName)) {
                        downloadTask = task1;
                        isExist = true;
                        break;
                    }
                }
            }
            if (!isExist) {
                // Compares against the display name set in onRefresh, not the task name, so only
                // the free track gets an upload when no task matches.
                if (musicName.equals("免费音乐")) {
                    ShareVoiceManager.getInstance(this).shareRealVoice(this, StoragePaths.getMusicDir() + "diamond.mp3", "mp3", new BaseShareExportVoiceDataManage.SuccessCallback() {
                        @Override
                        public void onSuccess() {
                            bgmUrl = AppPrefs.getInstance(RealNeedsAcitivity.this).getMp3Url();
                            // Writes into whatever downloadTask currently holds, which is still
                            // the initial empty task unless an earlier call replaced it.
                            downloadTask.url=bgmUrl;
                            downloadTask.name="免费音乐";
                            RealNeedsAcitivity.this.musicName="免费音乐";
                        }
                    });
                } else {
                    bgmUrl = "";
                    musicName = "无";
                    musicTv.setText("无背景音乐");
                }
            } else {
                if (StringUtil.isEmpty(downloadTask.url)) {
                    // A free-music task without a URL is redirected to the bundled file in the
                    // music directory before the upload.
                    if (downloadTask.name.equals("免费音乐")) {
                        downloadTask.localPath = StoragePaths.getMusicDir() + "diamond.mp3";
                    }
                    ShareVoiceManager.getInstance(this).shareRealVoice(this, downloadTask.localPath, "mp3", new BaseShareExportVoiceDataManage.SuccessCallback() {
                        @Override
                        public void onSuccess() {
                            bgmUrl = AppPrefs.getInstance(RealNeedsAcitivity.this).getMp3Url();
                            downloadTask.url=bgmUrl;
                            RealNeedsAcitivity.this.musicName=downloadTask.name;
                        }
                    });
                } else {
                    // A task that already has a URL needs no upload, so its URL and name are taken
                    // immediately.
                    bgmUrl = downloadTask.url;
                    this.musicName = downloadTask.name;
                }
            }
        } else {
            bgmUrl = "";
            musicName = "无";
            musicTv.setText("无背景音乐");
        }
    }
}
