/*
 * Feeds a ListView of record samples, each row showing a title and a formatted size, with export
 * and play controls whose taps go to the RecordListener. The row at selectedPosition shows a
 * loading animation and a hint instead of the sound line. The adapter also owns an AudioPlayer2
 * and, as its listener, toggles the progress wheel and play button inside rootView, doing nothing
 * while rootView is null. Selection changes made through setSelectedPosition show only when rows
 * are next drawn.
 */
package com.my.peiyinapp.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.play.AudioPlayer2;
import com.my.peiyinapp.bl.bizinterface.model.RecordSamples;
import com.my.peiyinapp.util.ScreenUtils;
import com.my.utils.strings.StringUtil;
import com.zyao89.view.zloading.ZLoadingView;

import java.util.List;

public class RecordAdapter extends BaseAdapter implements AudioPlayer2.Listener {
    private RecordListener listener;
    /**
     * -1 matches no position, so at first every row shows the idle sound line.
     */
    private int selectedPosition = -1;
    private View rootView;

    private List<RecordSamples.ItemsBean> records;

    public RecordAdapter(List<RecordSamples.ItemsBean> records,
                         RecordListener listener, int flag) {
        this.records = records;
        this.listener = listener;
        ScreenUtils.getScreenWidth(MyApplication.getInstance());
        // One player per adapter; registering this adapter routes the player's callbacks to
        // onPrepared, onStart, onStop and onComplete.
        player = new AudioPlayer2();
        player.setListener(this);
    }

    private AudioPlayer2 player;

    @Override
    public int getCount() {
        return records != null ? records.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        RecordViewHolder viewHolder;
        // Views are looked up once per inflated row and cached in the tag, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.record_samples_tab_adapter, null);
            viewHolder = new RecordViewHolder();
            viewHolder.titleText = convertView.findViewById(R.id.title);
            viewHolder.sizeText = convertView.findViewById(R.id.size);
            viewHolder.soundLine = convertView.findViewById(R.id.sound_line);
            viewHolder.hintLayout = convertView.findViewById(R.id.hint);
            viewHolder.exportLayout = convertView.findViewById(R.id.export_layout);
            viewHolder.soundPlay = convertView.findViewById(R.id.sound_play);
            viewHolder.playLayout = convertView.findViewById(R.id.play_layout);
            viewHolder.adContainer = convertView.findViewById(R.id.ad_content);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RecordViewHolder) convertView.getTag();

            // The selected row swaps the sound line for the animation and shows the hint; other
            // rows get the reverse and also hide the ad container.
            if (selectedPosition == position) {
                viewHolder.soundLine.setVisibility(View.GONE);
                viewHolder.soundPlay.setVisibility(View.VISIBLE);
                viewHolder.hintLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.soundLine.setVisibility(View.VISIBLE);
                viewHolder.soundPlay.setVisibility(View.GONE);
                viewHolder.hintLayout.setVisibility(View.GONE);
                viewHolder.adContainer.setVisibility(View.GONE);
            }
        }

        final RecordSamples.ItemsBean item = records.get(position);

        viewHolder.titleText.setText(item.getTitle());
        // getSize must parse as a long; null or non-digit text makes Long.parseLong throw
        // NumberFormatException while the row is drawn. The formatted size fills the record_size
        // string pattern.
        viewHolder.sizeText.setText(String.format(
                MyApplication.getInstance().getString(R.string.record_size),
                StringUtil.formatFileSize(Long.parseLong(item.getSize()))));

        viewHolder.exportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onExportClick(item);
            }
        });
        // The listener hears of the tap before the selection is stored, and no refresh is
        // triggered here, so the highlight moves only when the list is next redrawn.
        viewHolder.playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPlayClick(v, position);
                setSelectedPosition(position);
            }
        });

        return convertView;
    }

    @Override
    public void onPrepared() {
        if (rootView != null) {
            rootView.findViewById(R.id.progress_wheel).setVisibility(View.GONE);
            rootView.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
            ((ImageView) rootView.findViewById(R.id.play_btn)).setImageResource(R.drawable.anchor_play);
        }
    }

    /**
     * On start the wheel appears and the button hides; onPrepared reverses this.
     */
    @Override
    public void onStart() {
        if (rootView != null) {
            rootView.findViewById(R.id.progress_wheel).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.play_btn).setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {

    }

    /**
     * Only stores the value; callers must refresh the list to see it.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Completion shows the button again with the anchor_pause image and leaves the wheel as it
     * was.
     */
    @Override
    public void onComplete() {
        if (rootView != null) {
            rootView.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
            ((ImageView) rootView.findViewById(R.id.play_btn)).setImageResource(R.drawable.anchor_pause);
        }
    }

    /**
     * Callbacks for row taps; the position passed to onPlayClick is the adapter position of the
     * tapped row.
     */
    public interface RecordListener {
        void onPlayClick(View v1, int position);

        void onExportClick(RecordSamples.ItemsBean item);
    }

    private static class RecordViewHolder {
        TextView titleText;
        TextView sizeText;
        ImageView soundLine;
        LinearLayout hintLayout;
        ZLoadingView soundPlay;
        LinearLayout exportLayout;
        LinearLayout playLayout;
        FrameLayout adContainer;
    }
}
