/*
 * Shows the user's dubbing records in a pull-to-refresh list and sends each row action (play/loop,
 * export, share, edit, rename, delete, add to works) to the matching screen, dialog or payment
 * check. Records are read from TtsDataDbHelper. Cloud details delivered by a "loadcloud" bus event
 * are merged into that database on a HandlerThread, and uiHandler message 7 then reloads the list
 * on the main thread. Playback state is shared between playingIndex, the adapter's
 * selectedPosition and the "loop_index" preference, and "refresh" and "music" bus events keep them
 * in step. initCloudRefresh runs from onCreateView after binding, because it creates the worker
 * handler and the adapter that the event handlers use.
 */
package com.my.peiyinapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import app.media.core.util.PrefsHelper;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.TradeStatusApi;
import com.my.peiyinapp.bl.bizinterface.model.CloudDetails;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.db.TtsDataDbHelper;
import com.my.peiyinapp.bl.db.UserConfigManager;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.bl.exportshare.CloudWorksManager;
import com.my.peiyinapp.bl.exportshare.ExportShareManager;
import com.my.peiyinapp.bl.rxbus.PlayerService;
import com.my.peiyinapp.bl.rxbus.RecordInfo;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.bl.tts.Anchor;
import com.my.peiyinapp.bl.tts.AnchorManager;
import com.my.peiyinapp.bl.tts.VoicePerson;
import com.my.peiyinapp.net.callback.CodeCallback;
import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.net.callback.SimpleCallback;
import com.my.peiyinapp.chargecache.ChargeManager;
import com.my.peiyinapp.chargecache.CoinConsumeCallback;
import com.my.peiyinapp.chargecache.CoinCostHandler;
import com.my.peiyinapp.common.analytics.ConfigManager;
import com.my.peiyinapp.common.analytics.EventTracker;
import com.my.peiyinapp.util.AppPrefs;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.util.PermissionUtils;
import com.my.peiyinapp.dialog.BindPhoneDialog;
import com.my.peiyinapp.dialog.ConfirmDialog;
import com.my.peiyinapp.dialog.DialogUtils;
import com.my.peiyinapp.dialog.MoreDialog;
import com.my.peiyinapp.dialog.ExportMp3Dialog;
import com.my.peiyinapp.ui.adapter.MyRecordAdapter;
import com.my.peiyinapp.ui.exportshare.ExportActivity;
import com.my.peiyinapp.ui.exportshare.PayCenterActivity2;
import com.my.peiyinapp.ui.main.HomeActivity;
import com.my.peiyinapp.ui.play.PlayActivity2;
import com.my.peiyinapp.ui.tts.MuiltActivity;
import com.my.peiyinapp.ui.tts.TTsSettingsActivity;
import com.my.peiyinapp.ui.usercenter.ChargeActivity;
import com.my.peiyinapp.ui.works.AddToWorksActivity;
import com.my.peiyinapp.ui.works.RemarkActivity;
import com.my.utils.strings.StringUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MyRecordFragment extends Fragment {

    @BindView(R.id.record_lv)
    ListView mRecordLv;
    @BindView(R.id.empty_ll)
    LinearLayout mEmptyLl;

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    /**
     * Worker thread whose looper backs workerHandler, so cloudLoader's database merges run off the
     * main thread.
     */
    HandlerThread loadThread;

    @BindView(R.id.tip_tv)
    TextView mTipTv;
    @BindView(R.id.tip_ll)
    LinearLayout mTipLl;
    /**
     * Set by playRecord and cleared on a row tap. While true, a "play_finish" music event replays
     * currentRecord.
     */
    boolean autoPlayNext;
    /**
     * Rows shown by the adapter. Reloads assign a new list, so each reload also hands it to the
     * adapter with setRecords.
     */
    ArrayList<TTSData> records = new ArrayList<>();
    /**
     * Latest cloud details from a "loadcloud" event. The main thread writes it and cloudLoader
     * reads it, both under the fragment's monitor.
     */
    List<CloudDetails> cloudList = new ArrayList<>();
    MoreDialog moreDialog;

    MyRecordAdapter recordAdapter;

    /**
     * Last play flag received through the adapter listener's playRecord callback.
     */
    boolean isPlaying;
    /**
     * Record most recently acted on. Play, export, edit and the auto-replay path all read it, so
     * each entry point sets it before use.
     */
    TTSData currentRecord;
    /**
     * Set in showMore: the configured record price for type 3, the record's own coins for type 5,
     * otherwise coins[0] of the anchor price. If the anchor lookup returns null, the previous
     * value stays.
     */
    int coinPrice;
    /**
     * Volatile so the worker thread sees the main thread's write. True means a cloudList is
     * waiting to be merged.
     */
    volatile boolean loadingCloud;
    Handler workerHandler;
    /**
     * Prevents registering this instance on RxBus a second time when the view is created again.
     */
    private boolean busRegistered;

    /**
     * Adapter position of the looping record, or -1 for none. It is mirrored into "loop_index" and
     * read back on "export" and "loop_status" events.
     */
    int playingIndex = -1;

    /**
     * Handler bound to the looper of the thread that constructs the fragment. Callbacks and the
     * worker post to it: 4 starts playback, 5 opens a record by position, 6 continues an export
     * after a trade-status check, 7 reloads records from the database.
     */
    Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    TTSData data = (TTSData) (msg.obj);
                    // Builds the play request. The mix and raw PCM file names go in content and
                    // mimeType. description takes shareUrl when present, otherwise the OSS mp3
                    // URL. The upload id is sent as text in title.
                    RecordInfo info = new RecordInfo("play_music_pcm");
                    info.content = data.mixPcmFileName;
                    info.mimeType = data.rawPcmFileName;
                    if (StringUtil.isEmpty(data.shareUrl)) {
                        info.description = data.ossMp3Url;
                    } else {
                        info.description = data.shareUrl;
                    }
                    info.length = 0;
                    info.size = 0;
                    info.title = "" + data.uploadId;
                    RxBus.get().post("music", info);
                    break;
                case 5:
                    // arg1 is the position captured when the message was sent, and it is looked up
                    // in whatever records holds when the message is handled.
                    int index = msg.arg1;
                    openRecord(records.get(index));
                    break;
                case 6:
                    TTSData data1 = (TTSData) (msg.obj);
                    // arg1 is 1 when the trade status was "2". The purchase flag is then saved,
                    // and the export screen opens in both cases.
                    if (msg.arg1 == 1) {//支付成功
                        data1.mp3Purchased = true;
                        TtsDataDbHelper.getInstance(getActivity()).updateRecord(data1);
                    }
                    ExportActivity.startWithTts(getActivity(), "tts", data1);
                    break;
                case 7:
                    // Reload for the logged-in author, used after the worker merge and after a
                    // coin purchase.
                    records = TtsDataDbHelper.getInstance(getActivity()).getRecordsByAuthor(UserProfile.getInstanceWithContext(getActivity()).userId);
                    recordAdapter.setRecords(records);
                    recordAdapter.notifyDataSetChanged();
                    break;
            }
            return false;
        }
    });

    Runnable cloudLoader = new Runnable() {
        @Override
        public void run() {
            // Each pass takes the current list and clears loadingCloud at its start, and
            // each "loadcloud" event sets it true and posts the runnable again. It runs on the
            // loadThread worker, off the main thread.
            while (loadingCloud) {
                List<CloudDetails> cloudList;
                // The list is taken and the flag cleared under one lock. An event that arrives
                // during a merge sets the flag again, and the loop runs another pass with the
                // newer list.
                synchronized (MyRecordFragment.this) {
                    cloudList = MyRecordFragment.this.cloudList;
                    loadingCloud = false;
                }
                for (int i = 0; i < cloudList.size(); i++) {
                    // Details with status "1" are skipped entirely.
                    if (cloudList.get(i).status.equals("1")) continue;
                    TTSData data = TtsDataDbHelper.getInstance(getActivity()).getByUploadId(cloudList.get(i).id);
                    if (data == null) {
                        // An unknown cloud id is inserted only when it has an audio URL or a share
                        // URL. Otherwise nothing is stored for it.
                        if (!StringUtil.isEmpty(cloudList.get(i).audiourl) || !StringUtil.isEmpty(cloudList.get(i).shareurl)) {
                            TTSData data1 = CloudWorksManager.getInstance(getActivity()).toTtsData(cloudList.get(i));
                            TtsDataDbHelper.getInstance(getActivity()).insertRecord(data1);
                        }
                    } else {
                        CloudDetails details = cloudList.get(i);
                        data.title = details.title;
                        data.desc = details.description;
                        data.ossMp3Url = details.audiourl;
                        data.shareUrl = details.shareurl;
                        data.ossLrcUrl = details.lrcurl;
                        // Empty numeric fields become 0. Text that is not a number makes parseInt
                        // throw NumberFormatException, which ends the pass.
                        data.fee = StringUtil.isEmpty(details.fee) ? 0 : Integer.parseInt(details.fee);
                        data.iconurl = StringUtil.isEmpty(details.iconurl) ? null : details.iconurl;
                        data.ischeck = StringUtil.isEmpty(details.ischeck) ? 0 : Integer.parseInt(details.ischeck);
                        // A local status of 2 is kept and is not replaced by the cloud status.
                        if (data.status != 2) {
                            data.status = StringUtil.isEmpty(details.status) ? 0 : Integer.parseInt(details.status);
                        }
                        data.checkstatus = StringUtil.isEmpty(details.checkstatus) ? 0 : Integer.parseInt(details.checkstatus);
                        TtsDataDbHelper.getInstance(getActivity()).updateRecord(data);

                    }
                }
                // Each pass ends with one message 7, so only the main thread touches the adapter.
                uiHandler.sendEmptyMessage(7);
            }
        }
    };

    /**
     * Sets up the worker thread, pull-to-refresh and the tip marquee, then builds the list. It
     * uses the bound views, so ButterKnife binding must come first.
     */
    private void initCloudRefresh() {
        ConfigManager.getInstance().isShareFree();
        loadThread = new HandlerThread("loadCloud");
        loadThread.start();
        workerHandler = new Handler(loadThread.getLooper());

        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // finishRefresh with 3000 ms closes the spinner after three seconds, whether or
                // not the reload has finished.
                refreshLayout.finishRefresh(3 * 1000);
                // Posts "read_msg" on the "refresh" bus, then reloads the records.
                RxBus.get().post("refresh", new RefreshPayload("read_msg"));
                refreshRecords();
            }
        });

        mTipTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A TextView only scrolls as a marquee while it is focused or selected, hence
        // requestFocus.
        mTipTv.requestFocus();

        initList();

    }

    /**
     * A row tap stops playback and PlayerService and clears the highlight, then opens
     * PlayActivity2 with the tapped position and an empty RecordInfo list.
     */
    @OnItemClick({R.id.record_lv})
    public void OnItemClick(int position) {
        // AppUtils.isDoubleClick(500) filters out rapid repeat taps.
        if (AppUtils.isDoubleClick(500)) return;
        autoPlayNext = false;
        RxBus.get().post("refresh", new RefreshPayload("stop_play"));
        Intent intent = new Intent(getActivity(), PlayerService.class);
        getActivity().stopService(intent);
        recordAdapter.selectedPosition = -1;
        recordAdapter.notifyDataSetChanged();

        ArrayList<RecordInfo> list = new ArrayList<>();
        Intent intent1 = new Intent(getActivity(), PlayActivity2.class);
        intent1.putExtra("data", list);
        intent1.putExtra("pos", position);
        startActivity(intent1);
    }

    private void initList() {
        recordAdapter = new MyRecordAdapter(getActivity());
        recordAdapter.setRecords(records);
        // Restores the highlight from playingIndex, which is a field and so outlives the view.
        recordAdapter.selectedPosition = playingIndex;
        recordAdapter.setListener(new MyRecordAdapter.RecordActionListener() {

            @Override
            public void playRecord(TTSData ttsData, boolean play, boolean start) {
                EventTracker.trackEvent(getActivity(), "PlayLoop", "主播id:" + ttsData.anchorid + " 主播:" + ttsData.voiceName);
                currentRecord = ttsData;
                isPlaying = play;
                if (play) {
                    RxBus.get().post("music", new RecordInfo("pause_music_pcm"));
                }
                // Copies the adapter's current selection as the loop position.
                playingIndex = recordAdapter.selectedPosition;
                // Refreshes VIP state for non-VIP records before the isVip checks below.
                if (!currentRecord.isVip) ChargeManager.getInstance().applyVipState(currentRecord);

                if (start) {
                    Intent intent = new Intent(getActivity(), PlayerService.class);
                    getActivity().startService(intent);
                } else {
                    PrefsHelper.put(getActivity(), "loop_index", -1);
                    RxBus.get().post("refresh", new RefreshPayload("stop_play"));
                    Intent intent = new Intent(getActivity(), PlayerService.class);
                    getActivity().stopService(intent);
                }
                AnchorManager manager = AnchorManager.instance();
                // Only the first ';'-separated voice name is priced, using this record's
                // textLength. coins[0] is the price, and a null result leaves it at 0, meaning
                // free. Example: voiceName "A;B" is priced by anchor "A".
                int[] coins = manager.getAnchorPriceById(currentRecord.voiceName.split(";")[0], currentRecord.textLength);
                int price = 0;
                if (coins != null) {
                    price = coins[0];
                }
                if (start) {
                    PrefsHelper.put(getActivity(), "loop_index", playingIndex);
                    if (UserProfile.getInstanceWithContext(getActivity()).isLoggedIn()) {
                        if (currentRecord.isVip) {
                            MyRecordFragment.this.playRecord(currentRecord);
                        } else if (currentRecord.mp3Purchased) {
                            MyRecordFragment.this.playRecord(currentRecord);
                        } else {
                            if (price > 0) {
                                int coinBal = CoinCostHandler.getInstance(getActivity()).getCoinBalance();
                                // With too few coins, the highlight and loop index are cleared,
                                // but the payment dialog below is still shown.
                                if (coinBal < price) {
                                    playingIndex = -1;
                                    PrefsHelper.put(getActivity(), "loop_index", playingIndex);
                                    recordAdapter.selectedPosition = -1;
                                    recordAdapter.notifyDataSetChanged();
                                }
                                if (ConfigManager.getInstance().isShowPayCash()) {
                                    ExportMp3Dialog dialog = new ExportMp3Dialog(getActivity());
                                    dialog.setIndex(price);
                                    dialog.setData(currentRecord);
                                    // Plays the record that the dialog hands back through
                                    // onDataReady.
                                    dialog.setListener(new ExportMp3Dialog.DataCallback() {
                                        @Override
                                        public void onDataReady(TTSData data) {
                                            MyRecordFragment.this.playRecord(data);
                                        }
                                    });
                                    dialog.show();
                                } else {
                                    AppUtils.showPayDialog(getActivity(), "开通VIP,即可使用此功能!", "取消", "去开通", new CodeCallback() {
                                        @Override
                                        public void onChoice(int code) {
                                            // Code 1 opens ChargeActivity with index 0. Any other
                                            // code does nothing.
                                            if (code == 1) {
                                                Intent intent1 = new Intent();
                                                intent1.setClass(getActivity(), ChargeActivity.class);
                                                intent1.putExtra("index", 0);
                                                startActivity(intent1);
                                            }
                                        }
                                    });
                                }


                            } else {
                                MyRecordFragment.this.playRecord(currentRecord);
                            }
                        }
                    } else {
                        // Guest branch. A priced record shows the mp3 dialog with no callback and
                        // clears the highlight, so nothing plays from here.
                        if (price > 0) {
                            if (ConfigManager.getInstance().isShowPayCash()) {
                                ExportMp3Dialog dialog = new ExportMp3Dialog(getActivity());
                                dialog.setIndex(price);
                                dialog.setData(currentRecord);
                                dialog.show();
                                playingIndex = -1;
                                recordAdapter.selectedPosition = -1;
                                recordAdapter.notifyDataSetChanged();
                            } else {
                                AppUtils.showPayDialog(getActivity(), "开通VIP,即可使用此功能!", "取消", "去开通", new CodeCallback() {
                                    @Override
                                    public void onChoice(int code) {
                                        if (code == 1) {
                                            Intent intent1 = new Intent();
                                            intent1.setClass(getActivity(), ChargeActivity.class);
                                            intent1.putExtra("index", 0);
                                            startActivity(intent1);
                                        }
                                    }
                                });
                            }

                        } else {
                            MyRecordFragment.this.playRecord(currentRecord);
                        }

                    }
                } else {
                    // start is false, so playback is paused.
                    RxBus.get().post("music", new RecordInfo("pause_music_pcm"));
                }

            }

            @Override
            public void exportRecord(TTSData ttsData) {
                currentRecord = ttsData;
                checkStorageAndExport();
            }

            @Override
            public void showMore(TTSData ttsData, int position) {
                if (ttsData.type == 3) {
                    coinPrice = ConfigManager.getInstance().getRecordPrice();
                } else if (ttsData.type == 5) {
                    coinPrice = ttsData.coins;
                } else {
                    AnchorManager manager = AnchorManager.instance();
                    int[] coins = manager.getAnchorPriceById(ttsData.voiceName.split(";")[0], ttsData.textLength);
                    if (coins != null) {
                        coinPrice = coins[0];
                    }
                }
                // Created once and kept. The listener is replaced on every call, so it always
                // targets the latest row.
                if (moreDialog == null) moreDialog = new MoreDialog(getActivity());
                moreDialog.setItemPosition(position);
                if (ttsData.uploadId == 0) {
                    moreDialog.setCategory("older");
                } else {
                    moreDialog.setCategory("work");
                }
                moreDialog.setListener(new MoreDialog.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String option, int item) {
                        if (option.equals("revise")) {//修改信息
                            reviseRecord(item);
                        } else if (option.equals("edit")) {//编辑
                            editRecord(item);
                        } else if (option.equals("share")) {//分享导出
                            shareRecord(item);
                        } else if (option.equals("del")) {//删除
                            deleteRecord(item);
                        } else if (option.equals("add")) {//添加作品
                            addToWorks(item);
                        }
                    }
                });
                moreDialog.show();
            }

        });


        mRecordLv.setAdapter(recordAdapter);
        // The empty view appears while the adapter has no rows.
        mRecordLv.setEmptyView(mEmptyLl);

        // First load of the list, once the adapter is attached.
        refreshRecords();
    }

    /**
     * A VIP or purchased record becomes free. A positive fee goes through handleFee. A free record
     * needs a phone number on the profile; if there is none, the bind dialog posts message 5 so
     * the record opens on the main thread once binding is done.
     */
    private void shareRecord(int item) {
        TTSData data = records.get(item);
        if (!data.isVip) {
            ChargeManager.getInstance().applyVipState(data);
        }
        // Zeroes fee on the record object itself, so later checks on the same object also see it
        // as free.
        if (data.isVip || data.mp3Purchased) data.fee = 0;
        if (data.fee > 0) {
            handleFee(data);
        } else {
            if (StringUtil.isEmpty(UserProfile.getInstanceWithContext(getActivity()).telephone)) {
                BindPhoneDialog dialog = new BindPhoneDialog(getActivity());
                dialog.setPayDialog(new SimpleCallback() {
                    @Override
                    public void onDone() {
                        Message message = new Message();
                        message.what = 5;
                        message.arg1 = item;
                        uiHandler.sendMessage(message);
                    }
                });
                dialog.show();

            } else {
                openRecord(data);
            }
        }
    }

    /**
     * Saves the loop index, turns on auto-replay and posts message 4 with a 500 ms delay, carrying
     * the record in msg.obj. onDestroy drops pending messages, so a delayed play is lost if the
     * fragment is destroyed first.
     */
    private void playRecord(TTSData currentRecord) {
        PrefsHelper.put(getActivity(), "loop_index", playingIndex);
        autoPlayNext = true;
        Message message = new Message();
        message.what = 4;
        message.obj = currentRecord;
        uiHandler.sendMessageDelayed(message, 500);
    }

    /**
     * Positions out of range return early. Otherwise playback stops, the loop index resets and
     * "loop_status" is broadcast. An uploaded record's cloud work is updated, and then the row is
     * removed from the database and from records.
     */
    private void deleteRecord(final int item) {
        if (item >= records.size() || item < 0) return;
        RxBus.get().post("refresh", new RefreshPayload("stop_play"));
        Intent intent = new Intent(getActivity(), PlayerService.class);
        getActivity().stopService(intent);
        PrefsHelper.put(getActivity(), "loop_index", -1);
        RxBus.get().post("refresh", new RefreshPayload("loop_status"));
        if (records.get(item).uploadId != 0) {
            CloudWorksManager.getInstance(getActivity()).updateWork("" + records.get(item).uploadId);
        }
        TtsDataDbHelper.getInstance(getActivity()).deleteRecord(records.get(item));
        // item is an int, so remove(int) removes by position, not by value.
        records.remove(item);

        recordAdapter.notifyDataSetChanged();
    }

    /**
     * A local-only record (uploadId 0) is renamed in a dialog, and the list is reloaded on
     * confirm. An uploaded record opens RemarkActivity with the record instead.
     */
    private void reviseRecord(int item) {
        TTSData ttsData = records.get(item);
        if (ttsData.uploadId == 0) {
            DialogUtils.showRenameDialog(getActivity(), records.get(item), new DialogUtils.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    records = TtsDataDbHelper.getInstance(getActivity()).getRecordsByAuthor(UserProfile.getInstanceWithContext(getActivity()).userId);
                    recordAdapter.setRecords(records);
                    recordAdapter.notifyDataSetChanged();
                }

                @Override
                public void onCancel() {

                }
            });

        } else {
            Intent intent = new Intent(getActivity(), RemarkActivity.class);
            intent.putExtra("data", records.get(item));
            startActivity(intent);
        }
    }

    /**
     * Export requires MANAGE_EXTERNAL_STORAGE. With it, the refusal flag is reset. An unpaid cash
     * record goes through the trade-status check; any other record opens ExportActivity, first
     * being reloaded by upload id if it lacks a raw PCM file name. Without the permission, the
     * storage dialog is offered, or a permission hint is shown if the user refused earlier.
     */
    private void checkStorageAndExport() {

        if (AppUtils.hasPermission(getActivity(), "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            PrefsHelper.put(getActivity(), "refuse_sdcard", false);
            if (currentRecord.isCash && !currentRecord.mp3Purchased) {
                payForExport();
            } else {
                if (currentRecord != null && StringUtil.isEmpty(currentRecord.rawPcmFileName)) {
                    currentRecord = TtsDataDbHelper.getInstance(getActivity()).getByUploadId("" + currentRecord.uploadId);
                }
                ExportActivity.startWithTts(getActivity(), "tts", currentRecord);
            }

        } else {
            // refuse_sdcard defaults to false, so a first attempt shows the explanation dialog
            // before asking for the permission.
            boolean refuse = (boolean) PrefsHelper.get(getActivity(), "refuse_sdcard", false);
            if (!refuse) {
                AppUtils.showSdcardDialog(getActivity(), new SimpleCallback() {
                    @Override
                    public void onDone() {
                        PermissionUtils.requestPermission(getActivity(), "android.permission.MANAGE_EXTERNAL_STORAGE", "refuse_sdcard", new SimpleCallback() {
                            @Override
                            public void onDone() {
                                AppUtils.initAppOnStart(getActivity());
                            }
                        });
                    }
                });

            } else {
                PermissionUtils.showPermissionDialog(getActivity(), "读取手机存储权限");
            }

        }
    }

    /**
     * Queries the trade status of the record's order. "2" becomes arg1 1 in message 6 and anything
     * else becomes 0, so the export opens in both cases. A failed query does nothing.
     */
    private void payForExport() {
        TradeStatusApi tradeStatusApi = new TradeStatusApi(getActivity());
        tradeStatusApi.checkTradeStatus(currentRecord.orderId, new LoginListener() {
            @Override
            public void onSuccess(String station) {
                Message message = new Message();
                message.obj = currentRecord;
                message.what = 6;
                if (station.equals("2")) {
                    message.arg1 = 1;
                } else {
                    message.arg1 = 0;
                }
                uiHandler.sendMessage(message);
            }

            @Override
            public void onFailed(String code) {

            }
        });
    }

    /**
     * Passes the upload id as text, so a local record sends "0".
     */
    private void addToWorks(int item) {
        Intent intent = new Intent(getActivity(), AddToWorksActivity.class);
        intent.putExtra("workId", "" + records.get(item).uploadId);
        startActivity(intent);
    }

    /**
     * A record without an icon URL first goes to RemarkActivity in share mode. One with an icon is
     * exported straight to the cloud share flow.
     */
    private void openRecord(TTSData ttsData) {
        currentRecord = ttsData;
        if (StringUtil.isEmpty(ttsData.iconurl)) {
            Intent intent1 = new Intent(getActivity(), RemarkActivity.class);
            intent1.putExtra("data", ttsData);
            intent1.putExtra("type", "share");
            startActivity(intent1);
        } else {
            ExportShareManager.getInstance(getActivity()).exportAudio(ttsData, "cloud", 0, getActivity());
        }
    }

    /**
     * Payment is needed only when a non-VIP record's fee exceeds the local coin count. A logged-in
     * user then gets the pay center (if cash pay is enabled) or a VIP prompt, and a guest gets a
     * login prompt. Otherwise coins are spent through exportMp3. Example: fee 30 with 20 local
     * coins and cash enabled opens PayCenterActivity2 with the record.
     */
    private void handleFee(TTSData ttsData) {
        boolean vip = ttsData.isVip;
        if (!vip && UserConfigManager.getInstance(getActivity()).getLocalCoinCount() < ttsData.fee) {
            if (UserProfile.getInstanceWithContext(getActivity()).isLoggedIn()) {
                boolean showCash = ConfigManager.getInstance().isShowPayCash();
                Intent intent = new Intent();
                if (showCash) {
                    intent.setClass(getActivity(), PayCenterActivity2.class);
                    intent.putExtra("data", ttsData);
                    startActivity(intent);
                } else {
                    AppUtils.showPayDialog(getActivity(), "开通VIP,即可使用此功能!", "取消", "去开通", new CodeCallback() {
                        @Override
                        public void onChoice(int code) {
                            if (code == 1) {
                                Intent intent1 = new Intent();
                                intent1.setClass(getActivity(), ChargeActivity.class);
                                intent1.putExtra("index", 0);
                                startActivity(intent1);
                            }
                        }
                    });
                }
            } else {
                ConfirmDialog dialog = new ConfirmDialog(getActivity(), "温馨提示", "您还没有登录，请先去登录!", "登录", "取消");
                dialog.setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // On confirm, a logged-in user goes to ChargeActivity and anyone else to
                        // login.
                        if (UserProfile.getInstanceWithContext(getActivity()).isLoggedIn()) {
                            Intent intent1 = new Intent(getActivity(), ChargeActivity.class);
                            intent1.putExtra("index", 0);
                            startActivity(intent1);
                        } else AppUtils.goLogin(getActivity());

                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialog.show();
            }
        } else {
            exportMp3(ttsData, "分享导出", CoinCostHandler.CODE_2);
        }
    }

    /**
     * A VIP record is charged 0 and uses CODE_4 instead of the passed code. On completion the
     * record is marked purchased with fee 0, saved, reported to the cloud and opened for sharing,
     * and the list is refreshed. Insufficient coins do nothing here.
     */
    private void exportMp3(TTSData item, String titleTip, String payCode) {
        if (item.isVip) {
            item.fee = 0;
            payCode = CoinCostHandler.CODE_4;
        }
        CoinCostHandler.getInstance(getActivity()).consumeCoins(item, item.fee, titleTip, payCode, new CoinConsumeCallback() {
            @Override
            public void onComplete() {
                // Work out a display name for the work; the result is not used further
                String fileName = item.mp3worksName;
                String title;
                if (item.desc != null && StringUtil.isNotEmpty(item.desc) && !StringUtil.isBlank(item.desc)
                        && !item.desc.equals("AI配音神器-专业配音服务软件")) {
                    title = item.desc;
                } else if (item.title != null && StringUtil.isNotEmpty(item.title) && !StringUtil.isBlank(item.title)) {
                    title = item.title;
                } else if (item.desc != null && StringUtil.isNotEmpty(item.desc) && !StringUtil.isBlank(item.desc)) {
                    // Example: a 30-character text is cut to its first 20 characters, stripped of
                    // special characters, and then kept to at most 10.
                    if (item.text.length() > 20) {
                        String cleaned = StringUtil.removeSpecialChars(item.text.substring(0, 20));
                        title = cleaned.substring(0, Math.min(10, cleaned.length()));
                    } else {
                        title = StringUtil.removeSpecialChars(item.text);
                    }
                }
                item.mp3Purchased = true;
                item.fee = 0;
                TtsDataDbHelper.getInstance(getActivity()).updateRecord(item);
                CloudWorksManager.getInstance(getActivity()).reportFee(item);
                records = TtsDataDbHelper.getInstance(getActivity()).getRecordsByAuthor(UserProfile.getInstanceWithContext(getActivity()).userId);
                // records was reloaded on the callback's thread. Message 7 reloads again and
                // updates the adapter on the main thread.
                uiHandler.sendEmptyMessage(7);
                openRecord(item);
                // Sends the text length as the event value.
                EventTracker.trackEvent(getActivity(), "Export_Share_MP3_File_Coin_Consume", String.format("%d", item.textLength));
            }

            @Override
            public void onInsufficient() {

            }
        });
    }

    /**
     * Pauses music, clears the highlight and reopens the record for editing. A record with no text
     * goes to TTS settings, one voice goes to the home editor, and several voices go to the
     * multi-voice screen.
     */
    private void editRecord(int item) {
        currentRecord = records.get(item);

        RxBus.get().post("music", new RecordInfo("pause_music_pcm"));
        recordAdapter.selectedPosition = -1;
        recordAdapter.notifyDataSetChanged();
        if (StringUtil.isEmpty(currentRecord.text)) {
            TTsSettingsActivity.start(getActivity(), currentRecord);
        } else {
            String[] names = currentRecord.voiceName.split(";");
            if (names.length == 1) {
                openHomeWithAnchor();
            } else {
                // The home and TTS index events are posted before the activity starts.
                RefreshPayload homePayload = new RefreshPayload("home_index");
                homePayload.state = 0;
                RxBus.get().post("refresh", homePayload);
                RefreshPayload ttsPayload = new RefreshPayload("tts_index");
                ttsPayload.state = 1;
                RxBus.get().post("refresh", ttsPayload);
                Intent intent = new Intent();
                intent.setClass(getActivity(), MuiltActivity.class);
                // Names split on ';' and text segments split on "|&|" are paired by index.
                // Example: "A;B" with "hi|&|bye" gives A with "hi" and B with "bye". The loop
                // expects at least as many names as segments.
                String[] texts = currentRecord.text.split("\\|&\\|");
                List<VoicePerson> persons = new ArrayList<>();
                for (int i = 0; i < texts.length; i++) {
                    VoicePerson person = new VoicePerson();
                    person.name = names[i];
                    person.intput = texts[i];
                    Anchor anchor = AnchorManager.instance().getAnchorByName(person.name);
                    // A known anchor supplies its id and its icon, with the default avatar when
                    // the icon is -1. An unknown name gets a fixed icon and id.
                    if (anchor != null) {
                        int icon = anchor.getIcon();
                        if (-1 != icon) {
                            person.icon = icon;
                        } else {
                            person.icon = R.drawable.avatar_default;
                        }
                        person.id = anchor.getDetail().getAnchor().getId();
                    } else {
                        person.icon = R.drawable.woman_1;
                        person.id = "al_sijia";
                    }
                    persons.add(person);
                }
                AppPrefs.getInstance(getActivity()).setVoicePersons(persons);
                RxBus.get().post("refresh", new RefreshPayload("txtInput2"));
                startActivity(intent);
            }
        }

    }

    /**
     * Prepares the single-voice editor. It posts index events, copies the first voice's anchor id,
     * name, VIP and srt flags into AppPrefs when the anchor is known, sets or clears the
     * background music and caches the trimmed text under "cache". It then tells listeners to
     * reload the anchor and the text before opening HomeActivity.
     */
    private void openHomeWithAnchor() {
        RefreshPayload homePayload = new RefreshPayload("home_index");
        homePayload.state = 0;
        RxBus.get().post("refresh", homePayload);
        RefreshPayload ttsPayload = new RefreshPayload("tts_index");
        ttsPayload.state = 0;
        RxBus.get().post("refresh", ttsPayload);
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        String input = currentRecord.text.trim();
        String anchorName = currentRecord.voiceName.split(";")[0];
        Anchor anchor = AnchorManager.instance().getAnchorByName(anchorName);
        if (anchor != null) {
            AppPrefs.getInstance(getActivity()).setAnchorId(anchor.getDetail().getAnchor().getId());
            AppPrefs.getInstance(getActivity()).setAnchorName(anchor.getDetail().getAnchor().getName());
            AppPrefs.getInstance(getActivity()).setAnchorVip(anchor.getDetail().getAnchor().getIssvip());
            AppPrefs.getInstance(getActivity()).setAnchorSrt(anchor.getDetail().getAnchor().getIssrt());
        }
        // An empty name clears the stored background music.
        if (StringUtil.isEmpty(currentRecord.bgMusicName)) {
            AppPrefs.getInstance(getActivity()).setBgMusic("");
        } else {
            AppPrefs.getInstance(getActivity()).setBgMusic(currentRecord.bgMusicName);
        }
        PrefsHelper.put(getActivity(), "cache", input);
        RxBus.get().post("refresh", new RefreshPayload("anchor"));
        RxBus.get().post("refresh", new RefreshPayload("txtInput"));
        startActivity(intent);
    }

    /**
     * Logged in: with storage permission a cloud refresh is requested, and the tip bar is shown;
     * the list itself changes later through events. Logged out: with permission, only records not
     * yet uploaded are loaded and the tip bar is hidden. A logged-out user without permission gets
     * no reload.
     */
    private void refreshRecords() {
        boolean loged = (UserProfile.getInstanceWithContext(getActivity()).isLoggedIn());
        if (loged) {
            if (AppUtils.hasPermission(getActivity(), "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                CloudWorksManager.getInstance(getActivity()).refreshCloud();
            }
            mTipLl.setVisibility(View.VISIBLE);
        } else {
            if (AppUtils.hasPermission(getActivity(), "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                records.clear();
                records = TtsDataDbHelper.getInstance(getActivity()).getUnuploadedRecords();
                mTipLl.setVisibility(View.GONE);
                recordAdapter.setRecords(records);
                recordAdapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_record, null);
        ButterKnife.bind(this, view);
        // Register only once per instance, because onCreateView can run again for the same
        // fragment.
        if (!busRegistered) {
            RxBus.get().register(this);
            busRegistered = true;
        }
        // Must follow binding, because it uses the bound views.
        initCloudRefresh();
        return view;
    }

    /**
     * Stops further merge passes, removes a queued cloudLoader and every pending uiHandler message
     * (a delayed play among them), then unregisters from the bus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag ends the worker loop after its current pass.
        loadingCloud = false;
        workerHandler.removeCallbacks(cloudLoader);
        uiHandler.removeCallbacksAndMessages(null);
        RxBus.get().unregister(this);
    }

    /**
     * Handles "refresh" bus events on the main thread, chosen by tag.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
    public void onRefresh(RefreshPayload event) {
        // Both tags reload from the database. Only "export" also restores the highlight from
        // loop_index.
        if (event.tag.equals("save_file") || event.tag.equals("export")) {
            records = TtsDataDbHelper.getInstance(getActivity()).getRecordsByAuthor(UserProfile.getInstanceWithContext(getActivity()).userId);
            if (event.tag.equals("export")) {
                playingIndex = (int) PrefsHelper.get(getActivity(), "loop_index", -1);
                recordAdapter.selectedPosition = playingIndex;
            }
            recordAdapter.setRecords(records);
            recordAdapter.notifyDataSetChanged();

        } else if (event.tag.equals("stop_play")) {
            RxBus.get().post("music", new RecordInfo("pause_music_pcm"));
            playingIndex = -1;
            recordAdapter.selectedPosition = -1;
            recordAdapter.notifyDataSetChanged();
        } else if (event.tag.equals("loop_status")) {
            playingIndex = (int) PrefsHelper.get(getActivity(), "loop_index", -1);
            recordAdapter.selectedPosition = playingIndex;
            recordAdapter.notifyDataSetChanged();
        } else if (event.tag.equals("loadcloud")) {
            // The list and the flag are set under the same lock the worker uses, and then the
            // runnable is queued.
            synchronized (MyRecordFragment.this) {
                cloudList = event.getDetails();
                loadingCloud = true;
            }
            workerHandler.post(cloudLoader);
        } else if (event.tag.equals("userinfo")) {
            refreshRecords();
        } else if (event.tag.equals("updatacloud")) {
            PrefsHelper.put(getActivity(), "cloud_time", 0L);
            refreshRecords();
        } else if (event.tag.equals("share_cloud")) {
            TTSData data = event.getTtsData();
            String path = ConfigManager.getInstance().getShareWxSmallPath();
            // Builds the mini-program path with workid and authorid query parameters.
            AppUtils.shareMiniProgram(getActivity(), path+"?workid="+data.uploadId+"&authorid="+data.authorid, data.title, data.iconurl);
        } else if (event.tag.equals("init_work")) {
            refreshRecords();
    } else if (event.tag.equals("updatacloud3")) {
            // Only stores the record. This tag triggers nothing else.
            currentRecord = event.getTtsData();

        }
    }

    /**
     * On "play_finish" with auto-replay on, currentRecord plays again. A finish inside the
     * one-second double-click window first posts a pause.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("music")})
    public void onRefresh(RecordInfo event) {
        if(event.path.equals("play_finish")){
            if(autoPlayNext){
                if (AppUtils.isDoubleClick(1000)) {
                    RxBus.get().post("music", new RecordInfo("pause_music_pcm"));
                }
                playRecord(currentRecord);
            }

        }

    }


}
