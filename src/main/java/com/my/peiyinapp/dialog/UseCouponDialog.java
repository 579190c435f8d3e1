/*
 * Shows a time-limited VIP coupon offer in a dialog, lets the user pick WeChat or Alipay and
 * accept the membership agreement, then reports the chosen payment type to the caller. The caller
 * must supply the coupon, charge info, VIP type and callback through the setters before show(),
 * because onCreate reads them to fill the countdown, prices and labels. Closing the dialog or
 * buying both call saveCoupon, which records the coupon in an encrypted cache file once and posts
 * refresh events on RxBus.
 */
package com.my.peiyinapp.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.ChargeInfo;
import com.my.peiyinapp.bl.bizinterface.model.CouponInfos;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.net.callback.CodeCallback;
import com.my.peiyinapp.net.callback.SimpleCallback;
import com.my.peiyinapp.common.analytics.ConfigManager;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.util.DensityUtil;
import com.my.peiyinapp.util.DesEncryptor;
import com.my.peiyinapp.util.FileUtil;
import com.my.peiyinapp.util.ScreenUtils;
import com.my.peiyinapp.util.config.StoragePaths;
import com.my.peiyinapp.ui.usercenter.HelpActivity;
import com.my.utils.strings.StringUtil;

import java.io.File;

public class UseCouponDialog extends Dialog implements View.OnClickListener {

    /**
     * Whether the agreement box is ticked; buying is blocked behind the agreement dialog until
     * this is true.
     */
    boolean agreed = false;
    int paymentType = 2;// 1 微信 2 支付宝
    /**
     * 0 picks the year or lifetime label in onCreate; any other value picks the SVIP label.
     */
    int vipType     = 0;
    Context                      context;
    @BindView(R.id.m_xieyi_tv)
    TextView                     mXieyiTv;
    @BindView(R.id.m_name_tv)
    TextView                     mNameTv;
    @BindView(R.id.m_endtime_tv)
    TextView                     mEndtimeTv;
    @BindView(R.id.m_price_tv)
    TextView                     mPriceTv;
    @BindView(R.id.m_old_price_tv)
    TextView                     mOldPriceTv;
    @BindView(R.id.m_discount_tv)
    TextView                     mDiscountTv;
    @BindView(R.id.m_discount_price_tv)
    TextView                     mDiscountPriceTv;
    @BindView(R.id.m_wechat_iv)
    ImageView                    mWechatIv;
    @BindView(R.id.m_alipay_iv)
    ImageView                    mAlipayIv;
    @BindView(R.id.m_coupon_time_tv)
    CountdownView                mCouponTimeTv;
    @BindView(R.id.m_agree_iv)
    ImageView                    mAgreeIv;
    /**
     * Read in onCreate only when couponInfos is non-null, so it must be set too whenever a coupon
     * is given.
     */
    ChargeInfo chargeInfo;
    CouponInfos couponInfos;
    /**
     * Assigned at the end of onCreate, so saveCoupon only has a path once the dialog has been
     * created.
     */
    String cachePath;

    /**
     * Used by both buy paths; needs setCallback to have been called first, since callback is
     * invoked directly.
     */
    private void confirmAndDismiss() {
        saveCoupon();
        callback.onCode(paymentType);
        dismiss();
    }

    /**
     * The cache file's existence marks the coupon as claimed, so the write and both refresh events
     * happen only on the first save; later calls do nothing.
     */
    private void saveCoupon() {
        File file = new File(cachePath);
        if (!file.exists()) {
            // 保存为已领取
            Gson gson = new Gson();
            String s = gson.toJson(couponInfos);
            // The coupon is stored as encrypted JSON rather than plain text.
            String encrypted = DesEncryptor.encrypt(s, "peiyinapp_coupon");
            FileUtil.writeString(cachePath, encrypted, false);
            // The first event carries the coupon object; the second only names the "coupon"
            // refresh.
            RefreshPayload rp = new RefreshPayload("coupon_get");
            rp.setCouponInfo(couponInfos);
            RxBus.get().post("refresh", rp);
            RxBus.get().post("refresh", new RefreshPayload("coupon"));
        }
    }

    public UseCouponDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_use_coupon);
        ButterKnife.bind(this);
        // The dialog is 80dp narrower than the screen, leaving 40dp on each side.
        int windowWidth = ScreenUtils.getScreenWidth(context) - DensityUtil.dip2px(80);
        getWindow().setLayout(windowWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (couponInfos != null) {
            // Without a stored end time, the window starts now and lasts the configured coupon
            // time, capped by the coupon's own endtime. For example, start 1000 and coupon time
            // 3600 give 4600; if endtime parses to 4000, the difference is negative, so end_time
            // becomes 4000.
            if (StringUtil.isEmpty(couponInfos.end_time)) {
                couponInfos.start_time = System.currentTimeMillis() / 1000 + "";
                int couponTime = ConfigManager.getInstance().getCouponTime();
                long end_time = Long.parseLong(couponInfos.start_time) + couponTime;
                couponInfos.end_time = end_time + "";
                long time = Long.parseLong(AppUtils.dateToTimestamp(couponInfos.endtime, "yyyy-MM-dd HH:mm:ss"));
                if ((time - end_time) > 0)
                    couponInfos.end_time = end_time + "";
                else
                    couponInfos.end_time = time + "";
            }
            // The total window length in seconds picks the countdown format; below one day the day
            // field is hidden.
            long between = Long.parseLong(couponInfos.end_time) - Long.parseLong(couponInfos.start_time);
            DynamicConfig.Builder countdownConfig = new DynamicConfig.Builder();
            if (between < 3600) {
                countdownConfig.setShowDay(false);
                countdownConfig.setShowHour(true);
                countdownConfig.setShowMinute(true);
                countdownConfig.setShowSecond(true);
                countdownConfig.setShowMillisecond(false);
            } else if (between < 24 * 3600) {
                countdownConfig.setShowDay(false);
                countdownConfig.setShowHour(true);
                countdownConfig.setShowMinute(true);
                countdownConfig.setShowSecond(true);
                countdownConfig.setShowMillisecond(false);
            } else {
                countdownConfig.setShowDay(true);
                countdownConfig.setShowHour(true);
                countdownConfig.setShowMinute(true);
                countdownConfig.setShowSecond(true);
                countdownConfig.setShowMillisecond(false);
            }
            DynamicConfig build = countdownConfig.build();
            mCouponTimeTv.dynamicShow(build);
            // The countdown takes milliseconds, so the seconds left are multiplied by 1000:
            // end_time 4600 at now 1000 starts it at 3600000.
            mCouponTimeTv.start((Long.parseLong(couponInfos.end_time) - System.currentTimeMillis() / 1000) * 1000);
            mNameTv.setText(couponInfos.desc);
            mEndtimeTv.setText(AppUtils.formatTimestamp(couponInfos.end_time + "", "yyyy-MM-dd"));
            mPriceTv.setText(AppUtils.formatDecimal("#.##", couponInfos.price) + "");
            if (vipType == 0) {
                // A quantity of 360 or more is labelled as the lifetime VIP; anything lower is
                // labelled as the year VIP.
                if (Integer.parseInt(chargeInfo.getQuantity()) >= 360) {
                    mDiscountTv.setText("终身VIP仅");
                } else {
                    mDiscountTv.setText("年VIP仅");
                }
            } else {
                mDiscountTv.setText("SVIP年会员仅");
            }
            // The amount after the coupon is the promotion price minus the coupon price, e.g. 98
            // and 30 give "68.0", which the "#.##" format shows as 68.
            String s1 = (Float.parseFloat(chargeInfo.promotionPrice) - Float.parseFloat(couponInfos.price)) + "";
            mDiscountPriceTv.setText(AppUtils.formatDecimal("#.##", s1) + "");
            mOldPriceTv.setText(chargeInfo.promotionPrice);
            // setFlags replaces every paint flag, clearing anti-aliasing, so it is switched back
            // on in the next line.
            mOldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            mOldPriceTv.getPaint().setAntiAlias(true);//抗锯齿
        }
        // Only the agreement title is coloured; tapping this text opens the agreement page.
        mXieyiTv.setText(Html.fromHtml("开通前请阅读<font color='#3A9FFB'>《会员协议》</font>"));
        cachePath = StoragePaths.getCouponPath();
    }

    /**
     * Exactly one icon shows as chosen, matching paymentType (1 WeChat, 2 Alipay).
     */
    private void updatePaymentIcons() {
        mWechatIv.setImageResource(paymentType == 1 ? R.mipmap.icon_coupon_choice : R.mipmap.icon_coupon_unchoice);
        mAlipayIv.setImageResource(paymentType == 2 ? R.mipmap.icon_coupon_choice : R.mipmap.icon_coupon_unchoice);
    }

    @OnClick({R.id.m_close_iv, R.id.m_xieyi_tv, R.id.m_wechat_ll, R.id.m_alipay_ll,
              R.id.m_buy_tv, R.id.m_agree_iv})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_close_iv:
                // Closing still saves the coupon, so a dismissed offer counts as claimed.
                saveCoupon();
                dismiss();
                break;
            case R.id.m_xieyi_tv:
                // Casts the context to Activity, so the dialog must be built with an Activity
                // context.
                HelpActivity.start((Activity) context, "会员协议",
                        "https://www.vendor-site.example/newapp/default/#/pages/agreement/agreement?app=AI配音神器&abb=示例科技&c=示例科技有限公司&type=py");
                break;
            case R.id.m_wechat_ll:
                paymentType = 1;
                updatePaymentIcons();
                break;
            case R.id.m_alipay_ll:
                paymentType = 2;
                updatePaymentIcons();
                break;
            case R.id.m_buy_tv:
                // Without a ticked agreement, the agreement dialog opens first; agreeing there
                // ticks the box and completes the purchase in one step.
                if (!agreed) {
                    ShowVipXieyiDialog dialog = new ShowVipXieyiDialog(context);
                    dialog.setSureListener(new SimpleCallback() {
                        @Override
                        public void onAgreed() {
                            mAgreeIv.setImageResource(R.mipmap.icon_choice_red);
                            agreed = true;
                            confirmAndDismiss();
                        }
                    });
                    dialog.show();
                    return;
                }
                confirmAndDismiss();
                break;
            case R.id.m_agree_iv:
                // Toggles the agreement state and its icon together, keeping them in sync.
                if (agreed) {
                    agreed = false;
                    mAgreeIv.setImageResource(R.mipmap.icon_unchoose);
                } else {
                    mAgreeIv.setImageResource(R.mipmap.icon_choice_red);
                    agreed = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Receives the chosen payment type when the user buys.
     */
    CodeCallback callback;

    public void setCallback(CodeCallback callback) {
        this.callback = callback;
    }

    /**
     * Must be called before show() to affect the label set in onCreate.
     */
    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    public void setChargeInfo(ChargeInfo chargeInfo) {
        this.chargeInfo = chargeInfo;
    }

    /**
     * When left null, onCreate skips the countdown, prices and labels, yet saveCoupon still
     * serializes it on close.
     */
    public void setCouponInfos(CouponInfos couponInfos) {
        this.couponInfos = couponInfos;
    }
}
