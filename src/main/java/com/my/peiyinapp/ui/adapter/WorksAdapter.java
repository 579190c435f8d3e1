/*
 * Fills a list with one row per CloudDetails collection. getView reuses or inflates a row, maps
 * the string checkstatus to a review label and shows typename as a tag only when it is non-empty.
 * It also loads the icon and writes the title, work count and time. Taps on the status label open
 * VerifyStatusActivity for collections that are not approved, and taps on mSetIv go to
 * OnSetClickListener with the position. As in WorkListAdapter, the list and listener are fields
 * set by callers, and context is cast to Activity.
 */
package com.my.peiyinapp.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.CloudDetails;
import com.my.peiyinapp.ui.works.VerifyStatusActivity;
import com.my.peiyinapp.util.ImageLoader.ImageLoaderBuilder;
import com.my.utils.strings.StringUtil;
import com.my.widget.GradientView;
import com.my.widget.RoundImageView;

import java.util.List;

public class WorksAdapter extends BaseAdapter {
    Context context;
    List<CloudDetails> items;


    public WorksAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_works, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // A null checkstatus hides the label; "0" to "3" choose its text, and any other string
        // leaves it visible without setting new text.
        if (items.get(position).checkstatus == null) {
            holder.mStatusTv.setVisibility(View.GONE);
        } else {
            holder.mStatusTv.setVisibility(View.VISIBLE);
            if (items.get(position).checkstatus.equals("0")) {
                holder.mStatusTv.setText("审核中");
            } else if (items.get(position).checkstatus.equals("1")) {
                holder.mStatusTv.setText("已审核");
            } else if (items.get(position).checkstatus.equals("2")) {
                holder.mStatusTv.setText("未通过");
            } else if (items.get(position).checkstatus.equals("3")) {
                holder.mStatusTv.setText("撤销审核");
            }
        }

        // An empty typename hides the tag, so a recycled row does not keep showing the previous
        // item's tag.
        if (StringUtil.isEmpty(items.get(position).typename)) {
            holder.mLabelTv.setVisibility(View.GONE);
        } else {
            holder.mLabelTv.setVisibility(View.VISIBLE);
            holder.mLabelTv.setText(items.get(position).typename);
        }


        ImageLoaderBuilder loaderBuilder = ImageLoaderBuilder.with((Activity) context);
        loaderBuilder.setSize(R.mipmap.default_face);// 默认图

        loaderBuilder.load(items.get(position).iconurl);
        loaderBuilder.into(holder.mPicIv);
        holder.mNameTv.setText(items.get(position).title);
        // worknum goes after the prefix; for example, worknum 5 shows 作品数量：5.
        holder.mNumTv.setText("作品数量：" + items.get(position).worknum);
        // time is shown in full here, while WorkListAdapter cuts it to 19 characters.
        holder.mTimeTv.setText(items.get(position).time);

        holder.mSetIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSetClick(position);
            }
        });

        // The listener is attached on every bind, even when the label is hidden.
        holder.mStatusTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // checkstatus and id are strings in CloudDetails and are parsed to int for the
                // extras, so "2" is sent as 2. The type 作品集 marks a collection, while
                // WorkListAdapter sends 作品.
                if (!items.get(position).checkstatus.equals("1")) {
                    Intent intent = new Intent(context, VerifyStatusActivity.class);
                    intent.putExtra("type", "作品集");
                    intent.putExtra("status", Integer.parseInt(items.get(position).checkstatus));
                    intent.putExtra("title", items.get(position).title);
                    intent.putExtra("id", Integer.parseInt(items.get(position).id));
                    context.startActivity(intent);
                }
            }
        });

        return view;
    }

    /**
     * Caches a row's child views, filled through WorksAdapter$ViewHolder_ViewBinding.
     */
    static class ViewHolder {
        @BindView(R.id.m_pic_iv)
        RoundImageView mPicIv;
        @BindView(R.id.m_name_tv)
        TextView mNameTv;
        @BindView(R.id.m_num_tv)
        TextView mNumTv;
        @BindView(R.id.m_label_tv)
        GradientView mLabelTv;
        @BindView(R.id.m_set_iv)
        ImageView mSetIv;
        @BindView(R.id.m_status_tv)
        TextView mStatusTv;
        @BindView(R.id.m_time_tv)
        TextView mTimeTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }

    /**
     * Only replaces the reference; the list needs notifyDataSetChanged to redraw.
     */
    public void setData(List<CloudDetails> items) {
        this.items = items;
    }

    /**
     * Unlike WorkListAdapter's listener, this one passes only the position.
     */
    public interface OnSetClickListener {
        void onSetClick(int position);
    }

    OnSetClickListener listener;

    public void setOnSetClickListener(OnSetClickListener onSetClickListener) {
        listener = onSetClickListener;
    }

}
