/*
 * Shows a row of selectable labels, drawing the one at selectedPosition with white text on a blue
 * background and all others with grey text on white. Each label can carry a "HOT" or "NEW" badge
 * taken from the tags array at the same index. setLabels and setTags only replace the arrays, so
 * both must be set before the list draws and followed by notifyDataSetChanged. selectedPosition is
 * public, and the owner changes it directly and then refreshes.
 */
package com.my.peiyinapp.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.my.peiyinapp.R;
import com.my.utils.strings.StringUtil;
import com.my.widget.GradientView;

public class LabelAdapter extends BaseAdapter {
    public int selectedPosition = 0;
    String[] labels, tags;
    Context context;

    public LabelAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Only a trailing empty label is dropped. For labels {"A","B",""} the count is 2, while
        // {"","A"} stays at 2 and shows an empty first cell.
        if (labels == null || labels.length == 0)
            return 0;
        else if (TextUtils.isEmpty(labels[labels.length - 1]))
            return labels.length - 1;
        else
            return labels.length;
    }

    @Override
    public Object getItem(int i) {
        return labels[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_lable, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        if (selectedPosition == position) {
            holder.mLableTv.setContentColor(ContextCompat.getColor(context, R.color.white));
            holder.mLableTv.setBgColor(ContextCompat.getColor(context, R.color.txt_blue));
        } else {
            holder.mLableTv.setContentColor(ContextCompat.getColor(context, R.color.second_txt));
            holder.mLableTv.setBgColor(ContextCompat.getColor(context, R.color.white));
        }
        holder.mLableTv.setText(labels[position]);
        // tags is indexed by the same position, so it must be non-null and at least as long as the
        // count. INVISIBLE hides the badge but keeps its space in the layout.
        if (StringUtil.isEmpty(tags[position])) {
            holder.mHotIv.setVisibility(View.INVISIBLE);
        } else if (tags[position].equals("HOT")) {
            holder.mHotIv.setVisibility(View.VISIBLE);
            holder.mHotIv.setImageResource(R.mipmap.icon_label_hot);
        } else if (tags[position].equals("NEW")) {
            holder.mHotIv.setVisibility(View.VISIBLE);
            holder.mHotIv.setImageResource(R.mipmap.icon_label_new);
        }
        return view;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public void setLabels(String[] labels) {
        this.labels = labels;
    }

    static class ViewHolder {
        @BindView(R.id.m_lable_tv)
        GradientView mLableTv;
        @BindView(R.id.m_hot_iv)
        ImageView mHotIv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
