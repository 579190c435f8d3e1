/*
 * Fills a list of tool entries from two parallel arrays, titles and icons, and puts a badge on one
 * entry chosen by mode. The row count comes from titles alone, so icons must hold at least as many
 * entries. setTitles, setIcons and setMode only store values, so they must be called before the
 * list is drawn or be followed by notifyDataSetChanged.
 */
package com.my.peiyinapp.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.my.peiyinapp.R;
import com.my.widget.GradientView;

public class ToolAdapter extends BaseAdapter {
    Context context;
    String[] titles;
    int mode;
    int[] icons;

    public ToolAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Without titles the adapter is empty, even if icons is set.
        return titles == null ? 0 : titles.length;
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_tool, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mPicIv.setImageResource(icons[position]);
        holder.mTitleTv.setText(titles[position]);

        // With mode 1, position 4 gets a solid-color badge reading HOT. With any other mode,
        // including the default 0, position 2 gets a purple gradient badge. Every other row hides
        // the badge, which clears a badge left on a recycled view.
        if (mode == 1){
            if (position == 4){
                holder.mFreeTv.setVisibility(View.VISIBLE);
                holder.mFreeTv.setBgColor(context.getResources().getColor(R.color.delay_circle));
                holder.mFreeTv.setText("HOT");
            }else {
                holder.mFreeTv.setVisibility(View.GONE);
            }
        }else if (position == 2){
            holder.mFreeTv.setVisibility(View.VISIBLE);
            holder.mFreeTv.setStartColor(Color.parseColor("#9D71E9"));
            holder.mFreeTv.setEndColor(Color.parseColor("#C87FFB"));
            holder.mFreeTv.setText("免费");
        }else {
            holder.mFreeTv.setVisibility(View.GONE);
        }


        return convertView;
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    static class ViewHolder {
        @BindView(R.id.m_pic_iv)
        ImageView mPicIv;
        @BindView(R.id.m_title_tv)
        TextView mTitleTv;
        @BindView(R.id.m_free_tv)
        GradientView mFreeTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public void setIcons(int[] icons) {
        this.icons = icons;
    }
}
