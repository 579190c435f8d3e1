/*
 * Shows a list of replies, one reusable row per entry, with an avatar, a user name, the reply text
 * and a time. Rows are inflated once and their holder is kept in the view's tag. When an entry
 * names the user it replies to, the text is prefixed with a bold blue @name. A tap anywhere on the
 * row passes the row's position to the CodeCallback. setData and setListener must be called before
 * rows are drawn or tapped.
 */
package com.my.peiyinapp.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.CloudDetails;
import com.my.peiyinapp.net.callback.CodeCallback;
import com.my.peiyinapp.util.ImageLoaderBuilder;
import com.my.utils.strings.StringUtil;
import com.my.widget.CircleImageView;

import java.util.List;

public class ReplyAdapter extends BaseAdapter {
    Context mContext;
    CodeCallback mListener;
    List<CloudDetails> mData;

    public ReplyAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        // If no list has been set, the list view gets zero rows.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holderRef;
        if (view == null) {
            view = LayoutInflater.from(mContext)
                    .inflate(R.layout.adapter_reply, null);
            ViewHolder holder = new ViewHolder(view);
            view.setTag(holder);
            holderRef = holder;
        } else {
            holderRef = (ViewHolder) view.getTag();
        }

        holderRef.mNameTv.setText(mData.get(position).username);
        // The avatar is loaded for every entry, and the cast means the adapter must be built with
        // an Activity.
        ImageLoaderBuilder builder = ImageLoaderBuilder.with((Activity) mContext);
        builder.setSize(R.mipmap.default_head);
        builder.load(mData.get(position).usericon);
        builder.into(holderRef.mHeadIv);
        // If there is no reply target, only the reply text is shown, with no prefix.
        if(StringUtil.isEmpty(mData.get(position).replayname)){
            holderRef.mReplyTv.setText(mData.get(position).info);
        }else {
            // Example: replayname "abc" with info "ok" renders as a blue @, a bold abc, a
            // full-width colon and then ok.
            holderRef.mReplyTv.setText(Html.fromHtml("<b><font color='#0A70D1'>@</font>"+mData.get(position).replayname+"</b>"+"："+mData.get(position).info));
        }
        holderRef.mTimeTv.setText(mData.get(position).time);
        // The listener is replaced on each bind, so a recycled row reports the position it now
        // shows.
        holderRef.mRootLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemClick(position);
            }
        });


        return view;
    }

    static class ViewHolder {
        @BindView(R.id.m_name_tv)
        TextView mNameTv;
        @BindView(R.id.m_head_iv)
        CircleImageView mHeadIv;
        @BindView(R.id.m_reply_tv)
        TextView mReplyTv;
        @BindView(R.id.m_time_tv)
        TextView mTimeTv;
        @BindView(R.id.root_view)
        LinearLayout mRootLl;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public void setListener(CodeCallback listener){
        mListener=listener;
    }
    public void setData(List<CloudDetails> data) {
        mData = data;
    }
}
