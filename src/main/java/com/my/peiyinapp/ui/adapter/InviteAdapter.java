/*
 * Shows invite entries in a list where at most one row is selected. selectedPosition is -1 for no
 * selection. Tapping a row's layout stores that row's position and calls notifyDataSetChanged,
 * which rebinds every visible row so that only the selected one is painted highlighted. Rows are
 * recycled through a holder kept in the view's tag.
 */
package com.my.peiyinapp.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.InviteInfo;
import com.my.peiyinapp.util.ImageLoaderBuilder;
import com.my.widget.CircleImageView;

import java.util.List;

public class InviteAdapter extends BaseAdapter {
    Context context;
    List<InviteInfo> invites ;
    /**
     * Public so callers can read or preset the selection; -1 matches no position.
     */
    public int selectedPosition = -1 ;
    public InviteAdapter(Context context ){
        this.context = context ;
    }
    @Override
    public int getCount() {
        return invites==null ? 0: invites.size() ;
    }

    @Override
    public Object getItem(int position) {
        return invites.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change if the list is reordered.
        return position ;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InviteViewHolder holder;
        if(null == convertView){
            // Views are inflated without a parent and reused through the tag on later calls.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_invite, null);
            holder = new InviteViewHolder();
            holder.layout = (LinearLayout )convertView.findViewById(R.id.layout);
            holder.headView = (CircleImageView )convertView.findViewById(R.id.m_head_iv);
            holder.nameView = (TextView )convertView.findViewById(R.id.m_name_tv);
            holder.choiceView = (ImageView )convertView.findViewById(R.id.m_choice_iv);
            holder.inviteCodeView = (TextView )convertView.findViewById(R.id.m_invite_code_tv);
            convertView.setTag(holder);

        }else{
            holder = (InviteViewHolder)convertView.getTag();
        }
        // Both branches set the background, check icon and both text colours, because a recycled
        // view still carries the previous row's styling.
        if(selectedPosition == position ){
            holder.layout.setBackgroundColor( Color.parseColor("#4F61F6") );
            holder.choiceView.setVisibility(View.VISIBLE);
            holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.inviteCodeView.setTextColor(ContextCompat.getColor(context, R.color.white));
        }else{
            holder.layout.setBackgroundResource(R.color.white);
            holder.choiceView.setVisibility(View.GONE);
            holder.nameView.setTextColor( Color.parseColor("#666666"));
            holder.inviteCodeView.setTextColor( Color.parseColor("#666666"));
        }
        holder.nameView.setText(invites.get(position).authName);
        // The invite code column displays the entry's userid.
        holder.inviteCodeView.setText(invites.get(position).userid);
        // Requires the adapter's context to be an Activity.
        ImageLoaderBuilder builder = ImageLoaderBuilder.with((Activity) context);
        builder.load(invites.get(position).photo );
        builder.into(holder.headView);
        // Captured per bind; each bind replaces the listener, so a recycled row reports its
        // current position.
        final int fposition = position ;
        holder.layout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = fposition ;
                // Rebinding repaints the row that was previously selected back to the unselected
                // style.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
    /**
     * Does not refresh the list; call notifyDataSetChanged afterwards.
     */
    public void setInvites(List<InviteInfo> invites){
        this.invites = invites ;
    }
    private static class InviteViewHolder{
        CircleImageView headView ;
        TextView nameView;
        ImageView choiceView ;
        TextView inviteCodeView ;
        LinearLayout layout ;
    }

}
