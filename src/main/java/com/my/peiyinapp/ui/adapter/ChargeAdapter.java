/*
 * Binds a list of charge options into RecyclerView rows, each showing a title, the promotion
 * price, the regular price struck through and, when the promotion is cheaper, a discount badge.
 * The row at selectedPosition gets the blue background. Clicks only report the position to the
 * listener, so whoever owns the adapter must update selectedPosition and refresh rows. setCharges
 * and setListener are expected before rows bind or are tapped.
 */
package com.my.peiyinapp.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.ChargeInfo;
import com.my.peiyinapp.net.callback.CodeCallback;
import com.my.peiyinapp.util.AppUtils;
import com.my.widget.GradientView;

import java.util.List;

public class ChargeAdapter extends RecyclerView.Adapter<ChargeAdapter.ChargeViewHolder> {
    List<ChargeInfo> charges;
    Context context;
    CodeCallback listener;
    /**
     * Starts at 0, so the first row is highlighted until the owner changes it; it is public so the
     * owner can set it directly.
     */
    public int selectedPosition = 0;

    public ChargeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(ChargeViewHolder viewHolder, final int position) {
        // Both branches set a background because recycled holders keep the previous row's
        // drawable.
        if(selectedPosition==position){
            viewHolder.layout.setBackgroundResource(R.drawable.rect_blue_5);
        }else {
            viewHolder.layout.setBackgroundResource(R.drawable.rect_part_white_5);
        }
        viewHolder.sizeText.setText(charges.get(position).title);
        viewHolder.priceText.setText(charges.get(position).promotionPrice);

        // The ratio is compared with 1 below and scaled by 10 for the label, so 0.75 becomes the
        // text 7.5 before formatting.
        float discount = com.my.peiyinapp.ui.adapter.DiscountRate.calcDiscountRate(charges.get(position).promotionPrice,charges.get(position).price, 2);
        viewHolder.vipText.setText("¥"+ AppUtils.formatDecimal("#.##", charges.get(position).price));
        // setFlags replaces every paint flag, so anti-aliasing has to be switched back on in the
        // next line.
        viewHolder.vipText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        viewHolder.vipText.getPaint().setAntiAlias(true);

        // The badge shows only for a ratio below 1; otherwise it is set GONE so a recycled row
        // does not keep an old badge.
        if(discount<1){
            viewHolder.discountView.setVisibility(View.VISIBLE);
            viewHolder.discountView.setText(AppUtils.formatDecimal("#.##",discount*10+"")+"折");
        }else {
            viewHolder.discountView.setVisibility(View.GONE);
        }

        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the captured position is reported, and setListener must have been called
                // before any tap.
                listener.onChargeSelected(position);
            }
        });
    }

    @Override
    public ChargeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChargeViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_char,parent,false));
    }

    @Override
    public int getItemCount() {
        // A null list, before setCharges is called, counts as empty.
        return charges==null? 0:charges.size();
    }

    public void setListener(CodeCallback listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list by reference and sends no change notification.
     */
    public void setCharges(List<ChargeInfo> charges) {
        this.charges = charges;
    }

    class ChargeViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        TextView sizeText;
        TextView priceText;
        TextView vipText;
        GradientView discountView;

        public ChargeViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout);
            sizeText = itemView.findViewById(R.id.m_char_size_tv);
            priceText = itemView.findViewById(R.id.m_price_tv);
            vipText = itemView.findViewById(R.id.m_vip_tv);
            discountView = itemView.findViewById(R.id.m_discount_tv);
        }
    }
}
