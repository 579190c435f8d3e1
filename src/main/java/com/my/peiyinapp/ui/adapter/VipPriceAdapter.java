/*
 * Renders a list of VIP price options. Each row shows a duration label, the promotional price, the
 * struck-through original price and a discount label. The row at `selectedPosition` gets a
 * highlighted background: black for product type "3" and blue for other types. Type "3" also
 * colours its price and unit with the title colour instead of the theme colour. Data comes from
 * `setCharges`, and the count stays 0 while it is null.
 */
package com.my.peiyinapp.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.ChargeInfo;
import com.my.peiyinapp.util.AppUtils;
import com.my.utils.strings.StringUtil;

import com.my.peiyinapp.ui.adapter.DiscountRate;

import java.util.List;

public class VipPriceAdapter extends BaseAdapter {

    Context context;
    List<ChargeInfo> charges;
    /**
     * Public and read on every `getView`. After changing it, the caller must refresh the list for
     * the highlight to move. The default of 0 highlights the first option.
     */
    public int selectedPosition = 0;

    public VipPriceAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return charges == null ? 0 : charges.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return charges.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VipPriceViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_vip, null);
            holder = new VipPriceViewHolder();
            holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            holder.durationText = (TextView) convertView.findViewById(R.id.m_time_tv);
            holder.priceText = (TextView) convertView.findViewById(R.id.m_price_tv);
            holder.oldPriceText = (TextView) convertView.findViewById(R.id.m_old_price_tv);
            holder.unitText = (TextView) convertView.findViewById(R.id.m_unit_tv);
            holder.discountText = (TextView) convertView.findViewById(R.id.m_discount_tv);
            convertView.setTag(holder);
        } else {
            holder = (VipPriceViewHolder) convertView.getTag();
        }

        // Selection decides the background. Product type then picks which highlight drawable is
        // used, and unselected rows all share the plain white one.
        if (selectedPosition == position) {
            if (charges.get(position).getProductType().equals("3")) {
                holder.layout.setBackgroundResource(R.drawable.rect_black_5);
            } else {
                holder.layout.setBackgroundResource(R.drawable.rect_blue_5);
            }
        } else
            holder.layout.setBackgroundResource(R.drawable.rect_part_white_5);

        if (charges.get(position).getProductType().equals("3")) {
            holder.unitText.setTextColor(ContextCompat.getColor(context, R.color.title_txt));
            holder.priceText.setTextColor(ContextCompat.getColor(context, R.color.title_txt));
        } else {
            holder.unitText.setTextColor(ContextCompat.getColor(context, R.color.theme_color));
            holder.priceText.setTextColor(ContextCompat.getColor(context, R.color.theme_color));
        }

        // A non-empty title wins. Otherwise the quantity is parsed as an integer, so it must be a
        // decimal string or `parseInt` throws NumberFormatException. For example, "12" gives "12"
        // followed by the months suffix, while 360 or more shows a fixed lifetime label.
        if (StringUtil.isEmpty(charges.get(position).getTitle())) {
            if (Integer.parseInt(charges.get(position).getQuantity()) >= 360) {
                holder.durationText.setText("终身");
            } else {
                holder.durationText.setText(charges.get(position).getQuantity() + "个月");
            }
        } else {
            holder.durationText.setText(charges.get(position).getTitle());
        }

        // Both prices use the same "#.##" pattern, so the two figures are formatted alike.
        holder.priceText.setText(AppUtils.formatDecimal("#.##", charges.get(position).getPromotionPrice()));
        holder.oldPriceText.setText("原价" + AppUtils.formatDecimal("#.##", charges.get(position).getPrice()));
        // `setFlags` replaces every paint flag with the strike-through flag alone, which is why
        // anti-aliasing is turned back on on the next line.
        holder.oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.oldPriceText.getPaint().setAntiAlias(true);

        // The value from `calculateRate` is multiplied by 10 and then truncated by the int cast.
        // For example, 0.75 becomes 7.5 and the label shows 7, and 0.99 shows 9.
        float rate = DiscountRate.calculateRate(charges.get(position).getPromotionPrice(), charges.get(position).getPrice(), 1) * 10;
        holder.discountText.setText("限时" + ((int) rate) + "折");

        return convertView;
    }

    private static class VipPriceViewHolder {
        LinearLayout layout;
        TextView durationText;
        TextView priceText;
        TextView oldPriceText;
        TextView unitText;
        TextView discountText;
    }

    /**
     * Replaces the list reference without notifying observers, so a refresh must follow for the
     * new prices to appear.
     */
    public void setCharges(List<ChargeInfo> charges) {
        this.charges = charges;
    }
}
