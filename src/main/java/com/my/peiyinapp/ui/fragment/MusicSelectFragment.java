/*
 * Shows one category of background music in a list and turns a tap into either a download or a
 * selection of that track. prepareItems puts a free entry first for the category with typeid "1"
 * and binds the list. onItemClick looks up a download task, starts or resumes one when needed, and
 * calls playMusic once the file is ready. playMusic records the choice in AppPrefs, shows a
 * loading dialog and, after an optional ffmpeg export to mp3, posts a message to the handler one
 * second later. The handler then either opens a cut dialog (mode 0) or saves the track directly
 * and posts a "refresh" event on RxBus, while download callbacks check tasks against the static
 * pendingItem.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.download.DownloadManage;
import com.my.peiyinapp.base.download.DownloadTask;
import com.my.peiyinapp.bl.bizinterface.model.BgMusics;
import com.my.peiyinapp.bl.ffmpeg.FfmpgeCMD;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.dialog.LoadingDialog2;
import com.my.peiyinapp.dialog.MusicCutDialog;
import com.my.peiyinapp.net.callback.BooleanCallback;
import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.util.AppPrefs;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.util.FileUtil;
import com.my.peiyinapp.util.config.StoragePaths;
import com.my.peiyinapp.ui.adapter.OnlineMusicAdapter;
import com.my.utils.strings.StringUtil;

import java.io.File;

public class MusicSelectFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, DownloadManage.DownloadListener, OnlineMusicAdapter.Callback {
    View rootView;
    ListView anchorsList;
    TextView noMusicText;
    BgMusics.ItemsBean itemsBean;
    /**
     * Chooses what the handler does after decoding: 0 opens the cut dialog, and any other value
     * stores the track in AppPrefs at once.
     */
    int mode;
    OnlineMusicAdapter adapter;
    MusicCutDialog downloadDialog;
    LoadingDialog2 progressDialog;
    /**
     * Static, so one value is shared by every instance of this fragment and outlives each of them;
     * playMusic sets it only when called with isGranted false, and onFinished and onProgress do
     * nothing unless it is set.
     */
    private static BgMusics.ItemsBean.ItemBean pendingItem;

    /**
     * The category and mode live only in fields, not in an arguments Bundle, so they are set only
     * on an instance built through this method.
     */
    public static MusicSelectFragment newInstance(BgMusics.ItemsBean itemsBean, int mode) {
        MusicSelectFragment musicSelectFragemnt = new MusicSelectFragment();
        musicSelectFragemnt.itemsBean = itemsBean;
        musicSelectFragemnt.mode = mode;
        return musicSelectFragemnt;
    }

    /**
     * The adapter is built over the same itemsBean whose list onItemClick indexes, so a row
     * position is also the item index, including the free entry at 0.
     */
    private void setupAdapter(BgMusics.ItemsBean itemsBean) {
        this.itemsBean = itemsBean;
        adapter = new OnlineMusicAdapter(itemsBean, getContext(), MusicSelectFragment.this, 0);
        anchorsList.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            Intent intent = new Intent();
            // Result code 1000 with an empty intent means back was pressed; onFinished uses 1001
            // after a matching download completes.
            getActivity().setResult(1000, intent);
            getActivity().finish();
        } else if (id == R.id.m_no_music_tv) {
            // Clearing the name and the selected flag deselects any music, and subscribers to the
            // "refresh" tag on RxBus pick up the change.
            AppPrefs.getInstance(getActivity()).setMusicName("");
            AppPrefs.getInstance(getActivity()).setMusicSelected(false);
            RxBus.get().post("refresh", new RefreshPayload("music"));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_anchor_class, null);
        anchorsList = rootView.findViewById(R.id.anchors_list);
        noMusicText = (TextView) rootView.findViewById(R.id.m_no_music_tv);
        noMusicText.setOnClickListener(this);

        anchorsList.setOnItemClickListener(this);

        prepareItems();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (downloadDialog != null)
            downloadDialog.dismiss();
        // Drops pending delayed 1000 messages so the handler does not open a dialog or write prefs
        // after the view is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.notifyDataSetChanged();

        BgMusics.ItemsBean.ItemBean item = itemsBean.getItem().get(position);
        // Taps that AppUtils.isDoubleClick flags within its 1000 ms window are ignored, so a quick
        // second tap does not repeat the lookup or start another download.
        if (!AppUtils.isDoubleClick(1000)) {
            DownloadTask task = DownloadManage.getInstance(getContext()).findTaskByItem(item);
            // With no task yet, the free entry has no URL and goes straight to playMusic, while
            // any other item gets a new download task saved under the music directory by its name.
            if (task == null) {
                if(item.getName().equals("免费音乐")){
                    playMusic(item, true);
                }
                else {
                    task = new DownloadTask();
                    task.id = item.getId();
                    // The score must be a whole-number string: "0" parses to 0, while a value such
                    // as "1.5" throws NumberFormatException.
                    task.score = Integer.parseInt(item.getScore());
                    task.localPath = StoragePaths.getMusicDir() + item.getName();
                    task.url = item.getUrl();
                    task.name = item.getName();
                    task.size = item.getSize();
                    DownloadManage.getInstance(getContext()).startDownload(task);
                }
            } else
                switch (task.status) {
                    // A finished download is selected; any other status hands the existing task
                    // back to DownloadManage through restoreTask instead of creating another one.
                    case Finished:
                        playMusic(item, true);
                        break;
                    default:
                        DownloadManage.getInstance(getContext()).restoreTask(task);
                        break;
                }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            // Stops any preview playback in the list when the fragment leaves the foreground.
            adapter.resetPlayState();
        }
    }

    void prepareItems() {
        // Only the category with typeid "1" gets the free entry. Checking index 0 keeps it from
        // being inserted again when the view is recreated. An empty list also gets the entry.
        if (itemsBean != null && "1".equals(itemsBean.getTypeid())) {
            if (itemsBean.getItem().isEmpty() || !itemsBean.getItem().get(0).getName().equals("免费音乐")) {
                BgMusics.ItemsBean.ItemBean item = new BgMusics.ItemsBean.ItemBean();
                item.setId("0");
                item.setName("免费音乐");
                item.setScore("0");
                item.setSize("3.9");
                item.setUrl("");
                itemsBean.getItem().add(0, item);
            }
        }


        // Runs from onCreateView, so a new adapter is created every time the view is rebuilt.
        setupAdapter(itemsBean);
    }

    public void refreshAdapter() {
        if (adapter != null) adapter.resetPlayState();
    }

    @Override
    public void onFinished(DownloadTask task) {
        // Only the download whose URL matches pendingItem saves that name and closes the activity
        // with result 1001.
        if (pendingItem != null && task.url.equals(pendingItem.getUrl())) {
            AppPrefs.getInstance(getContext()).setMusicName(pendingItem.getName());
            Intent intent = new Intent();
            getActivity().setResult(1001, intent);
            getActivity().finish();
        }
    }

    @Override
    public void onWaiting(DownloadTask task) {

    }

    @Override
    public void onProgress(DownloadTask task, final float progress) {
        // Progress may arrive off the main thread, so the adapter update is posted to the UI
        // thread; getActivity() must be non-null here, which needs the fragment to be attached.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (pendingItem != null) {
                    if (task.id == pendingItem.getId()) {
                        adapter.updateProgress(task);
                    }
                }
            }
        });
    }

    @Override
    public void onPaused(DownloadTask task) {

    }

    @Override
    public void onPrepared3(DownloadTask task, int totalLength, String url, String fmt) {
    }

    @Override
    public void onFailure() {

    }

    /**
     * A message with what 1000 carries the DownloadTask in obj, and one with what 2000 carries
     * nothing; the handler runs on the looper of the thread that creates the fragment.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // 1000: 解码成功, 2000: 解码失败
            switch (msg.what) {
                case 1000:
                    // Skips the work when the fragment is detached, since the dialog and the prefs
                    // calls need an activity.
                    if (getActivity() != null) {
                        if (progressDialog != null) {
                            progressDialog.dismissSafely();
                        }
                        // 成功
                        DownloadTask task = (DownloadTask) msg.obj;

                        // Mode 0 stops previews and lets the user cut the track in MusicCutDialog;
                        // only its result callback marks music as selected and posts the refresh.
                        if (mode == 0) {
                            adapter.resetPlayState();
                            downloadDialog = new MusicCutDialog(getActivity());
                            downloadDialog.setTask(task);
                            downloadDialog.setResultListener(new BooleanCallback() {
                                @Override
                                public void onResult(boolean data) {
                                    AppPrefs.getInstance(getActivity()).setMusicSelected(true);
                                    RxBus.get().post("refresh", new RefreshPayload("music"));
                                }
                            });
                            downloadDialog.show();
                        } else {
                            AppPrefs.getInstance(getActivity()).setMusicName(task.name);
                            // Stored as name and local path joined by ";", so a task named song
                            // gives "song;" followed by the music directory and "song".
                            AppPrefs.getInstance(getActivity()).setMusicInfo(task.name + ";" + task.localPath);
                            AppPrefs.getInstance(getActivity()).setMusicSelected(true);
                            RxBus.get().post("refresh", new RefreshPayload("music"));
                        }


                    }
                    break;
                // Failure only closes the loading dialog; the prefs written in playMusic stay as
                // they are.
                case 2000:
                    if (progressDialog != null) {
                        progressDialog.dismissSafely();
                    }
            }
        }
    };

    public void playMusic(BgMusics.ItemsBean.ItemBean
                                  item, boolean isGranted) {
        if (isGranted) {
            // Prefs are written before decoding starts, so they already name this item even if the
            // export later fails.
            AppPrefs.getInstance(getContext()).setMusicUrl(item.getUrl());
            AppPrefs.getInstance(getContext()).setMusicName(item.getName());
            AppPrefs.getInstance(getContext()).setMusicSelected(true);
            // One loading dialog is created lazily and reused across taps.
            if (progressDialog == null) {
                progressDialog = new LoadingDialog2(getActivity(), "解码中...");
            }
            progressDialog.showSafely();

            // Items with an empty URL, such as the free entry, skip the export and use a Raw task
            // with rawId 1000 and the local path diamond.mp3 in the music directory.
            if (StringUtil.isEmpty(item.getUrl())) {
                DownloadTask task = new DownloadTask();
                task.id = item.getId();
                task.score = Integer.parseInt(item.getScore());
                task.localPath = StoragePaths.getMusicDir() + "diamond.mp3";
                task.url = item.getUrl();
                task.name = item.getName();
                task.size = item.getSize();
                task.taskFrom = DownloadTask.TaskFrom.Raw;
                task.rawId = 1000;

                Message msg = new Message();
                msg.what = 1000;
                msg.obj = task;
                // Every path waits one second before the handler acts, so the loading dialog stays
                // up at least that long.
                handler.sendMessageDelayed(msg, 1000);

            } else {
                DownloadTask task = DownloadManage.getInstance(getActivity()).findTaskByItem(item);
                // 删除掉之前的临时音频文件
                FileUtil.deleteFile(StoragePaths.getTmpMp3Path());
                final DownloadTask finalTask = task;
                // localPath is reset to the music directory plus the task name, the same path
                // onItemClick gives new downloads, and the export writes next to it with ".mp3"
                // appended.
                finalTask.localPath = StoragePaths.getMusicDir() + finalTask.name;
                File file = new File(task.localPath + ".mp3");
                // The export runs only when that mp3 does not exist yet, so a later tap on the
                // same item goes straight to the handler; failure sends 2000 at once and success
                // sends 1000 with the task after one second.
                if (!file.exists()) {
                    FfmpgeCMD.runExportMp3(finalTask.localPath, finalTask.localPath + ".mp3", new LoginListener() {
                        @Override
                        public void onFailed(String message) {
                            handler.sendEmptyMessage(2000);
                        }

                        @Override
                        public void onSuccess(String message) {
                            Message msg = new Message();
                            msg.what = 1000;
                            msg.obj = finalTask;
                            handler.sendMessageDelayed(msg, 1000);
                        }
                    });
                } else {
                    Message msg = new Message();
                    msg.what = 1000;
                    msg.obj = finalTask;
                    handler.sendMessageDelayed(msg, 1000);
                }
            }


        } else {
            // When not granted, the item is only remembered, so onFinished and onProgress can
            // react to its download later.
            pendingItem = item;
        }
    }
}
