/*
 * Connects the views of an already inflated PlayActivity2 layout to the activity's fields and
 * forwards clicks to it. The constructor looks up each view by resource id inside the given source
 * view, checks its type, and stores it on the target. Seven of those views also get a debounced
 * click listener, and each listener calls the target's single onClick with the clicked view, so
 * the activity has to tell the buttons apart by the view it receives. All lookups and listeners
 * are set in this one constructor call, so it must run after the layout exists and before any of
 * these fields are read.
 */
package com.my.peiyinapp.ui.play;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;
import com.my.widget.ListViewForScrollView;
import com.my.widget.RoundImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import me.wcy.lrcview.LrcView;

/**
 * Implements the Butter Knife Unbinder contract, so whoever creates this binding holds it as the
 * handle for undoing the binding later.
 */
public class PlayActivity2_ViewBinding implements Unbinder {
    /**
     * Each of the seven View fields keeps a reference to a view that was given a click listener
     * here.
     */
    private View backView;

    private View exportView;

    private View editView;

    private View loopView;

    private View shareView;

    private View playView;

    private View sendView;

    /**
     * Every id must exist in source. Butter Knife's required lookups throw an
     * IllegalStateException naming the quoted field or method when a view is missing, so a layout
     * without one of these ids fails here rather than leaving a null field.
     */
    public PlayActivity2_ViewBinding(final PlayActivity2 target, View source) {
        View view;
        // findRequiredViewAsType does the lookup and the type check in one step, and a view of the
        // wrong class raises an error that quotes the description string.
        target.mRoot = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRoot'", RelativeLayout.class);
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
        target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
        target.mTitleLl = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'mTitleLl'", RelativeLayout.class);
        // Clickable views take two steps: they are found as plain Views first so the same object
        // can get both the field and the listener, and the description names both uses for the
        // error message.
        view = Utils.findRequiredView(source, R.id.m_back_iv, "field 'mBackIv' and method 'onClick'");
        // castView applies the ImageView type check only after the plain lookup has already
        // succeeded.
        target.mBackIv = Utils.castView(view, R.id.m_back_iv, "field 'mBackIv'", ImageView.class);
        backView = view;
        // DebouncingOnClickListener lets only one click through until the next frame, across all
        // views that use it, so a fast double tap or two buttons pressed together reach onClick
        // only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mFaceIv = Utils.findRequiredViewAsType(source, R.id.m_face_iv, "field 'mFaceIv'", RoundImageView.class);
        target.mAnchorNameTv = Utils.findRequiredViewAsType(source, R.id.m_anchor_name_tv, "field 'mAnchorNameTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.m_share_iv, "field 'mShareIv' and method 'onClick'");
        target.mShareIv = Utils.castView(view, R.id.m_share_iv, "field 'mShareIv'", ImageView.class);
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_edit_iv, "field 'mEditIv' and method 'onClick'");
        target.mEditIv = Utils.castView(view, R.id.m_edit_iv, "field 'mEditIv'", ImageView.class);
        editView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mLrcView = Utils.findRequiredViewAsType(source, R.id.lrc_view, "field 'mLrcView'", LrcView.class);
        // This one is stored as a plain View with no cast, so any widget type under this id is
        // accepted.
        target.loop = Utils.findRequiredView(source, R.id.loop, "field 'loop'");
        target.mLoopTv = Utils.findRequiredViewAsType(source, R.id.m_loop_tv, "field 'mLoopTv'", TextView.class);
        target.mLoopIv = Utils.findRequiredViewAsType(source, R.id.m_loop_iv, "field 'mLoopIv'", ImageView.class);
        // The click is bound to this LinearLayout container, not to the loop text or icon bound
        // just above it.
        view = Utils.findRequiredView(source, R.id.m_loop_ll, "field 'mLoopLl' and method 'onClick'");
        target.mLoopLl = Utils.castView(view, R.id.m_loop_ll, "field 'mLoopLl'", LinearLayout.class);
        loopView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_export_ll, "field 'mExportLl' and method 'onClick'");
        target.mExportLl = Utils.castView(view, R.id.m_export_ll, "field 'mExportLl'", LinearLayout.class);
        exportView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_play_iv, "field 'mPlayIv' and method 'onClick'");
        target.mPlayIv = Utils.castView(view, R.id.m_play_iv, "field 'mPlayIv'", ImageView.class);
        playView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // This SeekBar only gets its field here; any progress listener for it has to be set by the
        // activity itself.
        target.mPlayBar = Utils.findRequiredViewAsType(source, R.id.dur_bar, "field 'mPlayBar'", SeekBar.class);
        target.mCurDurTv = Utils.findRequiredViewAsType(source, R.id.played_dur, "field 'mCurDurTv'", TextView.class);
        target.mTotalDurTv = Utils.findRequiredViewAsType(source, R.id.total_dur, "field 'mTotalDurTv'", TextView.class);
        target.mWorksLl = Utils.findRequiredViewAsType(source, R.id.m_works_ll, "field 'mWorksLl'", LinearLayout.class);
        target.mWorksIv = Utils.findRequiredViewAsType(source, R.id.m_works_iv, "field 'mWorksIv'", RoundImageView.class);
        target.mNameTv = Utils.findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
        target.mNumTv = Utils.findRequiredViewAsType(source, R.id.m_num_tv, "field 'mNumTv'", TextView.class);
        target.mWorkLv = Utils.findRequiredViewAsType(source, R.id.m_work_lv, "field 'mWorkLv'", ListViewForScrollView.class);
        target.mMoreTv = Utils.findRequiredViewAsType(source, R.id.m_more_tv, "field 'mMoreTv'", TextView.class);
        // Like loop, these divider views are bound as plain Views, so no type is checked.
        target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
        target.mCommentLv = Utils.findRequiredViewAsType(source, R.id.m_comment_lv, "field 'mCommentLv'", ListViewForScrollView.class);
        target.mCommentLl = Utils.findRequiredViewAsType(source, R.id.m_comment_ll, "field 'mCommentLl'", LinearLayout.class);
        target.mReplyLl = Utils.findRequiredViewAsType(source, R.id.m_reply_ll, "field 'mReplyLl'", LinearLayout.class);
        target.mReplyEt = Utils.findRequiredViewAsType(source, R.id.m_reply_et, "field 'mReplyEt'", EditText.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.mEmplyLl = Utils.findRequiredViewAsType(source, R.id.m_empty_ll, "field 'mEmplyLl'", LinearLayout.class);
        target.commentLine = Utils.findRequiredView(source, R.id.comment_line, "field 'commentLine'");
        // The send button gets a listener only and never a field on the target, so the activity
        // can only reach it through the view passed to onClick.
        view = Utils.findRequiredView(source, R.id.m_send_btn, "method 'onClick'");
        sendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }
}
