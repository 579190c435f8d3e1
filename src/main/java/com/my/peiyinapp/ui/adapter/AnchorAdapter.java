/*
 * Shows a list of anchors as rows with an avatar, a prefixed name and an introduction. The list is
 * supplied through setAnchors after construction. Until then getCount reports zero, so the list
 * view never asks getView or getItem for a row while the list is null. Each row's views are looked
 * up once and cached in a holder stored as the view's tag, so recycled rows skip the lookups.
 */
package com.my.peiyinapp.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.AnchorDetails;
import com.my.peiyinapp.util.ImageLoaderBuilder;
import com.my.utils.strings.StringUtil;

import java.util.List;

public class AnchorAdapter extends BaseAdapter {
    Context context;
    private List<AnchorDetails.AnchorsBean> anchors;

    public AnchorAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, which keeps rows from being requested before setAnchors is
        // called.
        return anchors == null ? 0 : anchors.size();
    }

    @Override
    public Object getItem(int position) {
        return anchors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final AnchorViewHolder holder;
        // Recycled rows already carry their holder in the tag; only new rows are inflated and
        // searched for their views.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_real, null);
            holder = new AnchorViewHolder();
            holder.headImage = convertView.findViewById(R.id.m_head_iv);
            holder.introduceText = convertView.findViewById(R.id.m_desc_tv);
            holder.nameText = convertView.findViewById(R.id.m_name_tv);
            convertView.setTag(holder);
        } else {
            holder = (AnchorViewHolder) convertView.getTag();
        }

        AnchorDetails.AnchorsBean anchor = anchors.get(position);
        // Both branches set the image, so a recycled row never keeps the previous anchor's avatar.
        if (StringUtil.isEmpty(anchor.getAnchor().getIcon())) {
            holder.headImage.setImageResource(R.drawable.avatar_default);
        } else {
            // The context must be an Activity here or the cast throws; rows whose icon is empty
            // never reach this cast.
            ImageLoaderBuilder builder = ImageLoaderBuilder.with((Activity)context);
            builder.applyDefaults();
            builder.load(anchor.getAnchor().getIcon());
            builder.into(holder.headImage);
        }
        holder.nameText.setText("主播：" + anchor.getAnchor().getName());
        holder.introduceText.setText(anchor.getAnchor().getIntroduce());

        return convertView;
    }

    private static class AnchorViewHolder {
        ImageView headImage;
        TextView nameText;
        TextView introduceText;
    }

    /**
     * Only the reference is stored, so the list shows the new data only after notifyDataSetChanged
     * is called.
     */
    public void setAnchors(List<AnchorDetails.AnchorsBean> anchors) {
        this.anchors = anchors;
    }
}
