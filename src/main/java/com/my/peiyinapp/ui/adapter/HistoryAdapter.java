/*
 * Shows a list of PersonalInfo records, one row each with its time and its content after a fixed
 * Chinese label. setHistory only swaps the list reference, so the caller must call
 * notifyDataSetChanged afterwards. Each row's holder is kept in the view's tag, so a recycled view
 * reuses its bound fields instead of repeating the lookups.
 */
package com.my.peiyinapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.PersonalInfo;

import java.util.List;

public class HistoryAdapter extends BaseAdapter {

    Context context;
    List<PersonalInfo> history;

    public HistoryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Returns 0 before setHistory, so getItem and getView are not reached while history is
        // null.
        return history == null ? 0 : history.size();
    }

    @Override
    public Object getItem(int i) {
        return history.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View reuseView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null reuseView means a fresh row is needed. Otherwise the holder stored in its tag is
        // reused, which relies on every row coming from this method.
        if (reuseView == null) {
            reuseView = LayoutInflater.from(context).inflate(R.layout.adapter_history, null);
            holder = new ViewHolder(reuseView);
            reuseView.setTag(holder);
        } else {
            holder = (ViewHolder) reuseView.getTag();
        }
        holder.mTimeTv.setText(history.get(position).time);
        holder.mContentTv.setText("收集内容：" + history.get(position).content);
        return reuseView;
    }

    public void setHistory(List<PersonalInfo> history) {
        this.history = history;
    }

    static class ViewHolder {
        @BindView(R.id.m_time_tv)
        TextView mTimeTv;
        @BindView(R.id.m_content_tv)
        TextView mContentTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
