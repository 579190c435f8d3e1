/*
 * Looks up each of the seven views of an audio list row by id and stores it in the matching
 * AudioAdapter.ViewHolder field, cast to that field's declared type: cover image, title, artist,
 * duration, choice icon, choice container and row root.
 */
package com.my.peiyinapp.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.my.peiyinapp.R;
import com.my.widget.CircleImageView;

public class AudioAdapter$ViewHolder_ViewBinding implements Unbinder {
    public AudioAdapter$ViewHolder_ViewBinding(AudioAdapter.ViewHolder holder, View view) {
        // Each lookup throws if the row layout lacks that id or the view has another type; the
        // quoted field name only feeds that error message.
        holder.mHeadIv = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.m_head_iv, "field 'mHeadIv'", CircleImageView.class);
        holder.mTitleTv = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
        holder.mArtistTv = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.m_artist_tv, "field 'mArtistTv'", TextView.class);
        holder.mDurationTv = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.m_duration_tv, "field 'mDurationTv'", TextView.class);
        holder.mChoiceIv = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.m_choice_iv, "field 'mChoiceIv'", ImageView.class);
        holder.mChoiceLl = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.m_choice_ll, "field 'mChoiceLl'", LinearLayout.class);
        holder.mRootLl = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    }

    @Override
    public void unbind() {
    }
}
