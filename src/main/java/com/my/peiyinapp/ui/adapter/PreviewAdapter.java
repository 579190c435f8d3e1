/*
 * Shows a list of pictures read from local files, one image view per row with no other controls.
 * Paths are set through setPaths, and each bind loads the entry at that position.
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
import com.my.peiyinapp.util.ImageLoaderBuilder;

import java.io.File;
import java.util.ArrayList;

public class PreviewAdapter extends BaseAdapter {

    Context context;
    /**
     * Each entry is treated as a file system path; null gives an empty list.
     */
    ArrayList<String> paths;

    public PreviewAdapter(Context context) {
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_preview, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Needs an Activity context for the cast, otherwise the first bind throws
        // ClassCastException.
        ImageLoaderBuilder loader = ImageLoaderBuilder.with((Activity) context);
        loader.applyDefaults();
        // Wraps the path in a File, unlike PicAdapter, which passes the string as is.
        loader.load(new File(paths.get(i)));
        loader.into(holder.mPicIv);

        return view;
    }

    public void setPaths(ArrayList<String> paths) {
        this.paths = paths;
    }

    static class ViewHolder {
        @BindView(R.id.m_pic_iv)
        ImageView mPicIv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
