/*
 * Hosts two child pages, a TtsFragment and a RecordFragment, in a pager switched by a two-title
 * tab strip. It also shows a coupon banner with a countdown when a coupon file exists and the two
 * VIP checks do not both pass. Views are bound in onCreateView before the fragment registers on
 * the RxBus and before initViews uses them, and onDestroyView drops that registration. Events
 * tagged "refresh" switch pages, show or hide the coupon and update recordStatus. onPageSelected
 * reads recordStatus together with currentPage to decide whether a page change is kept.
 */
package com.my.peiyinapp.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.iwgang.countdownview.CountdownView;

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.lrcview.DensityUtil;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.CouponInfos;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.chargecache.ChargeManager;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.util.config.StoragePaths;
import com.my.peiyinapp.ui.adapter.FragmentListAdapter;
import com.my.peiyinapp.ui.usercenter.ChargeActivity;
import com.my.widget.NavigationTabStrip;
import com.my.widget.NoSlideViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {
    @BindView(R.id.nts_top)
    NavigationTabStrip tab;
    @BindView(R.id.view_pager)
    NoSlideViewPager mViewPager;
    @BindView(R.id.m_coupon_ll)
    LinearLayout mCouponLl;
    @BindView(R.id.m_coupon_tv)
    TextView mCouponTv;
    @BindView(R.id.m_desc_tv)
    TextView mDescTv;
    @BindView(R.id.m_time_tv)
    CountdownView mTimeTv;
    @BindView(R.id.m_bg_ll)
    LinearLayout mBgLl;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    /**
     * Child pages in tab order: index 0 is the TTS page and index 1 the record page, matching
     * tabTitles.
     */
    List<Fragment> fragments = new ArrayList<Fragment>();
    String[] tabTitles = new String[]{"配音", "录音机"};
    /**
     * Index of the last page that onPageSelected accepted; a record_index event also returns the
     * pager to it.
     */
    int currentPage = 0;
    /**
     * State from the last record_status event; while it is 1, any move away from page 1 is undone
     * in onPageSelected.
     */
    int recordStatus = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home,null);
        ButterKnife.bind(this, view);
        // Registration must come after binding, because onRefresh writes to the bound views as
        // soon as a refresh event arrives.
        RxBus.get().register(this);
        initViews();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the register call in onCreateView, so a destroyed view no longer receives refresh
        // events.
        RxBus.get().unregister(this);
    }

    /**
     * Shows or hides the coupon banner from the coupon file. It is hidden when the file is
     * missing, when both VIP checks pass, when parsing gives null, or when the coupon has expired;
     * otherwise the countdown starts and the text fields are filled.
     */
    private void refreshCoupon()
    {
        File file = new File(StoragePaths.getCouponPath());
        //查询优惠信息
        if(file.exists())
        {
            //查询会员
            if(ChargeManager.getInstance().isMonthlyVipEnabled()
                    &&ChargeManager.getInstance().isVipEnabled())
            {
                mCouponLl.setVisibility(View.GONE);//会员不展示优惠
                return;
            }else {
                mCouponLl.setVisibility(View.VISIBLE);
            }
            Gson gson = new Gson();
            // The stored file text is parsed as JSON into a CouponInfos.
            CouponInfos couponInfos = gson.fromJson(AppUtils.readFileText(StoragePaths.getCouponPath(),
                    "peiyinapp_coupon"),CouponInfos.class);
            if(couponInfos!=null)
            {
                // end_time is read as a count of seconds, so now is also converted to seconds; an
                // end_time 90 seconds after now gives cacuTime 90.
                long end_time = Long.parseLong(couponInfos.end_time);
                long now = System.currentTimeMillis()/1000;
                long cacuTime = end_time - now;
                // An expired coupon hides the banner and deletes the file, so later calls take the
                // file-missing branch.
                if(cacuTime<0)
                {
                    mCouponLl.setVisibility(View.GONE);
                    file.delete();
                }else {
                    // The countdown is given milliseconds, hence the factor of 1000: 90 seconds
                    // left starts a 90000 ms countdown.
                    mTimeTv.start(cacuTime * 1000);
                    mDescTv.setText(couponInfos.desc);
                    mCouponTv.setText("￥" + AppUtils.formatDecimal("#.##", couponInfos.price));
                }
            }else {
                mCouponLl.setVisibility(View.GONE);
            }
        }else {
            mCouponLl.setVisibility(View.GONE);
        }
    }

    private void initViews()
    {
        ImmersionBar.with(this).addViewSupportTransformColor(mRootLl).statusBarDarkFont(true).fitsSystemWindows(true).
                keyboardEnable(true).keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE).init();
        // The list field outlives the view, so clearing it first keeps exactly two pages when
        // initViews runs again for a recreated view.
        fragments.clear();
        fragments.add(new TtsFragment());
        fragments.add(new RecordFragment());
        mViewPager.setAdapter(new FragmentListAdapter(getChildFragmentManager(), fragments));
        mViewPager.setCurrentItem(0);
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Posts stopSyscIndex with the index of the page being left; at this point
                // currentPage still holds the old index.
                RefreshPayload refreshPayload1 = new RefreshPayload("stopSyscIndex");
                refreshPayload1.state = currentPage;
                RxBus.get().post("refresh", refreshPayload1);
                if(position==0)
                {
                    // Selecting page 0 also posts an anchor_updata event.
                    RefreshPayload refreshPayload = new RefreshPayload("anchor_updata");
                    RxBus.get().post("refresh", refreshPayload);
                }

                // Leaving page 1 while recordStatus is 1 sends the pager back to page 1 and skips
                // the update below, so currentPage stays 1. The stopSyscIndex event has already
                // been posted by then.
                if(currentPage==1)
                {
                    if(recordStatus==1)
                    {
                        mViewPager.setCurrentItem(1);
                        return;
                    }
                }
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tab.setTitles(tabTitles);
        tab.setTypeface(Typeface.SANS_SERIF);
        tab.setViewPager(mViewPager, 0);
        tab.setStripType(NavigationTabStrip.StripType.POINT);
        tab.setActiveColor(Color.parseColor("#333333"));
        tab.setInactiveColor(Color.parseColor("#7B7B7B"));
        // Scales a 100 dp width by screen width over 1080 px, multiplying before the integer
        // divide. If dp2px(100) returns 300, a 1080 px screen gives 300 and a 720 px screen gives
        // 200.
        int width = DensityUtil.getScreenWidth(getActivity()) * DensityUtil.dp2px(getActivity(),100)/ 1080;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(DensityUtil.dp2px(getActivity(), 10),0,DensityUtil.dp2px(getActivity(), 10),0);
        mBgLl.setLayoutParams(layoutParams);
    }

    /**
     * Tapping the coupon banner opens ChargeActivity with the extra index set to 1.
     */
    @OnClick({R.id.m_coupon_ll})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.m_coupon_ll) {
            Intent intent = new Intent(getActivity(), ChargeActivity.class);
            intent.putExtra("index",1);
            startActivity(intent);
        }
    }

    /**
     * 接受消息
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {
            @Tag("refresh")
    })
    public void onRefresh(RefreshPayload payload) {
        // Runs on the main thread for each refresh event; the tag selects the action, and tags not
        // listed are ignored.
        String tag = payload.tag;
        if (tag.equals("tts_index")) {
            int index = payload.state;
            // tts_index moves the pager to the page index carried in state.
            mViewPager.setCurrentItem(index);
        }else if (tag.equals("record_index")) {
            // record_index returns the pager to currentPage, the last page that onPageSelected
            // accepted.
            mViewPager.setCurrentItem(currentPage);
        }else if (tag.equals("coupon")) {//优惠券
            // Made visible first; refreshCoupon may hide it again for VIP users or for a missing,
            // null or expired coupon.
            mCouponLl.setVisibility(View.VISIBLE);
            refreshCoupon();
        }else if (tag.equals("coupon_use")) {//优惠券用完
            mCouponLl.setVisibility(View.GONE);
        }else if (tag.equals("record_status")) {
            // Stored for onPageSelected, which keeps the pager on page 1 while this value is 1.
            recordStatus = payload.state;
        }
    }
}
