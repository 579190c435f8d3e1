/*
 * Shows privilege rows that pair an icon with a name, taken from two parallel arrays set through
 * setTexts and setIcons. The row count comes from texts alone, so icons must hold at least as many
 * entries, and both must be set before the list draws. Recycled rows reuse their views through a
 * ViewHolder kept in the tag.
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

/**
 * 特权列表适配器
 */
public class PowerAdapter extends BaseAdapter {

    private Context context;

    public PowerAdapter(Context context) {
        this.context = context;
    }

    String[] texts;
    /**
     * Drawable resource ids matched to texts by index; for example, icons[2] is shown beside
     * texts[2].
     */
    int[] icons;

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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_power, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.m_pic_iv);
            holder.name = (TextView) convertView.findViewById(R.id.m_name_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.icon.setImageResource(icons[position]);
        holder.name.setText(texts[position]);
        return convertView;
    }

    /**
     * Neither setter notifies the list, so changes made after display need notifyDataSetChanged.
     */
    public void setTexts(String[] texts) {
        this.texts = texts;
    }

    public void setIcons(int[] icons) {
        this.icons = icons;
    }

    private static class ViewHolder {
        ImageView icon;
        TextView name;
    }
}
