/*
 * Lists an anchor's sample clips, each with a play toggle and a make button, and delegates
 * playback and selection to the ProgressListener given to setPlayer. playingPosition marks the
 * single row currently playing, or -1 for none. A tap on the play icon either stops the current
 * row or switches playback to the tapped row, then rebinds all rows so only one shows the playing
 * icon. setPlayer must be called before any row is tapped, because both click handlers call the
 * player directly.
 */
package com.my.peiyinapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.AnchorDetails;
import com.my.peiyinapp.net.callback.ProgressListener;

import java.util.List;

public class SamplePlayAdapter extends BaseAdapter {
    Context context;
    List<AnchorDetails.AnchorsBean.SampleBean> samples;

    /**
     * Row index whose clip is playing; -1 means none.
     */
    int playingPosition = -1;

    public SamplePlayAdapter(Context context ){
        this.context = context ;
    }
    ProgressListener player;

    @Override
    public int getCount() {
        return samples==null ? 0 : samples.size();
    }

    @Override
    public Object getItem(int position) {
        return samples.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SampleViewHolder holder;
        if(null == convertView){
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_sample, null);
            holder = new SampleViewHolder();
            holder.titleView = (TextView)convertView.findViewById(R.id.m_title_tv);
            holder.tagView = (TextView )convertView.findViewById(R.id.m_tag_tv);
            holder.playView = (ImageView )convertView.findViewById(R.id.m_play_iv);
            holder.makeView = (TextView )convertView.findViewById(R.id.m_make_tv);
            convertView.setTag(holder);

        }else{
            holder = (SampleViewHolder)convertView.getTag();
        }
        holder.titleView.setText( samples.get(position).getName());
        holder.tagView.setText(samples.get(position).getDesc());
        final int fposition = position;
        final SampleViewHolder localHolder = holder ;
        // The playing row shows anchor_play and every other row anchor_pause, so a recycled view
        // always gets the correct icon.
        if(playingPosition == position ){
            holder.playView.setImageResource(R.drawable.anchor_play);
        }else{
            holder.playView.setImageResource(R.drawable.anchor_pause);
        }
        holder.playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with row 2 playing, tapping row 2 sets -1 and calls play("", false);
                // tapping row 4 instead sets 4 and plays row 4's URL with true.
                if(playingPosition==fposition){
                    playingPosition = -1 ;
                    localHolder.playView.setImageResource(R.drawable.anchor_pause);
                    player.play("", false);
                }else {
                    // The icon is set at once for immediate feedback; notifyDataSetChanged below
                    // then resets the previous row's icon.
                    localHolder.playView.setImageResource(R.drawable.anchor_play);
                    playingPosition = fposition;
                    player.play(samples.get(playingPosition).getUrl(), true);
                }
                notifyDataSetChanged();
            }
        });


        holder.makeView.setBackgroundResource(R.drawable.rect_theme_5);
        holder.makeView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the row index, not the sample object, to the player.
                player.select(fposition);
            }
        });
        return convertView;
    }
    public void setSamples(List<AnchorDetails.AnchorsBean.SampleBean> samples){
        this.samples = samples ;
    }

    private static class SampleViewHolder{
        TextView titleView;
        TextView tagView ;
        ImageView playView ;
        TextView makeView ;
    }

    public void setPlayer(ProgressListener player ){
        this.player = player ;

    }

    /**
     * Lets outside code sync the highlighted row, for example by setting -1 when playback ends; it
     * does not refresh the list itself.
     */
    public void setPlayingPosition(int playingPosition ){
        this.playingPosition = playingPosition ;

    }
}
