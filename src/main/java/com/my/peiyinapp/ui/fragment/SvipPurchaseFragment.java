/*
 * Shows the super-VIP purchase screen: a horizontal list of price plans, a grid of privilege
 * icons, a tip text with clickable agreement links, a pay-method choice and a running total. The
 * plan list arrives through fragment arguments. loadData builds the adapters and makes plan 0 the
 * initial selection. The item-selection, month-choice and bus handlers all rewrite the shared
 * fields productId, price, originalPrice, quantity and useCoupon, and pay() reads them when the
 * pay button is tapped after login and agreement. The 'refresh' bus events update the coupon
 * block, reset prices after payment or coupon expiry, and trigger a one-time payment report.
 */
package com.my.peiyinapp.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.ChargeInfo;
import com.my.peiyinapp.bl.bizinterface.model.CouponInfos;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.common.analytics.ConfigManager;
import com.my.peiyinapp.net.callback.ActionCallback;
import com.my.peiyinapp.net.callback.CodeCallback;
import com.my.peiyinapp.net.callback.SimpleCallback;
import com.my.peiyinapp.chargecache.ChargeManager;
import com.my.peiyinapp.pay.PayInfoManage;
import com.my.peiyinapp.pay.PayManager;
import com.my.peiyinapp.pay.WxPayManager;
import com.my.peiyinapp.util.AppPrefs;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.util.config.StoragePaths;
import com.my.peiyinapp.dialog.ConfirmDialog;
import com.my.peiyinapp.dialog.MonthChoiceDialog;
import com.my.peiyinapp.dialog.ShowVipXieyiDialog;
import com.my.peiyinapp.dialog.VipInfoDialog;
import com.my.peiyinapp.retain.market.RetainReporter;
import com.my.peiyinapp.ui.adapter.PowerAdapter;
import com.my.peiyinapp.ui.adapter.VipPriceAdapter2;
import com.my.peiyinapp.ui.usercenter.HelpActivity;
import com.my.widget.GridViewForScrollView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as click listener for the pay button, both pay-method rows, the upgrade row, the agree
 * icon and the agreement text; onClick dispatches on the view id.
 */
public class SvipPurchaseFragment extends Fragment implements View.OnClickListener {

    RecyclerView vipRecyclerView;
    TextView payTv;
    TextView totalPriceTv;
    LinearLayout wxpayLl;
    LinearLayout alipayLl;
    ImageView wxChooseIv;
    ImageView aliChooseIv;
    ImageView agreeIv;
    TextView xieyiTv;
    String productId;
    List<ChargeInfo> svipList;
    /**
     * In pay(), 1 routes payment through WxPayManager and any other value through PayManager; the
     * default 2 is the value the alipay row sets.
     */
    private int payType = 2;
    /**
     * Passed unchanged to both non-upgrade payment calls; nothing here changes it.
     */
    private int selectedIndexDefault = 1;

    LinearLayout upLl;
    TextView upTipTv;
    /**
     * Index into svipList of the plan last picked by tap or by coupon_get; the payment report
     * reads the plan at this index.
     */
    private int selectedIndex = 0;
    VipPriceAdapter2 upgradeAdapter;
    LinearLayout getCouponLl;
    TextView couponPriceTv;
    CountdownView couponCountdownView;
    TextView couponNameTv;
    GridViewForScrollView powerGridView;
    PowerAdapter powerAdapter;
    TextView tipTv;
    //优惠券信息
    String couponFilePath;
    /**
     * Set only by a coupon_get event and null before that, so each coupon check tests it before
     * reading its price or end_time.
     */
    CouponInfos couponInfo;
    //是否使用优惠券 通过价格是否大于90则优惠券可用
    boolean useCoupon = false;
    /**
     * Set by pay(); together with useCoupon it decides whether a successful payment consumes the
     * coupon file.
     */
    boolean payStarted = false;
    /**
     * Set by pay() and cleared after the report in pay_vip_success, so each started payment is
     * reported at most once.
     */
    boolean needReport = false;
    //是否vip优惠券类型
    boolean isVipCouponType = false;

    /**
     * The upgrade plan is inserted at index 0 of svipList when the stored upgrade month count is
     * positive, and it is also handed to the month dialog.
     */
    ChargeInfo upgradeChargeInfo;

    /**
     * Quantity sent with upgrade payments: a month count for type '4' plans, otherwise the plan's
     * own quantity.
     */
    String quantity;
    String price;//真实价格
    String originalPrice;//原本价格


    /**
     * PowerAdapter pairs titles and icons by index, so both arrays must keep the same length (13
     * each) and the same order.
     */
    String[] powerTitles = new String[]{"金牌主播", "免费导出", "1万字/次", "循环播放", "尊贵标识", "音频变声", "修改音频",
            "音频裁剪", "格式转换", "背景音乐", "音量放大", "作品拼接", "音频提取"};
    int[] powerIcons = new int[]{R.mipmap.icon_svip_anchor, R.mipmap.icon_svip_export, R.mipmap.icon_svip_limit,
            R.mipmap.icon_svip_loop, R.mipmap.icon_svip_tag, R.mipmap.icon_svip_sound, R.mipmap.icon_svip_edit,
            R.mipmap.icon_svip_cut, R.mipmap.icon_svip_format, R.mipmap.icon_svip_music,
            R.mipmap.icon_svip_volume, R.mipmap.icon_svip_combine, R.mipmap.icon_svip_extract};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vg = inflater.inflate(R.layout.fragment_svip2, null);
        // The subscription lasts until onDestroy; onRefresh uses the views and lists that initView
        // sets up.
        RxBus.get().register(this);
        initView(vg);
        return vg;
    }

    private void initView(View view) {
        if (getArguments() != null) {
            // Reads back the values newInstance stored under the same keys; loadData may later
            // insert the upgrade plan into this list.
            svipList = (List<ChargeInfo>) getArguments().getSerializable("svips");
            upgradeChargeInfo = (ChargeInfo) getArguments().getSerializable("upsvip");
        }

        vipRecyclerView = view.findViewById(R.id.m_vip_gv);
        payTv = view.findViewById(R.id.m_pay_tv);
        totalPriceTv = view.findViewById(R.id.m_price_tv);
        wxpayLl = view.findViewById(R.id.m_wxpay_ll);
        alipayLl = view.findViewById(R.id.m_alipay_ll);
        wxChooseIv = view.findViewById(R.id.m_choose_wx_iv);
        aliChooseIv = view.findViewById(R.id.m_choose_ali_iv);
        agreeIv = view.findViewById(R.id.m_agree_iv);
        xieyiTv = view.findViewById(R.id.m_xieyi_tv);

        upLl = view.findViewById(R.id.m_up_ll);
        upTipTv = view.findViewById(R.id.m_up_tip_tv);

        getCouponLl = view.findViewById(R.id.m_get_coupon_ll);
        couponPriceTv = view.findViewById(R.id.m_coupon_price_tv);
        couponCountdownView = view.findViewById(R.id.m_coupon_time_tv);
        couponNameTv = view.findViewById(R.id.m_coupon_name_tv);

        powerGridView = view.findViewById(R.id.m_power_gv);
        tipTv = view.findViewById(R.id.m_tip_tv);
        xieyiTv.setText(Html.fromHtml("开通前请阅读<font color='#3A9FFB'>" + "《会员协议》" + "</font>"));

        payTv.setOnClickListener(this);
        wxpayLl.setOnClickListener(this);
        alipayLl.setOnClickListener(this);
        upLl.setOnClickListener(this);
        agreeIv.setOnClickListener(this);
        xieyiTv.setOnClickListener(this);

        //初始化价格和产品id
        for (int i = 0; i < svipList.size(); i++) {
            priceMap.put(AppUtils.formatDecimal("0", svipList.get(i).getPromotionPrice()), svipList.get(i).productId);
        }

        loadData();
        PayInfoManage.getInstance(getActivity()).payConsume("", null);

    }

    /**
     * Both values go in as Serializable, so the list passed in must be serializable at runtime for
     * the cast and the bundle.
     */
    public static SvipPurchaseFragment newInstance(List<ChargeInfo> svips, ChargeInfo upsvip) {
        SvipPurchaseFragment svipFragment = new SvipPurchaseFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("svips", (Serializable) svips);
        bundle.putSerializable("upsvip", upsvip);
        svipFragment.setArguments(bundle);
        return svipFragment;
    }

    //开始支付
    private void pay() {
        // A plan whose undiscounted price is under 90 never uses the coupon at pay time; for
        // example, originalPrice '68' clears useCoupon.
        if (Float.parseFloat(originalPrice) < 90) {
            useCoupon = false;
        }
        if (useCoupon) {
            // end_time is compared with seconds since the epoch. Once it has passed, the charged
            // price falls back to originalPrice; an end_time 100 seconds ago gives countDown -100.
            long couponTime = Long.parseLong(couponInfo.end_time);
            long currentTime = System.currentTimeMillis() / 1000;
            //是否过期
            long countDown = couponTime - currentTime;
            if (countDown <= 0) {
                price = originalPrice;
            }
        }

        payStarted = true;
        needReport = true;
        // Upgrade products are paid with the month quantity through the coin or subscription
        // calls; all other plans go through the member calls.
        if (productId.contains("upsvip")) {
            // Payment starts only when handlePayTip reports status 1; any other status does
            // nothing.
            AppUtils.handlePayTip(getActivity(), payType, new CodeCallback() {
                @Override
                public void onResult(int status) {
                    if (status == 1) {
                        if (payType == 1) {
                            WxPayManager.getInstance(getActivity()).startCoinPayment(quantity, productId, Double.parseDouble(price), Double.parseDouble(originalPrice), getActivity());
                        } else {
                            PayManager.getInstance(getActivity()).paySubscription(quantity, productId, Double.parseDouble(price), Double.parseDouble(originalPrice), getActivity());
                        }

                    }
                }
            });

        } else {
            AppUtils.handlePayTip(getActivity(), payType, new CodeCallback() {
                @Override
                public void onResult(int status) {
                    if (status == 1) {
                        // The discounted price can map to a different product id. For example,
                        // plan 128 minus coupon 30 gives price '98.0', which is looked up in its
                        // '0'-pattern form, the key that coupon_get stored.
                        if (priceMap.get(AppUtils.formatDecimal("0", price)) != null) {
                            productId = priceMap.get(AppUtils.formatDecimal("0", price));
                        }
                        if (payType == 1) {
                            WxPayManager.getInstance(getActivity()).payByType(productId, "2", Double.parseDouble(price), Double.parseDouble(originalPrice), selectedIndexDefault, getActivity());
                        } else {
                            PayManager.getInstance(getActivity()).payMember(productId, "3", Double.parseDouble(price), Double.parseDouble(originalPrice), selectedIndexDefault, getActivity());
                        }
                    }
                }
            });
        }
    }

    //id对应价格
    HashMap<String, String> priceMap = new HashMap<>();
    /**
     * Mirrors the agree icon; while false, the pay button first shows the agreement dialog.
     */
    boolean agreed = false;

    private void loadData() {

        // Decides whether a coupon may apply to type '4' plans.
        isVipCouponType = ConfigManager.getInstance().isUpUseCoupon();
        powerAdapter = new PowerAdapter(getActivity());
        powerAdapter.setTexts(powerTitles);
        powerAdapter.setIcons(powerIcons);
        powerGridView.setAdapter(powerAdapter);

        String tipStr = ConfigManager.getInstance().getTextLimits();
        tipStr = "1、若开通特权后10分钟内标识仍然没有点亮，请退出账号后重新登录进行尝试,或联系客服。\n" +
                "2、开通会员默认您已同意培音《用户协议》、《隐私协议》及《特权服务协议》，所有主播可试听效果，开通会员后不支持退款，请试听满意后再购买。\n" +
                "3、VIP特权仅限于智能配音的导出和分享，暂不支持真人配音，真人配音一单一价，若有其他疑问，请咨询客服。\n" +
                "4、特权时长中,1个月=30天。\n" +
                "如有其他疑问，请前往意见反馈";
        SpannableStringBuilder builders = new SpannableStringBuilder(tipStr);
        ForegroundColorSpan colorSpans = new ForegroundColorSpan(Color.parseColor("#0099FF"));
        // The span ranges are fixed character offsets into tipStr: three clickable, blue link
        // ranges and two red highlights. Any edit to the text means recounting these offsets.
        builders.setSpan(userTermsSpan, 58, 64, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builders.setSpan(colorSpans, 58, 64, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#0099FF"));
        builders.setSpan(privacySpan, 65, 71, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builders.setSpan(colorSpan, 65, 71, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.parseColor("#0099FF"));
        builders.setSpan(memberAgreementSpan, 72, 80, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builders.setSpan(colorSpan2, 72, 80, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan colorSpan3 = new ForegroundColorSpan(Color.parseColor("#FF3661"));
        builders.setSpan(colorSpan3, 96, 101, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan colorSpan4 = new ForegroundColorSpan(Color.parseColor("#FF3661"));
        builders.setSpan(colorSpan4, 134, 142, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The ClickableSpans receive taps only with LinkMovementMethod set.
        tipTv.setMovementMethod(LinkMovementMethod.getInstance());
        tipTv.setText(builders);

        couponFilePath = StoragePaths.getCouponPath();
        String upgradePeriod = AppPrefs.getInstance(getActivity()).getUpgradeMonths();

        upgradeAdapter = new VipPriceAdapter2(getActivity());
        // The stored month count picks the initial month choice: above 12 gives 12, 4 to 12 gives
        // 3, and 3 or less gives 1. For example, 5 gives 3 months. setType(1) is used when the
        // upgrade plan is shown and setType(2) otherwise.
        int upperLimit = Integer.parseInt(upgradePeriod);
        if (upperLimit > 0) {
            upgradeAdapter.setType(1);
            if (upperLimit > 12) {
                upgradeAdapter.setMonths(12);
            } else if (upperLimit <= 3) {
                upgradeAdapter.setMonths(1);
            } else {
                upgradeAdapter.setMonths(3);
            }

            upLl.setVisibility(View.VISIBLE);
            upTipTv.setText(Html.fromHtml("您可升为超级会员的时长为<font color='#F5455F'>" + upgradePeriod + "</font>个月"));
            // Inserting at 0 shifts every other plan by one index; the month dialog, coupon and
            // payment handlers treat index 0 as this plan when its type is '4'.
            svipList.add(0, upgradeChargeInfo);
        } else {
            upgradeAdapter.setType(2);
        }
        upgradeAdapter.setCharges(svipList);

        // status is the tapped position; a tap on the already selected item is ignored.
        upgradeAdapter.setItemSelectListener(new CodeCallback() {
            @Override
            public void onResult(int status) {
                if (upgradeAdapter.selectedIndex != status) {

                    selectedIndex = status;

                    productId = svipList.get(status).getProductId();
                    // Type '4' is priced per month: a promotion price of 30 with 3 months gives
                    // price '90' and quantity '3'.
                    if ("4".equals(svipList.get(status).getProductType())) {
                        quantity = upgradeAdapter.getMonths() + "";
                        price = AppUtils.formatDecimal("#.##", (Float.parseFloat(svipList.get(status).getPromotionPrice()) * upgradeAdapter.getMonths()) + "");
                    } else {
                        price = svipList.get(status).getPromotionPrice();
                        quantity = svipList.get(status).getQuantity();
                    }


                    // Keeps the undiscounted amount, which pay() falls back to when the coupon has
                    // expired.
                    originalPrice = price;

                    // The coupon applies only if the coupon file exists and coupon_get has
                    // supplied couponInfo; type '4' plans also need isVipCouponType.
                    if (new File(couponFilePath).exists()) {
                        if (couponInfo != null) {
                            if ("4".equals(svipList.get(status).getProductType())) {
                                if (isVipCouponType) {
                                    useCoupon = true;
                                } else {
                                    useCoupon = false;
                                }
                            } else {
                                useCoupon = true;
                            }

                        } else {
                            useCoupon = false;
                        }

                    } else {
                        useCoupon = false;
                    }


                    // The discount applies only above 90: 128 with a coupon of 30 shows 98.0,
                    // while 90 stays 90. The result is a Float string, so it can end in '.0'.
                    if (Float.parseFloat(price) > 90 && useCoupon) {
                        float priceDis = Float.parseFloat(price) - Float.parseFloat(couponInfo.price);
                        price = priceDis + "";
                    }
                    //总计： ￥100
                    totalPriceTv.setText("总计：￥" + price);
                    // The selection is stored after pricing, so the check above compares against
                    // the previously selected item.
                    upgradeAdapter.selectedIndex = status;
                    upgradeAdapter.notifyDataSetChanged();
                }
            }
        });
        upgradeAdapter.setConfirmListener(new ActionCallback() {
            @Override
            public void onAction() {
                // The confirm action on a list item opens the month picker for the upgrade plan.
                MonthChoiceDialog dialog = new MonthChoiceDialog(getActivity());
                dialog.setChargeInfo(upgradeChargeInfo);
                dialog.setCallback(new CodeCallback() {
                    @Override
                    public void onResult(int status) {
                        // The dialog status is a zero-based choice, so status 2 means 3 months.
                        upgradeAdapter.setMonths(status + 1);
                        upgradeAdapter.notifyDataSetChanged();

                        // Price and quantity change only while item 0 is selected; otherwise only
                        // the adapter's month display changes.
                        if (upgradeAdapter.selectedIndex == 0) {
                            quantity = (status + 1) + "";
                            price = AppUtils.formatDecimal("#.##", (Float.parseFloat(svipList.get(upgradeAdapter.selectedIndex).getPromotionPrice()) * (status + 1)) + "");
                            originalPrice = price;

                            if (new File(couponFilePath).exists()) {
                                if (couponInfo != null) {
                                    if ("4".equals(svipList.get(upgradeAdapter.selectedIndex).getProductType())) {
                                        if (isVipCouponType) {
                                            useCoupon = true;
                                        } else {
                                            useCoupon = false;
                                        }
                                    } else {
                                        useCoupon = true;
                                    }

                                } else {
                                    useCoupon = false;
                                }

                            } else {
                                useCoupon = false;
                            }

                            if (Float.parseFloat(price) > 90 && useCoupon) {
                                float priceDis = Float.parseFloat(price) - Float.parseFloat(couponInfo.price);
                                price = priceDis + "";
                            }
                            //总计： ￥100
                            totalPriceTv.setText("总计：￥" + price);

                        }
                    }
                });
                dialog.show();
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        vipRecyclerView.setLayoutManager(manager);
        vipRecyclerView.setAdapter(upgradeAdapter);

        // useCoupon is still false on first load, so plan 0 becomes the default product and total,
        // and a type '4' plan is again multiplied by the chosen months.
        if (svipList != null && svipList.size() > 0 && !useCoupon) {
            if ("4".equals(svipList.get(0).getProductType())) {
                quantity = upgradeAdapter.getMonths() + "";
                price = AppUtils.formatDecimal("#.##", (Float.parseFloat(svipList.get(0).getPromotionPrice()) * upgradeAdapter.getMonths()) + "");

            } else {
                price = svipList.get(0).getPromotionPrice();
                quantity = svipList.get(0).getQuantity();
            }
            originalPrice = price;

            //总计： ￥100
            totalPriceTv.setText("总计：￥" + price);
            productId = svipList.get(0).getProductId();
        }
    }

    /**
     * The three link spans open the privacy, user-terms and member-agreement pages in
     * HelpActivity; loadData attaches them to ranges of the tip text.
     */
    ClickableSpan privacySpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {

            HelpActivity.start(getActivity(), getActivity().getString(R.string.app_name) + "隐私政策", "https://www.app.example/newapp/default/#/pages/privacy/py/privacy?app=AI配音神器&abb=样例&c=样例集团&type=py");

        }
    };
    ClickableSpan userTermsSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            HelpActivity.start(getActivity(), "用户服务条款", "https://www.app.example/newapp/default/#/?app=AI配音神器&abb=样例&c=样例集团&type=py");

        }
    };
    ClickableSpan memberAgreementSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            HelpActivity.start(getActivity(), "会员服务协议", "https://www.app.example/newapp/default/#/pages/agreement/agreement?app=AI配音神器&abb=样例&c=样例集团&type=py");

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_pay_tv:
                // Logged-out users only get a login prompt. Logged-in users who have not agreed
                // must confirm the agreement dialog, which ticks the agree icon and then calls
                // pay().
                if (UserProfile.getInstanceWithContext(getActivity()).isLoggedIn()) {
                    if (!agreed) {
                        ShowVipXieyiDialog dialog1 = new ShowVipXieyiDialog(getActivity());
                        dialog1.setSureListener(new SimpleCallback() {
                            @Override
                            public void onDone() {
                                agreeIv.setImageResource(R.mipmap.icon_choice_red);
                                agreed = true;
                                pay();
                            }
                        });
                        dialog1.show();
                    } else {
                        pay();
                    }
                } else {
                    ConfirmDialog dialog = new ConfirmDialog(getActivity(), "温馨提示", "您尚未登录，请先登录!", "登录", "取消");
                    dialog.setListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onCancel() {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm() {
                            AppUtils.goLogin(getActivity());
                        }
                    });
                    dialog.show();
                }

                break;
            case R.id.m_wxpay_ll:
                // payType selects the payment route in pay(), and the two icons mirror that
                // choice.
                payType = 1;
                wxChooseIv.setImageResource(R.mipmap.icon_choice_red);
                aliChooseIv.setImageResource(R.mipmap.icon_unchoose);
                break;
            case R.id.m_alipay_ll:
                payType = 2;
                wxChooseIv.setImageResource(R.mipmap.icon_unchoose);
                aliChooseIv.setImageResource(R.mipmap.icon_choice_red);
                break;
            case R.id.m_agree_iv:
                // Tapping the icon toggles the agreement state and its image together.
                if (agreed) {
                    agreeIv.setImageResource(R.mipmap.icon_unchoose);
                    agreed = false;
                } else {
                    agreeIv.setImageResource(R.mipmap.icon_choice_red);
                    agreed = true;
                }
                break;
            case R.id.m_xieyi_tv:
                HelpActivity.start(getActivity(), "会员协议", "https://www.app.example/newapp/default/#/pages/agreement/agreement?app=AI配音神器&abb=样例&c=样例集团&type=py");

                break;

            case R.id.m_up_ll:
                VipInfoDialog dialog1 = new VipInfoDialog(getActivity());
                dialog1.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the bus subscription taken in onCreateView.
        RxBus.get().unregister(this);
    }

    @Subscribe(
            tags = {
                    @Tag("refresh")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void onRefresh(RefreshPayload payload) {
        // Handles 'refresh' bus events by tag; this fragment also posts coupon_use and
        // coupon_over, which come back here.
        String tip = payload.tag;
        if (tip.equals("agree_vip")) {
            agreed = true;
            agreeIv.setImageResource(R.mipmap.icon_choice_red);
        } else if (tip.equals("pay_vip_success")) {//支付成功

            couponFilePath = StoragePaths.getCouponPath();
            File couponFile = new File(couponFilePath);

            String upgradePeriod = AppPrefs.getInstance(getActivity()).getUpgradeMonths();
            // An empty stored value counts as 0 months so that parsing succeeds.
            if (TextUtils.isEmpty(upgradePeriod)) {
                upgradePeriod = "0";
            }
            int period = Integer.parseInt(upgradePeriod);
            // While the upgrade plan is still first, a selected upgrade resets to one month's
            // promotion price, and the month choice is re-clamped as in loadData; a period of 8
            // gives 3.
            if (period > 0 && svipList.get(0).getProductType().equals("4")) {
                if (upgradeAdapter.selectedIndex == 0) {
                    price = AppUtils.formatDecimal("#.##", Float.parseFloat(svipList.get(0).getPromotionPrice()) + "");
                    originalPrice = price;

                    //确认协议并开通：￥100
                    totalPriceTv.setText("确认协议并开通：￥" + price);
                    productId = svipList.get(0).getProductId();
                }
                if (period > 12) {
                    upgradeAdapter.setMonths(12);
                } else if (period <= 3) {
                    upgradeAdapter.setMonths(1);
                } else {
                    upgradeAdapter.setMonths(3);
                }
                quantity = upgradeAdapter.getMonths() + "";
                upgradeAdapter.notifyDataSetChanged();
                upTipTv.setText(Html.fromHtml("您可升为超级会员的时长为<font color='#F5455F'>" + upgradePeriod + "</font>个月"));
            }
            // The coupon is consumed only when this screen started the payment with the coupon
            // applied; posting coupon_use then hides the coupon block.
            if (payStarted && useCoupon) {
                if (couponFile.exists()) {
                    couponFile.delete();
                    RxBus.get().post("refresh", new RefreshPayload("coupon_use"));
                }
            }
            if (needReport) {
                // The report uses the current price, parsed back to float, and the plan at
                // selectedIndex for its id and quantity; needReport is cleared afterwards.
                float price_group = Float.parseFloat(price);
                //支付完成上报
                Map<String, String> map = new HashMap<>();
                map.put("userid", UserProfile.getInstanceWithContext(getActivity()).userId);
                map.put("orderid", svipList.get(selectedIndex).productId);
                map.put("item", "SVIP" + "-" + svipList.get(selectedIndex).getQuantity()+"个月");
                map.put("amount", price_group + "");

                MobclickAgent.onEvent(getActivity(), "__finish_payment", map);

                RetainReporter.getInstance()
                        .retainAndTrack(getActivity(), price);
                needReport = false;
            }
        } else if (tip.equals("coupon_get")) {

            // Users with VIP enabled never see the coupon block.
            if (ChargeManager.getInstance().isVipEnabled()) {
                getCouponLl.setVisibility(View.GONE);
                return;
            }
            File couponFile = new File(StoragePaths.getCouponPath());
            couponInfo = payload.getCouponInfo();
            couponPriceTv.setText(AppUtils.formatDecimal("#.##", couponInfo.price) + "");
            couponNameTv.setText(couponInfo.desc);

            if (couponFile.exists()) {
                if (svipList.size() <= 0) {
                    return;
                } else {
                    // Selects the first ordinary plan: index 1 when a type '4' plan sits at index
                    // 0, otherwise 0.
                    if ("4".equals(svipList.get(0).getProductType())) {
                        upgradeAdapter.selectedIndex = 1;
                    } else {
                        upgradeAdapter.selectedIndex = 0;
                    }
                    upgradeAdapter.notifyDataSetChanged();
                }

                selectedIndex = upgradeAdapter.selectedIndex;
                productId = svipList.get(selectedIndex).getProductId();
                //计算
                float price2 = Float.parseFloat(svipList.get(upgradeAdapter.selectedIndex).getPromotionPrice()) - Float.parseFloat(couponInfo.price);
                originalPrice = svipList.get(upgradeAdapter.selectedIndex).getPromotionPrice();
                price = price2 + "";
                useCoupon = true;
                priceMap.put(AppUtils.formatDecimal("0", price2 + ""), productId);

                // In that case the total text keeps the earlier price.
                if (payload.state == 1) {
                    //state为1时不显示优惠模块，但useCoupon已设为true
                    return;
                }

                //显示优惠模块
                getCouponLl.setVisibility(View.VISIBLE);
                //总计： ￥100
                totalPriceTv.setText("总计：￥" + price);

                //优惠券倒计时
                long couponEndTime = Long.parseLong(couponInfo.end_time);
                // end_time and start_time are epoch seconds, and the time left is converted to
                // milliseconds for the countdown: 7200 s left starts at 7,200,000 ms.
                long currentTime = System.currentTimeMillis() / 1000;
                //是否过期
                long countDown = couponEndTime - currentTime;
                if (countDown < 0) {
                    getCouponLl.setVisibility(View.GONE);
                } else {
                    // The total coupon lifetime picks the display. The first two branches set the
                    // same fields, so only coupons lasting 86400 seconds or more show days.
                    long startTime = Long.parseLong(couponInfo.end_time) - Long.parseLong(couponInfo.start_time);
                    DynamicConfig.Builder config = new DynamicConfig.Builder();
                    if (startTime < 3600) {
                        config.setShowDay(false);
                        config.setShowHour(true);
                        config.setShowMinute(true);
                        config.setShowSecond(true);
                        config.setShowMillisecond(false);
                    } else if (startTime < 86400) {//时分秒
                        config.setShowDay(false);
                        config.setShowHour(true);
                        config.setShowMinute(true);
                        config.setShowSecond(true);
                        config.setShowMillisecond(false);
                    } else {//天时分秒
                        config.setShowDay(true);
                        config.setShowHour(true);
                        config.setShowMinute(true);
                        config.setShowSecond(true);
                        config.setShowMillisecond(false);
                    }
                    DynamicConfig countdownConfig = config.build();
                    couponCountdownView.dynamicShow(countdownConfig);
                    couponCountdownView.start(countDown * 1000);
                    // When the countdown ends, coupon_over is posted and handled below.
                    couponCountdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                        @Override
                        public void onEnd(CountdownView cv) {
                            //发送广播
                            RxBus.get().post("refresh", new RefreshPayload("coupon_over"));
                        }
                    });
                }
            }


        } else if (tip.equals("coupon_use")) {
            // Sent after a coupon payment succeeds; only the coupon block is hidden here.
            getCouponLl.setVisibility(View.GONE);
        } else if (tip.equals("coupon_over")) {
            // On expiry the coupon file is deleted and the selected plan gets back its
            // undiscounted price, with a type '4' plan again priced per month.
            File couponFile = new File(StoragePaths.getCouponPath());
            couponFile.delete();
            getCouponLl.setVisibility(View.GONE);

            if ("4".equals(svipList.get(upgradeAdapter.selectedIndex).getProductType())) {
                price = AppUtils.formatDecimal("#.##", (Float.parseFloat(svipList.get(upgradeAdapter.selectedIndex).getPromotionPrice()) * upgradeAdapter.getMonths()) + "");
                originalPrice = price;

                quantity = upgradeAdapter.getMonths() + "";
            } else {
                price = svipList.get(upgradeAdapter.selectedIndex).getPromotionPrice();
                originalPrice = price;

                quantity = svipList.get(upgradeAdapter.selectedIndex).getQuantity();
            }
            //总计： ￥100
            totalPriceTv.setText("总计：￥" + price);
        }
    }
}
