/*
 * Shows the collected personal information list. onCreate inflates the layout and binds the views,
 * then initView reads a "key" extra from the launching intent, fetches that key's entries from the
 * PersonalInfoStore singleton and hands them to a HistoryAdapter on the list view. The back icon
 * finishes the activity.
 */
package com.my.peiyinapp.ui.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;
import com.my.peiyinapp.bl.bizinterface.model.PersonalInfo;
import com.my.peiyinapp.ui.adapter.HistoryAdapter;

import java.util.List;

public class HistoryActivity extends BaseActivity {
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    HistoryAdapter historyAdapter;
    @BindView(R.id.m_history_lv)
    ListView mHistoryLv;

    String historyKey;

    private void initView(){
        //标题
        mTitleTv.setText("个人信息收集清单");

        //数据
        historyKey = getIntent().getStringExtra("key");
        // The key is taken from the intent unchecked, so it is null when the caller set no "key"
        // extra.
        List<PersonalInfo> history = PersonalInfoStore.getInstance().getInfoList(historyKey);
        historyAdapter = new HistoryAdapter(this);
        historyAdapter.setHistory(history);
        mHistoryLv.setAdapter(historyAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        // Binding must run before initView, which writes to mTitleTv and mHistoryLv.
        ButterKnife.bind(this);
        initView();
    }


    @OnClick(R.id.m_back_iv)
    public void onViewClicked(View view) {
        if(view.getId() == R.id.m_back_iv){
            finish();
        }
    }
}
