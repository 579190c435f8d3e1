/*
 * Builds ListView rows for a list of RealInfo orders, showing the title, anchor name, background
 * music and a status icon. Rows are recycled through a ViewHolder kept in the view's tag. The
 * item's numeric status, adjusted by its audition flag, picks the icon and decides whether the
 * export button shows. setItems only stores the list, and export clicks go to the listener given
 * through setExportListener.
 */
package com.my.peiyinapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.RealInfo;
import com.my.utils.strings.StringUtil;

import java.util.List;

/**
 * 订单列表适配器
 */
public class OrderAdapter extends BaseAdapter {

    private Context context;

    public OrderAdapter(Context context) {
        this.context = context;
    }

    /**
     * Backing list. getCount treats null as empty, but getItem and getView read it directly.
     */
    List<RealInfo> items;

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates the layout once and caches its child views in the tag. A recycled row
        // reuses them, so each bind below must reset every field it shows.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_order, null);
            holder = new ViewHolder();
            holder.status = (ImageView) convertView.findViewById(R.id.m_status_iv);
            holder.title = (TextView) convertView.findViewById(R.id.m_title_tv);
            holder.anchor = (TextView) convertView.findViewById(R.id.m_name_tv);
            holder.music = (TextView) convertView.findViewById(R.id.m_music_tv);
            LinearLayout more = (LinearLayout) convertView
                    .findViewById(R.id.m_more_ll);
            holder.export = (LinearLayout) convertView.findViewById(R.id.m_export_ll);
            holder.tip = (TextView) convertView.findViewById(R.id.m_tip_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(items.get(position).text);
        holder.anchor.setText("主播：" + items.get(position).anchorname);
        // When StringUtil reports the music name empty, the free-music label is shown instead.
        if (!StringUtil.isEmpty(items.get(position).bgmname)) {
            holder.music.setText("音乐：" + items.get(position).bgmname);
        } else {
            holder.music.setText("音乐：免费音乐");
        }

        // Integer.parseInt throws on a null or non-numeric status, so status must hold a plain
        // integer string.
        int temp = Integer.parseInt(items.get(position).status);
        // A missing audition flag is written back into the item as "1", which lets the equals call
        // below run and leaves the parsed status unchanged.
        if (items.get(position).isaudition == null)
            items.get(position).isaudition = "1";
        // 非试音订单的状态3按待支付显示
        if (items.get(position).isaudition.equals("0")) {
            // For example, isaudition "0" with status "3" shows the wait-pay icon, while
            // isaudition "1" with status "3" shows the tried icon.
            if (items.get(position).status.equals("3")) {
                temp = 1;
            }
        }
        // Statuses 0 and 1 share the wait-pay icon, and 2 and 7 share the trying icon; only status
        // 6 makes the export button visible.
        switch (temp) {
            case 0:
            case 1:
                holder.status.setImageResource(R.mipmap.icon_wait_pay);

                holder.export.setVisibility(View.GONE);
                break;
            case 2:
                holder.status.setImageResource(R.mipmap.icon_trying);

                holder.export.setVisibility(View.GONE);
                break;
            case 3:
                holder.status.setImageResource(R.mipmap.icon_tryed);

                holder.export.setVisibility(View.GONE);
                break;
            case 4:
                holder.status.setImageResource(R.mipmap.icon_peiyining);

                holder.export.setVisibility(View.GONE);
                break;
            case 5:
                holder.status.setImageResource(R.mipmap.icon_peiyined);

                holder.export.setVisibility(View.GONE);
                break;
            case 6:
                holder.status.setImageResource(R.mipmap.icon_over);

                holder.export.setVisibility(View.VISIBLE);
                break;
            case 7:
                holder.status.setImageResource(R.mipmap.icon_trying);

                holder.export.setVisibility(View.GONE);
                break;
        }

        // The listener is replaced on every bind so that a recycled row reports its current
        // position, not the one it was first built for.
        holder.export.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exportListener.onExport(items.get(position));
            }
        });
        return convertView;
    }

    OnExportListener exportListener;


    public void setExportListener(OnExportListener exportListener) {
        this.exportListener = exportListener;
    }

    public interface OnExportListener {
        public void onExport(RealInfo info);
    }

    private static class ViewHolder {
        ImageView status;
        TextView title;
        TextView anchor;
        TextView music;
        LinearLayout export;
        TextView tip;
    }

    /**
     * Only stores the list; the caller calls notifyDataSetChanged to redraw.
     */
    public void setItems(List<RealInfo> items) {
        this.items = items;
    }
}
