/*
 * Runs once with the activity's root view. It first fills fourteen fields, then adds one listener
 * per id in clickIds, and OnClick must tell the sources apart by view id. m_choice_ll and most of
 * the GradientView buttons are both fields and click sources.
 */
package com.my.peiyinapp.ui.tools;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;
import com.my.widget.GradientView;

/**
 * ButterKnife binder of AudioFaceActivity: assigns its view fields and sends the clicks of twelve
 * views to target.OnClick.
 */
public class AudioFaceActivity_ViewBinding implements Unbinder {

    public AudioFaceActivity_ViewBinding(final AudioFaceActivity target, View source) {
        // Each lookup throws if the id is missing from the layout or has another type, so the
        // layout must hold every one of these views.
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
        target.mPicIv = Utils.findRequiredViewAsType(source, R.id.m_pic_iv, "field 'mPicIv'", ImageView.class);
        target.mChoiceLl = Utils.findRequiredViewAsType(source, R.id.m_choice_ll, "field 'mChoiceLl'", LinearLayout.class);
        target.mSetLl = Utils.findRequiredViewAsType(source, R.id.m_set_ll, "field 'mSetLl'", LinearLayout.class);
        target.mLeftEt = Utils.findRequiredViewAsType(source, R.id.m_left_et, "field 'mLeftEt'", EditText.class);
        target.mRightEt = Utils.findRequiredViewAsType(source, R.id.m_right_et, "field 'mRightEt'", EditText.class);
        target.mColorTv = Utils.findRequiredViewAsType(source, R.id.m_color_tv, "field 'mColorTv'", GradientView.class);
        target.mSequTv = Utils.findRequiredViewAsType(source, R.id.m_sequ_tv, "field 'mSequTv'", GradientView.class);
        target.mRemoveTv = Utils.findRequiredViewAsType(source, R.id.m_remove_tv, "field 'mRemoveTv'", GradientView.class);
        target.mLeftColorTv = Utils.findRequiredViewAsType(source, R.id.m_left_color_tv, "field 'mLeftColorTv'", GradientView.class);
        target.mLeftUseTv = Utils.findRequiredViewAsType(source, R.id.m_left_use_tv, "field 'mLeftUseTv'", GradientView.class);
        target.mRightColorTv = Utils.findRequiredViewAsType(source, R.id.m_right_color_tv, "field 'mRightColorTv'", GradientView.class);
        target.mRightUseTv = Utils.findRequiredViewAsType(source, R.id.m_right_use_tv, "field 'mRightUseTv'", GradientView.class);
        target.mPreviewTv = Utils.findRequiredViewAsType(source, R.id.m_preview_tv, "field 'mPreviewTv'", GradientView.class);
        // Adding an id here sends its clicks to OnClick as well. m_back_iv, m_change_tv and
        // m_save_tv get listeners but no field.
        int[] clickIds = {R.id.m_back_iv, R.id.m_change_tv, R.id.m_choice_ll, R.id.m_sequ_tv, R.id.m_remove_tv,
                R.id.m_save_tv, R.id.m_preview_tv, R.id.m_color_tv, R.id.m_left_color_tv, R.id.m_right_color_tv,
                R.id.m_left_use_tv, R.id.m_right_use_tv};
        for (int id : clickIds) {
            // DebouncingOnClickListener drops a click that follows another before the next frame,
            // across all its instances, so a fast double tap acts once.
            Utils.findRequiredView(source, id, "method 'OnClick'").setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.OnClick(view);
                }
            });
        }
    }

    @Override
    public void unbind() {
    }
}
