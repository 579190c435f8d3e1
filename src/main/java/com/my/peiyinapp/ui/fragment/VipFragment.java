/*
 * Shows the VIP purchase screen: a grid of price plans, a grid of privilege icons, a tip text with
 * tappable agreement links, a choice of payment method and an optional coupon with a countdown.
 * The plan list comes from the fragment arguments and is turned into a displayed total, a selected
 * product id and a price-keyed product map. `startPay` runs once the user is logged in and has
 * agreed, and hands off to the WeChat or default payment manager. Results arrive as RxBus
 * "refresh" events in `onRefresh`, which applies or removes coupons and reports a finished payment
 * once per started payment.
 */
package com.my.peiyinapp.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.lrcview.DensityUtil;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.ChargeInfo;
import com.my.peiyinapp.bl.bizinterface.model.CouponInfos;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.common.analytics.ConfigManager;
import com.my.peiyinapp.net.callback.CodeCallback;
import com.my.peiyinapp.net.callback.SimpleCallback;
import com.my.peiyinapp.chargecache.ChargeManager;
import com.my.peiyinapp.pay.PayManager;
import com.my.peiyinapp.pay.WxPayManager;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.util.config.StoragePaths;
import com.my.peiyinapp.dialog.ConfirmDialog;
import com.my.peiyinapp.dialog.ShowVipXieyiDialog;
import com.my.peiyinapp.retain.NetworkRequestHelper;
import com.my.peiyinapp.ui.adapter.PowerAdapter;
import com.my.peiyinapp.ui.adapter.VipPriceAdapter;
import com.my.peiyinapp.ui.usercenter.HelpActivity;
import com.my.widget.GridViewForScrollView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered on RxBus for its whole lifetime, so the coupon and payment state below is changed
 * both by user clicks and by posted events.
 */
public class VipFragment extends Fragment implements View.OnClickListener {
    /**
     * 1 routes payment to `WxPayManager`; any other value, including the default 2, routes it to
     * `PayManager`.
     */
    private int payType = 2;
    /**
     * Passed unchanged to both payment managers as the payment scene.
     */
    private int payScene = 1;
    TextView xieyiTv, tipTv,couponPriceTv,couponNameTv;
    String couponFilePath;
    TextView payTv,priceTv;
    String payPrice;//实际支付价格
    LinearLayout wxPayLl, alipayLl,couponLl;
    GridViewForScrollView vipGrid,powerGrid;
    CountdownView couponTimeTv;
    ImageView wxChooseIv, aliChooseIv, agreeIv;
    PowerAdapter powerAdapter;
    List<ChargeInfo> vipList;
    CouponInfos coupon;
    VipPriceAdapter priceAdapter;
    /**
     * True when a coupon discount has been subtracted from `payPrice`; `startPay` and the success
     * handler read it to decide on expiry fallback and coupon deletion.
     */
    boolean hasCoupon=false;
    /**
     * Set by `startPay`; the success handler only deletes the coupon file when a payment was
     * started from this fragment.
     */
    boolean paying=false;
    boolean pendingPayReport = false; // 延迟上报标志
    /**
     * Also indexes `vipList` when building the analytics record after a successful payment.
     */
    int selectedIndex =0;//当前选中是哪一个对象

    /**
     * Parallel to `powerIcons`: entry i of each array describes the same privilege tile.
     */
    String [] powerTexts = new String[]{
            "普通主播",
            "背景音乐",
            "循环播放",
            "5千字/次",
            "尊贵标识"
    };
    int[] powerIcons = new int[]{
            R.mipmap.icon_vip_anchor,
            R.mipmap.icon_vip_music,
            R.mipmap.icon_vip_loop,
            R.mipmap.icon_vip_limit,
            R.mipmap.icon_vip_tag
    };

    /**
     * Product sent to the payment manager; may be replaced in `startPay` by a lookup in
     * `productIds`.
     */
    String selectedProductId;
    /**
     * Plan price before any coupon, kept apart from `payPrice` so the coupon can be undone.
     */
    String currentPrice;


    /**
     * Maps "formatted price_position" to a product id, so a discounted price at a given grid
     * position can resolve to a distinct product; the coupon handler adds such discounted entries.
     */
    HashMap<String,String> productIds=new HashMap<>();
    /**
     * The list is cast to `Serializable`, so callers must pass a serializable `List`
     * implementation or the cast throws `ClassCastException`.
     */
    public static VipFragment newInstance(List<ChargeInfo> vipList ){
        VipFragment fragment=new VipFragment();
        Bundle bundle=new Bundle();
        bundle.putSerializable("vips", (Serializable) vipList);
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * Toggled by the agreement checkbox, by the agreement dialog and by the "agree_vip" event;
     * payment can't start while it is false except through the dialog.
     */
    boolean agreed=false;

    /**
     * Settles the final price, marks a payment report as pending, then lets
     * `AppUtils.handlePayTip` decide whether to continue; nothing is paid unless its callback
     * reports 1.
     */
    private void startPay() {
        // Plans priced under 90 never carry a coupon, so the flag is cleared and `payPrice` is
        // expected to already equal `currentPrice`.
        int f=Float.parseFloat(currentPrice)<90.0f?1:0;

        if(f==1){
            hasCoupon=false;
        }
        //判断一下优惠价与原价的关系
        if(hasCoupon &&
                (Long.parseLong(coupon.end_time)-System.currentTimeMillis()/1000<=0)){
            // Coupon `end_time` is compared in seconds; once it has passed, the undiscounted price
            // is charged, e.g. end_time 1000 with now 1200 gives -200, so the full price is used.
            payPrice=currentPrice;
        }
        paying = true;

        // Reporting waits for the "pay_vip_success" event, so a cancelled or failed payment is
        // never reported.
        pendingPayReport = true; // 仅标记，支付完成时再上报
        AppUtils.handlePayTip(getActivity(), payType, new CodeCallback() {
            @Override
            public void onResult(int i) {
                if(i==1){
                    //根据选项确定商品并支付
                    if (productIds.get(AppUtils.formatDecimal("0",payPrice)+"_"+priceAdapter.selectedPosition)!=null) {
                        // Example: `payPrice` "178.0" at position 0 looks up the key for the
                        // formatted price plus "_0"; if the coupon handler registered a product
                        // for it, that product replaces the plan's own id.
                        selectedProductId = productIds.get(AppUtils.formatDecimal("0",payPrice)+"_"+priceAdapter.selectedPosition);
                    }
                    // Prices are parsed from strings here, so a non-numeric `payPrice` or
                    // `currentPrice` throws before any payment manager runs.
                    if(payType==1){
                        WxPayManager.getInstance(getActivity()).payByType(selectedProductId,"1",Double.parseDouble(payPrice),Double.parseDouble(currentPrice),payScene,getActivity());
                    }else {
                        PayManager.getInstance(getActivity()).payMember(selectedProductId,"2",Double.parseDouble(payPrice), Double.parseDouble(currentPrice),payScene,getActivity());
                    }
                }
            }
        });
    }

    /**
     * Builds the plan grid and recalculates price, coupon and product whenever a different plan is
     * tapped.
     */
    private void initPriceGrid() {
        couponFilePath= StoragePaths.getCouponPath();
        priceAdapter=new VipPriceAdapter(getActivity());
        priceAdapter.setCharges(vipList);
        vipGrid.setAdapter(priceAdapter);
        vipGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the already selected plan does nothing, so the coupon is not subtracted
                // twice.
                if(priceAdapter.selectedPosition!=position){
                    selectedIndex=position;
                    //计算总价格
                    payPrice=vipList.get(position).getPromotionPrice();
                    currentPrice=payPrice;
                    // A coupon applies only when its file is on disk and a coupon object has been
                    // delivered by a "coupon_get" event.
                    if(new File(couponFilePath).exists() && coupon!=null){
                        hasCoupon=true;
                    }else {
                        hasCoupon=false;
                    }
                    selectedProductId=vipList.get(position).getProductId();
                    // Quantities of 360 or more are the lifetime plan; both branches apply the
                    // same rule of subtracting the coupon only above 90.
                    int f=Integer.parseInt(vipList.get(position).getQuantity())>=360?1:0;
                    if(f==1){
                        // Example: promotion price 198 with a coupon price of 20 gives 178, stored
                        // as the string "178.0" by float concatenation.
                        if(Float.parseFloat(payPrice)>90.0f && hasCoupon){
                            payPrice=(Float.parseFloat(vipList.get(position).getPromotionPrice())-Float.parseFloat(coupon.price))+"";
                            hasCoupon=true;
                        }
                    }else {
                        if(Float.parseFloat(payPrice)>90.f && hasCoupon) {
                            payPrice = (Float.parseFloat(vipList.get(position).getPromotionPrice()) - Float.parseFloat(coupon.price))+"";
                            priceTv.setText("总计：￥" + payPrice);
                            hasCoupon=true;
                        }
                    }
                    // Shows the total as it stands after any discount.
                    priceTv.setText("总计：￥"+payPrice);
                    // Updating the adapter's selection last keeps the highlight in step with the
                    // prices computed above.
                    priceAdapter.selectedPosition=position;
                    priceAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Reads the plan list, binds every view, builds the tip text and selects the first plan by
     * default before wiring the grid.
     */
    private void initViews(View rootView) {
        if(getArguments()!=null){
            vipList= (List<ChargeInfo>) getArguments().getSerializable("vips");
        }
        vipGrid=rootView.findViewById(R.id.m_vip_gv);
        payTv=rootView.findViewById(R.id.m_pay_tv);
        priceTv=rootView.findViewById(R.id.m_price_tv);
        wxPayLl=rootView.findViewById(R.id.m_wxpay_ll);
        alipayLl=rootView.findViewById(R.id.m_alipay_ll);
        wxChooseIv=rootView.findViewById(R.id.m_choose_wx_iv);
        aliChooseIv=rootView.findViewById(R.id.m_choose_ali_iv);
        agreeIv=rootView.findViewById(R.id.m_agree_iv);
        xieyiTv=rootView.findViewById(R.id.m_xieyi_tv);
        ImageView vipIV=rootView.findViewById(R.id.m_vip_iv);
        powerGrid=rootView.findViewById(R.id.m_power_gv);
        tipTv=rootView.findViewById(R.id.m_tip_tv);
        couponLl=rootView.findViewById(R.id.m_get_coupon_ll);
        couponPriceTv=rootView.findViewById(R.id.m_coupon_price_tv);
        couponTimeTv=rootView.findViewById(R.id.m_coupon_time_tv);
        couponNameTv=rootView.findViewById(R.id.m_coupon_name_tv);


        powerAdapter=new PowerAdapter(getActivity());
        powerAdapter.setTexts(powerTexts);
        powerAdapter.setIcons(powerIcons);
        powerGrid.setAdapter(powerAdapter);
        ConfigManager.getInstance().getTextLimits();
        // The span ranges below are fixed character offsets into this text, so any edit to the
        // wording moves the links and colours onto other characters.
        String tipText = new String ("1、若开通特权后10分钟内标识仍然没有点亮，请退出账号后重新登录进行尝试,或联系客服。\n" +
                "2、开通会员默认您已同意培音《用户协议》、《隐私协议》及《特权服务协议》，所有主播可试听效果，开通会员后不支持退款，请试听满意后再购买。\n" +
                "3、VIP特权仅限于智能配音的导出和分享，暂不支持真人配音，真人配音一单一价，若有其他疑问，请咨询客服。\n" +
                "4、特权时长中,1个月=30天。\n" +
                "如有其他疑问，请前往意见反馈");
        // Three ranges are made clickable links with blue colour; the two later ranges are only
        // coloured red.
        SpannableStringBuilder builder = new SpannableStringBuilder(tipText);
        ForegroundColorSpan foregroundColorPriSpan = new ForegroundColorSpan(Color.parseColor("#0099FF"));
        // Each range needs its own `ForegroundColorSpan` instance, because setting the same span
        // object again moves it instead of adding a second one.
        builder.setSpan(userAgreementSpan,58,64, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(foregroundColorPriSpan,58,64, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        foregroundColorPriSpan = new ForegroundColorSpan(Color.parseColor("#0099FF"));
        builder.setSpan(privacySpan,65,71, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(foregroundColorPriSpan,65,71, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        foregroundColorPriSpan = new ForegroundColorSpan(Color.parseColor("#0099FF"));
        builder.setSpan(memberAgreementSpan,72,80, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(foregroundColorPriSpan,72,80, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        foregroundColorPriSpan = new ForegroundColorSpan(Color.parseColor("#FF3661"));
        builder.setSpan(foregroundColorPriSpan,96,101, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        foregroundColorPriSpan = new ForegroundColorSpan(Color.parseColor("#FF3661"));
        builder.setSpan(foregroundColorPriSpan,134,142, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without `LinkMovementMethod` the `ClickableSpan` objects would be drawn but would not
        // receive taps.
        tipTv.setMovementMethod(LinkMovementMethod.getInstance());
        tipTv.setText(builder);
        // With a null or empty list, no price, product or layout is set and the total text keeps
        // its layout default.
        if(vipList!=null && vipList.size()>0){
            //这里需要计算当前支付金额
            payPrice=vipList.get(0).getPromotionPrice();
            selectedProductId = vipList.get(0).getProductId();
            // `currentPrice` must be set before `startPay`, which parses it.
            currentPrice = payPrice;
            priceTv.setText("总计：￥"+payPrice);
            //构建一个商品id集合
            for(int i=0;i<vipList.size();i++){
                // Example: plan 0 priced "98" is stored under the formatted price plus "_0";
                // `startPay` rebuilds the same key from `payPrice`.
                productIds.put(AppUtils.formatDecimal("0",vipList.get(i).getPromotionPrice())+"_"+i,vipList.get(i).productId);
            }
            //根据vip数量计算应该显示的商品间距
            if(vipList.size()>3){
                // More than three plans use two wide columns with larger margins; three or fewer
                // fit on one row of three columns.
                LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(DensityUtil.dp2px(50,getActivity()),DensityUtil.dp2px(20,getActivity()),DensityUtil.dp2px(50,getActivity()),DensityUtil.dp2px(25,getActivity()));
                vipGrid.setLayoutParams(lp);
                vipGrid.setHorizontalSpacing(DensityUtil.dp2px(30,getActivity()));
                vipGrid.setVerticalSpacing(DensityUtil.dp2px(25,getActivity()));
                vipGrid.setNumColumns(2);
            }else{
                LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(DensityUtil.dp2px(20,getActivity()),DensityUtil.dp2px(10,getActivity()),DensityUtil.dp2px(20,getActivity()),DensityUtil.dp2px(0,getActivity()));
                vipGrid.setLayoutParams(lp);
                vipGrid.setHorizontalSpacing(DensityUtil.dp2px(15,getActivity()));
                vipGrid.setVerticalSpacing(DensityUtil.dp2px(0,getActivity()));
                vipGrid.setNumColumns(3);
            }

        }
        // `Html.fromHtml` colours only the bracketed title; the whole view opens the agreement
        // when tapped.
        xieyiTv.setText(Html.fromHtml("开通前请阅读<font color='#3A9FFB'>《会员协议》</font>"));
        payTv.setOnClickListener(this);
        wxPayLl.setOnClickListener(this);
        alipayLl.setOnClickListener(this);
        agreeIv.setOnClickListener(this);
        xieyiTv.setOnClickListener(this);

        // Must run after the defaults above, because the grid's click handler compares against the
        // adapter's selection.
        initPriceGrid();
    }

    /**
     * Payment method choice and agreement toggle only update state and icons; the pay button runs
     * the login and agreement checks.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.m_wxpay_ll:
                payType=1;
                wxChooseIv.setImageResource(R.drawable.select);
                aliChooseIv.setImageResource(R.drawable.unselect);
                break;
            case R.id.m_alipay_ll:
                payType=2;
                wxChooseIv.setImageResource(R.drawable.unselect);
                aliChooseIv.setImageResource(R.drawable.select);
                break;
            case R.id.m_agree_iv:
                if(agreed){
                    agreed=false;
                    agreeIv.setImageResource(R.mipmap.icon_unchoose);
                }else{
                    agreeIv.setImageResource(R.mipmap.icon_choice_red);
                    agreed=true;
                }
                break;
            case R.id.m_xieyi_tv:
                HelpActivity.start(getActivity(),"会员协议",
                        "https://www.dubbing.example/newapp/default/#/pages/agreement/agreement?app=AI配音神器&abb=示例&c=示例企业&type=py");
                break;
            case R.id.m_pay_tv:
                // Login is checked first; an unlogged user only gets a login prompt and no
                // agreement dialog.
                if(UserProfile.getInstanceWithContext(getActivity()).isLoggedIn()){
                    if(agreed){
                        startPay();
                    }else{
                        // Confirming the dialog counts as agreement, so the checkbox is marked and
                        // payment starts in one step.
                        ShowVipXieyiDialog vipXieyiDialog=new ShowVipXieyiDialog(getActivity());
                        vipXieyiDialog.setSureListener(new SimpleCallback() {
                            @Override
                            public void onCallback() {
                                agreeIv.setImageResource(R.mipmap.icon_choice_red);
                                agreed=true;
                                startPay();
                            }
                        });
                        vipXieyiDialog.show();
                    }
                }else {
                    // Confirm sends the user to login; the payment is not resumed afterwards.
                    ConfirmDialog confirmDialog=new ConfirmDialog(getActivity(),"温馨提示","您尚未登录，请先登录!","登录","取消");
                    confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onCancel() {
                            confirmDialog.dismiss();
                        }

                        @Override
                        public void onConfirm() {
                            AppUtils.goLogin(getActivity());
                        }
                    });
                    confirmDialog.show();
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so the layout's root layout parameters are not applied by
        // this call.
        View rootView=inflater.inflate(R.layout.fragment_vip, null);
        // Registered before `initViews` so events are received from the first frame; paired with
        // the unregister in `onDestroy`.
        RxBus.get().register(this);
        initViews(rootView);
        return rootView;
    }
    /**
     * Created as field initialisers, so these spans exist before `initViews` attaches them to the
     * tip text.
     */
    ClickableSpan privacySpan=new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            HelpActivity.start(getActivity(),getActivity().getString(R.string.app_name)+"隐私政策",
                    "https://www.dubbing.example/newapp/default/#/pages/privacy/py/privacy?app=AI配音神器&abb=示例&c=示例企业&type=py");
        }
    };
    ClickableSpan userAgreementSpan=new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            HelpActivity.start(getActivity(),"用户服务条款",
                    "https://www.dubbing.example/newapp/default/#/?app=AI配音神器&abb=示例&c=示例企业&type=py");
        }
    };
    ClickableSpan memberAgreementSpan=new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            HelpActivity.start(getActivity(),"会员服务协议",
                    "https://www.dubbing.example/newapp/default/#/pages/agreement/agreement?app=AI配音神器&abb=示例&c=示例企业&type=py");
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching views of a fragment that is gone.
        RxBus.get().unregister(this);
    }
    /**
     * Handles every "refresh" event on the main thread; the payload's tag chooses the branch and
     * unknown tags are ignored.
     */
    @Subscribe(tags = { @Tag("refresh") }, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshPayload refreshPayload) {
        String tag=refreshPayload.tag;
        // Other screens can post "agree_vip" to mark agreement here without a tap.
        if(tag.equals("agree_vip")){
            this.agreeIv.setImageResource(R.mipmap.icon_choice_red);
            agreed=true;
        }else if(tag.equals("pay_vip_success")){
            //判定是否是优惠支付，是则删除优惠卷并刷新
            couponFilePath= StoragePaths.getCouponPath();
            // The path is read again in case storage changed since the grid was built.
            File file=new File(couponFilePath);
            // A coupon is consumed only when this fragment started the payment with a discount and
            // the coupon file still exists.
            if(paying && hasCoupon && file.exists()){
                //删除优惠卷并通知刷新
                file.delete();
                // This fragment also receives the "coupon_use" event it posts, which hides its own
                // coupon bar.
                RxBus.get().post("refresh",new RefreshPayload("coupon_use"));
            }
            // Cleared at the end, so repeated success events after one `startPay` produce a single
            // report.
            if (pendingPayReport) {
                // 支付成功，在这里进行唯一一次上报
                
                // 从已记录的信息中获取支付金额
                float payAmount = Float.parseFloat(payPrice);
                
                Map<String, String> analyticsData = new HashMap<>();
                UserProfile instance = UserProfile.getInstanceWithContext(getActivity());
                analyticsData.put("userid", instance.userId);
                // `selectedIndex` stays 0 until a plan is tapped, so the default first plan is
                // reported when none was chosen.
                analyticsData.put("orderid", vipList.get(selectedIndex).productId);
                
                // 根据购买的商品确定商品名称
                if (Integer.parseInt(vipList.get(selectedIndex).getQuantity()) >= 360) {
                    // The same 360 threshold as the grid decides between the lifetime label and a
                    // month count, e.g. quantity 12 gives "VIP-12个月".
                    analyticsData.put("item", "VIP-终身会员");
                } else {
                    analyticsData.put("item", "VIP-" + vipList.get(selectedIndex).getQuantity() + "个月");
                }
                analyticsData.put("amount", "" + payAmount);
                MobclickAgent.onEvent(getActivity(), "__finish_payment", analyticsData);
                
                // 上报支付完成事件
                NetworkRequestHelper.RetainReporter.getInstance().retainAndTrack(getActivity(), payPrice);
                // Further success events without a new `startPay` skip the report.
                pendingPayReport = false;
            }
        }else if(tag.equals("coupon_get")){
           // When monthly VIP is enabled, coupons are not offered: the bar is hidden and the
           // coupon object is not stored.
           if(ChargeManager.getInstance().isMonthlyVipEnabled()){
               couponLl.setVisibility(View.GONE);
               return;
           }
            File file=new File(StoragePaths.getCouponPath());
            // Stored so later grid taps can subtract its price.
            coupon=refreshPayload.getCouponInfo();//优惠卷
            //根据优惠卷显示优惠信息
            couponPriceTv.setText(""+ AppUtils.formatDecimal("#.##",coupon.price));//优惠卷面额
            couponNameTv.setText(coupon.desc);//优惠卷自定义描述
            // The discount applies only while the coupon file exists, and always to the first
            // plan, which this resets as the selection.
            if(file.exists() && vipList.size()>0){
                //选中第一个选项
                priceAdapter.selectedPosition=0;
                priceAdapter.notifyDataSetChanged();
                couponLl.setVisibility(View.VISIBLE);
                priceTv.setText("总计：￥"+payPrice);
                //减去优惠卷面额
                payPrice=""+(Float.parseFloat(vipList.get(0).getPromotionPrice())-Float.parseFloat(coupon.price));
                //当前现价
                currentPrice = vipList.get(0).getPromotionPrice();
                selectedProductId=vipList.get(0).getProductId();
                couponLl.setClickable(false);
                hasCoupon=true;
                // Registers the discounted price at position 0 so `startPay` can resolve it to a
                // product id.
                productIds.put(AppUtils.formatDecimal("0",payPrice)+"_"+0,selectedProductId);
                //计算时间，到点后自动过期消失
                if(refreshPayload.state==1){
                    // State 1 keeps the discount but shows no countdown and skips the expiry
                    // check.
                    return;
                }
                couponLl.setVisibility(View.VISIBLE);
                priceTv.setText("总计：￥"+payPrice);
                // Remaining seconds; a coupon already past its end time hides the bar but leaves
                // the discount set above.
                long lastTime=Long.parseLong(coupon.end_time)-System.currentTimeMillis()/1000;
                if(lastTime<0){
                    couponLl.setVisibility(View.GONE);
                    return;
                }
                // Total lifetime decides the countdown format: days are shown only for coupons
                // lasting at least 86400 seconds.
                long totalTime=Long.parseLong(coupon.end_time)-Long.parseLong(coupon.start_time);
                DynamicConfig config;
                DynamicConfig.Builder builder = new DynamicConfig.Builder();
                if(totalTime<3600) {
                    builder.setShowDay(false);
                    builder.setShowHour(true);
                    builder.setShowMinute(true);
                    builder.setShowSecond(true);
                    builder.setShowMillisecond(false);
                }else if(totalTime<3600*24){
                    builder.setShowDay(false);
                    builder.setShowHour(true);
                    builder.setShowMinute(true);
                    builder.setShowSecond(true);
                    builder.setShowMillisecond(false);
                }else {
                    builder.setShowDay(true);
                    builder.setShowHour(true);
                    builder.setShowMinute(true);
                    builder.setShowSecond(true);
                    builder.setShowMillisecond(false);
                }
                config=builder.build();
                couponTimeTv.dynamicShow(config);
                // `start` takes milliseconds, so seconds are scaled, e.g. 90 seconds left becomes
                // 90000.
                couponTimeTv.start(lastTime*1000);
                // When the countdown reaches zero, the "coupon_over" event undoes the discount in
                // this same handler.
                couponTimeTv.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                    @Override
                    public void onEnd(CountdownView cv) {
                        //通知刷新数据
                        RxBus.get().post("refresh",new RefreshPayload("coupon_over"));
                    }
                });
            }
        }else if(tag.equals("coupon_use")){
            //优惠卷抹去
            couponLl.setVisibility(View.GONE);
        }else if(tag.equals("coupon_over")){
            // Expiry deletes the stored coupon so the grid no longer finds a coupon file.
            File file=new File(StoragePaths.getCouponPath());
            //删除优惠卷、清除数据、选择键回归原始价格
            file.delete();
            couponLl.setVisibility(View.GONE);
            hasCoupon=false;
            // Only the first plan is reset, since it is the one the coupon handler discounted;
            // other selections keep their current total.
            if(priceAdapter.selectedPosition==0){
                payPrice=vipList.get(0).getPromotionPrice();
                currentPrice = payPrice;
                priceTv.setText("总计：￥"+payPrice);
            }
        }
    }
}
