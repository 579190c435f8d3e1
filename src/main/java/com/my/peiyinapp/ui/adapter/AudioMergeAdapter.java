/*
 * Binds a caller-owned list of AudioInfo to one inflated layout that holds both a music row and a
 * delay row, showing one of them per item. Views are reused through an AudioItemHolder kept in the
 * view's tag, and every bind rewires the click and seek bar listeners to the current position.
 * Edits flow two ways. Clicks report a position and an action code to the listener, while the seek
 * bar writes durations straight into the list and only signals onDurationChanged.
 */
package com.my.peiyinapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.AudioInfo;
import com.my.peiyinapp.bl.tts.AnchorManager;
import com.my.peiyinapp.util.AppUtils;

import java.util.List;

/**
 * Rows of type 1 show a voice track with its anchor and background music. Any other type shows a
 * delay row with a seek bar. Row actions go out through OnAudioActionListener, which must be set
 * before any row is clicked or dragged.
 */
public class AudioMergeAdapter extends BaseAdapter {
    /**
     * Used to inflate rows and to load anchor icons.
     */
    Context context;
    /**
     * Null until setAudioList. getCount then reports 0, so no row is built.
     */
    List<AudioInfo> audioList;
    OnAudioActionListener listener;

    public AudioMergeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return audioList == null ? 0 : audioList.size();
    }

    @Override
    public Object getItem(int position) {
        // Has no null guard, unlike getCount, so it throws before setAudioList or for a position
        // out of range.
        return audioList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items move, and hasStableIds keeps
        // BaseAdapter's default of false.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AudioItemHolder holder;
        if(convertView == null){
            // Inflated with a null parent, so the root's layout_ attributes from the XML are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_audio_merge,null);
            holder = new AudioItemHolder();
            holder.musicLayout = convertView.findViewById(R.id.m_music_ll);
            holder.headImage = convertView.findViewById(R.id.m_head_iv);
            holder.titleText = convertView.findViewById(R.id.m_title_tv);
            holder.anchorText = convertView.findViewById(R.id.m_anchor_tv);
            holder.musicText = convertView.findViewById(R.id.m_music_tv);
            holder.upMusicImage = convertView.findViewById(R.id.m_up_music_iv);
            holder.downMusicImage = convertView.findViewById(R.id.m_down_music_iv);
            holder.closeMusicImage = convertView.findViewById(R.id.m_close_music_iv);

            holder.delayLayout = convertView.findViewById(R.id.m_delay_rl);
            holder.delaySeekBar = convertView.findViewById(R.id.m_delay_bar);
            holder.secondsText = convertView.findViewById(R.id.m_seconds_tv);
            holder.upDelayImage = convertView.findViewById(R.id.m_up_delay_iv);
            holder.downDelayImage = convertView.findViewById(R.id.m_down_delay_iv);
            holder.closeDelayImage = convertView.findViewById(R.id.m_close_delay_iv);
            // The holder rides in the tag, so a recycled view skips every findViewById.
            convertView.setTag(holder);
        }else {
            holder = (AudioItemHolder) convertView.getTag();
        }

        // Both layouts get their visibility set on every bind, because a recycled view may last
        // have shown the other row type.
        if (audioList.get(position).type == 1) {
            holder.musicLayout.setVisibility(View.VISIBLE);
            holder.delayLayout.setVisibility(View.GONE);

            // The anchor is looked up by name on each bind, and the result goes to
            // AppUtils.loadAnchorIcon as is.
            AppUtils.loadAnchorIcon(context, holder.headImage, AnchorManager.instance().getAnchorByName(audioList.get(position).anchorname));
            holder.titleText.setText(audioList.get(position).title);
            holder.anchorText.setText("主播：" + audioList.get(position).anchorname);
            holder.musicText.setText("背景音乐：" + audioList.get(position).bgmname);

            // Listeners are replaced on every bind because a reused view would otherwise report
            // the position it was first bound to. Action codes are 1 up, 2 down and 3 close, the
            // same for both row types.
            holder.upMusicImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the final parameter captured at this bind, so a click reports
                    // where the row was last shown.
                    listener.onItemAction(position, 1);
                }
            });

            holder.downMusicImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemAction(position, 2);
                }
            });

            holder.closeMusicImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemAction(position, 3);
                }
            });
        } else {
            holder.musicLayout.setVisibility(View.GONE);
            holder.delayLayout.setVisibility(View.VISIBLE);

            // The previous listener is removed first so that showing this item's delay does not
            // write into the item a recycled view last showed.
            holder.delaySeekBar.setOnSeekBarChangeListener(null);
            // Integer division truncates: 2500 ms shows 2 秒, and any later progress change writes
            // back a whole number of seconds, such as 2000.
            int seconds = audioList.get(position).duration / 1000;
            // setProgress clamps to the bar's max from the layout, so a longer delay sits at the
            // max while secondsText still shows the full value.
            holder.delaySeekBar.setProgress(seconds);
            // The text shows the truncated seconds, matching the progress rather than the stored
            // milliseconds.
            holder.secondsText.setText(seconds + "秒");

            // fromUser is ignored, so any progress change, not only a drag, rewrites the item's
            // duration in place.
            holder.delaySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    holder.secondsText.setText(progress + "秒");
                    // Converts seek bar seconds to milliseconds; progress 5 gives duration 5000.
                    audioList.get(position).duration = progress * 1000;
                    // Fires on every progress step of a drag, not only when the drag ends.
                    listener.onDurationChanged();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            holder.upDelayImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the same codes as the music row, so the listener has to check the
                    // item's type to tell the row kinds apart.
                    listener.onItemAction(position, 1);
                }
            });

            holder.downDelayImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemAction(position, 2);
                }
            });

            holder.closeDelayImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemAction(position, 3);
                }
            });
        }

        return convertView;
    }

    /**
     * Replaces the one listener that all rows share. Rows already bound pick it up at click time
     * because they read the field then.
     */
    public void setListener(OnAudioActionListener listener) {
        this.listener = listener;
    }

    /**
     * index is the row position and type is the action code 1, 2 or 3 assigned in getView.
     */
    public interface OnAudioActionListener {
        void onItemAction(int index, int type);
        void onDurationChanged();
    }

    /**
     * Caches the view lookups for one inflated row. It is stored as the row's tag and recovered on
     * reuse.
     */
    private static class AudioItemHolder {
        LinearLayout musicLayout;
        ImageView headImage;
        TextView titleText;
        TextView anchorText;
        TextView musicText;
        ImageView upMusicImage;
        ImageView downMusicImage;
        ImageView closeMusicImage;

        RelativeLayout delayLayout;
        SeekBar delaySeekBar;
        TextView secondsText;
        ImageView upDelayImage;
        ImageView downDelayImage;
        ImageView closeDelayImage;
    }

    /**
     * Durations are written back into this same list by the seek bar. Setting it does not notify;
     * call notifyDataSetChanged afterwards.
     */
    public void setAudioList(List<AudioInfo> audioList) {
        // The list is held by reference and nothing is copied, so later changes by the caller
        // appear on the next getView.
        this.audioList = audioList;
    }
}
