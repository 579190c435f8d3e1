/*
 * Wires the fragment's views and clicks to the inflated layout. Each view is looked up by id and
 * cast to its field type, with a description of the field or method that needs it, and is assigned
 * to the target. The add, choice, clear and sure views each get a DebouncingOnClickListener that
 * forwards the click to target.onClick, which switches on the view id. Those four views are also
 * kept in this object's fields.
 */
package com.my.peiyinapp.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;

public class ExtractCopyTxtFragment_ViewBinding implements Unbinder {
  private View addLlView;

  private View choiceLlView;

  private View clearTxtLlView;

  private View sureTvView;

  /**
   * The source must be a view that contains every bound id. The required lookups are given the
   * field or method names that need each view.
   */
  public ExtractCopyTxtFragment_ViewBinding(final ExtractCopyTxtFragment target, View source) {
    target.mResultEt = Utils.findRequiredViewAsType(source, R.id.m_result_et, "field 'mResultEt'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.m_add_ll, "field 'mAddLl' and method 'onClick'");
    target.mAddLl = Utils.castView(view, R.id.m_add_ll, "field 'mAddLl'", LinearLayout.class);
    addLlView = view;
    // The debouncing listener calls doClick, which hands the clicked view to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_choice_ll, "field 'mChoiceLl' and method 'onClick'");
    target.mChoiceLl = Utils.castView(view, R.id.m_choice_ll, "field 'mChoiceLl'", LinearLayout.class);
    choiceLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mChoiceIv = Utils.findRequiredViewAsType(source, R.id.m_choice_iv, "field 'mChoiceIv'", ImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.m_time_tv, "field 'mTimeTv'", TextView.class);
    // The clear and sure views have no field on the target. They are looked up only to attach the
    // click listener, and the reference is kept here.
    view = Utils.findRequiredView(source, R.id.m_clear_txt_ll, "method 'onClick'");
    clearTxtLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_sure_tv, "method 'onClick'");
    sureTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
  }
}
