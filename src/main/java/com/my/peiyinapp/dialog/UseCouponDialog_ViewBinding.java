/*
 * Binds a UseCouponDialog's views from a root view. Countdown, text and payment-icon fields are
 * looked up and type-checked, and six clickable views get listeners that forward to
 * target.onClick. Every lookup is required, so a missing or mistyped id fails when binding runs,
 * and the quoted description names the field or method in the error. The private fields keep the
 * six clickable views.
 */
package com.my.peiyinapp.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.iwgang.countdownview.CountdownView;

import com.my.peiyinapp.R;

public class UseCouponDialog_ViewBinding implements Unbinder {
  private View agreeView;
  private View xieyiView;
  private View wechatView;
  private View alipayView;
  private View buyView;
  private View closeView;

  public UseCouponDialog_ViewBinding(UseCouponDialog target, View view) {
    // findRequiredViewAsType throws if the id is absent or the view is not of the given class.
    target.mCouponTimeTv = Utils.findRequiredViewAsType(view, R.id.m_coupon_time_tv, "field 'mCouponTimeTv'", CountdownView.class);
    target.mNameTv = Utils.findRequiredViewAsType(view, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
    target.mEndtimeTv = Utils.findRequiredViewAsType(view, R.id.m_endtime_tv, "field 'mEndtimeTv'", TextView.class);
    target.mPriceTv = Utils.findRequiredViewAsType(view, R.id.m_price_tv, "field 'mPriceTv'", TextView.class);
    target.mDiscountTv = Utils.findRequiredViewAsType(view, R.id.m_discount_tv, "field 'mDiscountTv'", TextView.class);
    target.mDiscountPriceTv = Utils.findRequiredViewAsType(view, R.id.m_discount_price_tv, "field 'mDiscountPriceTv'", TextView.class);
    target.mOldPriceTv = Utils.findRequiredViewAsType(view, R.id.m_old_price_tv, "field 'mOldPriceTv'", TextView.class);
    target.mWechatIv = Utils.findRequiredViewAsType(view, R.id.m_wechat_iv, "field 'mWechatIv'", ImageView.class);
    target.mAlipayIv = Utils.findRequiredViewAsType(view, R.id.m_alipay_iv, "field 'mAlipayIv'", ImageView.class);
    // Found once and then cast, because this view serves both as the mAgreeIv field and as a click
    // source.
    View view2 = Utils.findRequiredView(view, R.id.m_agree_iv, "field 'mAgreeIv' and method 'onClick'");
    target.mAgreeIv = Utils.castView(view2, R.id.m_agree_iv, "field 'mAgreeIv'", ImageView.class);
    agreeView = view2;
    // The debouncing listener suppresses repeated taps in quick succession, so one rapid double
    // tap does not run onClick twice.
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    View view3 = Utils.findRequiredView(view, R.id.m_xieyi_tv, "field 'mXieyiTv' and method 'onClick'");
    target.mXieyiTv = Utils.castView(view3, R.id.m_xieyi_tv, "field 'mXieyiTv'", TextView.class);
    xieyiView = view3;
    view3.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // From here view3 is reused for views bound only to the click method, with no target field.
    view3 = Utils.findRequiredView(view, R.id.m_wechat_ll, "method 'onClick'");
    wechatView = view3;
    view3.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view3 = Utils.findRequiredView(view, R.id.m_alipay_ll, "method 'onClick'");
    alipayView = view3;
    view3.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view3 = Utils.findRequiredView(view, R.id.m_buy_tv, "method 'onClick'");
    buyView = view3;
    view3.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The close view also routes through target.onClick, so the dialog decides what closing does.
    view3 = Utils.findRequiredView(view, R.id.m_close_iv, "method 'onClick'");
    closeView = view3;
    view3.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

}
