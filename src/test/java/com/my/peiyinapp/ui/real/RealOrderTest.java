/*
 * Follows a real-person order through the screens. order() walks from the real-person tab to an
 * anchor, then a sample, the text, the dubbing and the requirements with an SMS code, and ends on
 * RealPayActivity. orders() and details() reopen the order from the tab to check what was stored.
 * AppRun.device returns the AppServer, which the tests keep so they can read the SMS code sent to
 * a phone. PayTask gets a preset result in only one test and is reset after every test.
 */
package com.my.peiyinapp.ui.real;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alipay.sdk.app.PayTask;
import com.my.peiyinapp.AppRun;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.ui.fragment.RealFragment;
import com.my.peiyinapp.ui.main.HomeActivity;
import com.my.peiyinapp.ui.works.WorkRun;
import com.my.peiyinapp.ui.usercenter.UserRun;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import appserver.AppServer;

/**
 * Real-person dubbing: an order made from an anchor's sample, paid (only where a test has the
 * billing stand-in answer so), and followed in the orders list and the order's page.
 */
@RunWith(RobolectricTestRunner.class)
public class RealOrderTest {

    private Application app;
    private AppServer server;
    private HomeActivity home;

    @Before
    public void device() throws Exception {
        WorkRun.device();
        // The returned server is kept so that order() can read the code it sent.
        server = AppRun.device();
        app = RuntimeEnvironment.getApplication();
        WorkRun.logout(app);
    }

    /**
     * Clearing the preset PayTask result keeps a later test from paying with it.
     */
    @After
    public void unpaid() {
        PayTask.setResultForTest(null);
    }

    /** The real-person tab of the home screen. */
    private View realTab() throws Exception {
        // Each call builds a new HomeActivity and replaces home, so activities started after this
        // are looked up under the newest home screen.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.m_real_ll).performClick();
        AppRun.run(500);
        // The tab's view is taken from its RealFragment. If the fragment was not created, the test
        // fails with an AssertionError.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RealFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no real-person tab");
    }

    /** Orders the text from the first sample of the first anchor, as far as the payment screen. */
    private RealPayActivity order(String text, String phone, boolean audition) throws Exception {
        View tab = realTab();
        ((ViewPager) tab.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        AppRun.run(300);
        ListView anchors = tab.findViewById(R.id.m_real_lv);
        // The anchors arrive asynchronously, so the test waits for shown text before clicking the
        // first child at position 0 with id 0.
        WorkRun.until(() -> !AppRun.texts(anchors).isEmpty());
        anchors.performItemClick(anchors.getChildAt(0), 0, 0);
        RealAnchorDetailActivity anchor = AppRun.next(RealAnchorDetailActivity.class, home);
        ListView samples = anchor.findViewById(R.id.m_sample_lv);
        WorkRun.until(() -> !AppRun.texts(samples).isEmpty());
        // The make button of the first sample's row starts MakeActivity from the anchor's page.
        samples.getChildAt(0).findViewById(R.id.m_make_tv).performClick();
        MakeActivity make = AppRun.next(MakeActivity.class, anchor);
        ((EditText) make.findViewById(R.id.m_input_et)).setText(text);
        make.findViewById(R.id.m_next_tv).performClick();
        DubActivity dub = AppRun.next(DubActivity.class, make);
        dub.findViewById(R.id.m_make_btn).performClick();
        RealNeedsAcitivity needs = AppRun.next(RealNeedsAcitivity.class, dub);
        ((EditText) needs.findViewById(R.id.m_mobile_et)).setText(phone);
        // Asking for a code makes the screen store the server's answer in its private expectedCode
        // field. The test waits for that field by reflection before typing the code the server
        // sent to this phone.
        needs.findViewById(R.id.m_code_tv).performClick();
        // the code is checked against the server's answer, which the screen keeps
        WorkRun.until(() -> ReflectionHelpers.getField(needs, "expectedCode") != null);
        ((EditText) needs.findViewById(R.id.m_code_et)).setText(server.smsCode(phone));
        needs.findViewById(R.id.m_commit_tv).performClick();
        AppRun.run(300);
        // The dialog after committing asks about an audition. Confirming it sets the price of the
        // audition (￥10 in these tests), while cancelling it sets the full price (￥40 for this
        // text).
        ShadowDialog.getLatestDialog().findViewById(audition ? R.id.m_sure_tv : R.id.m_cancle_tv).performClick();
        return AppRun.next(RealPayActivity.class, needs);
    }

    /** The orders list, opened from the real-person tab. */
    private ListView orders(View tab) throws Exception {
        tab.findViewById(R.id.m_order_iv).performClick();
        OrderActivity orders = AppRun.next(OrderActivity.class, home);
        ListView list = orders.findViewById(R.id.m_real_lv);
        // The wait ends when the list has entries, or at once when no one is logged in, so the
        // guest test can see an empty list without waiting.
        WorkRun.until(() -> list.getAdapter().getCount() > 0 || !UserProfile.getInstance().isLoggedIn());
        return list;
    }

    /** The page of the first order in the list. */
    private OrderDetailsActivity details(ListView orders) throws Exception {
        // texts is called for its layout only. Then the first shown row is clicked, and the list's
        // context gives the OrderActivity that starts the details page.
        AppRun.texts(orders);
        orders.performItemClick(orders.getChildAt(0), 0, 0);
        return AppRun.next(OrderDetailsActivity.class, (Activity) orders.getContext());
    }

    /** Pays on the payment screen, which asks the server for the order of the payment. */
    private static void pay(RealPayActivity pay) throws Exception {
        pay.findViewById(R.id.m_pay_tv).performClick();
        // Paying shows a dialog, and the helper returns once the latest dialog has closed.
        WorkRun.until(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anOrderIsMadeFromAnAnchorsSampleAndWaitsForItsPayment() throws Exception {
        UserRun.login("13800000031");
        RealPayActivity pay = order("开业大吉，全场五折。", "13800000031", true);
        // This order has an audition, so ￥10 is due.
        WorkRun.until(() -> AppRun.texts(pay.getWindow().getDecorView()).contains("￥10"));
        assertTrue(AppRun.texts(pay.getWindow().getDecorView()).contains("￥10"));
        pay(pay);

        // realTab builds a new home screen, from which the orders list is opened again.
        ListView orders = orders(realTab());
        assertTrue(AppRun.texts(orders).contains("开业大吉，全场五折。"));
    }

    @Test
    public void anOrderPaidByAlipayIsListedInTheOrders() throws Exception {
        UserRun.login("13800000035");
        RealPayActivity pay = order("周年庆典，好礼相送。", "13800000035", true);
        pay.findViewById(R.id.m_alipay_ll).performClick();
        // The result is preset before the pay click. A resultStatus of 9000 is Alipay's success
        // code, so the payment counts as paid.
        PayTask.setResultForTest(Collections.singletonMap("resultStatus", "9000"));
        pay.findViewById(R.id.m_pay_tv).performClick();
        // A successful payment opens the orders list from the payment screen and finishes that
        // screen.
        OrderActivity orders = AppRun.next(OrderActivity.class, pay);
        ListView list = orders.findViewById(R.id.m_real_lv);
        WorkRun.until(() -> list.getAdapter().getCount() > 0);
        assertTrue(AppRun.texts(list).contains("周年庆典，好礼相送。"));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void anUnpaidOrderIsFollowedToItsPageWhichOffersToPayTheAudition() throws Exception {
        UserRun.login("13800000032");
        pay(order("新店开张，欢迎光临。", "13800000032", true));
        OrderDetailsActivity page = details(orders(realTab()));
        // An order that was not paid shows "待支付" as its status.
        WorkRun.until(() -> AppRun.texts(page.findViewById(R.id.m_status_tv)).contains("待支付"));
        assertEquals("待支付", AppRun.texts(page.findViewById(R.id.m_status_tv)).get(0));

        page.findViewById(R.id.m_pay_tv).performClick();
        // Paying from the details page asks for confirmation first. Confirming opens
        // RealPayActivity and finishes the details page.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
        RealPayActivity pay = AppRun.next(RealPayActivity.class, page);
        assertTrue(page.isFinishing());
        WorkRun.until(() -> AppRun.texts(pay.getWindow().getDecorView()).contains("￥10"));
        assertTrue(AppRun.texts(pay.getWindow().getDecorView()).contains("￥10"));
    }

    @Test
    public void anOrderWithoutAuditionIsPaidInFullByItsAnchorsPrices() throws Exception {
        UserRun.login("13800000033");
        RealPayActivity pay = order("本店转让，欢迎咨询。", "13800000033", false);
        // 林老师 asks 40 up to 100 characters
        WorkRun.until(() -> AppRun.texts(pay.getWindow().getDecorView()).contains("￥40"));
        assertTrue(AppRun.texts(pay.getWindow().getDecorView()).contains("￥40"));
    }

    @Test
    public void changedRequirementsOfAnOrderAreKept() throws Exception {
        UserRun.login("13800000034");
        pay(order("会员日全场八折。", "13800000034", true));
        View tab = realTab();
        OrderDetailsActivity page = details(orders(tab));
        // The change button is tapped once before the speed field is edited and once after. The
        // saved value is then read back from a details page opened again.
        page.findViewById(R.id.m_change_tv).performClick();
        ((EditText) page.findViewById(R.id.m_speed_et)).setText("慢一点");
        page.findViewById(R.id.m_change_tv).performClick();
        WorkRun.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        page.finish();

        // The orders list is opened again from the same tab, so the value comes from the stored
        // order and not from the screen that was edited.
        page = details(orders(tab));
        EditText speed = page.findViewById(R.id.m_speed_et);
        WorkRun.until(() -> speed.getText().toString().equals("慢一点"));
        assertEquals("慢一点", ((EditText) page.findViewById(R.id.m_speed_et)).getText().toString());
    }

    @Test
    public void aGuestSeesNoOrders() throws Exception {
        // No one is logged in here, so the list must stay empty.
        assertEquals(0, orders(realTab()).getAdapter().getCount());
    }
}
