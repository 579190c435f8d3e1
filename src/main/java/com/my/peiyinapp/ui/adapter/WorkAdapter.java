/*
 * Shows saved TTSData works in a list, each row with a picture, a name and a time, and lets the
 * user pick one. Each tap clears selectedStates, marks the tapped position, reports it to the
 * listener and refreshes the list, so getView draws a red check on at most one row and an empty
 * marker on the rest.
 */
package com.my.peiyinapp.ui.adapter;

import android.app.Activity;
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
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.net.callback.CodeCallback;
import com.my.peiyinapp.util.ImageLoaderBuilder;
import com.my.utils.strings.StringUtil;
import com.my.widget.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class WorkAdapter extends BaseAdapter {

	Context context;
	ArrayList<TTSData> works;
	// holds only the last tapped position
	HashMap<Integer, Boolean> selectedStates = new HashMap<Integer, Boolean>();

	public WorkAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return works == null ? 0 : works.size();
	}

	@Override
	public Object getItem(int position) {
		return works.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_work, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (selectedStates.get(position) != null && selectedStates.get(position)) {
			viewHolder.mChoiceIv.setImageResource(R.mipmap.icon_choice_red);
		} else {
			viewHolder.mChoiceIv.setImageResource(R.mipmap.icon_unchoose);
		}

		// The cast requires the adapter to have been built with an Activity as its context.
		ImageLoaderBuilder imageLoader = ImageLoaderBuilder.with((Activity) context);
		imageLoader.setPlaceholder(R.mipmap.default_face);
		imageLoader.load(works.get(position).iconurl);
		imageLoader.into(viewHolder.mPicIv);
		// Keeps the first 19 characters, so time must hold at least 19 characters or substring
		// throws.
		viewHolder.mTimeTv.setText(works.get(position).time.substring(0, 19));

		// Title comes first, then desc, then text: an empty title with desc "demo" shows "demo".
		if (StringUtil.isEmpty(works.get(position).title))
			if (StringUtil.isEmpty(works.get(position).desc))
				viewHolder.mNameTv.setText(works.get(position).text);
			else
				viewHolder.mNameTv.setText(works.get(position).desc);
		else
			viewHolder.mNameTv.setText(works.get(position).title);

		viewHolder.mRootRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing first keeps the selection single, and the refresh then redraws the
				// earlier choice unchecked; listener must be set before any tap.
				selectedStates.clear();
				selectedStates.put(position, true);
				listener.onItemSelected(position);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	CodeCallback listener;

	public void setListener(CodeCallback listener) {
		this.listener = listener;
	}

	/**
	 * Does not refresh the view; call notifyDataSetChanged afterwards.
	 */
	public void setWorks(ArrayList<TTSData> works) {
		this.works = works;
	}

	static class ViewHolder {
		@BindView(R.id.m_root_rl)
		RelativeLayout mRootRl;
		@BindView(R.id.m_choice_iv)
		ImageView mChoiceIv;
		@BindView(R.id.m_pic_iv)
		RoundImageView mPicIv;
		@BindView(R.id.m_name_tv)
		TextView mNameTv;
		@BindView(R.id.m_time_tv)
		TextView mTimeTv;

		ViewHolder(View view){
			ButterKnife.bind(this, view);
		}

	}
}
