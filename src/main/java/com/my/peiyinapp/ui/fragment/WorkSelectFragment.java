/*
 * Lists the dubbing works stored in the local database, except those of type 2, and returns the
 * chosen one to the tool screen. The adapter tracks the selected row. The next button posts that
 * work over RxBus under "update_audio_work" and closes the picker, or shows the shared "no choice"
 * dialog if nothing is selected.
 */
package com.my.peiyinapp.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.db.TtsDataDbHelper;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.ui.adapter.SeleteAudioAdapter;

import java.util.List;

/**
 * 作品选择: the dubbing works stored on the device. Works are only chosen here, not played: their
 * playback goes through the works list and its checks.
 */
public class WorkSelectFragment extends Fragment {

    ListView mAudioLv;
    SeleteAudioAdapter mAdapter;
    /**
     * Read from the database once when the view is built; the selected position indexes this list.
     */
    List<TTSData> mWorkList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the media picker layout, so the list and next-button ids are the same.
        View view = inflater.inflate(R.layout.fragment_media, null);
        mAudioLv = view.findViewById(R.id.m_audio_lv);
        mWorkList = TtsDataDbHelper.getInstance(getActivity()).getRecordsExceptType2();
        mAdapter = new SeleteAudioAdapter(getActivity());
        mAdapter.setAudioList(mWorkList);
        // Selection callbacks are accepted but do nothing here; the selection is read only when
        // next is pressed.
        mAdapter.setListener((data, last) -> {
        });
        mAudioLv.setAdapter(mAdapter);
        view.findViewById(R.id.m_next_tv).setOnClickListener(v -> {
            // Yields -1 when no row is selected.
            int i = mAdapter.getSelectedPosition();
            if (i == -1) {
                MediaFragment.showNoChoice(getActivity());
            } else {
                // The tool screens take the work's own files and turn them into mp3
                RefreshPayload payload = new RefreshPayload("update_audio_work");
                payload.setTtsData(mWorkList.get(i));
                RxBus.get().post("refresh", payload);
                getActivity().finish();
            }
        });
        return view;
    }
}
