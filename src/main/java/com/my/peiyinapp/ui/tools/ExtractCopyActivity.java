/*
 * Shows three text-extraction pages (short video link, local audio/video, and Txt/Word) in a
 * ViewPager driven by a NavigationTabStrip, with a back button that closes the screen. ButterKnife
 * binds the views in onCreate before initView fills the pager and styles the tabs.
 */
package com.my.peiyinapp.ui.tools;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.my.peiyinapp.R;
import com.my.peiyinapp.ui.adapter.FragmentListAdapter;
import com.my.peiyinapp.ui.fragment.ExtractCopyLinkFragment;
import com.my.peiyinapp.ui.fragment.ExtractCopyTxtFragment;
import com.my.peiyinapp.ui.fragment.ExtractCopyVideoFragment;
import com.my.widget.NavigationTabStrip;

import java.util.ArrayList;

public class ExtractCopyActivity extends AudioBaseActivity{

    @BindView(R.id.tab)
    NavigationTabStrip tab;

    @BindView(R.id.m_view_pager)
    ViewPager mViewPager;

    @BindView(R.id.m_title_tv)
    TextView mTitleTv;

    /**
     * Titles are matched to pages by index, so their order must follow the order in which initView
     * adds the fragments.
     */
    private String tabTitles[] = new String[]{"短视频链接", "本地音视频", "Txt/Word"};

    ArrayList<Fragment> fragments = new ArrayList<>();

    @OnClick(R.id.m_back_iv)
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extract_copy);
        ButterKnife.bind(this);
        initView();
    }

    //初始化控件
    private void initView() {
        mTitleTv.setText("提取文案");
        fragments.add(new ExtractCopyLinkFragment());
        fragments.add(new ExtractCopyVideoFragment());
        fragments.add(new ExtractCopyTxtFragment());
        FragmentListAdapter adapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(adapter);//与viewpager关联
        mViewPager.setCurrentItem(0);//默认首页
        // A limit of 3 keeps all three pages in memory when switching tabs instead of recreating
        // them.
        mViewPager.setOffscreenPageLimit(3);
        tab.setTitles(tabTitles);
        tab.setTypeface(Typeface.SANS_SERIF);//设置字体
        // The strip is linked after the adapter is set, starting on page 0 to match
        // setCurrentItem.
        tab.setViewPager(mViewPager,0);
        tab.setStripType(NavigationTabStrip.StripType.POINT);//设置样式
        tab.setActiveColor(Color.parseColor("#333333"));//设置被选中时的颜色
        tab.setInactiveColor(Color.parseColor("#949494"));//设置非选中时的颜色
    }

}
