/*
 * Shows a fixed list of menu entries, each with an icon, a name and a check image that is visible
 * only on the selected row. The selection is a single index starting at 0, so the first entry
 * appears selected until setSelectedPosition moves it. That call also redraws the list, and
 * getSelectedPosition lets callers read the current index back.
 */
package com.my.peiyinapp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.MenuData;

import java.util.ArrayList;

public class ToneAdapter extends BaseAdapter{
	Context context;
	ArrayList<MenuData> menus;
	private int selectedPosition = 0;//选中项
	
	public ToneAdapter(Context context, ArrayList<MenuData> menus){
		this.context = context;
		this.menus = menus;
	}
	@Override
	public int getCount() {
		// The list passed to the constructor must not be null, since it is read here without a
		// check.
		return menus.size();
	}
	@Override
	public Object getItem(int position) {
		return menus.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ToneViewHolder holder = null;
		if (null == convertView) {
			holder = new ToneViewHolder();
			convertView = View.inflate(context, R.layout.tone_item, null);
			holder.menuImage = (ImageView) convertView.findViewById(R.id.menu_img);
			holder.nameText = (TextView) convertView.findViewById(R.id.menu_name);
			holder.selectImage = (ImageView) convertView.findViewById(R.id.select_img);
			convertView.setTag(holder);
		} else {
			holder = (ToneViewHolder) convertView.getTag();
		}
		holder.menuImage.setImageResource(menus.get(position).getMenuImgId());
		holder.nameText.setText(menus.get(position).getMenuName());
		// Visibility is set in both branches because a recycled row may still show the mark from
		// its previous position.
		if(selectedPosition == position) {
			holder.selectImage.setVisibility(View.VISIBLE);
		} else {
			holder.selectImage.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
		this.notifyDataSetChanged();
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	private class ToneViewHolder {
		ImageView menuImage;
		ImageView selectImage;
		TextView nameText;
	}
}
