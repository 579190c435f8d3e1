/*
 * Shows an array of strings as single-text ListView rows, reusing recycled rows through a
 * ViewHolder kept in the tag. A null array counts as no rows.
 */
package com.my.peiyinapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.my.peiyinapp.R;

/**
 * 多音字列表适配器
 */
public class PolyphonicAdapter extends BaseAdapter {

    private Context context;

    public PolyphonicAdapter(Context context) {
        this.context = context;
    }

    /**
     * Set through setTexts. getItem and getView index it directly, so the row order follows the
     * array order.
     */
    String[] texts;


    @Override
    public int getCount() {
        return texts == null ? 0 : texts.length;
    }

    @Override
    public Object getItem(int position) {
        return texts[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and view lookup happen only for new rows; recycled rows take their holder from
        // the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_polyphonic, null);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.m_txt_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.text.setText(texts[position]);
        return convertView;
    }

    /**
     * Only replaces the array without notifying, so call notifyDataSetChanged once the adapter is
     * attached.
     */
    public void setTexts(String[] texts) {
        this.texts = texts;
    }

    private static class ViewHolder {
        TextView text;
    }
}
