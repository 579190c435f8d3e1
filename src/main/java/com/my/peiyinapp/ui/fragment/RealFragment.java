/*
 * Hosts a two-page ViewPager with a tab strip above it and an optional scrolling notice bar, whose
 * visibility and text come from ConfigManager. onCreateView inflates the layout, binds the
 * annotated views through ButterKnife, registers with RxBus, and then calls initViews. initViews
 * sets up the notice bar and then calls setupTabs, which builds the pages and hands them to the
 * pager and the strip. The close button hides the notice bar, and the order button opens
 * OrderActivity.
 */
package com.my.peiyinapp.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.R;
import com.my.peiyinapp.common.analytics.ConfigManager;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.ui.adapter.FragmentListAdapter;
import com.my.peiyinapp.ui.real.OrderActivity;
import com.my.widget.NavigationTabStrip;

import java.util.ArrayList;
import java.util.List;

public class RealFragment extends Fragment {
    @BindView(R.id.m_marquee_tv)
    TextView mMarqueeTv;
    @BindView(R.id.m_marquee_ll)
    LinearLayout mMarqueeLl;

    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.nts_top)
    NavigationTabStrip tab;

    /**
     * Index i of this list is the page for tabTitles[i], so both must keep the same length and
     * order.
     */
    List<Fragment> fragments = new ArrayList<>();
    String[] tabTitles = {"配音分类", "真人主播"};


    /**
     * Pages are appended in tabTitles order. The field list is cleared first.
     */
    private void setupTabs() {
        // The list lives on the fragment, so it outlasts its view; without the clear, each new
        // onCreateView would add two more pages and leave the list longer than tabTitles.
        fragments.clear();
        fragments.add(new RealTypeFragment());
        fragments.add(RealAnchorListFragment.newInstance("0"));

        // The child fragment manager is used because the pages are nested inside this fragment.
        mViewPager.setAdapter(new FragmentListAdapter(getChildFragmentManager(), fragments));
        mViewPager.setCurrentItem(0);
        // With two titles the limit is 2, which is at least the one neighbour needed, so neither
        // page is destroyed when the user swipes between them.
        mViewPager.setOffscreenPageLimit(tabTitles.length);
        tab.setTitles(tabTitles);
        tab.setTypeface(Typeface.SANS_SERIF);
        // The strip is linked at index 0 to match setCurrentItem(0) above.
        tab.setViewPager(mViewPager, 0);
        tab.setStripType(NavigationTabStrip.StripType.POINT);
        tab.setActiveColor(Color.parseColor("#3A9FFB"));
        tab.setInactiveColor(Color.parseColor("#333333"));

    }

    private void initViews() {
        AppUtils.adaptView(getActivity(), mMarqueeLl);

        // The bar is shown only when the config value is exactly 1; for any other value its
        // visibility stays as the layout declares it.
        boolean showMarquee = ConfigManager.getInstance().getRealVoiceEnable() == 1;
        if (showMarquee) {
            mMarqueeLl.setVisibility(View.VISIBLE);
            String realVoiceCommonWords = ConfigManager.getInstance().getRealVoiceText();
            mMarqueeTv.setText(realVoiceCommonWords);
            // LinkMovementMethod makes any links in the config text respond to taps.
            mMarqueeTv.setMovementMethod(LinkMovementMethod.getInstance());
            mMarqueeTv.setEllipsize(TextUtils.TruncateAt.valueOf("MARQUEE")); // 必须写
            mMarqueeTv.setMarqueeRepeatLimit(Integer.MAX_VALUE);  //永远循环
            mMarqueeTv.setSingleLine(true);  // 必须写
            // A TextView only animates a marquee while it is selected or focused, so it must be
            // able to take focus.
            mMarqueeTv.setFocusable(true);
            mMarqueeTv.setFocusableInTouchMode(true);//必须写
        }

        setupTabs();
    }


    @OnClick({R.id.m_close_iv, R.id.m_order_iv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_close_iv:
                // GONE also frees the bar's layout space, and the next onCreateView can show the
                // bar again.
                mMarqueeLl.setVisibility(View.GONE);
                break;
            case R.id.m_order_iv:
                startActivity(new Intent(getActivity(), OrderActivity.class));
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mContentView = inflater.inflate(R.layout.fragment_real, null);
        // Binding must come before initViews, because initViews and setupTabs read the bound view
        // fields.
        ButterKnife.bind(this, mContentView);
        RxBus.get().register(this);
        initViews();
        return mContentView;
    }

}
