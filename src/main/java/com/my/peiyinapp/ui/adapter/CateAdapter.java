/*
 * Backs a list of CloudDetails categories, showing each entry's typename in a GradientView label.
 * Rows are inflated once and their holder kept in the view's tag, so recycled rows reuse the bound
 * label. The list comes only from setCateList, and getCount treats a missing list as empty.
 */
package com.my.peiyinapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.CloudDetails;
import com.my.widget.GradientView;

import java.util.HashMap;
import java.util.List;

public class CateAdapter extends BaseAdapter {

    List<CloudDetails> cateList;
    Context context;

    public CateAdapter(Context context) {
        new HashMap<>();
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so no row is built before setCateList supplies data.
        return cateList == null ? 0 : cateList.size();
    }

    @Override
    public Object getItem(int position) {
        return cateList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_cate, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row was tagged with its holder when first inflated, so the cast holds.
            holder=(ViewHolder) convertView.getTag();
        }
        // The text comes straight from the typename field of the entry at this position.
        holder.mCateTv.setText(cateList.get(position).typename);
        holder.mCateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });







        return convertView;
    }




    /**
     * Only replaces the reference; the caller must trigger a redraw itself.
     */
    public void setCateList(List<CloudDetails> models) {
        this.cateList = models;
    }
    static class ViewHolder {
        @BindView(R.id.m_cate_tv)
        GradientView mCateTv;

        ViewHolder(final View itemView){
            ButterKnife.bind(this, itemView);
        }
    }

}
