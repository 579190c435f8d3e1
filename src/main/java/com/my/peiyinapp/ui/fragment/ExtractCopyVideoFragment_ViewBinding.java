/*
 * Binds ExtractCopyVideoFragment to its layout with ButterKnife. The constructor looks up each
 * view by id and casts it into the target's fields. It also routes taps on four views to the
 * single onClick method through debouncing listeners. Each clickable view is also kept in a field
 * of this binding.
 */
package com.my.peiyinapp.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;

public class ExtractCopyVideoFragment_ViewBinding implements Unbinder {
    private View addLlView;

    private View choiceLlView;

    private View clearTxtView;

    private View sureTvView;

    /**
     * Required lookups throw when an id is missing from source. The description string names the
     * field or method in that error.
     */
    public ExtractCopyVideoFragment_ViewBinding(ExtractCopyVideoFragment target, View source) {
        target.mResultEt = Utils.findRequiredViewAsType(source, R.id.m_result_et, "field 'mResultEt'", EditText.class);
        View view;
        view = Utils.findRequiredView(source, R.id.m_add_ll, "field 'mAddLl' and method 'onClick'");
        // The m_add_ll view serves twice: it fills a field and forwards taps to onClick. So it is
        // looked up once and then cast.
        target.mAddLl = Utils.castView(view, R.id.m_add_ll, "field 'mAddLl'", LinearLayout.class);
        addLlView = view;
        // The debouncing listener suppresses rapid repeat taps, so a double tap cannot, for
        // example, open the picker twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_choice_ll, "field 'mChoiceLl' and method 'onClick'");
        target.mChoiceLl = Utils.castView(view, R.id.m_choice_ll, "field 'mChoiceLl'", LinearLayout.class);
        choiceLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mNameTv = Utils.findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
        target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.m_time_tv, "field 'mTimeTv'", TextView.class);
        target.mTipTv = Utils.findRequiredViewAsType(source, R.id.tip_tv, "field 'mTipTv'", TextView.class);
        // The clear and confirm views get only a click handler and no field on the target. onClick
        // tells them apart by view id.
        view = Utils.findRequiredView(source, R.id.m_clear_txt_ll, "method 'onClick'");
        clearTxtView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_sure_tv, "method 'onClick'");
        sureTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {

    }
}
