/*
 * Drives the VIP, SVIP and character-pack purchase screens against the device's server without
 * completing a real payment. Orders are made and the payment step fails, so membership, VIP status
 * and the Mine tab stay unchanged after a refresh. Some tests read the server's order map through
 * reflection to check what was ordered, and one forces a successful payment result to see which
 * RxBus "refresh" tags follow. `svipPage` and `couponOffer` locate the SVIP fragment and bring up
 * the coupon offer shown on leaving the VIP page.
 */
package com.my.peiyinapp.ui.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.AppRun;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.chargecache.ChargeManager;
import com.my.peiyinapp.dialog.MonthChoiceDialog;
import com.my.peiyinapp.dialog.UseCouponDialog;
import com.my.peiyinapp.pay.PayInfoManage;
import com.my.peiyinapp.ui.fragment.SvipPurchaseFragment;
import com.my.peiyinapp.dialog.VipTipDialog;
import com.my.peiyinapp.ui.main.HomeActivity;
import com.my.peiyinapp.ui.tts.DubRun;
import com.my.peiyinapp.util.AppPrefs;
import com.my.peiyinapp.util.config.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Buying VIP/SVIP membership and character packs: orders are made and never paid, so nothing is granted.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargeTest {

    /**
     * Collects the tag of every "refresh" event that `onRefresh` receives while this test is
     * registered on the bus.
     */
    private final List<String> refreshes = new ArrayList<>();

    @Before
    public void device() throws Exception {
        AppRun.device();
        UserRun.logout();
    }

    @After
    public void guestAgain() throws Exception {
        // Clears the forced payment result so later tests fall back to the failing payment again.
        PayTask.setResultForTest(null);
        UserRun.logout();
    }

    private static ChargeActivity charges(HomeActivity home) throws Exception {
        UserRun.tap(home, R.id.m_vip_ll);
        // The VIP entry opens `ChargeActivity`, and the run gives its prices time to load from the
        // server.
        ChargeActivity charge = AppRun.next(ChargeActivity.class, home);
        AppRun.run(1500);
        return charge;
    }

    /**
     * Returns the SVIP page's view, or null if that fragment is not attached yet; callers use the
     * result without a null check.
     */
    private static View svipPage(ChargeActivity charge) {
        for (Fragment page : charge.getSupportFragmentManager().getFragments()) {
            if (page instanceof SvipPurchaseFragment) {
                return page.getView();
            }
        }
        return null;
    }

    @Test
    public void aVipOrderFromTheMineTabStaysUnpaidAndTheUserStaysNonVip() throws Exception {
        UserRun.login("13800000021");
        HomeActivity home = UserRun.mine();
        ChargeActivity charge = charges(home);
        // The default VIP total is ¥198.
        AppRun.until(() -> AppRun.texts(charge.getWindow().getDecorView()).contains("总计：￥198"));
        assertTrue(AppRun.texts(charge.getWindow().getDecorView()).contains("总计：￥198"));
        // The agreement box is ticked before paying.
        charge.findViewById(R.id.m_agree_iv).performClick();
        charge.findViewById(R.id.m_pay_tv).performClick();
        AppRun.run(2000);
        // With no forced result the payment fails and "支付失败" is shown.
        AppRun.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        UserRun.tap(home, R.id.refresh_vip_tv);
        AppRun.run(1500);
        assertFalse(ChargeManager.getInstance().isVipEnabled());
        assertFalse(ChargeManager.getInstance().isMonthlyVipEnabled());
        // After a refresh, the stored VIP status is "0" and the Mine tab still offers "开通会员".
        assertEquals("0", AppPrefs.getInstance(charge).getVipStatus());
        assertTrue(AppRun.texts(home.findViewById(R.id.view_pager)).contains("开通会员"));
    }

    @Test
    public void anSvipOrderThroughWeChatIsMadeAndNothingIsGranted() throws Exception {
        UserRun.login("13800000025");
        UserRun.mine();
        // The "index" extra of 1 opens the screen on its SVIP page.
        ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class, new Intent().putExtra("index", 1)).setup().get();
        AppRun.run(1500);
        View svip = svipPage(charge);
        svip.findViewById(R.id.m_wxpay_ll).performClick();
        svip.findViewById(R.id.m_agree_iv).performClick();
        // Toasts are counted before paying so the test can check that ordering through the WeChat
        // option shows no new toast.
        int toasts = ShadowToast.shownToastCount();
        svip.findViewById(R.id.m_pay_tv).performClick();
        Dialog ordering = ShadowDialog.getLatestDialog();
        AppRun.run(1500);
        AppRun.until(() -> !ordering.isShowing());
        assertFalse(ordering.isShowing());
        assertEquals(toasts, ShadowToast.shownToastCount());
        // Even after `payConsume` is called directly, VIP stays off.
        PayInfoManage.getInstance(charge).payConsume("", null);
        AppRun.run(1000);
        assertFalse(ChargeManager.getInstance().isVipEnabled());
    }

    @Test
    public void aVipUpgradesToSvipForTheMonthsChosenAndTheUnpaidOrderMakesNobodySvip() throws Exception {
        String userId = UserRun.login("13800000027");
        HomeActivity home = UserRun.mine();
        // The server grants VIP; the app sees it only after the refresh, when the Mine tab shows
        // "普通会员".
        AppRun.device().grantMembership(userId, "vip", 60);
        UserRun.tap(home, R.id.refresh_vip_tv);
        DubRun.await(() -> AppRun.texts(home.findViewById(R.id.view_pager)).contains("普通会员"));
        ChargeActivity charge = charges(home);
        charge.viewPager.setCurrentItem(1, false);
        View svip = svipPage(charge);
        DubRun.await(() -> AppRun.texts(svip).containsAll(Arrays.asList("1个月", "¥30")));
        ((RecyclerView) svip.findViewById(R.id.m_vip_gv)).getChildAt(0).findViewById(R.id.m_up_ll).performClick();
        DubRun.await(() -> AppRun.texts(svip).contains("总计：￥30"));

        svip.findViewById(R.id.m_up_vip_ll).performClick();
        Dialog months = ShadowDialog.getLatestDialog();
        assertTrue(months instanceof MonthChoiceDialog);
        AppRun.run(300);
        View wheel = months.findViewById(R.id.wheelview);
        // The drag starts at the wheel's middle and moves up one fifth of its height, in steps 100
        // ms apart; for example, a wheel 500 px high is dragged from 250 to 150. This moves the
        // choice one month on, giving 2 months at ¥60.
        float middle = wheel.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, middle, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, 10, middle - wheel.getHeight() / 5f, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, 10, middle - wheel.getHeight() / 5f, 0));
        AppRun.run(1000);
        months.findViewById(R.id.m_sure_tv).performClick();
        DubRun.await(() -> AppRun.texts(svip).containsAll(Arrays.asList("2个月", "¥60", "总计：￥60")));

        svip.findViewById(R.id.m_agree_iv).performClick();
        svip.findViewById(R.id.m_pay_tv).performClick();
        AppRun.run(2000);
        DubRun.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // Reads the server's orders through reflection and lists this user's orders as "tag
        // product quantity fee status". Exactly one upgrade order must exist, for 2 months at 60
        // and still unpaid.
        Map<String, Map<String, Object>> orders = ReflectionHelpers.getField(ReflectionHelpers.getField(AppRun.device(), "users"), "orders");
        List<String> upgrades = new ArrayList<>();
        for (Map<String, Object> order : orders.values()) {
            if (order.get("userid").equals(userId)) {
                upgrades.add(order.get("tag") + " " + order.get("productName") + " " + order.get("quantity") + " " + order.get("fee") + " " + order.get("status"));
            }
        }
        assertEquals(Collections.singletonList("1175 upsvip 2 60 0"), upgrades);
        UserRun.tap(home, R.id.refresh_vip_tv);
        AppRun.run(1500);
        // The unpaid upgrade leaves the Mine tab without "超级会员".
        assertFalse(AppRun.texts(home.findViewById(R.id.view_pager)).contains("超级会员"));
    }

    @Test
    public void aGuestIsSentToLoginBeforePaying() throws Exception {
        ChargeActivity charge = charges(UserRun.mine());
        charge.findViewById(R.id.m_pay_tv).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // As a guest, paying asks for a login first, and the dialog's OK opens `LoginActivity`.
        ask.findViewById(R.id.dlg_ok).performClick();
        assertNotNull(AppRun.next(LoginActivity.class, charge));
    }

    /** Opens the VIP page, waits for the server's coupon and its prices, and leaves: the coupon offer shows. */
    private static Dialog couponOffer(HomeActivity home) throws Exception {
        ChargeActivity charge = charges(home);
        // Leaving only once the screen's `selectedCoupon` field is set and the total is shown is
        // what makes the back press offer the coupon.
        AppRun.until(() -> ReflectionHelpers.getField(charge, "selectedCoupon") != null
                && AppRun.texts(charge.getWindow().getDecorView()).contains("总计：￥198"));
        charge.onBackPressed();
        Dialog coupon = ShadowDialog.getLatestDialog();
        assertTrue(coupon instanceof UseCouponDialog);
        return coupon;
    }

    @Test
    public void leavingTheVipPageOffersTheServersCouponWhosePaymentStaysUnpaid() throws Exception {
        UserRun.login("13800000022");
        HomeActivity home = UserRun.mine();
        // the server's coupon and the prices it applies to
        Dialog coupon = couponOffer(home);
        // The discounted price is 193, that is the ¥198 total less the ¥5 coupon the banner shows
        // later.
        assertEquals("193", ((TextView) coupon.findViewById(R.id.m_discount_price_tv)).getText().toString());
        coupon.findViewById(R.id.m_agree_iv).performClick();
        AppRun.run(100);
        coupon.findViewById(R.id.m_buy_tv).performClick();
        AppRun.run(2000);
        AppRun.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(ChargeManager.getInstance().isMonthlyVipEnabled());
        View banner = home.findViewById(R.id.m_coupon_ll);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // After the failed payment, the coupon is still there, shown with its ¥5 value on the Mine
        // tab's banner.
        assertEquals("￥5", ((TextView) banner.findViewById(R.id.m_coupon_tv)).getText().toString());
    }

    @Test
    public void closingTheCouponOfferOnlyClosesItAndStartsNoPayment() throws Exception {
        // the coupon is offered only while none is stored, and closing the offer stores it
        File stored = new File(StoragePaths.getCouponPath());
        // The stored coupon is deleted so that the offer appears, and deleted again at the end so
        // later tests also see the offer.
        stored.delete();
        String userId = UserRun.login("13800000028");
        HomeActivity home = UserRun.mine();
        Dialog coupon = couponOffer(home);
        int toasts = ShadowToast.shownToastCount();
        coupon.findViewById(R.id.m_close_iv).performClick();
        // the coupon is kept: the Mine tab shows it
        View banner = home.findViewById(R.id.m_coupon_ll);
        AppRun.until(() -> banner.getVisibility() == View.VISIBLE);
        AppRun.run(2000);
        AppRun.answered();
        assertFalse(coupon.isShowing());
        assertEquals(toasts, ShadowToast.shownToastCount());
        // No order exists for this user, so closing the offer started no payment.
        Map<String, Map<String, Object>> orders = ReflectionHelpers.getField(ReflectionHelpers.getField(AppRun.device(), "users"), "orders");
        for (Map<String, Object> order : orders.values()) {
            assertNotEquals(userId, order.get("userid"));
        }
        stored.delete();
    }

    @Test
    public void aNonMemberIsGivenNoExpiryReminderAtStart() throws Exception {
        UserRun.login("13800000024");
        UserRun.mine();
        AppRun.run(1000);
        // At start, no expiry reminder dialog is shown to a user without membership.
        assertFalse(ShadowDialog.getLatestDialog() instanceof VipTipDialog);
    }

    @Test
    public void aCharacterPackOrderStaysUnpaidAndAGuestIsSentToLogin() throws Exception {
        // A guest opens the pack screen directly; its total is ¥9, and paying sends the guest to
        // login first.
        CharacterActivity pack = Robolectric.buildActivity(CharacterActivity.class, new Intent()).setup().get();
        AppRun.until(() -> AppRun.texts(pack.getWindow().getDecorView()).contains("总计：￥9"));
        assertTrue(AppRun.texts(pack.getWindow().getDecorView()).contains("总计：￥9"));
        pack.findViewById(R.id.m_pay_tv).performClick();
        assertNotNull(AppRun.next(LoginActivity.class, pack));

        UserRun.login("13800000023");
        AppRun.run(200);
        // After login, the same still-open screen places the order, and the payment fails.
        pack.findViewById(R.id.m_pay_tv).performClick();
        AppRun.run(2000);
        AppRun.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPaidCharacterPackIsAnnouncedAndRefreshesTheAccountWithoutAMembershipPoll() throws Exception {
        UserRun.login("13800000026");
        CharacterActivity pack = Robolectric.buildActivity(CharacterActivity.class, new Intent()).setup().get();
        DubRun.await(() -> AppRun.texts(pack.getWindow().getDecorView()).contains("总计：￥9"));
        RxBus.get().register(this);
        // The test subscribes to refresh events and forces a successful payment result. It then
        // expects the success toast and a "coin" refresh, but no "pay_vip_success" refresh, and a
        // retry count left at 0.
        PayTask.setResultForTest(Collections.singletonMap("resultStatus", "9000"));
        pack.findViewById(R.id.m_pay_tv).performClick();
        DubRun.await(() -> ShadowToast.showedToast("购买套餐成功!") && refreshes.contains("coin"));
        AppRun.run(2500);
        RxBus.get().unregister(this);
        assertFalse(refreshes.toString(), refreshes.contains("pay_vip_success"));
        assertEquals(0, AppPrefs.getInstance(pack).getRetryCount());
    }

    /**
     * Runs on the main thread for events tagged "refresh", and only while the test object is
     * registered.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
    public void onRefresh(RefreshPayload payload) {
        refreshes.add(payload.tag);
    }
}
