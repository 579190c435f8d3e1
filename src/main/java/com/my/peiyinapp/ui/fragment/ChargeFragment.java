/*
 * Shows a charge screen with a horizontal gallery of membership cards above a two-page ViewPager,
 * one page for the ordinary plan and one for the super plan, kept in step so that choosing a card
 * selects the page and the other way round. onCreateView binds the views, registers with RxBus and
 * runs initGallery, which reads the arguments, sets up the gallery, then calls initViewPager and
 * refreshExpireInfo in that order. Expiry texts are built from AppPrefs and ConfigManager values
 * and pushed into the gallery adapter; a "refresh" event tagged "vip" rebuilds them.
 */
package com.my.peiyinapp.ui.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.ChargeInfo;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.common.analytics.ConfigManager;
import com.my.peiyinapp.util.AppPrefs;
import com.my.peiyinapp.common.util.DateUtil;
import com.my.peiyinapp.ui.adapter.ChargeGalleryAdapter;
import com.my.peiyinapp.ui.adapter.FragmentListAdapter;
import com.my.utils.strings.StringUtil;
import com.my.widget.NavigationTabStrip;

import github.hellocsl.layoutmanager.gallery.GalleryLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class ChargeFragment extends Fragment {

    @BindView(R.id.recycler)
    RecyclerView mVipRv;
    @BindView(R.id.nts_top)
    NavigationTabStrip tab;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    List<Fragment> fragments = new ArrayList<>();
    /**
     * Title order must match the page order in initViewPager and the gallery positions.
     */
    String[] tabTitles = {"普通会员", "超级会员"};
    /**
     * Both lists and upgradeVip are replaced by argument values in initGallery before the pages
     * are built from them.
     */
    private List<ChargeInfo> vips = new ArrayList<>(), svips = new ArrayList<>();
    ChargeInfo upgradeVip;
    /**
     * Page to open first, taken from the "index" argument; 0 when there are no arguments.
     */
    int currentIndex = 0;
    String normalStatus, svipStatus;

    public ChargeFragment() {
    }

    //显示每个会员的到期时间
    String[] expireTexts = new String[2];

    /**
     * Fills expireTexts, slot 0 for the ordinary plan and slot 1 for the super plan, then hands
     * them to vipAdapter, so it must run after initGallery has created the adapter.
     */
    private void refreshExpireInfo() {
        //普通会员到期时间
        String times = AppPrefs.getConfigManager(getActivity()).getRecognizerNumbers();
        //svip会员到期时间
        String status = AppPrefs.getConfigManager(getActivity()).getIsPlayAdCustomize();
        //普通会员  1 已开通
        normalStatus = AppPrefs.getConfigManager(getActivity()).getRecordPrice();
        //svip会员  1 已开通
        svipStatus = AppPrefs.getConfigManager(getActivity()).getPlayAdImageUrl();
        // The tip text must split on '|' into at least two parts; part 0 is the not-active text
        // for slot 0 and part 1 for slot 1.
        String[] tips = ConfigManager.getInstance().getVipTextTip().split("\\|");
        //未开通显示
        if (StringUtil.isEmpty(normalStatus) && StringUtil.isEmpty(svipStatus)) {
            expireTexts[0] = tips[0];
            expireTexts[1] = tips[1];
        } else {
            //未开通显示
            if (!normalStatus.equals("1")) {
                expireTexts[0] = tips[0];
            } else {
                if (StringUtil.isEmpty(times)) {
                    expireTexts[0] = "-";
                } else {
                    // Reads the first four characters of the stored value as a year and compares
                    // it with the current year; a stored year 35 above the current one gives a
                    // difference over 30 and the lifetime label. The value must be at least ten
                    // characters long for the substring below.
                    if (Integer.parseInt(times.substring(0,4)) - Integer.parseInt(DateUtil.formatTimestamp(System.currentTimeMillis()/1000 + "","yyyy")) > 30) {//到期年份比今年晚 30 年以上,就显示终身会员
                        expireTexts[0] = "终身会员";
                    } else {
                        expireTexts[0] = times.substring(0, 10) + "到期，购后到期时间顺序延长";
                    }
                }
            }
            if (!svipStatus.equals("1")) {
                expireTexts[1] = tips[1];
            } else {
                if (StringUtil.isEmpty(status)) {
                    expireTexts[1] = "-";
                } else {
                    expireTexts[1] = status.substring(0, 10) + "到期，购后到期时间顺序延长";
                }
            }
        }
        vipAdapter.setTexts(expireTexts);
        vipAdapter.notifyDataSetChanged();
    }

    private void initViewPager() {
        //设置ViewPager
        fragments.clear();
        // Page order must match tabTitles and the gallery, because positions are passed straight
        // between the two.
        fragments.add(VipFragment.newInstance(vips));
        fragments.add(SvipPurchaseFragment.newInstance(svips, upgradeVip));
        mViewPager.setAdapter(new FragmentListAdapter(getChildFragmentManager(), fragments));
        // Keeps both pages alive so that switching between them does not recreate them.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Broadcasts the selected position on the "refresh" tag; onRefresh in this
                // fragment also receives it but ignores it, since its tag is not "vip".
                RefreshPayload payload = new RefreshPayload("coupon_index");
                payload.state = position;
                RxBus.get().post("refresh", payload);
                // Moves the gallery to the same position, completing the two-way sync with the
                // gallery's item listener.
                mVipRv.smoothScrollToPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tab.setTitles(tabTitles);
        //Set the typeface or font for the tabs
        tab.setTypeface(Typeface.SANS_SERIF);
        tab.setViewPager(mViewPager, currentIndex);
        tab.setStripType(NavigationTabStrip.StripType.POINT);
        tab.setActiveColor(Color.parseColor("#3A9FFB"));
        tab.setInactiveColor(Color.parseColor("#333333"));

        // Selects currentIndex again after 500 ms; the handler does not read the message code.
        handler.sendEmptyMessageDelayed(1000, 500);
    }

    /**
     * Created with the fragment on the constructing thread's looper; the callback ignores the
     * message contents and returns false.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            mViewPager.setCurrentItem(currentIndex);
            return false;
        }
    });

    ChargeGalleryAdapter vipAdapter;

    private void initGallery() {
        // Without arguments the fields keep their empty lists, a null upgradeVip and index 0.
        if (getArguments() != null) {
            vips = (List<ChargeInfo>) getArguments().getSerializable("vips");
            svips = (List<ChargeInfo>) getArguments().getSerializable("svips");
            upgradeVip = (ChargeInfo) getArguments().getSerializable("upsvip");
            currentIndex = getArguments().getInt("index");
        }
        // 0 = 水平方向
        GalleryLayoutManager layoutManager = new GalleryLayoutManager(0);
        layoutManager.attach(mVipRv);
        vipAdapter = new ChargeGalleryAdapter(getActivity());
        // Scales each card by its distance from the centre of the gallery.
        layoutManager.setItemTransformer(new ScaleTransformer());
        mVipRv.setAdapter(vipAdapter);
        layoutManager.setOnItemSelectedListener(new GalleryLayoutManager.OnItemSelectedListener() {
            @Override
            public void onItemSelected(RecyclerView recyclerView, View item, int position) {
                // Selecting a card switches the page; onPageSelected then scrolls the gallery to
                // that same position.
                mViewPager.setCurrentItem(position);
            }
        });
        initViewPager();
        refreshExpireInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be bound before initGallery, which uses all three.
        View rootView = inflater.inflate(R.layout.fragment_charge, null);
        ButterKnife.bind(this, rootView);
        RxBus.get().register(this);
        initGallery();
        return rootView;
    }


    /**
     * A fraction of 0 (centred) gives scale 1, ±1 gives 0.9 and 2 gives 0.8, always applied around
     * the item's centre.
     */
    public class ScaleTransformer implements GalleryLayoutManager.ItemTransformer {

        @Override
        public void transformItem(GalleryLayoutManager layoutManager, View item, float fraction) {
            item.setPivotX(item.getWidth() / 2.0f);
            item.setPivotY(item.getHeight() / 2.0f);
            float scale;
            scale = 1 - 0.1f * Math.abs(fraction);
            item.setScaleX(scale);
            item.setScaleY(scale);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreateView so the bus stops delivering to this
        // fragment.
        RxBus.get().unregister(this);
    }


    @Subscribe(
            tags = {
                    @Tag("refresh")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void onRefresh(RefreshPayload payload) {
        // Only payloads tagged "vip" rebuild the expiry texts; delivery is on the main thread, as
        // set in the annotation.
        if (payload.tag.equals("vip")) {
            refreshExpireInfo();
        }
    }

}
