/*
 * Connects OrderActivity's @BindView fields and click methods to the views of the source layout,
 * and removes the listeners again in unbind. Each findRequired call fails with the quoted field or
 * method description when its id is missing or has the wrong view type, so the layout must hold
 * all six ids.
 */
package com.my.peiyinapp.ui.real;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class OrderActivity_ViewBinding implements Unbinder {
    /**
     * Kept only so unbind can detach the listeners set in the constructor.
     */
    private View realLvView;
    private View backView;

    public OrderActivity_ViewBinding(final OrderActivity target,
            View source) {
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv,
                "field 'mTitleTv'", TextView.class);
        target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll,
                "field 'mRootLl'", LinearLayout.class);
        View view = Utils.findRequiredView(source, R.id.m_real_lv,
                "field 'mRealLv' and method 'onItemClick'");
        target.mRealLv = Utils.castView(view, R.id.m_real_lv,
                "field 'mRealLv'", ListView.class);
        realLvView = view;
        ((AdapterView<?>) realLvView).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long rowId) {
                // Only the row position is forwarded; OrderActivity maps it to its orders list.
                target.onItemClick(position);
            }
        });
        target.mEmptyLl = Utils.findRequiredViewAsType(source, R.id.m_empty_ll,
                "field 'mEmptyLl'", LinearLayout.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout,
                "field 'refreshLayout'", SmartRefreshLayout.class);
        backView = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
        // DebouncingOnClickListener ignores a click that comes right after another, so a double
        // tap on back calls onClick once.
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        ((AdapterView<?>) realLvView).setOnItemClickListener(null);
        // The target's view fields stay set; only the listener references held here are cleared.
        realLvView = null;

        backView.setOnClickListener(null);
        backView = null;
    }
}
