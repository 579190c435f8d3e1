/*
 * Lists saved TTS records with a title, anchor avatar, time and play, export and more controls,
 * and hands each action to a RecordActionListener. It tracks one selected row in selectedPosition
 * and whether that row is playing in playStates. A play click on another row switches the
 * selection and redraws the list; on the selected row it toggles between play and pause. The
 * record list and listener must be set before clicks arrive, and the context must be an Activity
 * for image loading.
 */
package com.my.peiyinapp.ui.adapter;

import android.app.Activity;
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
import com.my.peiyinapp.bl.tts.Anchor;
import com.my.peiyinapp.bl.tts.AnchorManager;
import com.my.peiyinapp.util.ImageLoaderBuilder;
import com.my.utils.strings.StringUtil;
import com.my.widget.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class MyRecordAdapter extends BaseAdapter {
  Context context;
  ArrayList<TTSData> records;
  RecordActionListener listener;
  /**
   * -1 means no row is selected, so every row starts with the play icon.
   */
  public int selectedPosition=-1;
  /**
   * Maps a row position to whether it is playing; it is cleared whenever a click selects a new
   * row.
   */
  HashMap<Integer,Boolean> playStates=new HashMap<>();
  public MyRecordAdapter(Context c){
    context=c;
  }

  @Override
  public int getCount() {
    return records==null?0:records.size();
  }

  @Override
  public Object getItem(int position) {
    return records.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    ViewHolder holder=null;
    if(convertView==null){
      convertView=LayoutInflater.from(context).inflate(R.layout.adapter_my_record,null);
      holder=new ViewHolder(convertView);
      convertView.setTag(holder);
    }else{
      holder=(ViewHolder)convertView.getTag();
    }
    final TTSData record=records.get(position);
    // The title is title, else desc, else the raw text, taking the first non-empty one; text is
    // shown even if it is empty.
    if(!StringUtil.isEmpty(record.title)){
      holder.mTitleTv.setText(record.title);
    }else{
      if(StringUtil.isEmpty(record.desc)){
        holder.mTitleTv.setText(record.text);
      }else{
        holder.mTitleTv.setText(record.desc);
      }
    }

    // The avatar comes from the record's own image URL, else from the anchor found by voiceName,
    // else the default face resource.
    if(!StringUtil.isEmpty(record.anchorImgUrl)){
      ImageLoaderBuilder loader =ImageLoaderBuilder.with((Activity) context);
      loader.setSize(R.mipmap.default_face);
      loader.load(record.anchorImgUrl);
      loader.into(holder.mHeadIv);
    }else{
      Anchor anchor=AnchorManager.instance().getAnchorByName(record.voiceName);
      if(anchor!=null){
        ImageLoaderBuilder loader =ImageLoaderBuilder.with((Activity) context);
        loader.setSize(R.mipmap.default_face);
        loader.load(anchor.getDetail().getAnchor().getIcon());
        loader.into(holder.mHeadIv);
      }else{
        holder.mHeadIv.setImageResource(R.mipmap.default_face);
      }
    }
    // Shows only the first 16 characters of time, so time must hold at least 16 characters or
    // substring throws.
    holder.mTimeTv.setText(record.time.substring(0,16));

    // Redrawing the selected row marks it as playing, so after notifyDataSetChanged a newly
    // selected row shows the pause icon.
    if(selectedPosition==position){
      playStates.put(selectedPosition,true);
      holder.mPlayIv.setImageResource(R.mipmap.icon_loop_pause);
    }else{
      holder.mPlayIv.setImageResource(R.mipmap.icon_loop_play);
    }

    // A final copy lets the click listener change this row's icon without a rebind.
    final ViewHolder itemHolder=holder;
    holder.mPlayLl.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if(selectedPosition==position) {
          // On the selected row a missing or false state counts as stopped: for a null state the
          // icon becomes pause, playRecord gets (record, false, true) and the state becomes true.
          if(playStates.get(position)==null||!playStates.get(position)){
            //未播放状态
            itemHolder.mPlayIv.setImageResource(R.mipmap.icon_loop_pause);
            listener.playRecord(record, false, true);
            playStates.put(selectedPosition, true);
          }else{
            // A true state pauses: play icon shown, state set to false, and playRecord called with
            // isStart false.
            if(playStates.get(position)){
              //正在播放。暂停
              itemHolder.mPlayIv.setImageResource(R.mipmap.icon_loop_play);
              playStates.put(selectedPosition, false);
              listener.playRecord(record, false,false);
            }else{
              //暂停状态。开始
              itemHolder.mPlayIv.setImageResource(R.mipmap.icon_loop_pause);
              playStates.put(selectedPosition,true);
              listener.playRecord(record, false, true);
            }
          }
        }else{
          // Tapping another row selects it, drops old states, asks the listener to start it with
          // isNext true, then redraws so the old row goes back to the play icon.
          selectedPosition=position;
          playStates.clear();
          playStates.put(selectedPosition,true);
          listener.playRecord(record, true, true);
          notifyDataSetChanged();
        }
      }
    });

    holder.mExportLl.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.exportRecord(record);
      }
    });

    holder.mMoreLl.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.showMore(record,position);
      }
    });

    return convertView;
  }

  public void setRecords(ArrayList<TTSData> list){
    records=list;
  }

  public void setListener(RecordActionListener l){
    listener=l;
  }

  static class ViewHolder {
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_head_iv)
    CircleImageView mHeadIv;
    @BindView(R.id.m_more_ll)
    LinearLayout mMoreLl;
    @BindView(R.id.m_play_ll)
    LinearLayout mPlayLl;
    @BindView(R.id.m_play_iv)
    ImageView mPlayIv;
    @BindView(R.id.m_export_ll)
    LinearLayout mExportLl;
    @BindView(R.id.m_time_tv)
    TextView mTimeTv;
    ViewHolder(View view) {
      ButterKnife.bind(this, view);
    }
  }

  /**
   * In playRecord, isNext is true only when a different row was just selected, and isStart is
   * false only for a pause.
   */
  public interface RecordActionListener{
    void playRecord(TTSData data,boolean isNext,boolean isStart);
    void exportRecord(TTSData record);
    void showMore(TTSData data,int position);
  }

}
