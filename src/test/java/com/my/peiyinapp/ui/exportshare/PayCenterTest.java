/*
 * Spends coins for an export through CoinCostHandler as a logged-in user and follows where a
 * shortfall leads. spend() records the callback's outcome in events. The cash test also registers
 * this object on RxBus, so onRefresh appends the text of each "pay_cash" refresh, and that text is
 * then queried as the trade. Each test logs in before and logs out after, so the next test starts
 * as a guest.
 */
package com.my.peiyinapp.ui.exportshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.AppRun;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.TradeStatusApi;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.chargecache.CoinConsumeCallback;
import com.my.peiyinapp.chargecache.CoinCostHandler;
import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.ui.main.HomeActivity;
import com.my.peiyinapp.ui.usercenter.ChargeActivity;
import com.my.peiyinapp.ui.usercenter.UserRun;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Spending coins and paying one export in cash: too few coins lead to the pay centres, and a cash order stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PayCenterTest {

    private HomeActivity home;
    /**
     * The callback's outcome and any cash-order texts, in the order they arrive. The outcome from
     * spend() is always the first entry.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void user() throws Exception {
        AppRun.device();
        UserRun.login("13800000031");
        home = UserRun.mine();
    }

    @After
    public void guestAgain() throws Exception {
        UserRun.logout();
    }

    /**
     * Charges the given coins for the data under the export type. The callback adds "spent" on
     * success or "too few" on a shortfall.
     */
    private void spend(TTSData data, int coins) {
        CoinCostHandler.getInstance(home).consumeCoins(data, coins, "导出作品", CoinCostHandler.TYPE_EXPORT, new CoinConsumeCallback() {
            @Override
            public void onComplete() {
                events.add("spent");
            }

            @Override
            public void onInsufficient() {
                events.add("too few");
            }
        });
    }

    @Test
    public void tooFewCoinsOpenThePayCentreThatLeadsToMembership() throws Exception {
        // The fresh user has no coins, so 20 is short and the pay centre opens, showing a balance
        // of 0.
        spend(null, 20);
        PayCenterActivity pay = AppRun.next(PayCenterActivity.class, home);
        assertEquals("[too few]", events.toString());
        AppRun.until(() -> AppRun.texts(pay.getWindow().getDecorView()).contains("金币支付（账户余额：0金币）"));
        List<String> texts = AppRun.texts(pay.getWindow().getDecorView());
        // The second text on the screen ends with the amount passed to spend(), 20 coins.
        assertTrue(texts.get(1).endsWith("需要20金币"));
        assertTrue(texts.contains("金币支付（账户余额：0金币）"));
        pay.findViewById(R.id.m_vip_ll).performClick();
        assertNotNull(AppRun.next(ChargeActivity.class, pay));
    }

    @Test
    public void aCashOrderForOneExportStaysUnpaid() throws Exception {
        // Unlike the null data above, this work with a voice and a text length leads to
        // PayCenterActivity2.
        TTSData work = new TTSData();
        work.voiceName = "al_sijia";
        work.textLength = 30;
        spend(work, 40);
        PayCenterActivity2 pay = AppRun.next(PayCenterActivity2.class, home);
        // The subscription starts after the screen is open and before paying, so the order's
        // refresh reaches onRefresh.
        RxBus.get().register(this);
        pay.findViewById(R.id.m_wechat_ll).performClick();
        AppRun.run(100);
        pay.findViewById(R.id.m_pay_tv).performClick();
        AppRun.run(1500);
        // events already holds "too few" from spend(), so a second entry means the order's text
        // has come.
        AppRun.until(() -> events.size() > 1);
        RxBus.get().unregister(this);
        // Exactly one refresh arrived beyond the "too few" entry.
        assertEquals(1, events.size() - 1);

        final List<String> status = new ArrayList<>();
        // The order's text from the refresh is used as the trade to query.
        new TradeStatusApi(pay).checkTradeStatus(events.get(1), new LoginListener() {
            @Override
            public void onSuccess(String result) {
                status.add(result);
            }

            @Override
            public void onFailed(String message) {
                status.add("failed " + message);
            }
        });
        AppRun.until(() -> !status.isEmpty());
        // Status 0, with the pay screen still open, marks the order as unpaid.
        assertEquals("[0]", status.toString());
        assertFalse(pay.isFinishing());
    }

    /**
     * Runs on the main thread for "refresh" events. Only payloads tagged "pay_cash" are kept, and
     * others on the same bus tag are dropped.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
    public void onRefresh(RefreshPayload payload) {
        if (payload.tag.equals("pay_cash")) {
            events.add(payload.getText());
        }
    }
}
