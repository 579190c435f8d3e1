/*
 * Shows one cloud album passed in the launching intent under "works", lists the single works
 * fetched for it from the server, and lets the user share, edit, remove or play them. initView
 * registers with RxBus, fills the album header and calls loadWorks, which merges server records
 * with local TTSData rows and posts message 1000 so the handler refreshes the adapter. Sharing
 * always passes through shareWork, which first requires a bound phone number, then goes to
 * uploadWorks for the album or shareTts for one item. Export results come back as "refresh" RxBus
 * events in onRefresh, where pendingCount tracks uploads still outstanding.
 */
package com.my.peiyinapp.ui.works;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;
import com.my.peiyinapp.bl.bizinterface.model.CloudDetails;
import com.my.peiyinapp.bl.bizinterface.model.Data;
import com.my.peiyinapp.bl.bizinterface.RemoteApi;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.bl.db.TtsDataDbHelper;
import com.my.peiyinapp.bl.exportshare.CloudWorksManager;
import com.my.peiyinapp.bl.exportshare.ExportShareManager;
import com.my.peiyinapp.bl.rxbus.PlayerService;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.bl.tts.Anchor;
import com.my.peiyinapp.bl.tts.AnchorManager;
import com.my.peiyinapp.dialog.DialogUtils;
import com.my.peiyinapp.dialog.ExportDialog;
import com.my.peiyinapp.dialog.JoinVipDialog;
import com.my.peiyinapp.dialog.ItemMenuPopup;
import com.my.peiyinapp.dialog.BindPhoneDialog;
import com.my.peiyinapp.dialog.SetWorksPopup;
import com.my.peiyinapp.dialog.ConfirmDialog2;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.net.callback.SimpleCallback;
import com.my.peiyinapp.net.callback.CodeCallback;
import com.my.peiyinapp.chargecache.ChargeManager;
import com.my.peiyinapp.common.analytics.ConfigManager;
import com.my.peiyinapp.util.AppPrefs;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.util.ImageLoaderBuilder;
import com.my.peiyinapp.ui.adapter.WorkListAdapter;
import com.my.peiyinapp.ui.main.HomeActivity;
import com.my.peiyinapp.ui.play.PlayActivity2;
import com.my.utils.strings.StringUtil;
import com.my.widget.GradientView;
import com.my.widget.ListViewForScrollView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.media.core.util.PrefsHelper;
import app.media.core.util.ToastUtil;

public class WorksDetailActivity extends BaseActivity {

    @BindView
    ImageView mRightIv;
    @BindView
    ImageView mShareIv;
    @BindView
    ImageView mPicIv;
    @BindView
    TextView mNameTv;
    @BindView
    TextView mTimeTv;
    @BindView
    TextView mDescTv;
    @BindView
    TextView mDesc2Tv;
    @BindView
    TextView mStatusTv;
    @BindView
    TextView mWorkNumTv;
    @BindView
    GradientView mCateTv;
    @BindView
    TextView mTitleTv;
    @BindView
    ListViewForScrollView mWorkLv;
    @BindView
    LinearLayout mRootRl;
    @BindView
    LinearLayout mEmptyLl;

    /**
     * Holds ttsList after each message 1000; the row positions it reports are indexes into
     * ttsList.
     */
    WorkListAdapter workAdapter;

    /**
     * Album from the intent extra "works"; must be set before bindWorkInfo and loadWorks, and is
     * replaced in onRefresh when a "loadworks" event brings a record with the same id.
     */
    CloudDetails cloudWork;
    /**
     * Item being exported by shareTts, kept so the later "share_cloud" event can build the share
     * link for the same item.
     */
    TTSData selectedTts;

    /**
     * Progress dialog created when an album upload starts and dismissed from onRefresh once
     * pendingCount is zero.
     */
    AlertDialog loadingDialog;

    /**
     * Replaced wholesale by each successful fetch in loadWorks.
     */
    List<CloudDetails> cloudWorkList = new ArrayList<>();

    /**
     * The list shown by the adapter; every position from the row menu, the handler and deleteWork
     * indexes into it.
     */
    List<TTSData> ttsList = new ArrayList<>();
    /**
     * Filled in loadWorks with true for items whose record has ischeck "1" and checkstatus "2",
     * keyed by uploadId; entries are added on each load and not removed in this class.
     */
    HashMap<Integer, Boolean> uploadedMap = new HashMap<>();

    /**
     * Number of audio exports started by uploadWorks not yet confirmed by an "updatacloud" event.
     * Example: three items with ischeck 0 give 3, and the third event brings it back to 0.
     */
    int pendingCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_works_detail);
        // Binding has to run before initView, which uses the bound views.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        // Registered before any export can start, so every result event reaches onRefresh;
        // unregistered in onDestroy.
        RxBus.get().register(this);

        mTitleTv.setText("作品集详情");
        mRightIv.setImageResource(R.mipmap.icon_works_set);
        mShareIv.setImageResource(R.mipmap.icon_share2_white);

        cloudWork = (CloudDetails) getIntent().getSerializableExtra("works");
        bindWorkInfo();

        // Initial count from the album's worknum; replaced by the loaded list size when message
        // 1000 arrives.
        mWorkNumTv.setText("单集作品("+cloudWork.worknum+")");

        workAdapter = new WorkListAdapter(this);
        // Each row's menu button opens an ItemMenuPopup anchored at that row; result codes 0, 1
        // and 2 share, edit and remove the item.
        workAdapter.setOnSetClickListener(new WorkListAdapter.OnSetClickListener() {
            @Override
            public void onSetClick(int position, View view) {
                ItemMenuPopup menu = new ItemMenuPopup(WorksDetailActivity.this);
                menu.setListener(new CodeCallback() {
                    @Override
                    public void onResult(int code) {
                        menu.dismiss();

                        switch (code) {
                            case 0:
                                // Sharing one item needs the album both submitted (ischeck "1")
                                // and approved (checkstatus "1"); otherwise the toast tells
                                // "submitted but not approved" apart from "not submitted".
                                if (cloudWork.ischeck.equals("1")&& cloudWork.checkstatus.equals("1")){
                                    shareWork("cloud",position);
                                }else {
                                   if(cloudWork.ischeck.equals("1")){
                                       ToastUtil.show(WorksDetailActivity.this,"作品集尚未审核通过!");
                                   }else{
                                       ToastUtil.show(WorksDetailActivity.this,"作品集尚未审核!");
                                   }

                                }
                                break;
                            case 1:
                                openInEditor(position);
                                break;
                            case 2:
                                confirmRemoveWork(position);
                                break;
                        }
                    }
                });
                menu.showAsDropDown(view);
            }
        });
        mWorkLv.setAdapter(workAdapter);
        // Shown instead of the list while the adapter is empty, for example before the first fetch
        // returns.
        mWorkLv.setEmptyView(mEmptyLl);
        mWorkLv.setFocusable(false);

        loadWorks();
    }

    /**
     * target "works" shares the whole album and ignores position; any other value shares ttsList
     * at position. Without a bound phone number, a BindPhoneDialog is shown first and, once
     * confirmed, the handler resumes with message 2000 or 3000.
     */
    private void shareWork(String target, int position) {
        if (StringUtil.isEmpty(UserProfile.getInstanceWithContext(WorksDetailActivity.this).telephone)) {
            BindPhoneDialog bindDialog = new BindPhoneDialog(WorksDetailActivity.this);
            bindDialog.setPayDialog(new SimpleCallback() {
                @Override
                public void onConfirm() {
                    if (target.equals("works")){
                        handler.sendEmptyMessage(2000);
                    }else {
                        // Resets the upload counter before a single-item share resumes through
                        // message 3000.
                        pendingCount=0;
                        Message message = new Message();
                        message.what = 3000;
                        message.arg1 = position;
                        handler.sendMessage(message);
                    }
                }
            });
            bindDialog.show();
        } else {
            if (target.equals("works")){
                uploadWorks();
            }else {
                shareTts(ttsList.get(position));
            }
        }
    }

    /**
     * An item with ischeck 1 is shared at once as a mini program link carrying its uploadId,
     * authorid and the album id. Otherwise an ExportDialog asks to upload it first; the share
     * happens later when the "share_cloud" event arrives.
     */
    private void shareTts(TTSData tts) {
        if (tts.ischeck==1) {
            AppUtils.shareMiniProgram(WorksDetailActivity.this, ConfigManager.getInstance().getShareWxSmallPath() + "?workid=" + tts.uploadId + "&authorid=" + tts.authorid + "&ablumid="+cloudWork.id, tts.title, tts.iconurl);
        } else {
            ExportDialog exportDialog = new ExportDialog(WorksDetailActivity.this);
            exportDialog.setExportType("works");
            exportDialog.setCallback(new CodeCallback() {
                @Override
                public void onResult(int code) {
                    switch (code) {
                        case 1:
                            // Set before exporting, because the "share_cloud" handler in onRefresh
                            // reads selectedTts to build the link.
                            selectedTts = tts;
                            ExportShareManager.getInstance(WorksDetailActivity.this).exportAudio(tts, "cloud", 0, WorksDetailActivity.this);

                            break;
                    }
                }
            });
            exportDialog.show();
        }
    }

    /**
     * Loads the item's text, voice and background music into shared preferences, posts "txtInput"
     * and then "reset_ttsdata" refresh events carrying the item, and only then opens HomeActivity
     * at tab index 0.
     */
    private void openInEditor(int position) {
        Intent intent = new Intent();
        intent.setClass(WorksDetailActivity.this, HomeActivity.class);
        intent.putExtra("index", 0);
        PrefsHelper.put(this, "cache", TtsDataDbHelper.getInstance(WorksDetailActivity.this).getTextOf(ttsList.get(position).ID));
        Anchor anchor = AnchorManager.instance().getAnchorByName(ttsList.get(position).voiceName);
        // Anchor settings are copied only when the item's voiceName matches a known anchor;
        // otherwise the previous anchor settings stay in place.
        if (anchor != null) {
            AppPrefs.getInstance(WorksDetailActivity.this).setAnchorId(anchor.getDetail().getAnchor().getId());
            AppPrefs.getInstance(WorksDetailActivity.this).setAnchorVip(anchor.getDetail().getAnchor().getIssvip());
            AppPrefs.getInstance(WorksDetailActivity.this).setAnchorSrt(anchor.getDetail().getAnchor().getIssrt());
        }
        AppPrefs.getInstance(WorksDetailActivity.this).setBgMusicName(ttsList.get(position).bgMusicName);
        RxBus.get().post("refresh", new RefreshPayload("txtInput"));
        RefreshPayload refreshPayload = new RefreshPayload("reset_ttsdata");
        refreshPayload.setTtsData(ttsList.get(position));
        RxBus.get().post("refresh", refreshPayload);
        startActivity(intent);
    }

    /**
     * Fills the header from cloudWork; it is called again from onRefresh whenever a newer record
     * for the same album arrives.
     */
    private void bindWorkInfo() {
        ImageLoaderBuilder imageLoaderBuilder = ImageLoaderBuilder.with(this);
        imageLoaderBuilder.setSize(R.mipmap.default_face);
        imageLoaderBuilder.load(cloudWork.iconurl);
        imageLoaderBuilder.into(mPicIv);

        mNameTv.setText(cloudWork.title);
        // Requires time to have at least ten characters; a value shaped like "YYYY-MM-DD hh:mm" is
        // shown as "YYYY-MM-DD".
        mTimeTv.setText(cloudWork.time.substring(0, 10));

        // Descriptions longer than ten characters go to mDescTv, shorter ones to mDesc2Tv; a
        // 12-character text uses mDescTv, a 10-character one mDesc2Tv.
        if (cloudWork.descinfo.length() > 10) {
            mDescTv.setVisibility(View.VISIBLE);
            mDesc2Tv.setVisibility(View.GONE);
            mDescTv.setText("简介:" + cloudWork.descinfo);
        } else {
            mDesc2Tv.setVisibility(View.VISIBLE);
            mDescTv.setVisibility(View.GONE);
            mDesc2Tv.setText("简介:" + cloudWork.descinfo);
        }

        // A null checkstatus hides the label. Codes "0" to "3" each get their own text, and any
        // other code leaves the previous text showing.
        if (cloudWork.checkstatus == null) {
            mStatusTv.setVisibility(View.GONE);
        } else {
            mStatusTv.setVisibility(View.VISIBLE);
            if (cloudWork.checkstatus.equals("0")) {
                mStatusTv.setText("审核中");
            } else if (cloudWork.checkstatus.equals("1")) {
                mStatusTv.setText("已审核");
            } else if (cloudWork.checkstatus.equals("2")) {
                mStatusTv.setText("审核未通过");
            } else if (cloudWork.checkstatus.equals("3")) {
                mStatusTv.setText("撤销审核");
            }
        }

        // The category chip is hidden when typename is empty.
        if (StringUtil.isEmpty(cloudWork.typename)) {
            mCateTv.setVisibility(View.GONE);
        } else {
            mCateTv.setVisibility(View.VISIBLE);
            mCateTv.setText(cloudWork.typename);
        }

    }

    /**
     * Needs a monthly or regular VIP, otherwise it shows JoinVipDialog. A submitted album with
     * checkstatus 0, 1 or 2 is shared directly. One with status 3, or one never submitted, is
     * uploaded: its own record first, then every item with ischeck 0. A submitted album with any
     * other status does nothing.
     */
    private void uploadWorks() {
        if ((!ChargeManager.getInstance().isMonthlyVipEnabled())&&(!ChargeManager.getInstance().isVipEnabled())) {
            JoinVipDialog joinVipDialog = new JoinVipDialog(WorksDetailActivity.this);
            joinVipDialog.show();
        } else {
            if ("1".equals(cloudWork.ischeck)) {
                if ("1".equals(cloudWork.checkstatus)||"2".equals(cloudWork.checkstatus)||"0".equals(cloudWork.checkstatus)) {
                    String smallPath = ConfigManager.getInstance().getShareWorksSmallPath() + "?ablumid=" + cloudWork.id + "&authorid=" + cloudWork.userid;
                    AppUtils.shareMiniProgram(WorksDetailActivity.this, smallPath, cloudWork.title, cloudWork.iconurl);
                } else if ("3".equals(cloudWork.checkstatus)) {
                    ExportDialog exportDialog = new ExportDialog(this);
                    exportDialog.setExportType("works");
                    exportDialog.setCallback(new CodeCallback() {
                        @Override
                        public void onResult(int code) {
                            switch (code) {
                                case 1:
                                    loadingDialog = DialogUtils.createProgressDialog(WorksDetailActivity.this,
                                            getString(R.string.UploadDataToCloud));

                                    ExportShareManager.getInstance(WorksDetailActivity.this).shareWork(WorksDetailActivity.this, cloudWork.id, cloudWork.iconurl);
                                    // Counting restarts at zero, so each upload only waits for the
                                    // exports it starts. Example: ischeck values [1,0,0] export
                                    // indexes 1 and 2 and set pendingCount to 2.
                                    pendingCount = 0;
                                    for (int i = 0; i < ttsList.size(); i++) {
                                        if (ttsList.get(i).ischeck == 0) {
                                            pendingCount++;
                                            ExportShareManager.getInstance(WorksDetailActivity.this).exportAudio(ttsList.get(i), "works", i, WorksDetailActivity.this);
                                        }
                                    }
                                    break;
                            }
                        }
                    });
                    exportDialog.show();
                }
            } else {
                ExportDialog exportDialog = new ExportDialog(WorksDetailActivity.this);
                exportDialog.setExportType("works");
                exportDialog.setCallback(new CodeCallback() {
                    @Override
                    public void onResult(int code) {
                        switch (code) {
                            case 1:
                                loadingDialog = DialogUtils.createProgressDialog(WorksDetailActivity.this,
                                        getString(R.string.UploadDataToCloud));
                                ExportShareManager.getInstance(WorksDetailActivity.this).shareWork(WorksDetailActivity.this, cloudWork.id, cloudWork.iconurl);
                                // Same counting as the resubmission branch; each "updatacloud"
                                // event later decrements it.
                                pendingCount = 0;
                                for (int i = 0; i < ttsList.size(); i++) {
                                    if (ttsList.get(i).ischeck == 0) {
                                        pendingCount++;

                                        ExportShareManager.getInstance(WorksDetailActivity.this).exportAudio(ttsList.get(i), "works", i, WorksDetailActivity.this);
                                    }
                                }
                                break;
                        }
                    }
                });
                exportDialog.show();
            }
        }
    }

    /**
     * The item is removed only when the positive button is pressed; the negative button has no
     * listener.
     */
    private void confirmRemoveWork(final int position) {
        ConfirmDialog2 confirmDialog = new ConfirmDialog2(this);
        confirmDialog.setMessage("是否将该作品移出作品集？");
        confirmDialog.setNegativeButton("取消", null);
        confirmDialog.setPositiveButton("确定", R.drawable.bg_tip_left, R.color.white, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteWork(position);
            }
        });
        confirmDialog.show();
    }

    /**
     * Posted three seconds after the last pending upload is confirmed, so the list is reloaded
     * once; onDestroy removes it if it has not run yet.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            loadWorks();
        }
    };

    private void loadWorks() {
        // The fetch is skipped when AppUtils.isDoubleClick(500) returns true.
        if (!AppUtils.isDoubleClick(500)) {
            RemoteApi remoteApi = new RemoteApi(WorksDetailActivity.this);
            remoteApi.fetchById(cloudWork.id, new LoginListener() {
                @Override
                public void onFailed(String error) {

                }

                @Override
                public void onFailed(String msg, String code) {
                    LoginCallbacks.showError(this, msg, code);
                }

                @Override
                public void onSuccess(String resp) {
                    // Each server record is matched to a local row by uploadId, or converted when
                    // none exists, and then its ischeck, status and checkstatus are overwritten
                    // from the server. Empty strings become 0.
                    Data state = new Gson().fromJson(resp, Data.class);
                    cloudWorkList = state.data;

                    // The old list is cleared only once the response arrives, so it stays visible
                    // while the request is pending.
                    ttsList.clear();
                    for (int i = 0; i < cloudWorkList.size(); i++) {
                        TTSData ttsData = TtsDataDbHelper.getInstance(WorksDetailActivity.this).getByUploadId(cloudWorkList.get(i).id);
                        if (ttsData==null){
                            ttsData=CloudWorksManager.getInstance(WorksDetailActivity.this).toTtsData(cloudWorkList.get(i));
                        }
                        ttsData.ischeck=StringUtil.isEmpty(cloudWorkList.get(i).ischeck)?0:Integer.parseInt(cloudWorkList.get(i).ischeck);
                        // A local status of 2 is kept. Any other status is replaced: server ""
                        // gives 0 and "1" gives 1.
                        if (ttsData.status != 2) {
                            ttsData.status=StringUtil.isEmpty(cloudWorkList.get(i).status)?0:Integer.parseInt(cloudWorkList.get(i).status);
                        }
                        ttsData.checkstatus=StringUtil.isEmpty(cloudWorkList.get(i).checkstatus)?0:Integer.parseInt(cloudWorkList.get(i).checkstatus);
                        ttsList.add(ttsData);

                        // ischeck may be null here. Only items that were submitted and have
                        // checkstatus "2" are recorded, keyed by uploadId.
                        if ("1".equals(cloudWorkList.get(i).ischeck) && (!StringUtil.isEmpty(cloudWorkList.get(i).checkstatus))) {
                            if (cloudWorkList.get(i).checkstatus.equals("2")) {
                                uploadedMap.put(ttsData.uploadId, true);
                            }
                        }
                    }
                    // The adapter is updated through the handler, not directly inside the
                    // callback.
                    handler.sendEmptyMessage(1000);
                }
            });
        }
    }

    // 1000: list loaded, 2000: upload the album, 3000: share the work at arg1
    Handler handler = new Handler(new Handler.Callback() {
        // Created in a field initializer, so it uses the Looper of the thread that builds the
        // activity. Returning false leaves the message unhandled for Handler, which has no
        // override here, so it has no further effect.
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 1000:
                    workAdapter.setData(ttsList);
                    workAdapter.notifyDataSetChanged();

                    mWorkNumTv.setText("所有作品（" + ttsList.size() + "集）");
                    break;
                case 3000:
                    int position = message.arg1;
                    // arg1 is read as an index into ttsList at the moment the message is handled.
                    shareTts(ttsList.get(position));
                    break;
                case 2000:
                    uploadWorks();
                    break;
            }
            return false;
        }
    });

    /**
     * The item is removed from the album on the server first; the local list changes only on
     * success, after which the list is redrawn.
     */
    private void deleteWork(final int position) {
        RemoteApi remoteApi = new RemoteApi(WorksDetailActivity.this);
        remoteApi.removeWorkFromAlbum(cloudWork.id, "" + ttsList.get(position).uploadId, new LoginListener() {
            @Override
            public void onFailed(String error) {

            }

            @Override
            public void onFailed(String msg, String code) {
                LoginCallbacks.showError(this, msg, code);
            }

            @Override
            public void onSuccess(String resp) {
                // Removing by index shifts every later item down by one.
                ttsList.remove(position);
                handler.sendEmptyMessage(1000);
                // Writes 0 to the stored "works_time" value before asking CloudWorksManager to
                // refresh its works.
                PrefsHelper.put(WorksDetailActivity.this, "works_time", 0l);
                CloudWorksManager.getInstance(WorksDetailActivity.this).refreshWorks();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages and a pending refreshRunnable so neither runs after the activity
        // is gone.
        handler.removeCallbacksAndMessages(null);
        RxBus.get().unregister(this);
    }

    @Subscribe(
            tags = {
                    @Tag("refresh")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void onRefresh(RefreshPayload payload) {
        String tag = payload.tag;
        if (tag.equals("loadworks")) {
            // The progress dialog closes here only when no item exports are still outstanding.
            if (pendingCount == 0) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
            List<CloudDetails> cloudDetailsList = CloudWorksManager.getInstance(WorksDetailActivity.this).getWorksList();
            for (int i = 0; i < cloudDetailsList.size(); i++) {
                // Only a record whose id equals the current album's id replaces cloudWork; the
                // loop stops at the first match.
                if (cloudWork.id.equals(cloudDetailsList.get(i).id)) {
                    cloudWork = cloudDetailsList.get(i);
                    bindWorkInfo();
                    break;
                }
            }
        } else if (tag.equals("refresh_work")) {
            ttsList.clear();
            loadWorks();
        } else if (tag.equals("updatacloud")) {
            // Example: with pendingCount 2, the first event leaves 1 and the second reaches 0,
            // which schedules the reload and closes the dialog.
            pendingCount--;
            if (pendingCount == 0) {
                handler.postDelayed(refreshRunnable, 3000);

                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        } else if (tag.equals("share_cloud")) {
            // Relies on selectedTts having been set by shareTts before the export started.
            String smallPath = ConfigManager.getInstance().getShareWxSmallPath() + "?workid=" + selectedTts.uploadId + "&authorid=" + selectedTts.authorid + "&ablumid="+cloudWork.id;
            AppUtils.shareMiniProgram(WorksDetailActivity.this, smallPath, selectedTts.title, selectedTts.iconurl);
        } else if (tag.equals("share_works")) {
            String smallPath = ConfigManager.getInstance().getShareWorksSmallPath() + "?ablumid=" + cloudWork.id + "&authorid=" + cloudWork.userid;
            AppUtils.shareMiniProgram(WorksDetailActivity.this, smallPath, cloudWork.title, cloudWork.iconurl);
        }
    }

    /**
     * Stops any current playback, both by posting "stop_play" and by stopping PlayerService, then
     * opens the player on the whole list at the tapped position.
     */
    @OnItemClick
    public void OnItemClick(int position) {
        RxBus.get().post("refresh", new RefreshPayload("stop_play"));
        this.stopService(new Intent(this, PlayerService.class));

        Intent intent = new Intent(this, PlayActivity2.class);
        // The cast relies on ttsList being an ArrayList, which is Serializable.
        intent.putExtra("data", (Serializable) WorksDetailActivity.this.ttsList);
        intent.putExtra("pos", position);
        startActivity(intent);
    }

    @OnClick
    public void onClick(View v) {
        // One Intent serves every case; each branch sets its own target class and extras.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_right_iv:
                SetWorksPopup popup = new SetWorksPopup(WorksDetailActivity.this);
                popup.setListener(new CodeCallback() {
                    @Override
                    public void onResult(int code) {
                        switch (code) {
                            case 0:
                                intent.setClass(WorksDetailActivity.this, AddWorksActivity.class);
                                intent.putExtra("type", "change");
                                intent.putExtra("works", cloudWork);
                                startActivity(intent);
                                break;
                            case 1:
                                // Every item already in the album is marked true by its local ID,
                                // so the chooser can show them as selected.
                                HashMap<Integer, Boolean> checkboxMap = new HashMap<>();
                                for (int i = 0; i < ttsList.size(); i++) {
                                    checkboxMap.put(ttsList.get(i).ID, true);
                                }
                                intent.setClass(WorksDetailActivity.this, ChoiceWorkActivity.class);
                                intent.putExtra("worksId", cloudWork.id);
                                intent.putExtra("ischeck", cloudWork.ischeck);
                                intent.putExtra("checkstatus", cloudWork.checkstatus);
                                intent.putExtra("type", "details");
                                intent.putExtra("map", checkboxMap);
                                startActivity(intent);
                                break;
                        }
                    }
                });
                popup.showAsDropDown(mRightIv);
                break;
            case R.id.m_share_iv:
                shareWork("works",0);
                break;
            case R.id.m_status_tv:
                // Only an album not yet approved opens the status page; checkstatus and id have to
                // be numeric strings for parseInt.
                if (!cloudWork.checkstatus.equals("1")) {
                    intent.setClass(WorksDetailActivity.this, VerifyStatusActivity.class);
                    intent.putExtra("type", "作品集");
                    intent.putExtra("status", Integer.parseInt(cloudWork.checkstatus));
                    intent.putExtra("title", cloudWork.title);
                    intent.putExtra("id", Integer.parseInt(cloudWork.id));
                    startActivity(intent);
                }
                break;
        }
    }

}
