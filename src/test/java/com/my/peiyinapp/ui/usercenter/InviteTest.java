/*
 * Checks invite codes against the device's server, using the user id that `UserRun.login` returns
 * as the invite code. A friend signs up through SMS login with that code and then appears in the
 * inviter's count and invited list. Binding a code from the profile screen is refused for one's
 * own code, an unknown code or a second bind. Each test starts and ends as a logged-out guest.
 */
package com.my.peiyinapp.ui.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.my.peiyinapp.AppRun;
import com.my.peiyinapp.R;
import com.my.peiyinapp.ui.fragment.InvitedFragment;
import com.my.peiyinapp.ui.main.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

/**
 * Inviting friends: invite codes given at login or in the profile, the invite page and its lists.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    /**
     * Kept from setup so the test can read the SMS code the server issued.
     */
    private AppServer server;

    @Before
    public void device() throws Exception {
        server = AppRun.device();
        UserRun.logout();
    }

    @After
    public void guestAgain() throws Exception {
        UserRun.logout();
    }

    @Test
    public void aFriendLoggingInWithMyCodeShowsOnMyInvitePage() throws Exception {
        String inviter = UserRun.login("13800000061");
        UserRun.logout();
        // The friend logs in by SMS with the code read from the server and the inviter's id as the
        // invite code; the screen finishing marks a completed login.
        OtherLoginActivity sms = Robolectric.buildActivity(OtherLoginActivity.class).setup().get();
        UserRun.requestCode(sms, "13800000062");
        ((EditText) sms.findViewById(R.id.m_code_et)).setText(server.smsCode("13800000062"));
        ((EditText) sms.findViewById(R.id.m_invite_et)).setText(inviter);
        // The checkbox is ticked before confirming.
        sms.findViewById(R.id.m_choice_iv).performClick();
        AppRun.run(100);
        sms.findViewById(R.id.m_confirm_btn).performClick();
        AppRun.until(sms::isFinishing);
        assertTrue(sms.isFinishing());

        UserRun.logout();
        UserRun.login("13800000061");
        HomeActivity home = UserRun.mine();
        UserRun.tap(home, R.id.m_earn_ll);
        EarnCashActivity earn = AppRun.next(EarnCashActivity.class, home);
        // The inviter's earnings page counts one invited person, "1人".
        AppRun.until(() -> AppRun.texts(earn.getWindow().getDecorView()).contains("1人"));
        assertTrue(AppRun.texts(earn.getWindow().getDecorView()).contains("1人"));
        earn.findViewById(R.id.m_cash_tv).performClick();
        // With no commission earned, the withdraw button shows the "nothing to withdraw" notice.
        assertTrue(AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("暂无佣金可提现，快去分享赚佣金吧"));

        earn.findViewById(R.id.m_invite_tv).performClick();
        InvitedActivity invited = AppRun.next(InvitedActivity.class, earn);
        // The invited list shows the friend's phone number.
        AppRun.until(() -> AppRun.texts(invited.getWindow().getDecorView()).contains("13800000062"));
        assertTrue(AppRun.texts(invited.getWindow().getDecorView()).contains("13800000062"));

        earn.findViewById(R.id.m_share_tv).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        // The share dialog's poster option opens `QrCodeActivity2`.
        share.findViewById(R.id.share_poster).performClick();
        QrCodeActivity2 poster = AppRun.next(QrCodeActivity2.class, earn);
        assertNotNull(poster);
    }

    @Test
    public void anInviteCodeIsBoundOnceAndNeverToOneself() throws Exception {
        String inviter = UserRun.login("13800000063");
        UserRun.logout();
        String me = UserRun.login("13800000064");
        // Bind results come in order: one's own code is refused, the unknown code "1" is refused,
        // the inviter's code binds, and a second bind is refused.
        assertEquals("不能绑定自己的邀请码", bind(me));
        assertEquals("邀请码不存在", bind("1"));
        assertEquals("绑定邀请码成功", bind(inviter));
        assertEquals("已经绑定过邀请人", bind(inviter));
    }

    private static String bind(String code) throws Exception {
        // Each call builds a fresh `UserInfoActivity`, waits for a toast that is newer than the
        // count taken before confirming, and returns its text.
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        ((EditText) info.findViewById(R.id.m_invite_et)).setText(code);
        int toasts = ShadowToast.shownToastCount();
        info.findViewById(R.id.confirm).performClick();
        AppRun.run(1500);
        // the server's answer
        AppRun.until(() -> ShadowToast.shownToastCount() > toasts);
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }
}
