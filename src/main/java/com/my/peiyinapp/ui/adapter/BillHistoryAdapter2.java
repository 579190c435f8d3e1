/*
 * Binds each bill history entry to one row of R.layout.bill_item. The entry's type string is
 * parsed as an int, and that number alone picks the icon, the amount text and the label.
 * Description, trade number and time are set the same way for every row. The Bills object is read
 * on every getCount and getView call rather than copied, so changes to its history list appear
 * once the list is told its data changed.
 */
package com.my.peiyinapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.Bills;

/**
 * Adapter that shows each entry of the bill history as one row. The numeric type of the entry
 * picks the icon, the amount format and the label.
 */
public class BillHistoryAdapter2 extends BaseAdapter {
    /**
     * Row holder stored as the row's tag, so findViewById runs only when a row is first inflated.
     */
    private static class TextJoiner {
        TextView descText;
        TextView tradeText;
        ImageView closeIcon;
        TextView coinsText;
        TextView typeText;
        TextView tipText;
    }

    /**
     * Read on every call to getCount and getView. The same history list both sizes the rows and
     * supplies them, so the two always agree.
     */
    private Bills bills;
    private Context context;

    /**
     * The context is used only to look up the yuan and coins strings; rows are inflated from the
     * application instance instead.
     */
    public BillHistoryAdapter2(Bills bills, Context context) {
        this.bills = bills;
        this.context = context;
    }

    @Override
    public int getCount() {
        return bills.getHistory().size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position index itself, not the history entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextJoiner textJoiner = null;
        if (convertView == null)  {
            // With a null parent, the layout_ attributes on the root of bill_item are not applied
            // from the list.
            convertView = LayoutInflater.from(MyApplication.getInstance())
                    .inflate(R.layout.bill_item, null);
            textJoiner = new TextJoiner();
            textJoiner.closeIcon = convertView.findViewById(R.id.close_icon);
            textJoiner.descText = convertView.findViewById(R.id.desc);
            textJoiner.tradeText = convertView.findViewById(R.id.trade);
            textJoiner.coinsText = convertView.findViewById(R.id.coins);
            textJoiner.typeText = convertView.findViewById(R.id.type_tv);
            textJoiner.tipText = convertView.findViewById(R.id.m_tip_tv);
            convertView.setTag(textJoiner);
        } else {
            textJoiner = (TextJoiner) convertView.getTag();
        }

        Bills.HistoryBean bean = bills.getHistory().get(position);
        // The type must be a numeric string or this throws. Any number without its own case falls
        // to the default branch.
        int typeInt = Integer.parseInt(bean.getType());
        // Case 15 hides the amount and rows are recycled, so visibility is reset here first;
        // without it a reused row would keep its amount hidden.
        textJoiner.coinsText.setVisibility(View.VISIBLE);
        // Every branch sets the icon, amount and label, so nothing from a recycled row's previous
        // entry is left showing. Case 15 is the exception: it leaves the amount text as it was but
        // hides it.
        switch (typeInt) {
            case 12:
            case 14:
                textJoiner.closeIcon.setImageResource(R.drawable.alipayf);
                // The fee string is shown as stored, without parsing, e.g. fee "30" becomes "30"
                // followed by the yuan string. Cases 13, 3 and 4 format the amount the same way.
                textJoiner.coinsText.setText(bean.getFee() + context.getString(R.string.yuan));
                textJoiner.typeText.setText(R.string.charge_vip);
                break;
            case 6:
                textJoiner.closeIcon.setImageResource(R.drawable.video);
                // Casting truncates toward zero and drops any fraction, e.g. fee "12.9" shows as
                // "+12" followed by the coins label. A null or non-numeric fee throws here, and
                // the same applies to the other coin branches.
                textJoiner.coinsText.setText("+" + (int) Double.parseDouble(bean.getFee()) + context.getString(R.string.coins));
                textJoiner.typeText.setText(R.string.earn_coin);
                break;

            case 13:
                textJoiner.closeIcon.setImageResource(R.drawable.wechat_pay_f);
                textJoiner.coinsText.setText(bean.getFee() + context.getString(R.string.yuan));
                textJoiner.typeText.setText(R.string.charge_vip);
                break;
            case 3:
                textJoiner.closeIcon.setImageResource(R.drawable.alipayf);
                textJoiner.coinsText.setText(bean.getFee() + context.getString(R.string.yuan));
                textJoiner.typeText.setText(R.string.change_coin);
                break;
            case 4:
                textJoiner.closeIcon.setImageResource(R.drawable.wechat_pay_f);
                textJoiner.coinsText.setText(bean.getFee() + context.getString(R.string.yuan));
                textJoiner.typeText.setText(R.string.charge_coin);
                break;
            case 0:
            case 9:
            case 10:
                textJoiner.closeIcon.setImageResource(R.drawable.icon_launch);
                // Spending types get a minus sign in front of the truncated fee, e.g. fee "5.0"
                // shows as "-5" followed by the coins label.
                textJoiner.coinsText.setText("-" + (int) Double.parseDouble(bean.getFee()) + context.getString(R.string.coins));
                textJoiner.typeText.setText(R.string.spend_coins);
                break;
            case 1:
                textJoiner.closeIcon.setImageResource(R.drawable.icon_launch);
                textJoiner.coinsText.setText("+" + (int) Double.parseDouble(bean.getFee()) + context.getString(R.string.coins));
                textJoiner.typeText.setText(R.string.coins_change);
                break;
            case 18:
                // Unlike the other yuan branches, the unit here is a literal string rather than
                // R.string.yuan, and the label is literal text as well.
                textJoiner.coinsText.setText(bean.getFee() + "元");
                textJoiner.typeText.setText("真人配音");
                textJoiner.closeIcon.setImageResource(R.drawable.icon_launch);
                break;
            case 17:
                // The fee is shown raw, with no sign, unit or truncation, so whatever text it
                // holds appears unchanged.
                textJoiner.coinsText.setText(bean.getFee());
                textJoiner.typeText.setText("奖励金币");
                textJoiner.closeIcon.setImageResource(R.drawable.icon_launch);
                break;
            case 11:
                textJoiner.closeIcon.setImageResource(R.drawable.earn_bills);
                textJoiner.coinsText.setText("+" + (int) Double.parseDouble(bean.getFee()) + context.getString(R.string.coins));
                textJoiner.typeText.setText("金币红包");
                break;
            case 15:
                textJoiner.coinsText.setVisibility(View.GONE);
                textJoiner.typeText.setText("会员导出");
                textJoiner.closeIcon.setImageResource(R.drawable.icon_launch);
                break;
            default:
                // Catches every type number not listed above, including negative ones. Like case
                // 17, it shows the fee text unchanged.
                textJoiner.coinsText.setText(bean.getFee());
                textJoiner.typeText.setText("客服更新");
                textJoiner.closeIcon.setImageResource(R.drawable.icon_launch);
                break;
        }
        // Set after the switch, so it applies to every type, including 15 and the default.
        textJoiner.descText.setText(bean.getDescription());
        // Shows the trade number and the time on separate lines.
        textJoiner.tradeText.setText("NO. " + bean.getTradeno() + "\n" + bean.getTime());

        return convertView;
    }
}
