/*
 * Shows a list of cloud notification records as rows, each with a category label and a sentence
 * built from the record's fields. setItems stores the caller's list by reference, and until a list
 * is set the adapter reports zero rows. getView reuses row views through a ViewHolder kept in the
 * view's tag, then picks the label and text from the record's action code.
 */
package com.my.peiyinapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.CloudDetails;
import com.my.utils.strings.StringUtil;

import java.util.List;

public class MsgAdapter extends BaseAdapter {
  Context context;
  List<CloudDetails> items;

  public MsgAdapter(Context c){
    context=c;
  }

  @Override
  public int getCount() {
    return items==null?0:items.size();
  }

  @Override
  public Object getItem(int position) {
    // Needs a list from setItems first, since only getCount checks for null.
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    ViewHolder holder=null;
    // A null convertView means no recycled row is available, so a new one is inflated and its
    // holder cached in the tag; otherwise the cached holder is reused.
    if(convertView==null){
      convertView=LayoutInflater.from(context).inflate(R.layout.adapter_msg,null);
      holder=new ViewHolder(convertView);
      convertView.setTag(holder);
    }else{
      holder=(ViewHolder)convertView.getTag();
    }

    String name;
    // An empty actor name falls back to the literal "xx" so the sentence still has a subject.
    if(StringUtil.isEmpty(items.get(position).actionusername)){
      name="xx";
    }else{
      name=items.get(position).actionusername;
    }
    // Action codes "1" to "4" choose comment, reply, review and system messages; with any other
    // code neither text view is set here.
    if(items.get(position).action.equals("1")){
      holder.mTypeTv.setText("评论消息");
      holder.mContentTv.setText(name+"评论了您的作品");
    }else if(items.get(position).action.equals("2")){
      holder.mTypeTv.setText("回复消息");
      holder.mContentTv.setText(name+"回复了您的作品");
    }else if(items.get(position).action.equals("3")){
      holder.mTypeTv.setText("审核消息");
      // Target type "1" is named as a single work; any other value, null included, is named as a
      // collection.
      String type="1".equals(items.get(position).targettype)?"作品":"作品集";
      holder.mContentTv.setText("您的"+type+"(编号:"+items.get(position).targetid+")"+items.get(position).info);
    }else if(items.get(position).action.equals("4")){
      // System messages show the record's info text as it is, with no name or prefix.
      holder.mContentTv.setText(items.get(position).info);
      holder.mTypeTv.setText("系统消息");
    }
    
    return convertView;
  }

  public void setItems(List<CloudDetails> list){
    items=list;
  }

  static class ViewHolder{
    @BindView(R.id.m_type_tv)
    TextView mTypeTv;
    @BindView(R.id.m_content_tv)
    TextView mContentTv;

    ViewHolder(View v){
      ButterKnife.bind(this,v);
    }

  }

}
