/*
 * Binds a list of VIP price plans to recycler rows. Each row is inflated from one layout that
 * holds both an upgrade row and a regular plan card, and binding shows one of them. When type is
 * 1, position 0 becomes the upgrade row, priced from its charge's promotion price times months,
 * and the highlight tag moves to position 1. Otherwise every row is a plan card and the tag sits
 * on position 0. The row whose position equals selectedIndex gets the dark background. Taps report
 * their position through itemSelectListener, and the upgrade button calls confirmListener.
 */
package com.my.peiyinapp.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.ChargeInfo;
import com.my.peiyinapp.net.callback.ActionCallback;
import com.my.peiyinapp.net.callback.CodeCallback;
import com.my.peiyinapp.util.AppUtils;
import com.my.utils.strings.StringUtil;
import com.my.widget.GradientView;

import java.util.List;

public class VipPriceAdapter2 extends RecyclerView.Adapter<VipPriceAdapter2.VipPriceViewHolder> {

    /**
     * Used to inflate rows and to resolve text colors.
     */
    Context context;
    /**
     * Stays null until setCharges is called; getItemCount reports 0 while it is null, so binding
     * never reads a null list.
     */
    List<ChargeInfo> charges;
    /**
     * Public so the caller can move the highlight. The adapter never notifies itself, so a change
     * shows only after the caller refreshes the rows.
     */
    public int selectedIndex = 0;
    ActionCallback confirmListener;
    CodeCallback itemSelectListener;
    /**
     * Only the upgrade row reads this, for its month label and its total price.
     */
    int months;
    int type;//1时首项显示升级vip

    /**
     * Charges, listeners, type and months all arrive through setters after construction and must
     * be set before rows are bound or tapped.
     */
    public VipPriceAdapter2(Context context) {
        this.context = context;
    }

    /**
     * Read on every bind, so changing it after rows are shown takes effect only once they are
     * rebound.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setConfirmListener(ActionCallback confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setMonths(int months) {
        this.months = months;
    }

    public int getMonths() {
        return months;
    }

    @NonNull
    @Override
    public VipPriceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VipPriceViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_vip2,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull VipPriceViewHolder holder, int position) {
        // Each branch sets the visibility of both upLayout and vipFrame, because a recycled holder
        // may last have shown the other kind of row.
        if(type==1){
            if(position==0){
                holder.upLayout.setVisibility(View.VISIBLE);
                holder.vipFrame.setVisibility(View.GONE);
                if(selectedIndex==position){
                    holder.upLayout.setBackgroundResource(R.drawable.rect_black_5);
                }else {
                    holder.upLayout.setBackgroundResource(R.drawable.rect_part_white_5);
                }
                // Prices come from ChargeInfo as strings and are formatted with at most two
                // decimals.
                holder.upPrice.setText(AppUtils.formatDecimal("#.##",charges.get(position).getPromotionPrice()+""));
                holder.upOldPrice.setText("(原价:¥"+AppUtils.formatDecimal("#.##",charges.get(position).getPrice()+"")+")");
                // setFlags replaces the whole paint flag set, so anti-aliasing has to be switched
                // back on in the next line.
                holder.upOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                holder.upOldPrice.getPaint().setAntiAlias(true);
                holder.monthText.setText(months+"个月");
                // The promotion price is parsed as a float and multiplied by months. For example,
                // "10" with 3 months gives "30.0" before formatting. A price that is not numeric
                // throws NumberFormatException.
                holder.totalPrice.setText("¥"+AppUtils.formatDecimal("#.##",Float.parseFloat(charges.get(position).getPromotionPrice())*months+""));
                holder.upLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener must be set before a tap, or this call throws
                        // NullPointerException. It reports the position captured when the row was
                        // bound.
                        itemSelectListener.onItemSelect(position);
                    }
                });
                holder.upVipLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The upgrade button confirms at once, while a tap elsewhere on the row
                        // only selects it.
                        confirmListener.onAction();
                    }
                });
            }else {
                holder.upLayout.setVisibility(View.GONE);
                holder.vipFrame.setVisibility(View.VISIBLE);
                // With the upgrade row at 0, the first regular plan sits at 1, so that row carries
                // the tag.
                if(position==1){
                    holder.tagView.setVisibility(View.VISIBLE);
                }else {
                    holder.tagView.setVisibility(View.GONE);
                }
                holder.unitText.setTextColor(ContextCompat.getColor(context,R.color.title_txt));
                holder.priceText.setTextColor(ContextCompat.getColor(context,R.color.title_txt));
                // Clears any selected background left by the upgrade row on a recycled holder,
                // even though upLayout is hidden here.
                holder.upLayout.setBackgroundResource(R.drawable.rect_part_white_5);
                if(selectedIndex==position){
                    holder.rootLayout.setBackgroundResource(R.drawable.rect_black_5);
                }else {
                    holder.rootLayout.setBackgroundResource(R.drawable.rect_part_white_5);
                }
                // A plan without a title is labelled with its quantity followed by the month unit.
                if(StringUtil.isEmpty(charges.get(position).getTitle())){
                    holder.timeText.setText(charges.get(position).getQuantity()+"个月");
                }else {
                    holder.timeText.setText(charges.get(position).getTitle());
                }
                // The per-day price divides the promotion price by quantity times 30 days, with
                // the divisor passed as a string. For example, quantity "3" gives divisor "90".
                // The quantity must parse as an integer, or this line throws
                // NumberFormatException.
                holder.tipText.setText("低至"+AppUtils.divideFloat(charges.get(position).getPromotionPrice(),Integer.parseInt(charges.get(position).getQuantity())*30+"",1)+"元/天");
                holder.priceText.setText(AppUtils.formatDecimal("#.##",charges.get(position).getPromotionPrice()));//折后价
                holder.oldPriceText.setText("原价"+AppUtils.formatDecimal("#.##",charges.get(position).getPrice())); //原价
                holder.oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间横线
                holder.oldPriceText.getPaint().setAntiAlias(true);
                holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemSelectListener.onItemSelect(position);
                    }
                });
            }
        }else {
            holder.upLayout.setVisibility(View.GONE);
            holder.vipFrame.setVisibility(View.VISIBLE);
            // Without the upgrade row, the first plan at position 0 carries the tag.
            if(position==0){
                holder.tagView.setVisibility(View.VISIBLE);
            }else {
                holder.tagView.setVisibility(View.GONE);
            }
            // Colors are set on every bind, so a reused holder does not keep values from an
            // earlier row.
            holder.unitText.setTextColor(ContextCompat.getColor(context,R.color.title_txt));
            holder.priceText.setTextColor(ContextCompat.getColor(context,R.color.title_txt));
            if(selectedIndex==position){
                holder.rootLayout.setBackgroundResource(R.drawable.rect_black_5);
            }else {
                holder.rootLayout.setBackgroundResource(R.drawable.rect_part_white_5);
            }
            if(StringUtil.isEmpty(charges.get(position).getTitle())){
                holder.timeText.setText(charges.get(position).getQuantity()+"个月");
            }else {
                holder.timeText.setText(charges.get(position).getTitle());
            }
            // The same per-day computation as in the type 1 branch, so both paths show the same
            // label for the same plan.
            holder.tipText.setText("低至"+AppUtils.divideFloat(charges.get(position).getPromotionPrice(),Integer.parseInt(charges.get(position).getQuantity())*30+"",1)+"元/天");
            holder.priceText.setText(AppUtils.formatDecimal("#.##",charges.get(position).getPromotionPrice()));//折后价
            holder.oldPriceText.setText("原价"+AppUtils.formatDecimal("#.##",charges.get(position).getPrice())); //原价
            holder.oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间横线
            holder.oldPriceText.getPaint().setAntiAlias(true);
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemSelectListener.onItemSelect(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no bind runs before setCharges.
        return charges==null ? 0:charges.size();
    }

    public void setItemSelectListener(CodeCallback itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    /**
     * Replaces the list without notifying the adapter; the caller must refresh the view to show
     * the new plans.
     */
    public void setCharges(List<ChargeInfo> charges) {
        this.charges = charges;
    }

    /**
     * Holds both groups of views from adapter_vip2. The first group belongs to the upgrade row and
     * the second to the plan card. The lookups run once per holder and are reused across binds.
     */
    class VipPriceViewHolder extends RecyclerView.ViewHolder{

        FrameLayout vipFrame;
        LinearLayout upLayout;
        TextView upPrice;
        TextView upOldPrice;
        LinearLayout upVipLayout;
        TextView monthText;
        TextView totalPrice;

        LinearLayout rootLayout;
        TextView tipText;
        TextView timeText;
        TextView priceText;
        TextView oldPriceText;
        TextView unitText;
        GradientView tagView;

        public VipPriceViewHolder(@NonNull View itemView) {
            super(itemView);
            upLayout = itemView.findViewById(R.id.m_up_ll);
            upPrice = itemView.findViewById(R.id.m_up_price_tv);
            upOldPrice = itemView.findViewById(R.id.m_up_old_price_tv);
            upVipLayout = itemView.findViewById(R.id.m_up_vip_ll);
            monthText = itemView.findViewById(R.id.m_month_tv);
            totalPrice = itemView.findViewById(R.id.m_total_price_tv);

            vipFrame = itemView.findViewById(R.id.m_vip_fl);
            rootLayout = itemView.findViewById(R.id.layout);
            tipText = itemView.findViewById(R.id.m_tip_tv);
            timeText = itemView.findViewById(R.id.m_time_tv);
            priceText = itemView.findViewById(R.id.m_price_tv);
            oldPriceText = itemView.findViewById(R.id.m_old_price_tv);
            unitText = itemView.findViewById(R.id.m_unit_tv);
            tagView = itemView.findViewById(R.id.m_tag_tv);
        }
    }
}
