/*
 * Builds the rows of an expandable list: one row per title, each able to open a detail panel
 * filled from the PersonalInfo at the same position. Callers set the titles, infos and view mode
 * through the setters, and getView reads them on every bind. A position-keyed map records which
 * row is open, and tapping a row header rewrites that map and redraws the list. In mode 1 only the
 * titles show, with every panel hidden. The panel's link picks the screen to open from the info's
 * look value.
 */
package com.my.peiyinapp.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.media.core.util.PrefsHelper;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.PersonalInfo;
import com.my.peiyinapp.ui.main.HomeActivity;
import com.my.peiyinapp.ui.personal.HistoryActivity;
import com.my.peiyinapp.ui.usercenter.BillsActivity;
import com.my.peiyinapp.ui.usercenter.UserInfoActivity;

import java.util.HashMap;
import java.util.List;

public class PersonalAdapter extends BaseAdapter {

    Context context;
    /**
     * Row count comes from this array alone; null gives an empty list.
     */
    String[] titles;

    /**
     * Maps a row position to whether its panel is open; a missing key counts as closed, and the
     * tap handler keeps at most one true entry.
     */
    HashMap<Integer, Boolean> expanded = new HashMap<>();

    /**
     * Read by position in parallel with titles, so when viewMode is not 1 it needs an entry for
     * every title position that gets expanded.
     */
    List<PersonalInfo> infos;

    /**
     * 1 hides all detail panels; any other value enables expanding.
     */
    int viewMode;

    public PersonalAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.length;
    }

    @Override
    public Object getItem(int i) {
        return titles[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled row hands back the holder stored in its tag, so view lookups run only when a
        // row is first inflated.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_personal, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.mNameTv.setText(titles[i]);

        if (viewMode == 1) {
            holder.layout.setVisibility(View.GONE);
        } else {
            // Checks for null first because unboxing a missing key would throw.
            if (expanded.get(i) != null && expanded.get(i)) {
                holder.layout.setVisibility(View.VISIBLE);
                holder.mArrowIv.setImageResource(R.mipmap.icon_arrow_down_gray);
                holder.mObjectiveTv.setText(infos.get(i).objective);
                holder.mSceneTv.setText(infos.get(i).scene);

                // For these two look values the collected count is hidden; any other value shows
                // collectNum.
                if (infos.get(i).look.equals("peiyin") || infos.get(i).look.equals("consume")) {
                    holder.mCollectNumTv.setVisibility(View.GONE);
                } else {
                    holder.mCollectNumTv.setVisibility(View.VISIBLE);
                    holder.mCollectNumTv.setText(infos.get(i).collectNum);
                }

                // The listener is replaced on each bind, so the captured position i always matches
                // the row currently shown.
                holder.mLookTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        // Picks the target screen by look; a value matching none of these branches
                        // starts nothing.
                        if (infos.get(i).look.equals("userinfo_phone") || infos.get(i).look.equals("userinfo_third")) {
                            intent.setClass(context, UserInfoActivity.class);
                            context.startActivity(intent);
                        } else if (infos.get(i).look.equals("peiyin")) {
                            intent.setClass(context, HomeActivity.class);
                            intent.putExtra("index", 0);

                            // Overwrites the cache preference with an empty string before opening
                            // the home screen with index 0.
                            PrefsHelper.put(context, "cache", "");
                            context.startActivity(intent);
                        } else if (infos.get(i).look.equals("consume")) {
                            intent.setClass(context, BillsActivity.class);
                            context.startActivity(intent);
                        } else if (infos.get(i).look.equals("history")) {
                            intent.setClass(context, HistoryActivity.class);
                            intent.putExtra("key", infos.get(i).key);
                            context.startActivity(intent);
                        }
                    }
                });
            } else {
                holder.layout.setVisibility(View.GONE);
                holder.mArrowIv.setImageResource(R.mipmap.icon_arrow_right_gray);
            }

            // Toggles this row; expanding it collapses every other row.
            holder.mInfoLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (expanded.get(i) != null && expanded.get(i)) {
                        expanded.put(i, false);
                    } else {
                        // Example: with row 2 open, tapping row 4 clears the map to {4: true};
                        // tapping row 4 again stores {4: false}, leaving no row open.
                        expanded.clear();
                        expanded.put(i, true);
                    }
                    // Redraws every visible row so the panel that was open before closes along
                    // with this change.
                    notifyDataSetChanged();
                }
            });
        }


        return view;
    }

    /**
     * None of the setters refreshes the list; call notifyDataSetChanged afterwards to redraw.
     */
    public void setInfos(List<PersonalInfo> infos) {
        this.infos = infos;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    /**
     * Holds the row's views, filled by the generated binding class when ButterKnife.bind runs.
     */
    static class ViewHolder {
        @BindView(R.id.m_name_tv)
        TextView mNameTv;
        @BindView(R.id.m_arrow_iv)
        ImageView mArrowIv;
        @BindView(R.id.m_info_ll)
        LinearLayout mInfoLl;
        @BindView(R.id.layout)
        LinearLayout layout;
        @BindView(R.id.m_objective_tv)
        TextView mObjectiveTv;
        @BindView(R.id.m_scene_tv)
        TextView mSceneTv;
        @BindView(R.id.m_collect_num_tv)
        TextView mCollectNumTv;
        @BindView(R.id.m_look_tv)
        TextView mLookTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
