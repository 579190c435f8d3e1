/*
 * Checks the Mine tab's secondary screens against the device's server. It covers About with its
 * version, the personal-information list and logs, settings, the update check, the redeem-code
 * dialog, and the reset of the sign and coupon flags. Each test starts and ends as a logged-out
 * guest, so login state never carries over from one test to the next.
 */
package com.my.peiyinapp.ui.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.my.peiyinapp.AppRun;
import com.my.peiyinapp.R;
import com.my.peiyinapp.common.util.AppPrefsHolder;
import com.my.peiyinapp.dialog.CashCouponDialog;
import com.my.peiyinapp.ui.main.HomeActivity;
import com.my.peiyinapp.ui.personal.HistoryActivity;
import com.my.peiyinapp.ui.personal.PersonalActivity;
import com.my.peiyinapp.ui.tts.DubRun;
import com.my.peiyinapp.update.ui.UpdateManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.media.core.util.PrefsHelper;

/**
 * About, the personal-information list, logs, settings, the update check, redeem codes and the daily reset.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Before
    public void device() throws Exception {
        // `AppRun.device()` is called before the logout, so the logout runs against the device's
        // server.
        AppRun.device();
        UserRun.logout();
    }

    @After
    public void guestAgain() throws Exception {
        UserRun.logout();
    }

    @Test
    public void aboutShowsTheVersionAndLeadsToThePersonalInformationAndLogs() throws Exception {
        HomeActivity home = UserRun.mine();
        UserRun.tap(home, R.id.m_about_ll);
        AboutActivity about = AppRun.next(AboutActivity.class, home);
        // The About screen's texts must include the version "1.0".
        assertTrue(AppRun.texts(about.getWindow().getDecorView()).toString().contains("1.0"));

        about.findViewById(R.id.m_personal_ll).performClick();
        PersonalActivity personal = AppRun.next(PersonalActivity.class, about);
        ListView kinds = personal.findViewById(R.id.m_history_lv);
        // The returned texts are discarded; the call is made only before `getChildAt` reads the
        // list's rows.
        AppRun.texts(personal.getWindow().getDecorView());
        // The personal-information list holds nine kinds of data.
        assertEquals(9, kinds.getAdapter().getCount());
        // The third kind is expanded through its info area first; only then is its view button
        // tapped, which opens `HistoryActivity`.
        kinds.getChildAt(2).findViewById(R.id.m_info_ll).performClick();
        AppRun.run(100);
        kinds.getChildAt(2).findViewById(R.id.m_look_tv).performClick();
        assertNotNull(AppRun.next(HistoryActivity.class, personal));

        about.findViewById(R.id.m_log_ll).performClick();
        assertNotNull(AppRun.next(LogActivity.class, about));

        UserRun.tap(home, R.id.m_set_ll);
        assertNotNull(AppRun.next(SettingsActivity.class, home));
    }

    @Test
    public void theUpdateCheckFindsThisVersionIsTheServersNewest() throws Exception {
        HomeActivity home = UserRun.mine();
        UpdateManager update = new UpdateManager(home);
        // `checkMinVersion` must pass, and `checkUpdate(2)` must report through a toast that this
        // build is already the newest.
        assertTrue(update.checkMinVersion());
        update.checkUpdate(2);
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRedeemCodeNeedsALoginAndAnUnknownCodeIsRefused() throws Exception {
        HomeActivity home = UserRun.mine();
        UserRun.tap(home, R.id.m_coupon_ll);
        Dialog redeem = ShadowDialog.getLatestDialog();
        assertTrue(redeem instanceof CashCouponDialog);
        ((EditText) redeem.findViewById(R.id.m_coupon_et)).setText("ABCD1234");
        // As a guest, redeeming shows a dialog whose OK button sends the user to `LoginActivity`.
        redeem.findViewById(R.id.m_pay_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
        assertNotNull(AppRun.next(LoginActivity.class, home));

        UserRun.login("13800000071");
        UserRun.tap(home, R.id.m_coupon_ll);
        // the welcome after the login may show over it
        redeem = DubRun.dialog(CashCouponDialog.class);
        ((EditText) redeem.findViewById(R.id.m_coupon_et)).setText("ABCD1234");
        redeem.findViewById(R.id.m_pay_tv).performClick();
        AppRun.run(1500);
        // The unknown code is refused by the server with a toast, and the redeem dialog closes
        // either way.
        AppRun.until(() -> "兑换码无效或已被使用".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("兑换码无效或已被使用", ShadowToast.getTextOfLatestToast());
        assertFalse(redeem.isShowing());
    }

    @Test
    public void aNewDayClearsTheSignAndCouponFlags() throws Exception {
        HomeActivity home = UserRun.mine();
        // Both flags are set and the sign date is moved to a past day, so reopening the Mine tab
        // counts as a new day and clears both flags.
        PrefsHelper.put(home, "SignStatus", true);
        PrefsHelper.put(home, "ShowCoupou", true);
        AppPrefsHolder.getInstance(home).saveSignDate("2020-01-01");
        UserRun.mine();
        // The `true` defaults make the check fail if a key were removed instead of reset to
        // `false`.
        assertFalse((Boolean) PrefsHelper.get(home, "SignStatus", true));
        assertFalse((Boolean) PrefsHelper.get(home, "ShowCoupou", true));
    }
}
