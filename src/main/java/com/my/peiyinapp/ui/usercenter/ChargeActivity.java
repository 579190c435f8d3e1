/*
 * Shows a membership purchase screen with two pager tabs, one for ordinary VIP plans and one for
 * super VIP plans, kept in step with a horizontal card gallery that shows each tier's expiry text.
 * The charge list comes from ChargeManager's cache or, if that is empty, from ChargeListLoader.
 * The main-thread handler then splits it by product type, builds the pager and, after delays,
 * selects the requested tab and looks for a coupon. Coupons are read from a file or fetched from
 * ConfigApi and announced over RxBus under the "refresh" tag. The first exit attempt may show a
 * one-time coupon dialog that pays for the top plan of the current tab at the coupon-reduced
 * price.
 */
package com.my.peiyinapp.ui.usercenter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.ChargeListLoader;
import com.my.peiyinapp.bl.bizinterface.ConfigApi;
import com.my.peiyinapp.bl.bizinterface.model.ChargeInfo;
import com.my.peiyinapp.bl.bizinterface.model.CouponInfos;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.common.analytics.ConfigManager;
import com.my.peiyinapp.net.callback.CodeCallback;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.chargecache.ChargeManager;
import com.my.peiyinapp.pay.PayManager;
import com.my.peiyinapp.pay.WxPayManager;
import com.my.peiyinapp.util.AppPrefs;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.util.DeviceInfo;
import com.my.peiyinapp.util.config.StoragePaths;
import com.my.peiyinapp.dialog.UseCouponDialog;
import com.my.peiyinapp.ui.adapter.ChargeGalleryAdapter;
import com.my.peiyinapp.ui.fragment.SvipPurchaseFragment;
import com.my.peiyinapp.ui.fragment.VipFragment;
import com.my.utils.strings.StringUtil;
import com.umeng.analytics.MobclickAgent;

import app.media.core.util.PrefsHelper;
import app.media.core.util.ToastUtil;

import github.hellocsl.layoutmanager.gallery.GalleryLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens for clicks only on the back button, which goes through the same exit logic as the system
 * back key.
 */
public class ChargeActivity extends FragmentActivity implements View.OnClickListener {

    RecyclerView recyclerView;
    ImageView backButton;
    SlidingTabLayout tabLayout;
    ChargeGalleryAdapter galleryAdapter;
    ViewPager viewPager;
    List<Fragment> fragments = new ArrayList<>();
    /**
     * Tab to open, taken from the "index" intent extra with a default of 0; handler message 500
     * applies it to the tabs, the pager and the gallery.
     */
    int initialIndex;
    /**
     * Index of the visible page, set by onPageSelected. A value of 0 picks the VIP list and
     * payment types; any other value picks the super VIP ones.
     */
    int currentPage;
    /**
     * Coupon offered in the exit dialog. It stays null until it is read from the coupon file or
     * fetched, and while it is null an exit attempt finishes without a dialog.
     */
    CouponInfos selectedCoupon;
    /**
     * Flag strings read from AppPrefs, here and on the next line; the value "1" marks the matching
     * tier as active when the expiry texts are built.
     */
    String vipFlag;
    String superVipFlag;
    private List<ChargeInfo> normalChargeList = new ArrayList<>();
    private List<ChargeInfo> vipChargeList = new ArrayList<>();
    private List<ChargeInfo> svipChargeList = new ArrayList<>();
    /**
     * Full charge list, before classifyCharges copies its entries into the three tier lists above.
     */
    private List<ChargeInfo> chargeList = new ArrayList<>();
    /**
     * Charge of product type "4", passed to SvipPurchaseFragment; it is an empty ChargeInfo if the
     * list has no such entry.
     */
    ChargeInfo promoChargeInfo = new ChargeInfo();
    /**
     * True once the exit coupon has been offered, is not needed, or a VIP payment has succeeded;
     * when true, the next exit just finishes.
     */
    boolean couponShown = false;
    String[] tabTitles = new String[]{"普通会员", "超级会员"};
    /**
     * Gallery texts: slot 0 for the ordinary tier and slot 1 for the super tier, both filled by
     * loadVipStatus.
     */
    String[] expireTexts = new String[2];
    // 500: select the initial tab, 1000: charge list ready, 2000: check the cached coupon
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 500:
                    // Tab strip, pager and gallery are all moved to the same index so they stay in
                    // step.
                    tabLayout.setCurrentTab(initialIndex);
                    tabLayout.notifyDataSetChanged();
                    viewPager.setCurrentItem(initialIndex);
                    recyclerView.smoothScrollToPosition(initialIndex);
                    break;
                case 1000:
                    // Classification has to come before setupPager, because each fragment receives
                    // its tier list when it is created.
                    classifyCharges();
                    setupPager();
                    handler.sendEmptyMessageDelayed(2000, 1000);
                    break;
                case 2000:
                    checkCachedCoupon();
                    break;
            }
        }
    };

    /**
     * Builds both gallery texts from stored membership data. When both flags are empty, the texts
     * come from the config tip split on "|": for example, "A|B" gives A for slot 0 and B for slot
     * 1. Otherwise each active tier shows the first ten characters of its expiry string, or "-"
     * when that string is empty. Inactive tiers fall back to their part of the tip. The method
     * runs again when a "vip" refresh event arrives.
     */
    private void loadVipStatus() {
        String vipExpire = AppPrefs.getInstance(this).getVipEndTime();
        String superVipExpire = AppPrefs.getInstance(this).getSvipEndTime();
        vipFlag = AppPrefs.getInstance(this).getVipFlag();
        superVipFlag = AppPrefs.getInstance(this).getSuperVipFlag();
        String vipTip = ConfigManager.getInstance().getVipTextTip();
        String[] tips = vipTip.split("\\|");
        if (StringUtil.isEmpty(vipFlag) && StringUtil.isEmpty(superVipFlag)) {
            expireTexts[0] = tips[0];
            expireTexts[1] = tips[1];
        } else {
            if (vipFlag.equals("1")) {
                if (StringUtil.isEmpty(vipExpire)) {
                    expireTexts[0] = "-";
                } else {
                    // The first four characters of the expiry string are read as a year and
                    // compared with the current year, formatted from epoch seconds; an expiry year
                    // 40 above the current year gives 40, which passes the lifetime check.
                    int expyear = Integer.parseInt(vipExpire.substring(0, 4));
                    String curDate = AppUtils.formatTimestamp(
                            (System.currentTimeMillis() / 1000) + "", "yyyy");
                    int curyear = Integer.parseInt(curDate);
                    // more than 30 years left counts as a lifetime membership
                    if (expyear - curyear > 30) {
                        expireTexts[0] = "终身会员";
                    } else {
                        expireTexts[0] =
                                vipExpire.substring(0, 10) + "到期，购后到期时间顺序延长";
                    }
                }

            } else {
                expireTexts[0] = tips[0];
            }
            if (superVipFlag.equals("1")) {
                if (StringUtil.isEmpty(superVipExpire)) {
                    expireTexts[1] = "-";
                } else {
                    // The super tier has no lifetime check, so an active super tier always shows
                    // its date part.
                    expireTexts[1] =
                            superVipExpire.substring(0, 10) + "到期，购后到期时间顺序延长";
                }
            } else {
                expireTexts[1] = tips[1];
            }
        }
        // Both slots are filled before the array is handed to the adapter and redrawn.
        galleryAdapter.setTexts(expireTexts);
        galleryAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        handleExit();
    }

    @Override
    public void onClick(View v) {
        handleExit();
    }

    /**
     * Only the first exit attempt can show the coupon dialog, because couponShown is set before
     * the check. On tab 0 the dialog is shown only when ChargeManager reports monthly VIP as
     * disabled; on the other tab, only when VIP is disabled; in every other case the activity
     * finishes. Any later attempt finishes directly.
     */
    private void handleExit() {
        if (couponShown) {
            finish();
        } else {
            couponShown = true;
            if (currentPage == 0) {
                if (!ChargeManager.getInstance().isMonthlyVipEnabled()) {
                    showCouponDialog();
                } else {
                    finish();
                }
            } else {
                if (!ChargeManager.getInstance().isVipEnabled()) {
                    showCouponDialog();
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        // Paired with the unregister in onDestroy, so onRefresh receives "refresh" events only
        // while the activity exists.
        RxBus.get().register(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending 500, 1000 and 2000 messages so delayed work does not run against a
        // destroyed activity's views.
        handler.removeCallbacksAndMessages(null);
        RxBus.get().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Session tracking for MobclickAgent, paired with the onResume call below.
        MobclickAgent.onPause(this);
    }

    @Subscribe(
            tags = {@Tag("refresh")},
            thread = EventThread.MAIN_THREAD
    )
    public void onRefresh(RefreshPayload payload) {
        String tag = payload.tag;
        if (tag.equals("pay_vip_success")) {
            couponShown = true;
        } else if (tag.equals("vip")) {
            loadVipStatus();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Shrinks gallery cards by their distance from the centre: fraction 0 keeps scale 1, and a
     * fraction of 1 or -1 gives 0.9.
     */
    public class GalleryScaleTransformer implements GalleryLayoutManager.ItemTransformer {

        @Override
        public void transformItem(GalleryLayoutManager layoutManager, View item, float fraction) {
            // Pivots at the card centre so the scaling shrinks the card evenly toward its middle
            // instead of toward a corner.
            item.setPivotX(item.getWidth() / 2.0f);
            item.setPivotY(item.getHeight() / 2.0f);
            item.setScaleX(1 - Math.abs(fraction) * 0.1f);
            item.setScaleY(1 - Math.abs(fraction) * 0.1f);
        }
    }

    /**
     * Serves the list built in setupPager, VIP first and super VIP second, which matches the order
     * of tabTitles.
     */
    public class ChargePagerAdapter extends FragmentPagerAdapter {
        List<Fragment> fragments;

        private ChargePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }
    }

    /**
     * Fetches charges when the cache is empty. On success the list is saved to ChargeManager, so
     * later openings can skip the request. On failure it parses the JSON file at
     * StoragePaths.getChargePath(), read with the given key string. Either way, message 1000
     * starts classification; if parsing yields null, classifyCharges shows a toast instead.
     */
    private void loadChargeList() {
        new ChargeListLoader(this).loadChargeList(new ChargeListLoader.ChargeListCallback() {
            @Override
            public void onFailed(String msg) {
                // fall back to the locally cached charge list
                String jsonStr = AppUtils.readFileText(StoragePaths.getChargePath(),
                        "charge_key^");
                Gson gson = new Gson();
                chargeList = gson.fromJson(jsonStr, new TypeToken<List<ChargeInfo>>() {
                }.getType());
                handler.sendEmptyMessage(1000);
            }

            @Override
            public void onLoaded(List<ChargeInfo> list) {
                chargeList = list;
                ChargeManager.getInstance().saveCharges(chargeList);
                handler.sendEmptyMessage(1000);
            }
        });
    }

    /**
     * Must run only once per screen, after classifyCharges, because it appends to the fragments
     * field; a second call would add duplicate pages.
     */
    private void setupPager() {
        fragments.add(VipFragment.newInstance(vipChargeList));
        fragments.add(
                SvipPurchaseFragment.newInstance(svipChargeList, promoChargeInfo));
        viewPager.setAdapter(new ChargePagerAdapter(getSupportFragmentManager(), fragments));
        // A limit of 2 keeps both pages alive, so switching tabs does not recreate them.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(viewPager, tabTitles);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps currentPage current for handleExit and showCouponDialog, and moves the
                // gallery to match the page.
                currentPage = i;
                recyclerView.smoothScrollToPosition(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The initial tab is applied 500 ms later by message 500, after the tab strip and pager
        // have been set up.
        handler.sendEmptyMessageDelayed(500, 500);
    }

    /**
     * Skips the request when the "ShowCoupou" preference records that the dialog was already
     * shown, and marks couponShown so the exit finishes directly. Otherwise it fetches the app
     * config and takes the first entry of coupo as selectedCoupon. It then posts a "coupon_get"
     * refresh with state 1. With an empty list, the post still happens and carries whatever
     * selectedCoupon already held.
     */
    private void loadCoupon() {
        // PrefsHelper returns an Object; the default of false makes the cast below yield false
        // when nothing is stored.
        Object isShowCoupon = PrefsHelper.get(this, "ShowCoupou", false);
        if ((boolean)isShowCoupon) {
            couponShown = true;
            return;
        }
        new ConfigApi(this).getAppConfig(new LoginListener() {
            @Override
            public void onSuccess(String msg) {
                CouponInfos couponInfos = new Gson().fromJson(msg, CouponInfos.class);
                List<CouponInfos> couponList = couponInfos.coupo;
                if (couponList != null && couponList.size() > 0) {
                    selectedCoupon = couponInfos.coupo.get(0);
                }
                RefreshPayload payload = new RefreshPayload("coupon_get");
                payload.setCouponInfo(selectedCoupon);
                payload.state = 1;
                RxBus.get().post("refresh", payload);
            }

            @Override
            public void onFailed(String code, String msg) {
                LoginCallbacks.showError(this, code, msg);
            }

            @Override
            public void onFailed(String msg) {

            }
        });
    }

    /**
     * Without a coupon the activity just finishes. Otherwise it first stores "ShowCoupou" as true
     * so loadCoupon skips future requests. The dialog then offers the first entry of the current
     * tier's list, which is its highest-priced plan since classifyCharges sorted it; the super
     * tier skips to the second entry when the first has product type "4".
     */
    private void showCouponDialog() {
        if (selectedCoupon == null) {
            finish();
            return;
        }
        PrefsHelper.put(this, "ShowCoupou", true);
        final UseCouponDialog dialog = new UseCouponDialog(this);
        dialog.setVipType(currentPage);
        dialog.setCouponInfos(selectedCoupon);
        if (currentPage == 0) {
            dialog.setChargeInfo(vipChargeList.get(0));
        } else {
            if (svipChargeList.get(0).getProductType().equals("4")) {
                dialog.setChargeInfo(svipChargeList.get(1));
            } else {
                dialog.setChargeInfo(svipChargeList.get(0));
            }
        }
        dialog.setCallback(new CodeCallback() {
            @Override
            public void onConfirm(int payType) {
                // Posts an "agree_xieyi" refresh before the payment tip is shown.
                RxBus.get().post("refresh", new RefreshPayload("agree_xieyi"));
                if (currentPage == 0) {
                    final String amount = vipChargeList.get(0).promotionPrice;
                    final String productId = vipChargeList.get(0).getProductId();
                    // The charged amount is the promotion price minus the coupon price: 30 minus
                    // 10 gives the string "20.0" in payStr. The promotion price itself is passed
                    // separately as amount.
                    float payAmount =
                            Float.parseFloat(vipChargeList.get(0).getPromotionPrice()) - Float.parseFloat(selectedCoupon.price);
                    final String payStr = payAmount + "";
                    AppUtils.handlePayTip(ChargeActivity.this, payType,
                            new CodeCallback() {
                                @Override
                                public void onConfirm(int s) {
                                    // Payment starts only when handlePayTip reports 1. A payType
                                    // of 1 goes to WxPayManager with type "1", and any other value
                                    // goes to PayManager with type "2".
                                    if (s == 1) {
                                        if (payType == 1) {
                                            WxPayManager.getInstance(ChargeActivity.this).payByType(productId, "1", Double.parseDouble(payStr),
                                                    Double.parseDouble(amount), 1, ChargeActivity.this);
                                        } else {
                                            PayManager.getInstance(ChargeActivity.this).payMember(productId, "2", Double.parseDouble(payStr),
                                                    Double.parseDouble(amount), 1, ChargeActivity.this);
                                        }
                                    }
                                }
                            });
                } else {
                    // Uses the same entry choice as the dialog setup, so the plan paid for is the
                    // one the dialog showed.
                    int index;
                    if (svipChargeList.get(0).getProductType().equals("4")) {
                        index = 1;
                    } else {
                        index = 0;
                    }
                    final String amount = svipChargeList.get(index).promotionPrice;
                    float payAmount =
                            Float.parseFloat(svipChargeList.get(index).getPromotionPrice()) - Float.parseFloat(selectedCoupon.price);
                    final String payStr = payAmount + "";
                    final int finalIndex = index;
                    AppUtils.handlePayTip(ChargeActivity.this, payType,
                            new CodeCallback() {
                                @Override
                                public void onConfirm(int s) {
                                    if (s == 1) {
                                        // For the super tier, WxPayManager gets type "2" and
                                        // PayManager gets type "3".
                                        if (payType == 1) {
                                            WxPayManager.getInstance(ChargeActivity.this).payByType(svipChargeList.get(finalIndex).getProductId(), "2", Double.parseDouble(payStr),
                                                    Double.parseDouble(amount), 1, ChargeActivity.this);
                                        } else {
                                            PayManager.getInstance(ChargeActivity.this).payMember(svipChargeList.get(finalIndex).getProductId(), "3", Double.parseDouble(payStr),
                                                    Double.parseDouble(amount), 1, ChargeActivity.this);
                                        }
                                    }
                                }
                            });
                }
            }
        });
        dialog.show();
    }

    /**
     * Bubble-sorts the list in place by price parsed as a double, swapping when the earlier price
     * is smaller, so the highest price ends up first: 10, 30, 20 becomes 30, 20, 10. It returns
     * the same list object. Empty and single-entry lists are left as they are, and a price that is
     * not a number throws NumberFormatException.
     */
    private static List<ChargeInfo> sortByPriceDesc(List<ChargeInfo> tempModalLists) {
        for (int i = 0; i < tempModalLists.size() - 1; i++) {
            for (int j = 1; j < tempModalLists.size() - i; j++) {
                Double price1 = Double.valueOf(Double.parseDouble(tempModalLists.get(j - 1).getPrice()));
                Double price2 = Double.valueOf(Double.parseDouble(tempModalLists.get(j).getPrice()));
                if (price1.compareTo(price2) < 0) {
                    ChargeInfo tmp = tempModalLists.get(j - 1);
                    tempModalLists.set(j - 1, tempModalLists.get(j));
                    tempModalLists.set(j, tmp);
                }
            }
        }
        return tempModalLists;
    }

    // uses the locally stored coupon while it is still valid, otherwise requests a new one
    private void checkCachedCoupon() {
        // Without this permission nothing is read or fetched, so selectedCoupon keeps its earlier
        // value.
        if (AppUtils.hasPermission(this,
                "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            File couponFile = new File(StoragePaths.getCouponPath());
            if (!couponFile.exists()) {
                couponShown = false;
                loadCoupon();
            } else {
                // Reads the coupon file with the given key string and parses it as CouponInfos; a
                // null result deletes the file and requests a new coupon.
                String couponStr = AppUtils.readFileText(StoragePaths.getCouponPath(), "peiyinapp_coupon");
                selectedCoupon = new Gson().fromJson(couponStr, CouponInfos.class);
                if (selectedCoupon == null) {
                    couponShown = false;
                    couponFile.delete();
                    loadCoupon();
                    return;
                }
                // An empty end time becomes "0", which makes the remaining time negative and
                // forces a fresh request.
                if (StringUtil.isEmpty(selectedCoupon.end_time)) {
                    selectedCoupon.end_time = "0";
                }
                // end_time is treated as epoch seconds: an end time 1000 seconds after now gives
                // 1000 and keeps the coupon, while any negative result discards it.
                long timeRemaing =
                        Long.parseLong(selectedCoupon.end_time) - System.currentTimeMillis() / 1000;
                if (timeRemaing < 0) {
                    couponShown = false;
                    couponFile.delete();
                    loadCoupon();
                } else {
                    // A valid cached coupon sets couponShown, so exiting finishes without the
                    // dialog. The coupon is posted as "coupon_get" without setting state.
                    couponShown = true;
                    RefreshPayload payload = new RefreshPayload("coupon_get");
                    payload.setCouponInfo(selectedCoupon);
                    RxBus.get().post("refresh", payload);
                }
            }
        }
    }

    /**
     * Clears and refills the tier lists from chargeList by product type: "1" goes to normal, "2"
     * to VIP and "3" to super VIP. Type "4" becomes the promo entry, with a later one replacing an
     * earlier one, and other types are dropped. A null list shows a toast and leaves all lists
     * empty. The VIP and super lists are then sorted by price, highest first, which the exit
     * dialog relies on when it takes the first entry.
     */
    private void classifyCharges() {
        normalChargeList.clear();
        vipChargeList.clear();
        svipChargeList.clear();
        if (null == chargeList) {
            ToastUtil.show(this, "数据获取失败，请检查网络!");
            return;
        }
        for (int i = 0; i < chargeList.size(); i++) {
            if (chargeList.get(i).getProductType().equals("1")) {
                normalChargeList.add(chargeList.get(i));
            } else if (chargeList.get(i).getProductType().equals("2")) {
                vipChargeList.add(chargeList.get(i));
            } else if (chargeList.get(i).getProductType().equals("3")) {
                svipChargeList.add(chargeList.get(i));
            } else if (chargeList.get(i).getProductType().equals("4")) {
                promoChargeInfo = chargeList.get(i);
            }
        }
        vipChargeList = sortByPriceDesc(vipChargeList);
        svipChargeList = sortByPriceDesc(svipChargeList);
    }

    /**
     * Reads the target tab, binds views and starts the data flow: a cached charge list goes
     * straight to message 1000, and otherwise loadChargeList fetches one. The queued message is
     * handled only after this method returns, so the gallery below is ready by then.
     */
    void initView() {
        initialIndex = getIntent().getIntExtra("index", 0);
        backButton = (ImageView) findViewById(R.id.m_back_iv);
        tabLayout = (SlidingTabLayout) findViewById(R.id.slidetab);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        backButton.setOnClickListener(this);
        if (StringUtil.isEmpty(DeviceInfo.deviceName)) {
            // Fills the shared DeviceInfo.deviceName with the channel only when it is still empty.
            DeviceInfo.deviceName = AppUtils.getChannel();
        }
        chargeList = ChargeManager.getInstance().getChargeList();
        if (chargeList == null || chargeList.size() == 0) {
            loadChargeList();
        } else {
            handler.sendEmptyMessage(1000);
        }
        GalleryLayoutManager galleryLayoutManager =
                new GalleryLayoutManager(RecyclerView.HORIZONTAL);
        galleryLayoutManager.attach(recyclerView);
        galleryAdapter = new ChargeGalleryAdapter(this);
        galleryLayoutManager.setItemTransformer(new ChargeActivity.GalleryScaleTransformer());
        recyclerView.setAdapter(galleryAdapter);
        // Selecting a gallery card moves the pager to the same position, the reverse of
        // onPageSelected.
        galleryLayoutManager.setOnItemSelectedListener(new GalleryLayoutManager.OnItemSelectedListener() {
            @Override
            public void onItemSelected(RecyclerView recyclerView, View item, int position) {
                viewPager.setCurrentItem(position);
            }
        });
        // Runs after galleryAdapter is created, because loadVipStatus hands the expiry texts to
        // that adapter.
        loadVipStatus();
    }
}
