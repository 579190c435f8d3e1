/*
 * Feeds a list of text samples into a list view, where each row shows a title, a collapsible body
 * and a make button. Rows are recycled through a ViewHolder kept in the view's tag. Tapping a row
 * flips its entry in expandedStates and refreshes the list; getView then reads that map to show
 * either the full text with an up arrow or a short preview with a down arrow. Tapping make hands
 * the sample's text, anchor id and background name to the registered listener.
 */
package com.my.peiyinapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.TextSamples;

import java.util.HashMap;
import java.util.List;

public class VoiceSamplesAdapter extends BaseAdapter {

	Context context;
	private List<TextSamples.ItemsBean> samples;
	// positions whose full text is shown
	HashMap<Integer, Boolean> expandedStates = new HashMap<Integer, Boolean>();

	public VoiceSamplesAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return samples == null ? 0 : samples.size();
	}

	@Override
	public Object getItem(int position) {
		return samples.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// A fresh row stores its holder as the tag, and a recycled row reads that tag back, so
			// every view passed in here must have come from this method.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_voice_sample, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.mTitleTv.setText(samples.get(position).getTitle());
		if (expandedStates.get(position) != null && expandedStates.get(position)) {
			viewHolder.mContentTv.setText(samples.get(position).getText());
			viewHolder.mArrowIv.setImageResource(R.drawable.arrow_up);
		} else {
			viewHolder.mArrowIv.setImageResource(R.drawable.arrow_down);
			viewHolder.mContentTv.setText(preview(samples.get(position).getText()));
		}

		viewHolder.mMakeTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the item when the tap happens; setListener must be called before the first
				// tap.
				listener.onMakeClick(samples.get(position).getText(), samples.get(position).getAnchorid(), samples.get(position).getBgname());
			}
		});

		final ViewHolder boundHolder = viewHolder;
		viewHolder.mRootRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (expandedStates.get(position) != null && expandedStates.get(position)) {
					expandedStates.put(position, false);
					boundHolder.mArrowIv.setImageResource(R.drawable.arrow_down);
					boundHolder.mContentTv.setText(preview(samples.get(position).getText()));
				} else {
					expandedStates.put(position, true);
					boundHolder.mArrowIv.setImageResource(R.drawable.arrow_up);
					boundHolder.mContentTv.setText(samples.get(position).getText());
				}
				// The holder is already updated, but the refresh rebinds every visible row from
				// expandedStates so that recycled rows match the map.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	// collapsed form: the first 20 characters followed by "..."
	private String preview(String text) {
		return text.length() < 20 ? text : text.substring(0, 20) + "...";
	}

	/**
	 * Does not refresh the view; call notifyDataSetChanged afterwards.
	 */
	public void setSamples(List<TextSamples.ItemsBean> samples) {
		this.samples = samples;
	}

	static class ViewHolder {
		@BindView(R.id.m_make_tv)
		TextView mMakeTv;
		@BindView(R.id.m_arrow_iv)
		ImageView mArrowIv;
		@BindView(R.id.m_title_tv)
		TextView mTitleTv;
		@BindView(R.id.m_content_tv)
		TextView mContentTv;
		@BindView(R.id.m_root_rl)
		RelativeLayout mRootRl;

		ViewHolder(View view){
			ButterKnife.bind(this, view);
		}

	}

	OnMakeClickListener listener;

	public void setListener(OnMakeClickListener listener) {
		this.listener = listener;
	}

	public interface OnMakeClickListener {
		void onMakeClick(String text, String anchor, String bgName);
	}
}
