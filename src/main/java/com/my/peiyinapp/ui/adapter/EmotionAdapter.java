/*
 * Lists the voice samples of an anchor, one row each with its name and a play toggle that drives
 * the shared AliyunPlayerManager. A tap on a row's play area starts or stops that sample, and the
 * outcome is reported through IntPairListener.onPlayChanged. A tap elsewhere on the row goes to
 * onItemClick along with the current playMode. Play state lives in selectedPosition and
 * playingPosition, which the click handler, the player callbacks, setSelection and getView all
 * read and write. setSamples and setSelection do not refresh the list, so the caller must call
 * notifyDataSetChanged after them.
 */
package com.my.peiyinapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aliyun.player.bean.ErrorInfo;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.aliyunplayer.AliyunPlayerManager;
import com.my.peiyinapp.bl.aliyunplayer.PlayerCallbackDefaults;
import com.my.peiyinapp.bl.bizinterface.model.AnchorDetail;
import com.my.peiyinapp.net.callback.IntPairListener;
import com.my.widget.ProgressWheel;

import java.util.List;

public class EmotionAdapter extends BaseAdapter {
    /**
     * selectedPosition is the row whose sample is playing, or -1 for none. playingPosition holds
     * the playMode that was current when playback started, or -1 when stopped.
     */
    int selectedPosition = -1, playingPosition = -1, playMode = 1;
    List<AnchorDetail.SampleBean> samples;
    Context context;
    IntPairListener listener;

    public EmotionAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Stays at 0 until setSamples is called; getItem and getView assume samples is non-null.
        return samples == null ? 0 : samples.size();
    }

    @Override
    public Object getItem(int i) {
        return samples.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_emotion, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.mEmotionTv.setText(samples.get(position).getName());
        // A row shows anchor_play only if it is selected and was started under the current
        // playMode, so switching setPlayMode hides the playing mark. If the player has since been
        // released, both fields are cleared here, so later rows and refreshes see nothing playing.
        if (selectedPosition == position && playingPosition == playMode) {
            if (AliyunPlayerManager.getInstance().isReleased()) {
                selectedPosition = -1;
                playingPosition = -1;
                holder.mPlayIv.setImageResource(R.drawable.anchor_pause);
            } else {
                holder.mPlayIv.setImageResource(R.drawable.anchor_play);
            }
        } else {
            holder.mPlayIv.setImageResource(R.drawable.anchor_pause);
        }
        holder.mPlayRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example with playMode 1: tapping row 2 sets 2 and 1 here. The icon changes only
                // when onPrepared refreshes the list, which also reports (2, 1) to the listener.
                if (selectedPosition == -1 || selectedPosition != position) {//播放
                    selectedPosition = position;
                    playingPosition = playMode;
                    AliyunPlayerManager.getInstance().play(samples.get(position).getUrl(), new AliyunPlayerManager.PlayerCallback() {
                        @Override
                        public boolean onCompletion() {
                            selectedPosition = -1;
                            playingPosition = -1;
                            // playingPosition has just been reset, so the listener always receives
                            // -1 here, meaning stopped.
                            listener.onPlayChanged(position, playingPosition);
                            notifyDataSetChanged();
                            return false;
                        }

                        @Override
                        public void onError(ErrorInfo info) {
                            // Errors and progress are handed to PlayerCallbackDefaults. The
                            // selection fields are not cleared on error.
                            PlayerCallbackDefaults.notifyError(this, info);
                        }

                        @Override
                        public void onPrepared() {
                            listener.onPlayChanged(position, playingPosition);
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onPositionChanged(long l) {
                            PlayerCallbackDefaults.notifyPosition(this, l);
                        }
                    });
                } else {//暂停
                    // A second tap on the playing row stops it. The icon is set directly on this
                    // holder because no notifyDataSetChanged follows, and the listener gets
                    // (position, -1) before the player is released.
                    selectedPosition = -1;
                    playingPosition = -1;
                    holder.mPlayIv.setImageResource(R.drawable.anchor_pause);
                    listener.onPlayChanged(position, playingPosition);
                    AliyunPlayerManager.getInstance().release();
                }
            }
        });
        holder.mRootLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setListener must be called before any click or player callback reaches these
                // listeners.
                listener.onItemClick(position, playMode);
            }
        });
        return view;
    }

    /**
     * Lets the owner restore play state, for example from the values reported to onPlayChanged.
     * getView marks the row only while the player is not released.
     */
    public void setSelection(int selectedPosition, int playingPosition) {
        this.selectedPosition = selectedPosition;
        this.playingPosition = playingPosition;
    }

    public void setListener(IntPairListener listener) {
        this.listener = listener;
    }

    public void setSamples(List<AnchorDetail.SampleBean> samples) {
        this.samples = samples;
    }

    /**
     * Changes which mode a running sample must match to be drawn as playing; it does not stop
     * playback.
     */
    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    static class ViewHolder {
        @BindView(R.id.m_emotion_tv)
        TextView mEmotionTv;
        @BindView(R.id.progress_wheel)
        ProgressWheel progressWheel;
        @BindView(R.id.m_play_iv)
        ImageView mPlayIv;
        @BindView(R.id.m_play_rl)
        RelativeLayout mPlayRl;
        @BindView(R.id.m_make_tv)
        TextView mMakeTv;
        @BindView(R.id.m_root_ll)
        LinearLayout mRootLl;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
