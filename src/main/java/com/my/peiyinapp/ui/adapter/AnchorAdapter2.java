/*
 * Shows a list of voice-anchor cards and previews each anchor's sample audio through one shared
 * AudioPlayer2. getView binds each row's name, description, avatar, badge and collection icon, and
 * for emotion categories adds a nested sample list. It also wires click handlers. A play-layout
 * click stops other playback, records the clicked row in selectedPosition and playingView, and
 * starts that anchor's URL. The player then calls back into onPrepared, onStart, onStop and
 * onComplete, which swap the button and progress wheel on playingView. Card and emotion-sample
 * clicks write style and degree preferences, then report the row position through
 * recommendListener.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.meetsl.scardview.SCardView;
import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.play.AudioPlayer2;
import com.my.peiyinapp.bl.aliyunplayer.AliyunPlayerManager;
import com.my.peiyinapp.bl.bizinterface.model.AnchorCollectionBean;
import com.my.peiyinapp.bl.bizinterface.model.AnchorDetail;
import com.my.peiyinapp.bl.db.AnchorCollectionDao;
import com.my.peiyinapp.bl.rxbus.PlayerService;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.bl.tts.Anchor;
import com.my.peiyinapp.net.callback.CodeCallback;
import com.my.peiyinapp.net.callback.IntPairListener;
import com.my.peiyinapp.net.callback.SimpleCallback;
import com.my.peiyinapp.util.FileUtil;
import com.my.peiyinapp.util.ImageLoaderBuilder;
import com.my.peiyinapp.util.config.StoragePaths;
import com.my.peiyinapp.net.util.AppPrefsHolder;
import com.my.utils.strings.StringUtil;
import com.my.widget.CircleImageView;
import com.my.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements AudioPlayer2.Listener because the constructor registers this adapter as the listener
 * of the player it creates.
 */
public class AnchorAdapter2 extends BaseAdapter implements AudioPlayer2.Listener {

    /**
     * Receives the row position after a card or emotion-sample click; it is invoked without a null
     * check, so it must be set before rows are clicked.
     */
    CodeCallback recommendListener;
    /**
     * Invoked without a null check after a collection is saved.
     */
    SimpleCallback collectListener;
    /**
     * Replaced on every getView call for an emotion row, so the play-click handler resets
     * whichever instance was bound most recently.
     */
    EmotionAdapter emotionAdapter;
    /**
     * Compared with "9" and "99"; the play-click handler calls category.equals, so setCategory
     * must run before any play click.
     */
    String category;

    /**
     * Caches the row's child views so a recycled convertView skips the findViewById calls.
     */
    private static class ViewHolder {
        RelativeLayout playLayout;
        TextView name;
        TextView desc;
        CircleImageView icon;
        ImageView newIcon;
        ImageView recommendIcon;

        ImageView collectIcon;
        ListViewForScrollView emotionList;
        SCardView anchorCard;
        LinearLayout rootLayout;
    }


    private List<Anchor> anchors;

    Context context;
    private Callback callback;

    public AnchorAdapter2(Context context) {
        this.context = context;
        playController = new AudioPlayer2();
        playController.setListener(this);
    }

    /**
     * Set true by onStart and false by onStop or onComplete; the play-click handler reads it to
     * decide whether to stop the player first.
     */
    private boolean playing = false;
    /**
     * The play layout clicked last; its tag holds that row's position, and every player callback
     * updates this view.
     */
    private View playingView;
    private AudioPlayer2 playController;
    private int selectedPosition = -1;
    private int lastPosition = -1;
    /**
     * Set by setData; copied into lastPosition when a preview starts, so a row shows the playing
     * state only while the adapter still holds the same pos.
     */
    int currentPosition = 0;
    /**
     * Scratch values filled by each emotion-row bind and passed to the new EmotionAdapter; -1
     * means no emotion is selected.
     */
    int selectedEmotion = -1;
    int selectedEmotionIndex = -1;
    /**
     * Maps a row position to its selected emotion; onEmotionSelected clears it before each put, so
     * it holds at most one entry.
     */
    HashMap<Integer, Integer> emotionSelections = new HashMap<>();

    @Override
    public int getCount() {
        return anchors != null ? anchors.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer, not the Anchor; use getAnchors to reach the data.
        return position;
    }
    @Override
    public long getItemId(int id) {
        return id;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(
                    R.layout.adapter_anchor, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.playLayout = (RelativeLayout)convertView.findViewById(R.id.play_layout);
            holder.desc = (TextView)convertView.findViewById(R.id.desc);
            holder.icon = (CircleImageView)convertView.findViewById(R.id.icon);
            holder.newIcon = convertView.findViewById(R.id.m_new_iv);
            holder.collectIcon = convertView.findViewById(R.id.m_collect_iv);
            holder.recommendIcon = convertView.findViewById(R.id.m_recomment_iv);
            holder.emotionList = convertView.findViewById(R.id.m_emotion_lv);
            holder.anchorCard = convertView.findViewById(R.id.anchor);
            holder.rootLayout = convertView.findViewById(R.id.m_root_ll);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the row whose preview was started under the current data pos shows anchor_play, and
        // only while the player is playing or prepared. Example: after setData(list, 2) and a tap
        // on row 5, lastPosition is 2 and selectedPosition is 5, so only row 5 can show
        // anchor_play. Every other row is reset to anchor_pause, because a recycled convertView
        // may still carry the previous row's state.
        if (currentPosition == lastPosition && position == selectedPosition) {
                 if(playController.isPlaying() || playController.getPrepared()){
                     holder.playLayout.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
                     holder.playLayout.findViewById(R.id.progress_wheel).setVisibility(View.GONE);
                     ImageView playBtn = holder.playLayout.findViewById(R.id.play_btn);
                     playBtn.setBackgroundResource(R.drawable.anchor_play);
                 }else{
                     holder.playLayout.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
                     holder.playLayout.findViewById(R.id.progress_wheel).setVisibility(View.GONE);
                     ImageView playBtn = holder.playLayout.findViewById(R.id.play_btn);
                     playBtn.setBackgroundResource(R.drawable.anchor_pause);
                 }
        }else{
            holder.playLayout.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
            holder.playLayout.findViewById(R.id.progress_wheel).setVisibility(View.GONE);
            ImageView playBtn = holder.playLayout.findViewById(R.id.play_btn);
            playBtn.setBackgroundResource(R.drawable.anchor_pause);
        }
        // getCount returns 0 while anchors is null, so getView only runs after setData has
        // supplied a list.
        final AnchorDetail detail = anchors.get(position).getDetail();
        // Name and description are written only when non-empty; otherwise the TextView is left as
        // it was.
        if (StringUtil.isNotEmpty(detail.getAnchor().getName())) {
            holder.name.setText(detail.getAnchor().getName());
        }
        if (StringUtil.isNotEmpty(detail.getAnchor().getCharacter())) {
            holder.desc.setText(detail.getAnchor().getCharacter());
        }
        // The collection state is looked up by id and name on every bind, so calling
        // notifyDataSetChanged after saving is enough to refresh the icon.
        if (AnchorCollectionDao.getInstance().isCollected(detail.getAnchor().getId(), detail.getAnchor().getName())) {
            holder.collectIcon.setImageResource(R.mipmap.icon_collect);
        } else {
            holder.collectIcon.setImageResource(R.mipmap.icon_uncollect);
        }
        // Badge priority: issvip "1" shows the svip icon, an empty tag shows the tag icon, tag "1"
        // shows the new icon and tag "2" shows the recommend icon; any other tag value leaves both
        // badges as they were.
        if (detail.getAnchor().getIssvip() != null && detail.getAnchor().getIssvip().equals("1")) {
            holder.recommendIcon.setVisibility(View.GONE);
            holder.newIcon.setVisibility(View.VISIBLE);
            holder.newIcon.setImageResource(R.mipmap.icon_anchor_svip);
        } else if (StringUtil.isEmpty(detail.getAnchor().getTag())) {
            holder.recommendIcon.setVisibility(View.GONE);
            holder.newIcon.setVisibility(View.VISIBLE);
            holder.newIcon.setImageResource(R.mipmap.icon_anchor_tag);
        } else {
            if (detail.getAnchor().getTag().equals("1")) {//new
                holder.newIcon.setVisibility(View.VISIBLE);
                holder.newIcon.setImageResource(R.mipmap.icon_anchor_new);
                holder.recommendIcon.setVisibility(View.GONE);
            } else if (detail.getAnchor().getTag().equals("2")) {//recommend
                holder.newIcon.setVisibility(View.GONE);
                holder.recommendIcon.setVisibility(View.VISIBLE);
            }
        }
        // An empty icon string falls back to the Anchor's local image resource; otherwise the
        // image is loaded from the string. The context must then be an Activity, or the cast
        // throws ClassCastException.
        if (anchors.get(position) != null) {
            if (StringUtil.isEmpty(anchors.get(position).getDetail().getAnchor().getIcon())) {
                holder.icon.setImageResource(anchors.get(position).getIcon());
            } else {
                ImageLoaderBuilder builder = ImageLoaderBuilder.with((Activity) context);
                builder.setSize(R.mipmap.woman_1);
                builder.load(anchors.get(position).getDetail().getAnchor().getIcon());
                builder.into(holder.icon);
            }
        }
        // Emotion rows are shown for category "9", or for "99" when the anchor type lists 9
        // together with another value. Example: type "3,9" matches through ",9", while a bare "9"
        // matches neither pattern.
        if ("9".equals(category) || ("99".equals(category) && (detail.getAnchor().getType().contains(",9") || detail.getAnchor().getType().contains("9,")))) {
            holder.emotionList.setVisibility(View.VISIBLE);
            holder.rootLayout.setVisibility(View.VISIBLE);
            // Restores this row's saved emotion, or passes -1, -1 so no emotion is highlighted.
            if (emotionSelections.get(position) == null) {
                selectedEmotion = -1;
                selectedEmotionIndex = -1;
            } else {
                selectedEmotionIndex = position;
                selectedEmotion = emotionSelections.get(position);
            }
            emotionAdapter = new EmotionAdapter(context);
            emotionAdapter.setPlayMode(position);
            emotionAdapter.setSelection(selectedEmotion, selectedEmotionIndex);
            // Only samples with a non-empty style are kept, so subIndex in onSampleClick indexes
            // this filtered list rather than getSample().
            List<AnchorDetail.SampleBean> samples = new ArrayList<>();
            for (int i = 0; i < anchors.get(position).getDetail().getSample().size(); i++) {
                if (!StringUtil.isEmpty(anchors.get(position).getDetail().getSample().get(i).getStyle())) {
                    samples.add(anchors.get(position).getDetail().getSample().get(i));
                }
            }
            emotionAdapter.setSamples(samples);
            emotionAdapter.setListener(new IntPairListener() {
                @Override
                public void onSampleClick(int subIndex, int position) {
                    AppPrefsHolder.getInstance(context).setEmotionMode(true);
                    if (!AppPrefsHolder.getInstance(context).getStyle().equals(samples.get(subIndex).getStyle())) {
                        FileUtil.clearDir(StoragePaths.getCacheDir());
                    }
                    AppPrefsHolder.getInstance(context).setStyle(samples.get(subIndex).getStyle());
                    AppPrefsHolder.getInstance(context).setDegree(samples.get(subIndex).getDegree());
                    recommendListener.onCallback(position);
                }

                @Override
                public void onEmotionSelected(int emotion, int position) {
                    emotionSelections.clear();
                    emotionSelections.put(position, emotion);
                    resetPlayButton();
                    notifyDataSetChanged();
                }
            });
            holder.emotionList.setAdapter(emotionAdapter);
        } else {
            holder.emotionList.setVisibility(View.GONE);
            holder.rootLayout.setVisibility(View.GONE);
        }
        holder.playLayout.setVisibility(View.VISIBLE);
        // The tag carries the row position into the click handler, which parses it back with
        // Integer.parseInt.
        holder.playLayout.setTag(position);
        holder.playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before a preview starts, other playback is halted: a "stop_play" payload is
                // posted on the "refresh" bus and PlayerService is stopped.
                RxBus.get().post("refresh", new RefreshPayload("stop_play"));
                Intent intent = new Intent(context, PlayerService.class);
                context.stopService(intent);
                selectedPosition = Integer.parseInt(v.getTag().toString());
                // In category "9", the emotion selection is cleared in the field's adapter and the
                // Aliyun player is released.
                if (category.equals("9")) {
                    selectedEmotion = -1;
                    selectedPosition = Integer.parseInt(v.getTag().toString());
                    emotionAdapter.setSelection(-1, -1);
                    emotionAdapter.notifyDataSetChanged();
                    AliyunPlayerManager.getInstance().release();
                }
                // The previously playing row goes back to the idle button before anything else
                // happens.
                if (playingView != null) {
                    playingView.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
                    playingView.findViewById(R.id.progress_wheel).setVisibility(View.GONE);
                    ImageView playBtn = (ImageView) playingView.findViewById(R.id.play_btn);
                    playBtn.setBackgroundResource(R.drawable.anchor_pause);
                }
                // If audio is playing, it is stopped; a second tap on the same row ends here,
                // leaving that row stopped without restarting it.
                if (playing && playingView != null) {
                    if (playController != null) {
                        playController.stop();
                    }
                    // a second click on the playing item only stops it
                    if (v.getTag().equals(playingView.getTag())) {
                        return;
                    }
                }
                // The tapped view becomes playingView, and lastPosition is synced so the getView
                // check marks this row on later rebinds.
                playingView = v;
                lastPosition = currentPosition;
                int position = Integer.parseInt(v.getTag().toString());
                Anchor anchor = anchors.get(position);
                String url = anchor.getDetail().getAnchor().getUrl();
                playController.playUrl(url);
                // The Aliyun player is released after the preview starts, so only this adapter's
                // player is active.
                AliyunPlayerManager.getInstance().release();
            }
        });
        holder.anchorCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A card click leaves emotion mode, empties the cache directory if a style was
                // set, and clears style and degree before reporting the position.
                AppPrefsHolder.getInstance(context).setEmotionMode(false);
                if (!StringUtil.isEmpty(AppPrefsHolder.getInstance(context).getStyle())) {
                    FileUtil.clearDir(StoragePaths.getCacheDir());
                }
                AppPrefsHolder.getInstance(context).setStyle("");
                AppPrefsHolder.getInstance(context).setDegree("");
                recommendListener.onCallback(position);
            }
        });
        holder.collectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves a bean with the anchor's id, name and type, notifies collectListener, then
                // rebinds so the collect icon is queried again.
                AnchorDetail anchorDetail = detail;
                AnchorCollectionBean bean = new AnchorCollectionBean();
                bean.setAnchorId(anchorDetail.getAnchor().getId());
                bean.setName(anchorDetail.getAnchor().getName());
                bean.setType(anchorDetail.getAnchor().getType());
                AnchorCollectionDao.getInstance().saveCollection(bean);
                collectListener.onCallback();
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    @Override
    public void onPrepared() {
        // Relies on playingView having been set by the play-click handler before playUrl was
        // called.
        playingView.findViewById(R.id.progress_wheel).setVisibility(View.GONE);
        playingView.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
        ImageView playBtn = (ImageView) playingView.findViewById(R.id.play_btn);
        playBtn.setBackgroundResource(R.drawable.anchor_play);
    }

    @Override
    public void onStart() {
        playing = true;
        // While audio starts, the progress wheel replaces the button, and the optional callback is
        // told that playback began.
        playingView.findViewById(R.id.progress_wheel).setVisibility(View.VISIBLE);
        playingView.findViewById(R.id.play_btn).setVisibility(View.GONE);
        if (callback != null) {
            callback.onPlay();
        }
    }

    @Override
    public void onStop() {
        playing = false;
    }

    @Override
    public void onComplete() {
        // On completion the button returns to anchor_pause; the progress wheel's visibility is not
        // touched here.
        playing = false;
        if (playingView != null) {
            playingView.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
            ImageView playBtn = (ImageView) playingView.findViewById(R.id.play_btn);
            playBtn.setBackgroundResource(R.drawable.anchor_pause);
        }
    }

    /**
     * Stores the list and pos without notifying; the caller must call notifyDataSetChanged for the
     * rows to rebind.
     */
    public void setData(List<Anchor> list, int pos) {
        this.anchors = list;
        this.currentPosition = pos;
    }
    public void setCategory(String category) {
        this.category = category;
    }
    public void setRecommendListener(CodeCallback listener) {
        this.recommendListener = listener;
    }
    public void setCollectListener(SimpleCallback collectListener) {
        this.collectListener = collectListener;
    }
    public String getCategory() {
        return category;
    }

    public List<Anchor> getAnchors() {
        return anchors;
    }
    public void onCategoryChange(String category) {
    }

    /**
     * Together with setSelectedPosition, lets a caller restore which row the getView check marks
     * as playing.
     */
    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Acts only while the player reports playing: it stops the player and resets playingView's
     * button to idle.
     */
    public void resetPlayButton() {
        if (playController.isPlaying()) {
            playController.stop();
            if (playingView != null) {
                playingView.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
                ImageView playBtn = (ImageView) playingView.findViewById(R.id.play_btn);
                playBtn.setBackgroundResource(R.drawable.anchor_pause);
            }
        }
    }

    /**
     * Notified from onStart when a preview begins playing.
     */
    public interface Callback {
        void onPlay();
    }


}
