/*
 * Shows a menu of options, each row an icon beside a name, taken from two parallel arrays set by
 * setNames and setIcons. The row count follows names alone, so icons must be set and hold at least
 * as many entries as names, with icons[i] going with names[i]. With no names set the list is
 * empty.
 */
package com.my.peiyinapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.my.peiyinapp.R;

public class OptionAdapter extends BaseAdapter {
  Context context;
  int[] icons;
  String[] names;

  public OptionAdapter(Context c){
    context=c;
  }

  @Override
  public int getCount() {
    return names==null?0:names.length;
  }

  @Override
  public Object getItem(int position) {
    return names[position];
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    ViewHolder holder=null;
    // Rows are recycled through the holder kept in the view tag, so binding runs once per inflated
    // row.
    if(convertView==null){
      convertView=LayoutInflater.from(context).inflate(R.layout.adapter_option,null);
      holder=new ViewHolder(convertView);
      convertView.setTag(holder);
    }else{
      holder=(ViewHolder)convertView.getTag();
    }

    // Each entry of icons is used as a drawable resource id.
    holder.mPicIv.setImageResource(icons[position]);
    holder.mNameTv.setText(names[position]);
    return convertView;
  }

  public void setNames(String[] list){
    names=list;
  }

  public void setIcons(int[] list){
    icons=list;
  }

  static class ViewHolder {
    @BindView(R.id.m_pic_iv)
    ImageView mPicIv;
    @BindView(R.id.m_name_tv)
    TextView mNameTv;
    ViewHolder(View view) {
      ButterKnife.bind(this, view);
    }
  }

}
