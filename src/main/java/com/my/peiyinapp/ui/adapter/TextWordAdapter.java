/*
 * Shows a list of Mp3Info files as rows with name, size and a choice icon, and marks the row at
 * selectedPosition as chosen. The adapter handles no taps itself. The code that owns it writes
 * selectedPosition and calls setMp3List, then must call notifyDataSetChanged so that getView
 * repaints the icons.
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
import com.my.peiyinapp.bl.bizinterface.model.Mp3Info;

import java.util.List;

public class TextWordAdapter extends BaseAdapter {
    Context context;
    List<Mp3Info> mp3List;
    /**
     * Row index drawn as chosen, or -1 for none; any value that is not a row index leaves every
     * row unchosen.
     */
    public int selectedPosition = -1;

    public TextWordAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A list that was never set counts as empty, so getView is not asked for rows before
        // setMp3List.
        return mp3List == null ? 0 : mp3List.size();
    }

    @Override
    public Object getItem(int position) {
        return mp3List.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_txt_word, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches set the icon so a recycled row never keeps the chosen mark of the row it
        // showed before.
        if (selectedPosition == position){
            holder.mChoiceIv.setImageResource(R.mipmap.icon_choose);
        }else {
            holder.mChoiceIv.setImageResource(R.mipmap.icon_unchoose);
        }
        holder.mNameTv.setText(mp3List.get(position).getFileName());
        holder.mSizeTv.setText(mp3List.get(position).getFileSize());

        return convertView;
    }

    public void setMp3List(List<Mp3Info> mp3List) {
        this.mp3List = mp3List;
    }

    static class ViewHolder {
        @BindView(R.id.m_choice_iv)
        ImageView mChoiceIv;
        @BindView(R.id.m_name_tv)
        TextView mNameTv;
        @BindView(R.id.m_size_tv)
        TextView mSizeTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
