/*
 * Feeds a RecyclerView two cards, pairing a fixed icon array with captions supplied through
 * setTexts. Each card is inflated with no parent and given an explicit width. Binding indexes both
 * arrays by position, so setTexts needs at least two strings before the list binds.
 */
package com.my.peiyinapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.my.lrcview.DensityUtil;
import com.my.peiyinapp.R;

/**
 * VIP/SVIP充值卡片适配器
 */
public class ChargeGalleryAdapter extends RecyclerView.Adapter<VipViewHolder> {

    private Context context;

    public ChargeGalleryAdapter(Context context) {
        this.context = context;
    }

    int[] icons = {R.mipmap.icon_charge_vip, R.mipmap.icon_charge_svip};
    String[] texts;

    @Override
    public VipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(
                R.layout.adapter_gallery, null);
        // With a null parent the layout's own params are dropped, so the width is set here. For
        // example, a 1080 px screen with a 30 px margin gives (1080 - 30) * 8 / 10 = 840 px,
        // multiplying before dividing to keep integer precision.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 卡片宽度为(屏幕宽度 - 10dp)的80%
        layoutParams.width = (context.getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(context, 10.0F)) * 8
                / 10;
        itemView.setLayoutParams(layoutParams);
        VipViewHolder viewHolder = new VipViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(VipViewHolder holder, int position) {
        holder.vipIcon.setImageResource(icons[position]);
        holder.vipText.setText(texts[position]);
    }

    public void setTexts(String[] texts) {
        this.texts = texts;
        // Rebinds both cards so new captions show at once.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return 2;
    }
}
