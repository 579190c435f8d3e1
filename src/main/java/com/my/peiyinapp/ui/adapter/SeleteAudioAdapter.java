/*
 * Shows TTSData entries as rows with cover, title, artist and duration, and keeps at most one row
 * selected. A tap on a row or its cover toggles selectedPosition, reports the tap to the
 * OnAudioChosenListener and redraws the list. getView then paints every row's icons from that one
 * field. setAudioList and setListener must both be called before rows are shown and tapped.
 */
package com.my.peiyinapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.widget.CircleImageView;

import app.media.core.util.TimeMarkerUtil;

import java.util.List;

public class SeleteAudioAdapter extends BaseAdapter {
    Context context;
    List<TTSData> audioList;
    OnAudioChosenListener listener;
    /**
     * Selected row index, or -1 when none is selected; it is the only selection state and is read
     * on every redraw.
     */
    int selectedPosition = -1;

    public SeleteAudioAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A list that was never set counts as empty, so no rows are drawn before setAudioList.
        return audioList == null ? 0 : audioList.size();
    }

    @Override
    public Object getItem(int position) {
        return audioList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_audio, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Listeners are set again on each call so a recycled view reports the position it now
        // shows, not the one it first showed.
        holder.mHeadIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the row tap below. With row 2 selected, tapping row 2 reports
                // last=true and sets -1; tapping row 5 sets 5 and reports last=false. The field
                // changes before the callback when selecting and after it when clearing, so
                // getSelectedPosition called inside the callback returns the new row or the row
                // being cleared.
                if (selectedPosition == position){
                    listener.onAudioChosen(audioList.get(position),true);
                    selectedPosition = -1;
                }else {
                    selectedPosition = position;
                    listener.onAudioChosen(audioList.get(position),false);
                }
                notifyDataSetChanged();
            }
        });

        holder.mTitleTv.setText(audioList.get(position).title);
        // Shows only the text before the first semicolon, so "A;B" gives "A"; a name without a
        // semicolon is shown whole.
        holder.mArtistTv.setText(audioList.get(position).voiceName.split(";")[0]);
        holder.mDurationTv.setText(TimeMarkerUtil.formatDuration(audioList.get(position).duration));

        // When no row is selected, the cover and the choice icon are both reset.
        if (selectedPosition != -1){
            if (position == selectedPosition){
                holder.mChoiceIv.setImageResource(R.mipmap.icon_choose);
                holder.mHeadIv.setImageResource(R.mipmap.cover_pause);
            }else {
                holder.mChoiceIv.setImageResource(R.mipmap.icon_unchoose);
                holder.mHeadIv.setImageResource(R.mipmap.cover_play);
            }
        }else {
            holder.mChoiceIv.setImageResource(R.mipmap.icon_unchoose);
            holder.mHeadIv.setImageResource(R.mipmap.cover_play);
        }

        holder.mRootLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPosition != position){
                    selectedPosition = position;
                    listener.onAudioChosen(audioList.get(position),false);
                }else {
                    listener.onAudioChosen(audioList.get(position),true);
                    selectedPosition = -1;
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Only stores the list; notifyDataSetChanged must follow to redraw, and selectedPosition is
     * left unchanged.
     */
    public void setAudioList(List<TTSData> audioList) {
        this.audioList = audioList;
    }

    static class ViewHolder {
        @BindView(R.id.m_head_iv)
        CircleImageView mHeadIv;
        @BindView(R.id.m_title_tv)
        TextView mTitleTv;
        @BindView(R.id.m_artist_tv)
        TextView mArtistTv;
        @BindView(R.id.m_duration_tv)
        TextView mDurationTv;
        @BindView(R.id.m_choice_iv)
        ImageView mChoiceIv;
        @BindView(R.id.m_choice_ll)
        LinearLayout mChoiceLl;
        @BindView(R.id.m_root_ll)
        LinearLayout mRootLl;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public void setListener(OnAudioChosenListener listener) {
        this.listener = listener;
    }

    public interface OnAudioChosenListener{
        void onAudioChosen(TTSData data,boolean last);
    }

    public int getSelectedPosition(){
        return selectedPosition;
    }
}
