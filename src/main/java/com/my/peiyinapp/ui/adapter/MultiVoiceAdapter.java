/*
 * Shows the voice segments to be synthesized, one row per VoicePerson, each with its text, the
 * anchor's avatar and name, a play button and a delete button. Clicks are forwarded by position to
 * the OnVoiceActionListener given to setListener. The caller owns the list passed to setPersons
 * and calls notifyDataSetChanged after changing it. Avatars come from AnchorManager by id, and a
 * preference can rewrite some ids while a row is being drawn.
 */
package com.my.peiyinapp.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.tts.AnchorManager;
import com.my.peiyinapp.bl.tts.VoicePerson;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.util.ImageLoaderBuilder;
import com.my.utils.strings.StringUtil;
import com.my.widget.CircleImageView;
import com.my.widget.GradientView;

import app.media.core.util.PrefsHelper;

import java.util.List;

/**
 * Rows are bound by index into mPersons, so the position passed to the listener is that row's
 * index at bind time.
 */
public class MultiVoiceAdapter extends BaseAdapter {

    Context mContext;
    List<VoicePerson> mPersons;//待合成的任务

    /**
     * Receives all four kinds of click; it stays null until setListener runs.
     */
    OnVoiceActionListener mListener;

    public MultiVoiceAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null list shows no rows, so getItem is never asked for an index.
        return mPersons == null ? 0 : mPersons.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws if mPersons is null or the index lies outside it.
        return mPersons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated with a null parent, so the layout_ attributes on the row root are not
            // applied from the list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_multi_voice, null);
            holder = new ViewHolder();
            holder.inputText = (TextView) convertView.findViewById(R.id.m_input_tv);
            holder.anchorLayout = (LinearLayout) convertView.findViewById(R.id.m_anchor_ll);
            holder.anchorImage = (CircleImageView) convertView.findViewById(R.id.m_anchor_iv);
            holder.anchorName = (TextView) convertView.findViewById(R.id.m_anchor_tv);
            holder.playView = (GradientView) convertView.findViewById(R.id.m_play_tv);
            holder.deleteView = (TextView) convertView.findViewById(R.id.m_del_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Rows 0 and 1 can never be deleted. Visibility is set in both branches because recycled
        // views keep their old state.
        if (position == 0 || position == 1) {
            holder.deleteView.setVisibility(View.GONE);
        } else {
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.deleteView.setText("删除");
        }

        // A known anchor gets its icon, or woman_1 if that is empty. An unknown anchor gets
        // avatar_default.
        if (AnchorManager.instance().getAnchorById(mPersons.get(position).id) != null) {
            // Looks the anchor up a second time by the same id. If getDetail() or getAnchor()
            // returns null, this chained call throws.
            String photoUrl = AnchorManager.instance().getAnchorById(mPersons.get(position).id).getDetail().getAnchor().getIcon();

            if (StringUtil.isEmpty(photoUrl)) {
                holder.anchorImage.setImageResource(R.mipmap.woman_1);
            } else {
                // The context must be an Activity here, or this cast throws. Only rows with a
                // non-empty icon URL reach it.
                ImageLoaderBuilder builder = ImageLoaderBuilder.with((Activity) mContext);
                builder.setSize(R.mipmap.woman_1);
                builder.load(photoUrl);
                builder.into(holder.anchorImage);
            }
        } else {
            holder.anchorImage.setImageResource(R.drawable.avatar_default);
        }

        // The flag defaults to false, so the "yzs"/"xzs" anchors are replaced unless the
        // preference is set.
        Boolean isShow = (Boolean) PrefsHelper.getValue(mContext, "isShowYZS", false);
        if (!isShow) {
            // contains matches the substring anywhere in the id, so any id that includes "yzs" or
            // "xzs" is replaced.
            if (mPersons.get(position).id.contains("yzs") || mPersons.get(position).id.contains("xzs")) {
                // Side effect: when the flag is off, this rewrites the shared item's id to
                // "al_sijia" and does not just relabel the row. The caller's list holds the same
                // object, so later synthesis sees the new id.
                mPersons.get(position).id = "al_sijia";
                holder.anchorName.setText("思佳");
            } else {
                holder.anchorName.setText(mPersons.get(position).name);
            }
        } else {
            holder.anchorName.setText(mPersons.get(position).name);
        }
        // Clear empty input explicitly so a recycled row does not show another item's text.
        if (StringUtil.isEmpty(mPersons.get(position).intput)) {
            holder.inputText.setText("");
        }else{
            holder.inputText.setText(mPersons.get(position).intput);
        }
        // The click handlers call mListener without a null check, so setListener must run before
        // the rows can be tapped.
        holder.inputText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured at bind time, while the text is read from the list
                // at click time.
                mListener.onInputClick(position,mPersons.get(position).intput);
            }
        });

        holder.anchorLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onAnchorClick(position);
            }
        });

        // The stroke color is reapplied from the tab_selected_color resource on every bind.
        holder.playView.setStrokeColor(ContextCompat.getColor(mContext, R.color.tab_selected_color));
        holder.playView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onPlayClick(position);
            }
        });

        holder.deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete is skipped when AppUtils.isDoubleClick(600) reports a repeated tap, so
                // one tap removes at most one row.
                if (!AppUtils.isDoubleClick(600)) {
                    mListener.onDeleteClick(position);
                }
            }
        });

        return convertView;
    }

    public void setListener(OnVoiceActionListener listener) {
        this.mListener = listener;
    }

    /**
     * The list is kept by reference, not copied.
     */
    public void setPersons(List<VoicePerson> persons) {
        this.mPersons = persons;
    }

    public interface OnVoiceActionListener {

        /**
         * Receives the row position and that row's intput text as it stands at click time.
         */
        void onInputClick(int position,String inputString);

        void onAnchorClick(int position);

        void onPlayClick(int position);

        /**
         * Called only when AppUtils.isDoubleClick(600) does not report a repeat. Rows 0 and 1
         * never show the delete view, so they never reach this.
         */
        void onDeleteClick(int position);

    }

    /**
     * Filled once for each inflated row and stored as the view's tag.
     */
    private static class ViewHolder {
        TextView deleteView, inputText, anchorName;
        LinearLayout anchorLayout;
        CircleImageView anchorImage;
        GradientView playView;
    }


}
