/*
 * Wires TextWordActivity's fields and handlers to views under a layout root. It looks up each
 * required id, casts it to the field's type, and installs listeners that forward list row taps to
 * OnItemsClick and back and next clicks to onClick. It keeps each view it gave a listener, so
 * unbind can detach those listeners and drop the references.
 */
package com.my.peiyinapp.ui.tools;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;

public class TextWordActivity_ViewBinding implements Unbinder {
  private View viewTxtLv;

  private View viewNextTv;

  private View viewBackIv;

  public TextWordActivity_ViewBinding(final TextWordActivity target, View source) {
    View view;
    // The description string names the field in the error raised when the id is missing from the
    // layout.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.m_txt_lv, "field 'mTxtLv' and method 'OnItemsClick'");
    target.mTxtLv = Utils.castView(view, R.id.m_txt_lv, "field 'mTxtLv'", ListView.class);
    viewTxtLv = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.OnItemsClick(position);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_next_tv, "field 'mNextTv' and method 'onClick'");
    target.mNextTv = Utils.castView(view, R.id.m_next_tv, "field 'mNextTv'", TextView.class);
    viewNextTv = view;
    // The debouncing listener ignores a second click that arrives before it re-enables clicks, so
    // a quick double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mInputEt = Utils.findRequiredViewAsType(source, R.id.m_input_et, "field 'mInputEt'", EditText.class);
    // The back button has no field; it is looked up only to attach the shared click handler.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
    viewBackIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  /**
   * Each stored view loses its listener and is then set to null, so the target's handlers are no
   * longer reachable from the views; this can run only once per binding.
   */
  @Override
  public void unbind() {
    ((AdapterView<?>) viewTxtLv).setOnItemClickListener(null);
    viewTxtLv = null;
    viewNextTv.setOnClickListener(null);
    viewNextTv = null;
    viewBackIv.setOnClickListener(null);
    viewBackIv = null;
  }
}
