/*
 * Fills a list with one row per TTSData item given to setData. getView inflates or reuses a row,
 * picks the name, trims the time and shows a review-status label whose tap opens
 * VerifyStatusActivity. It also loads the icon and forwards taps on mSetIv to the registered
 * OnSetClickListener together with the row's line view. The item list and listener are fields that
 * callers set before the list is shown, and context is cast to Activity for image loading, so it
 * has to be one.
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
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.ui.works.VerifyStatusActivity;
import com.my.peiyinapp.util.ImageLoader.ImageLoaderBuilder;
import com.my.utils.strings.StringUtil;
import com.my.widget.RoundImageView;

import java.util.List;

public class WorkListAdapter extends BaseAdapter {
    Context context;
    List<TTSData> items;


    public WorkListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // With no data set yet the adapter reports zero rows, so the list can be attached before
        // setData is called.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the position, so ids do not follow items when the list changes.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        // A recycled row already carries its ViewHolder in its tag, so only freshly inflated rows
        // bind their views.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_worklist, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The name falls back from title to desc to text; for example, an empty title with desc
        // "abc" shows "abc".
        if (StringUtil.isEmpty(items.get(position).title)) {
            if (StringUtil.isEmpty(items.get(position).desc))
                holder.mNameTv.setText(items.get(position).text);
            else
                holder.mNameTv.setText(items.get(position).desc);
        } else {
            holder.mNameTv.setText(items.get(position).title);
        }

        // Keeps the first 19 characters of time, which is the length of a yyyy-MM-dd HH:mm:ss
        // text, so anything after that is dropped.
        holder.mTimeTv.setText(items.get(position).time.substring(0, 19));

        // When ischeck is 0 the label is hidden and its click handler is cleared, because the view
        // may be recycled from a row that had one; only checkstatus 3 still shows its text, and
        // that text is not clickable.
        if (items.get(position).ischeck == 0) {
            holder.mStatusTv.setVisibility(View.GONE);
            holder.mStatusTv.setOnClickListener(null);
            if (items.get(position).checkstatus == 3) {//撤销审核
                holder.mStatusTv.setVisibility(View.VISIBLE);
                holder.mStatusTv.setText("撤销审核");
            }
        } else {
            holder.mStatusTv.setVisibility(View.VISIBLE);
            if (items.get(position).checkstatus == 1) {
                holder.mStatusTv.setText("已审核");
            } else if (items.get(position).checkstatus == 0) {//审核中
                holder.mStatusTv.setText("审核中>>");
            } else if (items.get(position).checkstatus == 2) {//未通过
                holder.mStatusTv.setText("未通过>>");
            } else if (items.get(position).checkstatus == 3) {//撤销审核
                holder.mStatusTv.setText(
                        "撤销审核");
            }
            holder.mStatusTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click reads the item at tap time: checkstatus 1 does nothing, while any
                    // other value opens the status screen with type, status, title and uploadId as
                    // extras.
                    if (items.get(position).checkstatus != 1) {
                        Intent intent = new Intent(context, VerifyStatusActivity.class);
                        intent.putExtra("type", "作品");
                        intent.putExtra("status", items.get(position).checkstatus);
                        intent.putExtra("title", items.get(position).title);
                        intent.putExtra("id", items.get(position).uploadId);
                        context.startActivity(intent);
                    }
                }
            });
        }

        // status 2 replaces whatever label text was set above, and setClickable(false) stops taps
        // from reaching the listener attached earlier. The label's visibility comes from the
        // earlier branches, so ischeck 0 with checkstatus 1 keeps it hidden.
        if (items.get(position).status == 2) {
            holder.mStatusTv.setText("作品过期");
            holder.mStatusTv.setClickable(false);
        }
        ImageLoaderBuilder loaderBuilder = ImageLoaderBuilder.with((Activity) context);
        loaderBuilder.setSize(R.mipmap.default_face);// 默认图

        loaderBuilder.load(items.get(position).iconurl);
        loaderBuilder.into(holder.mPicIv);

        // The final copy lets the anonymous listener reach this row's line view; position is
        // captured the same way, so a tap reports the position the row was last bound to.
        final ViewHolder itemHolder = holder;
        holder.mSetIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSetClick(position, itemHolder.line);
            }
        });
        return view;
    }

    /**
     * Caches a row's child views; ButterKnife.bind fills the annotated fields through
     * WorkListAdapter$ViewHolder_ViewBinding.
     */
    static class ViewHolder {
        @BindView(R.id.m_set_iv)
        ImageView mSetIv;
        @BindView(R.id.m_pic_iv)
        RoundImageView mPicIv;
        @BindView(R.id.m_name_tv)
        TextView mNameTv;
        @BindView(R.id.m_time_tv)
        TextView mTimeTv;
        @BindView(R.id.line)
        View line;
        @BindView(R.id.m_status_tv)
        TextView mStatusTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }

    /**
     * Only swaps the list reference; a list already on screen refreshes only after
     * notifyDataSetChanged.
     */
    public void setData(List<TTSData> items) {
        this.items = items;
    }

    /**
     * Receives the tapped row's position and that row's line view.
     */
    public interface OnSetClickListener {
        void onSetClick(int position, View line);
    }

    OnSetClickListener listener;

    public void setOnSetClickListener(OnSetClickListener onSetClickListener) {
        listener = onSetClickListener;
    }
}
