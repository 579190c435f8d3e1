/*
 * Lists the audio files found in four fixed folders, one expandable group per folder, lets the
 * user play or pause an entry through the shared player, and passes the playing entry on as the
 * chosen audio. Each folder is read once, its top level only, while the view is built. Groups and
 * their audio lists are kept in two parallel lists. The adapter reports which group and child is
 * playing, and the next button uses that pair to index back into those lists.
 */
package com.my.peiyinapp.ui.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.aliyunplayer.AliyunPlayerManager;
import com.my.peiyinapp.bl.bizinterface.model.DownPage;
import com.my.peiyinapp.bl.bizinterface.model.Mp3Info;
import com.my.peiyinapp.net.callback.ResultCallback;
import com.my.peiyinapp.ui.adapter.DownloadAdapter;
import com.my.peiyinapp.util.config.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载库选择: the audio in the folders that downloads land in, one group per folder.
 */
public class DownLoadFragment extends Fragment implements AliyunPlayerManager.PlayerCallback {

    /**
     * Shows one header per folder, with that folder's audio files as its children.
     */
    ExpandableListView mDownloadElv;
    DownloadAdapter mAdapter;
    /**
     * Holds group headers in the order addGroup was called; index i here matches index i in
     * children.
     */
    ArrayList<DownPage> groups = new ArrayList<>();
    /**
     * Holds one audio list per group, always added together with its header, so both lists stay
     * the same length.
     */
    ArrayList<List<Mp3Info>> children = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download, null);
        File root = Environment.getExternalStorageDirectory();
        // The call order fixes the group indices: 0 is the app's music folder, 1 the public
        // Downloads, 2 and 3 the two chat-app folders under external storage.
        addGroup(getString(R.string.app_name), new File(StoragePaths.getMusicDir()));
        addGroup("下载", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
        addGroup("微信", new File(root, "tencent/MicroMsg/Download"));
        addGroup("QQ", new File(root, "tencent/QQfile_recv"));
        mAdapter = new DownloadAdapter(getActivity(), groups, children);
        mAdapter.setPlayer(new ResultCallback() {
            @Override
            public void play(int group, int child, String url, boolean isPause) {
                if (isPause) {
                    AliyunPlayerManager.getInstance().pause();
                } else {
                    AliyunPlayerManager.getInstance().play(url, DownLoadFragment.this);
                }
            }
        });
        mDownloadElv = view.findViewById(R.id.m_download_elv);
        mDownloadElv.setAdapter(mAdapter);
        view.findViewById(R.id.m_next_tv).setOnClickListener(v -> {
            // Yields -1 when nothing is playing; otherwise it and getPlayingChild locate the entry
            // in children.
            int group = mAdapter.getPlayingGroup();
            if (group == -1) {
                MediaFragment.showNoChoice(getActivity());
            } else {
                MediaFragment.postAudio(getActivity(), children.get(group).get(mAdapter.getPlayingChild()));
            }
        });
        return view;
    }

    /**
     * Scans one folder and adds it as a group. listFiles gives null for a missing or unreadable
     * folder; the group is then still added, with zero audios.
     */
    private void addGroup(String name, File dir) {
        List<Mp3Info> audios = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (MediaFragment.isAudio(file)) {
                    audios.add(MediaFragment.toMp3Info(file));
                }
            }
        }
        groups.add(new DownPage(name, audios.size()));
        children.add(audios);
    }

    @Override
    public boolean onCompletion() {
        // A finished track frees the shared player rather than looping.
        AliyunPlayerManager.getInstance().release();
        return false;
    }
}
