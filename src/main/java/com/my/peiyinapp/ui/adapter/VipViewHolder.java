/*
 * Holds the VIP text and icon views of a RecyclerView row, looked up once when the holder is
 * built.
 */
package com.my.peiyinapp.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.my.peiyinapp.R;

class VipViewHolder extends RecyclerView.ViewHolder {
    TextView vipText;
    ImageView vipIcon;
    public VipViewHolder(View itemView) {
        super(itemView);
        vipText = itemView.findViewById(R.id.m_vip_tv);
        vipIcon = itemView.findViewById(R.id.m_vip_iv);
    }
}
