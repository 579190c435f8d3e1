/*
 * Feeds a list of sample entries into a list view, one row per entry, each showing an avatar, an
 * anchor name, a title, a play button and a make button. Rows are inflated once and then reused
 * through a holder kept in the view's tag. A single index, mPlayingPosition, records which row is
 * playing. Tapping a play button updates that index, tells the ProgressListener to start or stop,
 * and refreshes the list so every other row shows the idle icon again. The owner must call setData
 * and setListener before rows are drawn or tapped.
 */
package com.my.peiyinapp.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.RealSampleInfo;
import com.my.peiyinapp.net.callback.ProgressListener;
import com.my.peiyinapp.util.ImageLoaderBuilder;
import com.my.utils.strings.StringUtil;

import java.util.List;

public class RealSampleAdapter extends BaseAdapter {
    Context mContext;
    ProgressListener mListener;
    private List<RealSampleInfo> mData;
    /**
     * -1 means no row is playing; any other value is the position whose button shows the playing
     * image.
     */
    int mPlayingPosition=-1;

    public RealSampleAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        // If no list has been set, the list view gets zero rows and asks for no views.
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
                    .inflate(R.layout.adapter_real_sample, null);
            ViewHolder holder = new ViewHolder(view);
            view.setTag(holder);
            holderRef = holder;
        } else {
            // A reused row already carries the holder that was stored in its tag when it was first
            // inflated.
            holderRef = (ViewHolder) view.getTag();
        }
        final RealSampleInfo item=mData.get(position);

        if(StringUtil.isEmpty(item.icon)){
            holderRef.mHeadIv.setImageResource(R.drawable.avatar_default);
        }else{
            // The context is cast to Activity, so the adapter must be built with an Activity.
            ImageLoaderBuilder builder = ImageLoaderBuilder.with((Activity) mContext);
            builder.applyDefaults();
            builder.load(item.icon);
            builder.into(holderRef.mHeadIv);
        }
        holderRef.mNameTv.setText(item.anchorname);
        holderRef.mTitleTv.setText(item.name);
        // The icon is set on every bind because a reused row may still show the icon of the row it
        // last held.
        if(mPlayingPosition==position){
            holderRef.mPlayIv.setImageResource(R.drawable.anchor_play);
        }else{
            holderRef.mPlayIv.setImageResource(R.drawable.anchor_pause);
        }
        // The listener is replaced on each bind, so a recycled row acts on the position and item
        // it now shows.
        holderRef.mPlayIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: if row 2 is playing and row 5 is tapped, the index becomes 5 and row
                // 5's sample url starts; the refresh then redraws row 2 with the pause icon.
                // Tapping row 5 again sets the index back to -1 and stops with an empty url.
                if(mPlayingPosition==position){
                    mPlayingPosition=-1;
                    holderRef.mPlayIv.setImageResource(R.drawable.anchor_pause);
                    mListener.setPlaying("",false);
                }else{
                    holderRef.mPlayIv.setImageResource(R.drawable.anchor_play);
                    mPlayingPosition=position;
                    mListener.setPlaying(item.sampleurl,true);
                }
                notifyDataSetChanged();
            }
        });
        holderRef.mMakeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onMakeClick(position);
            }
        });
        return view;
    }

    static class ViewHolder {
        @BindView(R.id.m_title_tv)
        TextView mTitleTv;
        @BindView(R.id.m_head_iv)
        ImageView mHeadIv;
        @BindView(R.id.m_name_tv)
        TextView mNameTv;
        @BindView(R.id.m_make_iv)
        ImageView mMakeIv;
        @BindView(R.id.m_play_iv)
        ImageView mPlayIv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public void setListener(ProgressListener listener){
        mListener=listener;
    }
    public void setData(List<RealSampleInfo> data) {
        mData = data;
    }
}
