/*
 * Connects the works-detail screen's layout views to fields of WorksDetailActivity and sends their
 * clicks back to it. The constructor looks up each view by id, casts it to the declared field type
 * and installs click listeners that call the activity's onClick or OnItemClick. Views that carry a
 * listener are also kept here, so that unbind can later detach those listeners. unbind may be
 * called only once, after construction.
 */
package com.my.peiyinapp.ui.works;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;
import com.my.widget.GradientView;
import com.my.widget.ListViewForScrollView;

public class WorksDetailActivity_ViewBinding implements Unbinder {

    /**
     * Kept only so unbind can remove the listeners; the activity's own fields are never cleared
     * here.
     */
    private View rightIvView;
    private View shareIvView;
    private View statusTvView;
    private View workLvView;
    private View backIvView;


    /**
     * Every lookup is required: a missing id or wrong view type fails at once, with the quoted
     * field or method text in the error. The back button has no field on the target and is
     * reachable only through backIvView.
     */
    public WorksDetailActivity_ViewBinding(final WorksDetailActivity target, View source) {
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
        View view_m_right_iv = Utils.findRequiredView(source, R.id.m_right_iv, "field 'mRightIv' and method 'onClick'");
        target.mRightIv = Utils.castView(view_m_right_iv, R.id.m_right_iv, "field 'mRightIv'", ImageView.class);
        this.rightIvView = view_m_right_iv;
        // The library's debouncing listener drops a click that arrives in quick succession after
        // the previous one, so onClick is not run twice for a double tap.
        view_m_right_iv.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The share, status and back views reuse the same target.onClick, so the activity must
        // tell them apart by the clicked view's id.
        View view_m_share_iv = Utils.findRequiredView(source, R.id.m_share_iv, "field 'mShareIv' and method 'onClick'");
        target.mShareIv = Utils.castView(view_m_share_iv, R.id.m_share_iv, "field 'mShareIv'", ImageView.class);
        this.shareIvView = view_m_share_iv;
        view_m_share_iv.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mRootRl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootRl'", LinearLayout.class);
        target.mPicIv = Utils.findRequiredViewAsType(source, R.id.m_pic_iv, "field 'mPicIv'", ImageView.class);
        target.mNameTv = Utils.findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
        target.mCateTv = Utils.findRequiredViewAsType(source, R.id.m_cate_tv, "field 'mCateTv'", GradientView.class);
        target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.m_time_tv, "field 'mTimeTv'", TextView.class);
        View view_m_status_tv = Utils.findRequiredView(source, R.id.m_status_tv, "field 'mStatusTv' and method 'onClick'");
        target.mStatusTv = Utils.castView(view_m_status_tv, R.id.m_status_tv, "field 'mStatusTv'", TextView.class);
        this.statusTvView = view_m_status_tv;
        view_m_status_tv.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mDescTv = Utils.findRequiredViewAsType(source, R.id.m_desc_tv, "field 'mDescTv'", TextView.class);
        target.mDesc2Tv = Utils.findRequiredViewAsType(source, R.id.m_desc2_tv, "field 'mDesc2Tv'", TextView.class);
        target.mWorkNumTv = Utils.findRequiredViewAsType(source, R.id.m_work_num_tv, "field 'mWorkNumTv'", TextView.class);
        // The list gets an item-click listener rather than a click listener, and only the position
        // (p2) reaches the activity. The clicked row view and row id are dropped.
        View workLvView = Utils.findRequiredView(source, R.id.m_work_lv, "field 'mWorkLv' and method 'OnItemClick'");
        target.mWorkLv = Utils.castView(workLvView, R.id.m_work_lv, "field 'mWorkLv'", ListViewForScrollView.class);
        this.workLvView = workLvView;
        ((AdapterView<?>) workLvView).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                target.OnItemClick(p2);
            }
        });
        target.mEmptyLl = Utils.findRequiredViewAsType(source, R.id.m_empty_ll, "field 'mEmptyLl'", LinearLayout.class);
        this.backIvView = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
        this.backIvView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // rightIvView serves as the marker for all bindings because every field is nulled together
        // below, so a second unbind throws instead of failing on a null later.
        if (rightIvView == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        rightIvView.setOnClickListener(null);
        rightIvView = null;
        shareIvView.setOnClickListener(null);
        shareIvView = null;
        statusTvView.setOnClickListener(null);
        statusTvView = null;
        ((AdapterView<?>) workLvView).setOnItemClickListener(null);
        workLvView = null;
        backIvView.setOnClickListener(null);
        backIvView = null;
    }
}
