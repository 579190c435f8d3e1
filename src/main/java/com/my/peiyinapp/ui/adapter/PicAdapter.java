/*
 * Shows a list of images given as path strings, each with a close icon whose tap reports the row
 * position to a CodeCallback. The adapter never removes entries itself; the callback owner must
 * change the list and refresh it.
 */
package com.my.peiyinapp.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.my.peiyinapp.R;
import com.my.peiyinapp.net.callback.CodeCallback;
import com.my.peiyinapp.util.ImageLoaderBuilder;

import java.util.List;

public class PicAdapter extends BaseAdapter {

    Context context;
    List<String> paths;
    /**
     * Must be set before any close icon is tapped, since the tap calls it directly.
     */
    CodeCallback listener;

    public PicAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return paths == null ? 0 : paths.size();
    }

    @Override
    public Object getItem(int i) {
        return paths.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_pic, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.mCloseIv.setVisibility(View.VISIBLE);
        // The cast requires the adapter to be built with an Activity context; any other context
        // throws ClassCastException on the first bind.
        ImageLoaderBuilder loader = ImageLoaderBuilder.with((Activity) context);
        loader.applyDefaults();
        loader.load(paths.get(i));
        loader.into(holder.mPicIv);

        holder.mCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the position captured at this bind, e.g. tapping the third picture
                // reports 2.
                listener.onClose(i);
            }
        });

        return view;
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
    }

    public void setListener(CodeCallback listener) {
        this.listener = listener;
    }

    static class ViewHolder {
        @BindView(R.id.m_pic_iv)
        ImageView mPicIv;
        @BindView(R.id.m_close_iv)
        ImageView mCloseIv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
