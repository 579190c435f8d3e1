/*
 * Adapter for a grid of title strings in which exactly one position is drawn with the selected
 * background and white text, and all others use the unselected style; setSelectedPosition moves
 * that mark and redraws.
 */
package com.my.peiyinapp.ui.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.peiyinapp.R;

import java.util.List;

public class SamplesTitleAdapter extends BaseAdapter {
    /**
     * Starts at 0, so the first title shows as selected until setSelectedPosition is called.
     */
    private int selectedPosition;
    private Context context;
    private List<String> titles;
    public SamplesTitleAdapter(Context context, List<String> titles) {
        this.context = context;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles != null ? titles.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return titles != null ? titles.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, or 0 when there is no list.
        return titles != null ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new view on every call and ignores convertView, so both the background and
        // the text colour are always set from scratch for the current selection.
        convertView = View.inflate(context, R.layout.samples_title_item, null);
        LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.title_layout);
        TextView textView = (TextView) convertView.findViewById(R.id.name);
        textView.setText(titles.get(position));
        if (selectedPosition == position) {
            layout.setBackgroundResource(R.drawable.samples_title_bg_select);
            textView.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            layout.setBackgroundResource(R.drawable.samples_title_bg_unselect);
            textView.setTextColor(context.getResources().getColor(R.color.default_text_color));
        }
        return convertView;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Redraws the rows so the old selection loses its highlight and the new one gets it.
        notifyDataSetChanged();
    }
}
