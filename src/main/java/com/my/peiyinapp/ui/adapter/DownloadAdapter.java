/*
 * Backs an expandable list of audio files grouped by DownPage and tracks a single playing row as a
 * group/child pair. Child views draw a play or pause cover and a chosen or unchosen mark from that
 * pair. Their click handlers update the pair, pass the file's URL to the ResultCallback set
 * through setPlayer, then call notifyDataSetChanged so every visible row redraws. Only those
 * clicks change the pair, so after groups or children are reordered it can point at a different
 * file.
 */
package com.my.peiyinapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.DownPage;
import com.my.peiyinapp.bl.bizinterface.model.Mp3Info;
import com.my.peiyinapp.net.callback.ResultCallback;
import com.my.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-level list of audio files: groups.get(i) is a DownPage and children.get(i) holds that
 * group's Mp3Info rows, so both lists must stay index-aligned.
 */
public class DownloadAdapter extends BaseExpandableListAdapter {

    private ArrayList<DownPage> groups;
    private ArrayList<List<Mp3Info>> children;
    private Context context;
    private final LayoutInflater inflater;
    /**
     * -1 in both fields means no row is playing; the two are always set or cleared together.
     */
    private int playingGroup = -1;
    private int playingChild = -1;
    /**
     * Starts empty and only holds whichever group's child list was used last; each handler reloads
     * it before indexing.
     */
    private List<Mp3Info> currentSongs = new ArrayList<>();

    private class ViewHolder {
        CircleImageView headView;
        TextView titleView;
        TextView artistView;
        TextView durationView;
        ImageView choiceView;
        LinearLayout rootLayout;
    }

    public DownloadAdapter(Context context, ArrayList<DownPage> groups,
                      ArrayList<List<Mp3Info>> children) {
        this.context = context;
        // Both lists are kept by reference, so the adapter reads whatever the caller later puts in
        // them.
        this.groups = groups;
        this.children = children;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Throws IndexOutOfBoundsException for a position outside either list, as the other
        // lookups here do.
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are the child position only, so children of different groups share ids. hasStableIds
        // returns false, which is consistent with this.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition,
                             final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        ViewHolder holder = null;
        // This is overwritten on every bind, so it holds the list of whichever group was drawn
        // last.
        currentSongs = children.get(groupPosition);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.adapter_audio, null);
            holder.headView = (CircleImageView) convertView.findViewById(R.id.m_head_iv);
            holder.titleView = (TextView) convertView.findViewById(R.id.m_title_tv);
            holder.artistView = (TextView) convertView.findViewById(R.id.m_artist_tv);
            holder.durationView = (TextView) convertView.findViewById(R.id.m_duration_tv);
            holder.choiceView = (ImageView) convertView.findViewById(R.id.m_choice_iv);
            LinearLayout choiceLayout = (LinearLayout) convertView.findViewById(R.id.m_choice_ll);
            holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.m_root_ll);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the one row matching both playing fields shows the pause cover. Every other row
        // shows play, and so does every row when both fields are -1.
        if (playingGroup == groupPosition && playingChild == childPosition) {
            holder.headView.setImageResource(R.mipmap.cover_pause);
        } else {
            holder.headView.setImageResource(R.mipmap.cover_play);
        }
        // Listeners are rebuilt on every bind so a reused view captures its current group and
        // child positions.
        holder.headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentSongs = children.get(groupPosition);
                // Clicking the row already playing passes true and then clears the playing
                // position; any other row passes false and becomes the playing one.
                if (playingGroup == groupPosition && playingChild == childPosition) {
                    player.play(playingGroup, playingChild, currentSongs.get(childPosition).getUrl(), true);
                    playingChild = -1;
                    playingGroup = -1;
                } else {
                    playingChild = childPosition;
                    playingGroup = groupPosition;
                    player.play(playingGroup, playingChild, currentSongs.get(childPosition).getUrl(), false);
                }
                // Redraws all rows so the cover and choice icons of the old and new playing rows
                // both update.
                notifyDataSetChanged();
            }
        });
        // Both texts read from the list just assigned for this group, so childPosition indexes the
        // right group.
        holder.titleView.setText(currentSongs.get(childPosition).getFileName());
        // The second text line shows the creation time.
        holder.artistView.setText(currentSongs.get(childPosition).getCreateTime());
        // Duration is hidden for every row.
        holder.durationView.setVisibility(View.GONE);
        // With nothing playing, the choice icon is reset too.
        if (playingGroup != -1 && playingChild != -1) {
            if (playingGroup == groupPosition && playingChild == childPosition) {
                holder.choiceView.setImageResource(R.mipmap.icon_choose);
            } else {
                holder.choiceView.setImageResource(R.mipmap.icon_unchoose);
            }
        } else {
            holder.choiceView.setImageResource(R.mipmap.icon_unchoose);
        }
        // Unlike the cover click, tapping the row body never stops playback. It always marks this
        // row as playing and passes false, even when the row is already playing.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playingChild = childPosition;
                playingGroup = groupPosition;
                // Reloads the list of the clicked group, since later binds of other groups may
                // have replaced currentSongs.
                currentSongs = children.get(playingGroup);
                player.play(playingGroup, playingChild, currentSongs.get(childPosition).getUrl(), false);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        // Group rows keep no holder, so both TextViews are looked up again on every bind.
        if (convertView == null) {
            //获得组件布局
            convertView = inflater.inflate(R.layout.adapter_expand_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.m_group_tv)).setText(groups.get(groupPosition).getGroupName());
        ((TextView) convertView.findViewById(R.id.m_count_tv)).setText(String.valueOf(groups.get(groupPosition).getGroupCount()));
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Must be set before any row is clicked, because both click handlers call it.
     */
    ResultCallback player;

    /**
     * 设置播放接口
     */
    public void setPlayer(ResultCallback player) {
        this.player = player;
    }

    /**
     * Returns -1 when nothing is playing, and is read together with getPlayingGroup.
     */
    public int getPlayingChild() {
        return playingChild;
    }

    public int getPlayingGroup() {
        return playingGroup;
    }
}
