/*
 * Looks up the required views of a LocalMusicActivity under a source view, assigns them to the
 * activity's fields, and wires two clickable views to the activity's single onClick handler
 * through debouncing listeners. Each lookup is required, so a layout that lacks any of these ids
 * fails while this binding is being built.
 */
package com.my.peiyinapp.ui.bgmusic;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;

public class LocalMusicActivity_ViewBinding implements Unbinder {
  private View backView;

  private View searchView;

  public LocalMusicActivity_ViewBinding(final LocalMusicActivity target, View source) {
    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mInputEt = Utils.findRequiredViewAsType(source, R.id.m_input_et, "field 'mInputEt'", EditText.class);
    target.mLocalLv = Utils.findRequiredViewAsType(source, R.id.m_local_lv, "field 'mLocalLv'", ListView.class);
    target.mEmptyLl = Utils.findRequiredViewAsType(source, R.id.m_empty_ll, "field 'mEmptyLl'", LinearLayout.class);
    target.mLoadingLl = Utils.findRequiredViewAsType(source, R.id.m_loading_ll, "field 'mLoadingLl'", LinearLayout.class);
    // The description string is what appears in the error raised when the id is absent from the
    // source view.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
    backView = view;
    // Debouncing drops clicks that arrive before the first one has been handled, so a quick double
    // tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Back and search share one handler, and the clicked view is passed through so the handler can
    // tell them apart.
    view = Utils.findRequiredView(source, R.id.m_search_ll, "method 'onClick'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }
}
