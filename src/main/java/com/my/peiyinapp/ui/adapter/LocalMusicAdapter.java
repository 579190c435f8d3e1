/*
 * List adapter for local audio files, with a play button on each row and an optional edit mode. In
 * edit mode, tapping a row toggles its entry in a position-keyed checked map instead of notifying
 * the listener. The caller supplies the items, the checked map, the playing position and the mode
 * through setters, none of which refreshes the list, so notifyDataSetChanged is needed afterwards.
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
import com.my.peiyinapp.audio.local.LocalAudioFile;

import java.util.HashMap;
import java.util.List;

public class LocalMusicAdapter extends BaseAdapter {
    List<LocalAudioFile> items;
    Context context;
    /**
     * The row at this position shows the pause icon; -1 matches no row, so every row shows play.
     */
    private int selectedPosition = -1;
    OnMusicActionListener listener;
    //是否处于编辑状态
    boolean editMode;
    //选中状态记录
    HashMap<Integer,Boolean> checkedMap = new HashMap<>();
    public LocalMusicAdapter(Context context, OnMusicActionListener listener){
        this.context = context;
        this.listener = listener;
    }
    @Override
    public int getCount() {
        return items ==null? 0:items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the LocalAudioFile at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    private static class LocalMusicViewHolder{
        TextView nameText;
        TextView sizeText;
        TextView pathText;
        ImageView playIcon;
        ImageView choiceIcon;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LocalMusicViewHolder holder=null;
        // Recycled rows reuse the holder stored as the view tag, so findViewById runs only once
        // per inflated view.
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_local_music,null);
            holder = new LocalMusicViewHolder();
            holder.nameText=convertView.findViewById(R.id.m_name_tv);
            holder.sizeText=convertView.findViewById(R.id.m_size_tv);
            holder.pathText=convertView.findViewById(R.id.m_path_tv);
            holder.playIcon=convertView.findViewById(R.id.m_play_iv);
            holder.choiceIcon=convertView.findViewById(R.id.m_choice_iv);
            convertView.setTag(holder);
        }else{
            holder =(LocalMusicViewHolder)convertView.getTag();
        }
        final LocalAudioFile audio = items.get(position);
        // Final copy so the click listener can update this row's icon.
        final LocalMusicViewHolder itemHolder = holder;
        if(editMode){
            holder.choiceIcon.setVisibility(View.VISIBLE);
            // Unboxing needs an entry for every position while in edit mode; a missing key throws
            // NullPointerException.
            if(checkedMap.get(position)){
                holder.choiceIcon.setImageResource(R.mipmap.icon_choice_red);
            }else{
                holder.choiceIcon.setImageResource(R.mipmap.icon_unchoose);
            }
        }else{
            holder.choiceIcon.setVisibility(View.GONE);
        }
        holder.nameText.setText(audio.fileName);
        holder.pathText.setText(audio.storagePath);
        // Converts bytes to megabytes with one decimal; for example, 3,145,728 bytes shows
        // 大小:3.0MB.
        holder.sizeText.setText("大小"+":"+String.format("%.1fMB",audio.size /1024.0/1024.0));
        if(position==selectedPosition){
            holder.playIcon.setImageResource(R.drawable.btn_pause_black);
        }else{
            holder.playIcon.setImageResource(R.drawable.btn_play_black);
        }
        // Listeners are set on every bind, so they capture this row's current position and file
        // rather than those of the item the recycled view showed before.
        holder.playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onPlayClick(position,audio);
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //非编辑模式
                if(!editMode){
                    if(listener!=null){
                        listener.onItemClick(position,audio);
                    }
                }else{
                    // Flips the map entry and updates only this row's icon directly, without
                    // refreshing the list.
                    if(checkedMap.get(position)) {
                        checkedMap.put(position,false);
                        itemHolder.choiceIcon.setImageResource(R.mipmap.icon_unchoose);
                    }else {
                        checkedMap.put(position,true);
                        itemHolder.choiceIcon.setImageResource(R.mipmap.icon_choice_red);
                    }
                }
            }
        });
        return convertView;
    }
    /**
     * Keeps the caller's map reference, so toggles made in getView appear in the caller's map.
     */
    public void setCheckedMap(HashMap<Integer, Boolean> checkedMap) {
        this.checkedMap = checkedMap;
    }
    public void setItems(List<LocalAudioFile> items) {
        this.items = items;
    }
    public void setSelectedPosition(int position){
        this.selectedPosition = position;
    }
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }
    public interface OnMusicActionListener{
        //播放点击
        void onPlayClick(int position,LocalAudioFile audio);
        //条目点击
        void onItemClick(int position,LocalAudioFile audio);
    }
}
