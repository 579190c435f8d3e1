/*
 * Lists withdrawal history entries in a RecyclerView, each row showing a description with the fee
 * and the entry's time. Records arrive through setRecords, and a null list yields zero items, so
 * binding never reads it.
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

import java.util.List;

public class WithdrawalRecordAdapter extends RecyclerView.Adapter<WithdrawalRecordAdapter.BillViewHolder> {

    Context context;
    List<Bills.HistoryBean> records;

    public WithdrawalRecordAdapter(Context context) {
        this.context = context;
    }

    @Override
    public BillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the row the parent's layout
        // parameters, while RecyclerView adds the view itself.
        return new BillViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_pay_bills, parent, false));
    }

    @Override
    public void onBindViewHolder(BillViewHolder holder, int position) {
        // The fee fills the placeholder in the string resource through String.format.
        holder.descText.setText(String.format(context.getString(R.string.successful_withdrawal_commission), records.get(position).getFee()));
        holder.timeText.setText(records.get(position).getTime());
    }

    @Override
    public int getItemCount() {
        return records == null ? 0 : records.size();
    }

    /**
     * Only the reference is stored; nothing is redrawn until the adapter is notified of the
     * change.
     */
    public void setRecords(List<Bills.HistoryBean> records) {
        this.records = records;
    }

    class BillViewHolder extends RecyclerView.ViewHolder {

        TextView descText, timeText;

        public BillViewHolder(View itemView) {
            super(itemView);

            descText = itemView.findViewById(R.id.desc_tv);
            timeText = itemView.findViewById(R.id.time_tv);
        }
    }
}
