/*
 * Runs once with the activity's root view. Where a view is both a field and a click source, one
 * lookup serves both, and the anchor list is bound only as a field.
 */
package com.my.peiyinapp.ui.tts;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;

/**
 * Binds AnchorActivity's views, the label grid's item clicks and the back and detail buttons.
 */
public class AnchorActivity_ViewBinding implements Unbinder {
  public AnchorActivity_ViewBinding(final AnchorActivity target, View source) {
    View view;
    target.mTexttomp3Ll = Utils.findRequiredViewAsType(source, R.id.m_texttomp3_ll, "field 'mTexttomp3Ll'", LinearLayout.class);
    target.mInputEt = Utils.findRequiredViewAsType(source, R.id.m_input_et, "field 'mInputEt'", EditText.class);
    // The grid is found once, cast for the field and reused for the item listener. Its id and row
    // id are dropped, so OnLabelItemClick sees only the position.
    view = Utils.findRequiredView(source, R.id.m_label_gv, "field 'mLabelGv' and method 'OnLabelItemClick'");
    target.mLabelGv = Utils.castView(view, R.id.m_label_gv, "field 'mLabelGv'", GridView.class);
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.OnLabelItemClick(position);
      }
    });
    target.mAnchorLv = Utils.findRequiredViewAsType(source, R.id.m_anchor_lv, "field 'mAnchorLv'", ListView.class);
    // Back and detail both reach the same onClick, which must tell them apart by id. Their
    // debounced listeners ignore a second tap before the next frame.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.detail, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }
}
