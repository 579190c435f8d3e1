/*
 * Backs a list of text buttons built from a string array. The button at the selected index gets a
 * highlighted background and white text, and every other button gets a plain background and dark
 * text. The selection starts at the first entry.
 */
package com.my.peiyinapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.my.peiyinapp.R;

import java.util.ArrayList;

public class ButtonMenuAdapter extends BaseAdapter {

    LayoutInflater inflater = null;
    Context context;
    ArrayList items;
    private int selectedIndex = 0;

    public ButtonMenuAdapter(Context context, String[] menus) {
        this.context = context;

        // Copies the menu strings into a list; a null array would throw here, so getCount's null
        // check only matters if items is reassigned.
        items = new ArrayList();
        for (int i = 0; i < menus.length; i++) {
            items.add(menus[i]);
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        View v = convertView;
        if (v == null) {
            // The inflater is only fetched when no recycled view is passed in; a recycled view
            // already holds the content_btn TextView.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.button_menu_item, null);
        }
        TextView tv = (TextView) v.findViewById(R.id.content_btn);
        // Appending an empty string turns the untyped list element into a String.
        tv.setText(items.get(position) + "");
        // Both branches set background and text color, so a recycled view that was highlighted
        // before never keeps its old look.
        if (position == selectedIndex){
            tv.setBackgroundResource(R.drawable.blue_btn_bg_c1);
            tv.setTextColor(0xffffffff);
        }else {
            tv.setBackgroundResource(R.drawable.black_btn_bg);
            tv.setTextColor(ContextCompat.getColor(context,R.color.color_333333));
        }
        return v;
    }

    /**
     * Only the index is stored, with no bounds check; a value outside 0..count-1 leaves no button
     * highlighted until the list is redrawn.
     */
    public void setSelectedIndex(int position) {
        selectedIndex = position;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
