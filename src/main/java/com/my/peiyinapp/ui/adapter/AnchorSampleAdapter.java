/*
 * Binds a list of audio samples, each row showing a name, a description and a play area, and plays
 * one sample at a time through a single AudioPlayer2 that this adapter listens to. A tap on a play
 * area stops other playback in the app, resets the previously tapped row's icon, and either stops
 * the current sample (same row tapped while playing) or starts the tapped row's URL. The player's
 * callbacks then update that row through `currentView` and the `playing` flag. `onStart` also
 * notifies the host through `PlaybackCallback`, and the host can stop playback with
 * `pauseIfPlaying`.
 */
package com.my.peiyinapp.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.play.AudioPlayer2;
import com.my.peiyinapp.bl.bizinterface.model.AnchorDetail;
import com.my.peiyinapp.bl.rxbus.PlayerService;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.utils.strings.StringUtil;

import app.media.core.util.PrefsHelper;

import java.util.List;

public class AnchorSampleAdapter extends BaseAdapter implements AudioPlayer2.Listener {

    Context context;
    private List<AnchorDetail.SampleBean> samples;
    /**
     * Optional. When not null, it is told in `onStart` that a sample began, so the host can reset
     * its own play state.
     */
    private PlaybackCallback callback;

    public interface PlaybackCallback {
        void resetPlayState();
    }

    public AnchorSampleAdapter(Context context, List<AnchorDetail.SampleBean> samples, PlaybackCallback callback) {
        this.context = context;
        this.samples = samples;
        this.callback = callback;
        // One player serves every row. The adapter registers as its listener so the start, stop
        // and complete events below drive the row icons.
        this.player = new AudioPlayer2();
        this.player.setListener(this);
    }

    @Override
    public int getCount() {
        return samples == null ? 0 : samples.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    /**
     * Set true in `onStart` and false in `onStop` and `onComplete`. The click handler reads it to
     * decide whether a second tap on the same row should only stop playback.
     */
    private boolean playing = false;
    /**
     * Holds the play area view of the last tapped row, not the whole row. Every `findViewById` on
     * it therefore searches only inside that play area.
     */
    private View currentView;
    private AudioPlayer2 player;


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SampleViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.anchor_sample_item, null);
            holder = new SampleViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.playLayout = (RelativeLayout) convertView.findViewById(R.id.play_layout);
            holder.descText = (TextView) convertView.findViewById(R.id.desc);
            convertView.setTag(holder);
        } else {
            holder = (SampleViewHolder) convertView.getTag();
        }
        final AnchorDetail.SampleBean item = samples.get(position);

        // Name and description are set only when non-empty. An empty value leaves whatever text a
        // recycled row already shows.
        if (StringUtil.isNotEmpty(item.getName())) {
            holder.nameText.setText(item.getName());
        }

        if (StringUtil.isNotEmpty(item.getDesc())) {
            holder.descText.setText(item.getDesc());
        }

        // The tag is rewritten on every bind, so a recycled view's click always resolves to the
        // position it currently shows.
        holder.playLayout.setTag(position);

        holder.playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears the stored "loop_index" preference, announces "stop_play" on the
                // "refresh" bus topic, and stops `PlayerService`, all before this adapter plays
                // anything.
                PrefsHelper.remove(MyApplication.getInstance(), "loop_index");
                // 查看是否有页面使用了播放器 有则停止播放
                RxBus.get().post("refresh", new RefreshPayload("stop_play"));

                Intent intent2 = new Intent(context, PlayerService.class);
                context.stopService(intent2);

                // Puts the previously tapped row back to its idle icon with the wheel hidden
                // before any new row takes over.
                if (currentView != null) {
                    currentView.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
                    currentView.findViewById(R.id.progress_wheel).setVisibility(View.GONE);
                    ((ImageView) currentView.findViewById(R.id.play_btn)).setImageResource(R.drawable.anchor_pause);
                }

                if (playing && currentView != null) {
                    if (player != null) {
                        player.stop();
                    }

                    // Tags are boxed Integer positions, so `equals` compares values. Tapping the
                    // playing row again stops it and returns, which acts as a toggle. If the row
                    // is not playing, a tap on it starts it again.
                    if (v.getTag().equals(currentView.getTag())) {
                        return;
                    }
                }

                currentView = v;

                // Reads the position back from the tag. For example, tag 2 gives the URL of
                // `samples.get(2)`.
                String url = samples.get(Integer.parseInt(v.getTag().toString())).getUrl();
                player.playUrl(url);
            }
        });
        return convertView;
    }

    private static class SampleViewHolder {
        TextView descText;
        RelativeLayout playLayout;
        TextView nameText;
    }

    @Override
    public void onPrepared() {
        // Runs for the row stored in `currentView` at click time. It hides the wheel and shows the
        // play icon.
        currentView.findViewById(R.id.progress_wheel).setVisibility(View.GONE);
        currentView.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
        ((ImageView) currentView.findViewById(R.id.play_btn)).setImageResource(R.drawable.anchor_play);
    }

    @Override
    public void onStart() {
        playing = true;
        // Shows the progress wheel in place of the button once playback starts.
        currentView.findViewById(R.id.progress_wheel).setVisibility(View.VISIBLE);
        currentView.findViewById(R.id.play_btn).setVisibility(View.GONE);
        if (callback != null) {
            callback.resetPlayState();
        }
    }

    @Override
    public void onStop() {
        playing = false;
    }

    /**
     * Stops only if the player reports it is playing, then shows the idle icon on the last tapped
     * row. The `playing` flag is left to `onStop` to clear.
     */
    public void pauseIfPlaying() {
        if (player.isPlaying()) {
            player.stop();
            if (currentView != null) {
                currentView.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
                ((ImageView) currentView.findViewById(R.id.play_btn)).setImageResource(R.drawable.anchor_pause);
            }
        }
    }

    @Override
    public void onComplete() {
        // Natural end of a sample. It clears the flag so the next tap on this row replays it
        // instead of returning early.
        playing = false;
        if (currentView != null) {
            currentView.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
            ((ImageView) currentView.findViewById(R.id.play_btn)).setImageResource(R.drawable.anchor_pause);
        }
    }
}
