/*
 * Shows the contact screen: onCreate inflates the layout, binds the title and back views with
 * ButterKnife, then sets the title; the back button closes the activity.
 */
package com.my.peiyinapp.ui.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;

public class ContactActivity extends BaseActivity {

    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    /**
     * Runs after ButterKnife.bind, because mTitleTv is null until then.
     */
    private void initView() {
        mTitleTv.setText("联系我们");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        ButterKnife.bind(this);
        initView();
    }

    /**
     * The switch has one case because only the back view is bound to this handler.
     */
    @OnClick(R.id.m_back_iv)
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
        }
    }
}
