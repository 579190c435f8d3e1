/*
 * Lets the user pick one local music file for the ChoiceMusic list. When the storage permission is
 * held, a worker thread scans the device, replaces the MusicData table with the results and
 * signals the main thread, which loads the table into the list. The search box queries the same
 * table. The play button previews a file with a single MediaPlayer and a second tap stops it,
 * while tapping a row stores that file in ChoiceMusic and closes the screen. stopPreview is the
 * one place that releases the player and clears the highlighted row.
 */
package com.my.peiyinapp.ui.bgmusic;

import android.Manifest;
import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.my.peiyinapp.R;
import com.my.peiyinapp.audio.local.LocalAudioFile;
import com.my.peiyinapp.audio.local.MusicScanner;
import com.my.peiyinapp.base.ui.BaseActivity;
import com.my.peiyinapp.bl.db.SongDatabaseManager;
import com.my.peiyinapp.ui.adapter.LocalMusicAdapter;
import com.my.peiyinapp.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import app.media.core.util.ToastUtil;

/**
 * 导入本地音乐：扫描手机里的 mp3 存入 MusicData，点选的一首加入 ChoiceMusic（本地音乐列表）
 */
public class LocalMusicActivity extends BaseActivity implements LocalMusicAdapter.OnMusicActionListener {

    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_input_et)
    EditText mInputEt;
    @BindView(R.id.m_local_lv)
    ListView mLocalLv;
    @BindView(R.id.m_empty_ll)
    LinearLayout mEmptyLl;
    @BindView(R.id.m_loading_ll)
    LinearLayout mLoadingLl;

    LocalMusicAdapter adapter;
    List<LocalAudioFile> musicList = new ArrayList<>();
    MediaPlayer mediaPlayer;
    /**
     * Adapter position of the file being previewed, or -1 when nothing is playing.
     */
    int playingIndex = -1;

    /**
     * Created on the main thread, so handleMessage runs there and may touch views. Message 1000
     * signals that the scan finished.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                mLoadingLl.setVisibility(View.GONE);
                // Reloads the whole MusicData table instead of using the scan result directly.
                showList(SongDatabaseManager.getInstance(LocalMusicActivity.this).getAll("MusicData"));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_music);
        ButterKnife.bind(this);
        mTitleTv.setText(R.string.local_music_title);
        adapter = new LocalMusicAdapter(this, this);
        adapter.setItems(musicList);
        mLocalLv.setAdapter(adapter);
        mLocalLv.setEmptyView(mEmptyLl);
        // Without the permission nothing is scanned and the list stays empty, so the empty view
        // shows.
        if (AppUtils.hasPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            mLoadingLl.setVisibility(View.VISIBLE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The scan replaces the stored list, which the search then queries.
                    List<LocalAudioFile> files = MusicScanner.listLocalMusic(LocalMusicActivity.this);
                    SongDatabaseManager db = SongDatabaseManager.getInstance(LocalMusicActivity.this);
                    // The table is cleared first so a rescan does not duplicate entries from
                    // earlier scans.
                    db.clearTable("MusicData");
                    for (LocalAudioFile file : files) {
                        db.insertEntry(file, "MusicData");
                    }
                    handler.sendEmptyMessage(1000);
                }
            }).start();
        }
    }

    private void showList(List<LocalAudioFile> list) {
        stopPreview();
        // Replaces the reference, so the list handed to the adapter in onCreate is no longer used.
        musicList = list;
        adapter.setItems(musicList);
        adapter.notifyDataSetChanged();
    }

    @OnClick({R.id.m_back_iv, R.id.m_search_ll})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_search_ll:
                // Results come from the stored MusicData table, not from the rows on screen.
                showList(SongDatabaseManager.getInstance(this).searchByName("MusicData", mInputEt.getText().toString()));
                break;
        }
    }

    @Override
    public void onItemClick(int position, LocalAudioFile audio) {
        SongDatabaseManager db = SongDatabaseManager.getInstance(this);
        // The insert is skipped when ChoiceMusic already holds a file with this name, but the
        // toast and finish still run.
        if (!db.containsName(audio.fileName, "ChoiceMusic")) {
            db.insertEntry(audio, "ChoiceMusic");
        }
        ToastUtil.show(this, getString(R.string.local_music_added, audio.fileName));
        finish();
    }

    @Override
    public void onPlayClick(int position, LocalAudioFile audio) {
        // Must be computed before stopPreview, which resets playingIndex to -1. E.g. with index 3
        // playing, tapping 3 stops it and returns, while tapping 5 stops 3 and starts 5.
        boolean same = position == playingIndex;
        stopPreview();
        if (same) {
            return;
        }
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(audio.filePath);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPreview();
                }
            });
            // prepare() is synchronous and runs on the main thread.
            mediaPlayer.prepare();
            mediaPlayer.start();
            playingIndex = position;
            adapter.setSelectedPosition(position);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            stopPreview();
            ToastUtil.show(this, getString(R.string.play_error));
        }
    }

    private void stopPreview() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playingIndex = -1;
        adapter.setSelectedPosition(-1);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the preview once the screen is no longer visible, so audio does not keep playing
        // after the user leaves it.
        stopPreview();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending scan-finished message so handleMessage does not touch views after
        // destroy. The scan thread itself keeps running.
        handler.removeCallbacksAndMessages(null);
    }
}
