/*
 * Shows a list of AnchorTypes.ItemsBean entries, each with its name and an icon picked by row
 * position from a fixed table. setTypes only stores the list, so notifyDataSetChanged must follow
 * when the list changes after it is shown.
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
import com.my.peiyinapp.bl.bizinterface.model.AnchorTypes;

import java.util.List;

public class TypeAdapter extends BaseAdapter {
    Context context;
    List<AnchorTypes.ItemsBean> types;

    public TypeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return types == null ? 0 : types.size();
    }

    @Override
    public Object getItem(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Icons are matched to rows by index, not by type, so row 0 always gets the first icon
     * whatever its type. Positions must stay below the table's nine entries.
     */
    int[] icons = {
            R.mipmap.icon_real_type1,
            R.mipmap.icon_real_type2,
            R.mipmap.icon_real_type3,
            R.mipmap.icon_real_type4,
            R.mipmap.icon_real_type5,
            R.mipmap.icon_real_type6,
            R.mipmap.icon_real_type7,
            R.mipmap.icon_real_type8,
            R.mipmap.icon_real_type9,
    };
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // A row is inflated only when no view is handed back for reuse; a reused view carries
            // its holder in its tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_type, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mPicIv.setImageResource(icons[position]);
        holder.mNameTv.setText(types.get(position).getName());
        return convertView;
    }

    public void setTypes(List<AnchorTypes.ItemsBean> types) {
        this.types = types;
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
