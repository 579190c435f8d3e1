/*
 * Builds the picker list from the device's media-store music and holds the helpers shared by the
 * other audio pickers. A tap plays or pauses through the shared player. The next button takes the
 * adapter's playing position as the choice and posts it over RxBus before closing the activity.
 * The static helpers give the common "no choice" dialog, test file extensions and turn a file into
 * an Mp3Info. The download picker uses them to fill its own lists.
 */
package com.my.peiyinapp.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.R;
import com.my.peiyinapp.audio.local.MusicScanner;
import com.my.peiyinapp.bl.aliyunplayer.AliyunPlayerManager;
import com.my.peiyinapp.bl.bizinterface.model.Mp3Info;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.dialog.ConfirmDialog2;
import com.my.peiyinapp.net.callback.ProgressListener;
import com.my.peiyinapp.ui.adapter.AudioAdapter;
import com.my.peiyinapp.util.FileUtil;
import com.my.utils.strings.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 媒体库选择: the device's music from the media store.
 */
public class MediaFragment extends Fragment implements AliyunPlayerManager.PlayerCallback {

    ListView mAudioLv;
    AudioAdapter mAdapter;
    /**
     * Serves both as the adapter's data and as the list the playing position indexes into, so both
     * must see the same order.
     */
    List<Mp3Info> mAudioList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media, null);
        mAudioLv = view.findViewById(R.id.m_audio_lv);
        // The query gives null when the media store has no cursor
        List<Mp3Info> music = MusicScanner.queryMp3Infos(getActivity());
        if (music != null) {
            mAudioList.addAll(music);
        }
        // The adapter is given this fragment's own list, so positions it reports index mAudioList
        // directly.
        mAdapter = new AudioAdapter(getActivity());
        mAdapter.setAudioList(mAudioList);
        mAdapter.setPlayListener(new ProgressListener() {
            @Override
            public void onItemClick(String url, boolean isPause) {
                if (isPause) {
                    AliyunPlayerManager.getInstance().pause();
                } else {
                    AliyunPlayerManager.getInstance().play(url, MediaFragment.this);
                }
            }
        });
        mAudioLv.setAdapter(mAdapter);
        view.findViewById(R.id.m_next_tv).setOnClickListener(v -> {
            // Yields -1 when nothing is playing, which counts as no choice.
            int i = mAdapter.getPlayingPosition();
            if (i == -1) {
                showNoChoice(getActivity());
            } else {
                postAudio(getActivity(), mAudioList.get(i));
            }
        });
        return view;
    }

    @Override
    public boolean onCompletion() {
        // A finished track frees the shared player instead of keeping it loaded.
        AliyunPlayerManager.getInstance().release();
        return false;
    }

    /**
     * Hands the chosen audio to the tool screen (tag "refresh", "update_audio") and closes the
     * picker. An empty title falls back to the file name without its extension.
     */
    static void postAudio(Activity activity, Mp3Info info) {
        if (StringUtil.isEmpty(info.getTitle())) {
            info.setTitle(FileUtil.getBaseName(info.getFileName()));
        }
        RefreshPayload payload = new RefreshPayload("update_audio");
        payload.setMp3Info(info);
        RxBus.get().post("refresh", payload);
        // Finishing the host activity closes the whole picker once the payload is posted.
        activity.finish();
    }

    /**
     * Shows an error dialog whose single button only dismisses it; the picker stays open.
     */
    static void showNoChoice(Activity activity) {
        ConfirmDialog2 dialog = new ConfirmDialog2(activity);
        dialog.setTitleText("出错了");
        dialog.setMessage("请先选择音频，然后才可以进入下一步！");
        dialog.setPositiveButton("知道了", 0, 0, v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Tests by lower-cased extension only, on regular files: "Song.MP3" passes, while "a.mp3.txt"
     * and folders do not.
     */
    static boolean isAudio(File file) {
        return file.isFile() && file.getName().toLowerCase().matches(".*\\.(mp3|wav|m4a|aac|flac)$");
    }

    /**
     * The player manager is asked for each file's duration in turn, so building a long folder list
     * costs one probe per file.
     */
    static Mp3Info toMp3Info(File file) {
        Mp3Info info = new Mp3Info();
        info.setTitle(FileUtil.getBaseName(file.getName()));
        info.setUrl(file.getPath());
        info.setFileName(file.getName());
        // A plain file names no singer
        info.setArtist("");
        info.setCreateTime(FileUtil.getFileCreateTime(file.getPath()));
        info.setDuration(AliyunPlayerManager.getInstance().getMediaDuration(file.getPath()));
        return info;
    }
}
