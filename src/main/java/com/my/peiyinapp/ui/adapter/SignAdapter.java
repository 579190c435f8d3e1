/*
 * Lists daily sign-in entries, labelling positions 0 to 6 as Monday to Sunday and styling each row
 * from its status string. Status "1" shows a red check icon and hides the coin text; "0" and "2"
 * hide the icon and show "+coin" on a gray or light-blue circle. Any other status, and any
 * position past 6, leaves whatever a recycled view already held.
 */
package com.my.peiyinapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.SignInfos;

import java.util.List;

public class SignAdapter extends BaseAdapter {
    Context context;
    List<SignInfos> signInfos;

    public SignAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list, before setSignInfos is called, counts as empty.
        return signInfos==null?0:signInfos.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the SignInfos entry itself and is only valid for 0 to getCount() minus 1.
        return signInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SignViewHolder viewHolder;
        // Inflated rows cache their views in a holder stored as the tag, and recycled rows reuse
        // it.
        if(view==null){
            view = LayoutInflater.from(context).inflate(R.layout.adapter_sign,null);
            viewHolder = new SignViewHolder();
            viewHolder.choiceIcon = view.findViewById(R.id.m_choice_iv);
            viewHolder.timeText = view.findViewById(R.id.m_time_tv);
            viewHolder.coinText = view.findViewById(R.id.m_coin_tv);
            view.setTag(viewHolder);
        }else{
            viewHolder = (SignViewHolder)view.getTag();
        }

        // equals is called on status, so a null status throws NullPointerException.
        if(signInfos.get(i).status.equals("1")){
            viewHolder.choiceIcon.setVisibility(View.VISIBLE);
            viewHolder.coinText.setVisibility(View.GONE);
            viewHolder.choiceIcon.setImageResource(R.mipmap.icon_choice_red);
        }else if(signInfos.get(i).status.equals("0")){
            viewHolder.choiceIcon.setVisibility(View.GONE);
            viewHolder.coinText.setVisibility(View.VISIBLE);
            viewHolder.coinText.setBackgroundResource(R.drawable.circle_gray);
            viewHolder.coinText.setText("+"+signInfos.get(i).coin);
        }else if(signInfos.get(i).status.equals("2")){
            viewHolder.choiceIcon.setVisibility(View.GONE);
            viewHolder.coinText.setVisibility(View.VISIBLE);
            viewHolder.coinText.setBackgroundResource(R.drawable.circle_light_blue);
            viewHolder.coinText.setText("+"+signInfos.get(i).coin);
        }

        // Labels come from the index alone, not from the entry, so the list must start on Monday
        // for days to line up.
        switch (i){
            case 0:
                viewHolder.timeText.setText("周一");
                break;
            case 1:
                viewHolder.timeText.setText("周二");
                break;
            case 2:
                viewHolder.timeText.setText("周三");
                break;
            case 3:
                viewHolder.timeText.setText("周四");
                break;
            case 4:
                viewHolder.timeText.setText("周五");
                break;
            case 5:
                viewHolder.timeText.setText("周六");
                break;
            case 6:
                viewHolder.timeText.setText("周日");
                break;
        }

        return view;
    }

    /**
     * Replaces the list by reference without notifying; notifyDataSetChanged is needed afterwards.
     */
    public void setSignInfos(List<SignInfos> signInfos2) {
        signInfos = signInfos2;
    }

    private static class SignViewHolder{
        ImageView choiceIcon;
        TextView timeText;
        TextView coinText;
    }
}
