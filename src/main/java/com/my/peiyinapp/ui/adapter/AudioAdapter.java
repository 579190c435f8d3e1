/*
 * Backs a list of Mp3Info audio entries, showing each row's title, artist (or creation time when
 * the artist is empty) and formatted duration. Two positions are shared across all rows:
 * selectedPosition marks the chosen row, and playingPosition records the last selected row that
 * was drawn, read through getPlayingPosition. Tapping a row or its cover updates the selection,
 * asks the ProgressListener to play that entry's URL, and redraws every row through
 * notifyDataSetChanged. setPlayListener must be called before any tap, since the click handlers
 * use playListener without a null check.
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

import app.media.core.util.TimeMarkerUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.Mp3Info;
import com.my.peiyinapp.net.callback.ProgressListener;
import com.my.utils.strings.StringUtil;
import com.my.widget.CircleImageView;

import java.util.List;

public class AudioAdapter extends BaseAdapter {

    List<Mp3Info> audioList;
    Context context;
    ProgressListener playListener;
    /**
     * -1 means none; set only when getView draws the selected row, and not reset when the
     * selection clears.
     */
    int playingPosition=-1;
    /**
     * -1 means nothing selected; changed only by the two click handlers.
     */
    int selectedPosition=-1;

    public AudioAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_audio, null);
            holder = new ViewHolder(convertView);
            // The holder rides in the view's tag so a recycled row skips the view lookups.
            convertView.setTag(holder);
        } else {
            holder=(ViewHolder) convertView.getTag();
        }
        // A new listener per bind keeps the captured position matching the row shown. Example:
        // selected is 2, tapping cover 2 calls playUrl(url2, true) and clears the selection;
        // tapping cover 3 selects 3 and calls playUrl(url3, false).
        holder.mHeadIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedPosition==position){
                    playListener.playUrl(audioList.get(position).getUrl(),true);
                    selectedPosition=-1;
                }else {
                    selectedPosition=position;
                    playListener.playUrl(audioList.get(position).getUrl(),false);
                }
                notifyDataSetChanged();
            }
        });
        holder.mTitleTv.setText(audioList.get(position).getFileName());
        // Falls back to the creation time when StringUtil reports no artist.
        if(StringUtil.isEmpty(audioList.get(position).getArtist())){
            holder.mArtistTv.setText(audioList.get(position).getCreateTime());
        }else{
            holder.mArtistTv.setText(audioList.get(position).getArtist());
        }
        holder.mDurationTv.setText(TimeMarkerUtil.formatDuration(audioList.get(position).getDuration()));
        // Only the selected row gets the chosen icon and pause cover.
        if(selectedPosition!=-1){
            if(position==selectedPosition){
                holder.mChoiceIv.setImageResource(R.mipmap.icon_choose);
                playingPosition=selectedPosition;
                holder.mHeadIv.setImageResource(R.mipmap.cover_pause);
            }else{
                holder.mChoiceIv.setImageResource(R.mipmap.icon_unchoose);
                holder.mHeadIv.setImageResource(R.mipmap.cover_play);
            }
        }else{
            holder.mHeadIv.setImageResource(R.mipmap.cover_play);
        }
        // A row tap always selects and calls playUrl with false, even on the selected row.
        holder.mRootLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition=position;
                playListener.playUrl(audioList.get(position).getUrl(),false);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }




    /**
     * Only stores the reference; nothing is redrawn here.
     */
    public void setAudioList(List<Mp3Info> models) {
        this.audioList = models;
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

        ViewHolder(final View itemView){
            ButterKnife.bind(this, itemView);
        }
    }

    public void setPlayListener(ProgressListener playListener) {
        this.playListener = playListener;
    }

    public int getPlayingPosition() {
        return playingPosition;
    }
}
