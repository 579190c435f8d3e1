/*
 * Browses external storage from its root, listing only visible folders and audio files as judged
 * by MediaFragment.isAudio. The click handler and openDir share currentDir, entries and
 * chosenFile, and the adapter redraws from them. Playback goes through the shared
 * AliyunPlayerManager, with this fragment as its callback. The next button passes the chosen file
 * to MediaFragment as an Mp3Info, or shows a no-choice message when nothing is chosen.
 */
package com.my.peiyinapp.ui.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.aliyunplayer.AliyunPlayerManager;
import com.my.peiyinapp.bl.fileselect.FileIconProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 所有文件选择: browses the device storage folder by folder. A tap on a folder opens it, a tap on an
 * audio file chooses and plays it, and a second tap on that file stops it and clears the choice.
 */
public class AllFolderFragment extends Fragment implements AliyunPlayerManager.PlayerCallback {

    /**
     * The top of browsing: openDir adds no back entry here, so the user cannot go above it.
     */
    File rootDir = Environment.getExternalStorageDirectory();
    File currentDir;
    /**
     * Folders first, then audio files; a null entry at the top leads back to the parent folder.
     */
    List<File> entries = new ArrayList<>();
    /**
     * Set only to an audio file, never a folder, and null when nothing is chosen.
     */
    File chosenFile;
    FileIconProvider iconProvider;
    FileAdapter mAdapter = new FileAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media, null);
        iconProvider = new FileIconProvider(getActivity());
        ListView fileLv = view.findViewById(R.id.m_audio_lv);
        fileLv.setAdapter(mAdapter);
        fileLv.setOnItemClickListener((parent, v, position, id) -> {
            File file = entries.get(position);
            if (file == null) {
                // The back entry is added only in folders other than rootDir.
                openDir(currentDir.getParentFile());
            } else if (file.isDirectory()) {
                openDir(file);
            } else if (file.equals(chosenFile)) {
                // Clears the choice and pauses playback; tapping the same file again calls play()
                // on it afresh.
                chosenFile = null;
                AliyunPlayerManager.getInstance().pause();
                mAdapter.notifyDataSetChanged();
            } else {
                // Choosing another file replaces the old choice, and the check mark moves on the
                // redraw.
                chosenFile = file;
                AliyunPlayerManager.getInstance().play(file.getPath(), this);
                mAdapter.notifyDataSetChanged();
            }
        });
        view.findViewById(R.id.m_next_tv).setOnClickListener(v -> {
            if (chosenFile == null) {
                MediaFragment.showNoChoice(getActivity());
            } else {
                MediaFragment.postAudio(getActivity(), MediaFragment.toMp3Info(chosenFile));
            }
        });
        openDir(rootDir);
        return view;
    }

    private void openDir(File dir) {
        currentDir = dir;
        entries.clear();
        // Compared with equals, so only the exact root File has no back entry.
        if (!dir.equals(rootDir)) {
            entries.add(null);
        }
        // listFiles returns null when the folder cannot be read, which leaves only the back entry,
        // if there is one.
        File[] files = dir.listFiles();
        if (files != null) {
            // Folders sort before files, and names within each kind are compared ignoring case,
            // e.g. [b.mp3, Music, a.mp3, docs] becomes [docs, Music, a.mp3, b.mp3].
            Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1)
                    : a.getName().compareToIgnoreCase(b.getName()));
            for (File file : files) {
                // Hidden entries and non-audio files are dropped after sorting, so the sorted
                // order is kept.
                if (!file.isHidden() && (file.isDirectory() || MediaFragment.isAudio(file))) {
                    entries.add(file);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCompletion() {
        // Releases the player when a track ends. chosenFile stays set, so the file remains chosen.
        AliyunPlayerManager.getInstance().release();
        return false;
    }

    class FileAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public Object getItem(int position) {
            return entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_folder_file, parent, false);
            }
            File file = entries.get(position);
            ((ImageView) convertView.findViewById(R.id.m_icon_iv)).setImageDrawable(iconProvider.getFileIcon(file));
            ((TextView) convertView.findViewById(R.id.m_name_tv)).setText(file == null ? "返回上一级" : file.getName());
            ImageView choiceIv = convertView.findViewById(R.id.m_choice_iv);
            // Folders and the back entry show no mark, while audio files show a chosen or unchosen
            // mark.
            if (file == null || file.isDirectory()) {
                choiceIv.setImageDrawable(null);
            } else {
                choiceIv.setImageResource(file.equals(chosenFile) ? R.mipmap.icon_choose : R.mipmap.icon_unchoose);
            }
            return convertView;
        }
    }
}
