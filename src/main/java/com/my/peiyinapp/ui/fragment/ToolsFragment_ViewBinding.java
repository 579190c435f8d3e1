/*
 * Connects ToolsFragment to its layout: looks up the banner and the two grids by id, stores them
 * in the fragment's fields, and forwards item clicks on each grid to OnAudioItemClick or
 * OnVideoItemClick with the tapped position.
 */
package com.my.peiyinapp.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.my.peiyinapp.R;
import com.my.widget.MYGridView;

public class ToolsFragment_ViewBinding implements Unbinder {
  /**
   * The grid views that received click listeners in the constructor.
   */
  private View audioGridView;

  private View videoGridView;

  public ToolsFragment_ViewBinding(final ToolsFragment target, View source) {
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", ConvenientBanner.class);
    View view;
    // The description names both the field and the handler method, so a lookup error for this id
    // points to both uses.
    view = Utils.findRequiredView(source, R.id.audio_gridview, "field 'mAudioGv' and method 'OnAudioItemClick'");
    target.mAudioGv = Utils.castView(view, R.id.audio_gridview, "field 'mAudioGv'", MYGridView.class);
    audioGridView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.OnAudioItemClick(position
        );
      }
    });
    view = Utils.findRequiredView(source, R.id.video_gridview, "field 'mVideoGv' and method 'OnVideoItemClick'");
    target.mVideoGv = Utils.castView(view, R.id.video_gridview, "field 'mVideoGv'", MYGridView.class);
    videoGridView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.OnVideoItemClick(position
        );
      }
    });
  }

  @Override
  public void unbind() {
  }
}
