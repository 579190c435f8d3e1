/*
 * Feeds bill history entries into a RecyclerView, one `adapter_invited` row per entry showing
 * name, user id and time. The list arrives through `setBills`. Until then the count is 0, so
 * nothing is bound.
 */
package com.my.peiyinapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.Bills;
import com.my.utils.strings.StringUtil;

import java.util.List;

public class BillHistoryAdapter extends RecyclerView.Adapter<BillHistoryAdapter.BillViewHolder> {

    List<Bills.HistoryBean> bills;
    Context context;

    public BillHistoryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(BillViewHolder holder, int position) {
        Bills.HistoryBean item = bills.get(position);
        // A null or empty name is replaced by a fixed fallback label. Time and user id are shown
        // as given.
        if (!StringUtil.isEmpty(item.getName())) {
            holder.nameText.setText(item.getName());
        } else {
            holder.nameText.setText("未知");
        }
        holder.timeText.setText(item.getTime());
        holder.userIdText.setText(item.getUserid());
    }

    @Override
    public BillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BillViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_invited, parent, false));
    }

    @Override
    public int getItemCount() {
        return bills == null ? 0 : bills.size();
    }

    /**
     * Only swaps the reference without notifying the RecyclerView, so callers must trigger a
     * refresh themselves after setting new data.
     */
    public void setBills(List<Bills.HistoryBean> bills) {
        this.bills = bills;
    }

    /**
     * Caches the three text views once per inflated row, so binding does no view lookups.
     */
    class BillViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameText;
        private final TextView userIdText;
        private final TextView timeText;

        public BillViewHolder(View itemView) {
            super(itemView);
            userIdText = itemView.findViewById(R.id.id_tv);
            nameText = itemView.findViewById(R.id.name_tv);
            timeText = itemView.findViewById(R.id.time_tv);
        }
    }
}
