/*
 * Shows the songs stored in the song database under the "ChoiceMusic" tag and lets the user
 * preview, search, delete or pick one as background music. Tapping a row goes through onItemClick,
 * which finds or creates a DownloadTask for the file and posts it to the handler; the handler then
 * either opens a MusicCutDialog (type 0) or writes the choice to AppPrefs straight away. In both
 * cases a "refresh" event with a "music" payload is posted on RxBus. musicList and selectedMap are
 * shared by every path and are always rebuilt together, so selectedMap keys stay valid positions
 * in musicList. Preview playback uses one MediaPlayer: onPlayClick resets it and prepares it
 * asynchronously, onPrepared starts it, and onCompletion or onError clears the highlighted row.
 */
package com.my.peiyinapp.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.download.DownloadManage;
import com.my.peiyinapp.base.download.DownloadTask;
import com.my.peiyinapp.bl.db.SongDatabaseManager;
import com.my.peiyinapp.bl.rxbus.PlayerService;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.common.analytics.ConfigManager;
import com.my.peiyinapp.net.callback.BooleanCallback;
import com.my.peiyinapp.audio.local.LocalAudioFile;
import com.my.peiyinapp.util.AppPrefs;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.util.config.StoragePaths;
import com.my.peiyinapp.dialog.MusicCutDialog;
import com.my.peiyinapp.ui.adapter.LocalMusicAdapter;
import com.my.peiyinapp.ui.bgmusic.LocalMusicActivity;
import com.my.utils.strings.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import toolkit.lib.util.Md5Util;
import toolkit.lib.util.PrefsUtil;
import app.media.core.util.ToastUtil;
import toolkit.lib.util.file.FileOps;

public class LocalMusicFragment extends Fragment implements LocalMusicAdapter.OnMusicActionListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener{

    @BindView
    EditText mInputEt;
    @BindView
    LinearLayout mEmptyLl;
    @BindView
    TextView mLeftTv;
    @BindView
    TextView mRightTv;
    @BindView
    ListView mMusicLv;

    /**
     * Created in initView and only used after it, so onResume, the click handlers and the player
     * callbacks assume it is non-null.
     */
    private LocalMusicAdapter adapter;
    /**
     * Replaced, not changed in place, on every reload or search; each replacement is followed by
     * rebuilding selectedMap.
     */
    List<LocalAudioFile> musicList;
    /**
     * Read from the "type" argument in initView, defaulting to 0 when absent; 0 sends a picked
     * song through the cut dialog, any other value applies it directly.
     */
    int musicType;

    MediaPlayer mediaPlayer;

    /**
     * Passed as the category key to every SongDatabaseManager query and delete, so this screen
     * only sees entries stored under it.
     */
    String rxTag = "ChoiceMusic";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent, so its root layout params from XML are not
        // applied against the container.
        View view = inflater.inflate(R.layout.fragment_local_music, null);
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    /**
     * Factory that stores the type in the arguments Bundle, which the framework keeps when it
     * recreates the fragment, unlike a constructor parameter.
     */
    public static LocalMusicFragment newInstance(int type){
        LocalMusicFragment f = new LocalMusicFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        f.setArguments(bundle);
        return f;
    }

    /**
     * selectedMap is a field initialiser, so it already exists here even though it is declared
     * further down.
     */
    void initView(){

        if (getArguments()!=null){
            musicType = getArguments().getInt("type", 0);
        }

        // Without the storage permission the list starts empty and the empty view shows; onResume
        // fills it once permission is held.
        if(AppUtils.hasPermission(getActivity(), Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            musicList = SongDatabaseManager.getInstance(getActivity()).getAll(rxTag);
            for (int i = 0; i < musicList.size(); i++) {
                selectedMap.put(i, false);
            }
        }
        else
            musicList = new ArrayList<>();

        adapter = new LocalMusicAdapter(getActivity(), this);
        adapter.setItems(musicList);

        // The adapter gets the same map instance, so later put calls on selectedMap show up after
        // notifyDataSetChanged without passing it again.
        adapter.setCheckedMap(selectedMap);
        mMusicLv.setAdapter(adapter);
        mMusicLv.setEmptyView(mEmptyLl);

        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Only an empty box triggers a reload of the full list; filtering on typed text
                // happens only when the search area is clicked.
                if(mInputEt.getText().toString().length()==0){
                    musicList = SongDatabaseManager.getInstance(getActivity()).getAll(rxTag);
                    selectedMap.clear();
                    for (int j = 0; j < musicList.size(); j++) {
                        selectedMap.put(j, false);
                    }
                    adapter.setItems(musicList);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        updateEditButtons();
    }

    @OnClick
    public void onClick(View v) {
        // Only the search branch uses key; it starts empty so it has a value in every branch.
        String key = "";
        switch (v.getId()) {
            case R.id.m_right_tv:
                // Outside edit mode the right button opens the picker activity; in edit mode it
                // confirms deletion of the checked rows.
                if(!editMode) {
                    Intent intent = new Intent(getActivity(), LocalMusicActivity.class);
                    intent.putExtra("type", musicType);
                    startActivity(intent);
                }
                else{
                    // The loop reads positions from selectedMap against the current musicList,
                    // which is not reloaded until the loop ends, so each key still points at the
                    // row the user checked.
                    Iterator it = selectedMap.entrySet().iterator();
                    while(it.hasNext()){
                        HashMap.Entry entry = (HashMap.Entry)it.next();
                        if(((Boolean)entry.getValue()).booleanValue()){
                            LocalAudioFile audio = musicList.get(((Integer)entry.getKey()).intValue());
                            // Both the copied ".mp3" file and its ".mp3.pcm" companion in the
                            // music directory are removed, and each delete runs only if the file
                            // exists.
                            File fileOld = new File(StoragePaths.getMusicDir() + audio.fileName + ".mp3");
                            if (fileOld.exists())
                            {
                                fileOld.delete();
                            }
                            File fileOldPCM = new File(StoragePaths.getMusicDir() + audio.fileName + ".mp3.pcm");
                            if (fileOldPCM.exists())
                            {
                                fileOldPCM.delete();
                            }
                            SongDatabaseManager.getInstance(getActivity()).deleteEntry(audio, rxTag);
                        }
                    }

                    // After deleting, the list is reloaded from the database and the selection map
                    // is rebuilt with every row unchecked, because the old positions no longer
                    // match.
                    editMode = false;

                    musicList = SongDatabaseManager.getInstance(getActivity()).getAll(rxTag);
                    selectedMap.clear();
                    for (int i = 0; i < musicList.size(); i++) {
                        selectedMap.put(i, false);
                    }

                    adapter.setItems(musicList);
                    adapter.setEditMode(editMode);
                    adapter.setCheckedMap(selectedMap);
                    adapter.notifyDataSetChanged();

                    updateEditButtons();
                }
                break;
            case R.id.m_search_ll:
                key = mInputEt.getText().toString();
                // Replaces the list with the name-search result, and selectedMap is rebuilt to
                // match its new size.
                musicList = SongDatabaseManager.getInstance(getActivity()).searchByName(rxTag, key);
                selectedMap.clear();
                for (int i = 0; i < musicList.size(); i++) {
                    selectedMap.put(i, false);
                }
                adapter.setItems(musicList);
                adapter.notifyDataSetChanged();
                break;
            case R.id.m_delete_ll:
                // This select-all check comes before the one that turns edit mode on, so the first
                // tap only enters edit mode and a second tap checks every row.
                if(editMode && musicList.size()>0) {
                    for (int i = 0; i < musicList.size(); i++) {
                        selectedMap.put(i, true);
                    }
                    adapter.setCheckedMap(selectedMap);
                    adapter.notifyDataSetChanged();
                }

                // Edit mode is entered only when there is at least one song; the left and right
                // labels switch to cancel and confirm deletion.
                if(!editMode && musicList.size()>0){
                    editMode = true;
                    mLeftTv.setVisibility(View.VISIBLE);
                    mLeftTv.setText("取消删除");
                    mRightTv.setText("确认删除");

                    adapter.setEditMode(editMode);
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.m_left_tv:
                // In edit mode the left button cancels deletion and updateEditButtons restores its
                // labels; otherwise it clears the background music and tells listeners through
                // RxBus.
                if(editMode){
                    editMode = false;

                    updateEditButtons();

                    adapter.setEditMode(editMode);
                    adapter.notifyDataSetChanged();
                }
                else {
                    AppPrefs.getInstance(getActivity()).setBgMusicName("");
                    AppPrefs.getInstance(getActivity()).setBgMusicEnabled(false);
                    RxBus.get().post("refresh", new RefreshPayload("music"));
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Songs added on LocalMusicActivity show up on return; a selection in progress is kept.
        if (!editMode && AppUtils.hasPermission(getActivity(), Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            musicList = SongDatabaseManager.getInstance(getActivity()).getAll(rxTag);
            selectedMap.clear();
            for (int i = 0; i < musicList.size(); i++) {
                selectedMap.put(i, false);
            }
            adapter.setItems(musicList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy(){
        // A cut dialog still showing is dismissed so it does not outlive the fragment.
        super.onDestroy();
        if(loadingDialog!=null){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The player is stopped and released only when it is playing at stop time.
        if (mediaPlayer != null) {
            if(mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Clearing the selected position removes the playing highlight once the preview ends.
        if(adapter!=null) {
            adapter.setSelectedPosition(-1);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        try {
            // The failed player is released and nulled so the next onPlayClick builds a new one
            // instead of reusing it in its error state.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            ToastUtil.show(getActivity(), getString(R.string.play_error));
            adapter.setSelectedPosition(-1);
            adapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning false reports the error as not handled; per MediaPlayer behaviour this is
        // followed by an onCompletion call.
        return false;
    }

    /**
     * Defaults to 0 before any preview, and is checked together with isPlaying so a fresh fragment
     * does not treat row 0 as already playing.
     */
    private int playingIndex;
    @Override
    public void onPlayClick(int position, LocalAudioFile audio) {
        // Before previewing, the saved "loop_index" is removed, a "stop_play" refresh is posted
        // and PlayerService is stopped, so other playback ends before this one starts.
        PrefsUtil.remove(MyApplication.getInstance(), "loop_index");
        RxBus.get().post("refresh", new RefreshPayload("stop_play"));
        Intent filter = new Intent(getActivity(), PlayerService.class);
		getActivity().stopService(filter);

        // Tapping the row that is playing stops and releases the player, so the play button works
        // as a toggle for the same row.
        if (position == playingIndex && mediaPlayer!=null && mediaPlayer.isPlaying()) {
            adapter.setSelectedPosition(-1);
            adapter.notifyDataSetChanged();
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }

        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        playingIndex=position;
        try {
            // reset returns a reused player to its idle state so setDataSource is allowed; the
            // listeners are set again on every call.
            mediaPlayer.reset();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setDataSource(audio.filePath);
            // Preparation runs in the background; playback and the row highlight start only in
            // onPrepared, and failures arrive through onError.
            mediaPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();

        adapter.setSelectedPosition(playingIndex);
        adapter.notifyDataSetChanged();

    }

    DownloadTask currentTask;
    boolean editMode = false;
    HashMap<Integer, Boolean> selectedMap =  new HashMap<>();

    @Override
    public void onItemClick(int position, LocalAudioFile audio) {
        // The database entry can outlive its file, so a missing file is reported and nothing else
        // happens.
        if(!new File(audio.filePath).exists()){
            Toast.makeText(getActivity(), getString(R.string.file_not_exist), Toast.LENGTH_LONG).show();
            return;
        }

        // The hash is computed from audio.filePath and used as the lookup key and as the id of any
        // new task, so choosing the same path again reuses its task.
        String md5 = Md5Util.md5(audio.filePath);
        DownloadTask task = DownloadManage.getInstance(getActivity()).findTaskByMd5(md5);
        if(task !=null){
            // A task that points at the temporary mp3 path or has the placeholder name is renamed
            // to this song and given a path in the music directory, and the temporary file is
            // deleted.
            if(task.localPath.equals(StoragePaths.getTmpMp3Path()) || task.name.equals("免费音乐")){
                task.name = audio.fileName;
                task.localPath = StoragePaths.getMusicDir() + task.name + ".mp3";
                File f = new File(StoragePaths.getTmpMp3Path());
                f.delete();
            }

            // Code 1000 is the only message the handler acts on; the task travels in obj.
            Message message = new Message();
            message.what = 1000;
            message.obj = task;
            handler.sendMessage(message);
            return;
        }

        // Example: music dir "/m/", name "song" and source "/sd/song.mp3" give "/m/song.mp3",
        // which differs from the source, so the file is copied. A source path without "mp3" is
        // copied to "/m/song" with no extension.
        String filePath = String.format("%s%s", StoragePaths.getMusicDir(), audio.fileName);
        if(audio.filePath.contains("mp3")) {
            filePath += ".mp3";
            // When the source already sits at the target path, it is registered directly with no
            // copy.
            if (filePath.equals(audio.filePath)) {
                createLocalTask(audio, filePath, md5);
                return;
            }
        }

        // A failed copy shows a toast and creates no task.
        if(FileOps.copyFile(audio.filePath, filePath)){
            createLocalTask(audio, filePath, md5);
        }
        else
            Toast.makeText(getActivity(), "无法导入，请检查是否内存不足", Toast.LENGTH_LONG).show();

    }

    private void createLocalTask(final LocalAudioFile audio, String filePath, String md5) {
        // Kept in a field as well as posted to the handler; the local task has an empty URL, a
        // score taken from the local music price, and the md5 as both id and md5.
        currentTask=new DownloadTask();
        currentTask.md5 = md5;
        currentTask.id=md5;
        currentTask.score= ConfigManager.getInstance().getLocalMusicPrice();
        currentTask.localPath=filePath;
        currentTask.name=audio.fileName;
        currentTask.extension="mp3";
        currentTask.taskFrom= DownloadTask.TaskFrom.Local;
        currentTask.url = "";
        // Size in megabytes with one decimal, e.g. 5242880 bytes / 1024 / 1024 gives "5.0";
        // String.format uses the default locale, so the decimal mark can differ.
        currentTask.size=String.format("%.1f", (double) audio.size/1024/1024);
        DownloadManage.getInstance(getActivity()).addTask(currentTask);
        // The task is persisted before it is posted, so it is stored even if the dialog is
        // cancelled.
        DownloadManage.getInstance(getActivity()).persist();

        Message message = new Message();
        message.what = 1000;
        message.obj = currentTask;
        handler.sendMessage(message);
    }

    /**
     * Created without a Looper argument, so it binds to the thread that constructs the fragment
     * and handleMessage runs there.
     */
    @SuppressLint("HandlerLeak") Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    final DownloadTask task = (DownloadTask) msg.obj;
                    if (musicType == 0) {
                        // A playing preview is stopped first so it does not overlap the audio the
                        // cut dialog works with.
                        if (mediaPlayer != null) {
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                                adapter.setSelectedPosition(-1);
                                adapter.notifyDataSetChanged();
                            }
                        }

                        loadingDialog = new MusicCutDialog(getActivity());
                        loadingDialog.setTask(task);
                        // The listener ignores b and marks the task's song as the enabled
                        // background music whenever a result arrives.
                        loadingDialog.setResultListener(new BooleanCallback() {
                            @Override
                            public void onResult(boolean b) {
                                AppPrefs.getInstance(getActivity()).setBgMusicName(task.name);
                                AppPrefs.getInstance(getActivity()).setBgMusicEnabled(true);
                                RxBus.get().post("refresh", new RefreshPayload("music"));
                            }
                        });
                        loadingDialog.show();
                    } else {
                        AppPrefs.getInstance(getActivity()).setBgMusicName(task.name);
                        // Only this branch saves the name and path joined by ";" in the background
                        // music info.
                        AppPrefs.getInstance(getActivity()).setBgMusicInfo(task.name + ";" + task.localPath);
                        AppPrefs.getInstance(getActivity()).setBgMusicEnabled(true);
                        RxBus.get().post("refresh", new RefreshPayload("music"));
                    }

                    break;
            }
        }
    };

    /**
     * Kept in a field so onDestroy can dismiss a dialog that is still open.
     */
    MusicCutDialog loadingDialog;
    private void updateEditButtons() {
        // With no background music path saved, the left button is hidden and the right labels are
        // left unchanged; otherwise both show the cancel-background and pick-local-music labels.
        if(StringUtil.isEmpty(AppPrefs.getInstance(getActivity()).getBgMusicPath())) {
            mLeftTv.setVisibility(View.GONE);
        }
        else {
            mLeftTv.setVisibility(View.VISIBLE);
            mLeftTv.setText("取消背景音乐");
            mRightTv.setText("选择本地音乐");
        }
    }
}
