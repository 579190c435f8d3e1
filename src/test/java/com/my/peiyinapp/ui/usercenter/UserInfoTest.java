/*
 * Changes the profile through its own screens under Robolectric against the app server, every test
 * starting and ending as a guest. A nickname is saved, then the user logs out and in again to show
 * the server kept it. An email account binds a phone with the SMS code the server sent. A deleted
 * account is shown to be gone when the same phone gets a new user id.
 */
package com.my.peiyinapp.ui.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.my.peiyinapp.AppRun;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.ui.main.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import appserver.AppServer;

/**
 * The profile: nickname, bound phone, logout and account deletion.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    /**
     * Kept to read the SMS code the server sent to the phone being bound.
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
    public void aNewNicknameIsKeptByTheServerAndLogoutLeavesAGuest() throws Exception {
        UserRun.login("13800000011");
        HomeActivity home = UserRun.mine();
        UserRun.tap(home, R.id.m_userinfo_ll);
        UserInfoActivity info = AppRun.next(UserInfoActivity.class, home);
        // The profile shows the phone used to log in.
        assertEquals("13800000011", ((TextView) info.findViewById(R.id.phonenm)).getText().toString());
        ((EditText) info.findViewById(R.id.username)).setText("小配");
        info.findViewById(R.id.confirm).performClick();
        AppRun.run(1000);
        AppRun.until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // The next button is the profile's logout, and UserRun.logout uses it too.
        info.findViewById(R.id.next).performClick();
        AppRun.run(1500);
        AppRun.until(() -> AppRun.texts(home.findViewById(R.id.view_pager)).contains("点击登录"));
        assertFalse(UserProfile.getInstance().isLoggedIn());
        assertTrue(AppRun.texts(home.findViewById(R.id.view_pager)).contains("点击登录"));
        // Logging in again reloads the profile from the server, so the nickname shows the change
        // was stored there and not only on the device.
        UserRun.login("13800000011");
        AppRun.until(() -> "小配".equals(UserProfile.getInstance().name));
        assertEquals("小配", UserProfile.getInstance().name);
    }

    @Test
    public void aPhoneIsBoundWithTheCodeSentToIt() throws Exception {
        // An account registered by email has no phone, so the profile shows the bind prompt in the
        // phone field, and that field opens the bind screen.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.input_mail)).setText("bind" + System.nanoTime() + "@mail.example");
        ((EditText) register.findViewById(R.id.input_pd)).setText("secret1");
        ((EditText) register.findViewById(R.id.confirm_pd)).setText("secret1");
        register.findViewById(R.id.m_choice_iv).performClick();
        register.findViewById(R.id.confirm).performClick();
        AppRun.run(1500);
        AppRun.until(() -> UserProfile.getInstance().isLoggedIn());
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        TextView phone = info.findViewById(R.id.phonenm);
        assertEquals("绑定手机号", phone.getText().toString());
        phone.performClick();
        BindMobileActivity bind = AppRun.next(BindMobileActivity.class, info);
        ((EditText) bind.findViewById(R.id.phone_et)).setText("13800000012");
        AppRun.resetTaps();
        // The code is requested only after the phone number is filled in.
        bind.findViewById(R.id.code).performClick();
        AppRun.run(1000);
        // the code is checked against the server's answer, which the screen keeps
        AppRun.until(() -> ReflectionHelpers.getField(bind, "expectedCode") != null);
        ((EditText) bind.findViewById(R.id.code_et)).setText(server.smsCode("13800000012"));
        bind.findViewById(R.id.confirm).performClick();
        AppRun.run(1500);
        AppRun.until(bind::isFinishing);
        assertTrue(bind.isFinishing());
        // The bound number reaches the shared UserProfile once the bind screen has closed.
        assertEquals("13800000012", UserProfile.getInstance().telephone);
    }

    @Test
    public void deletingTheAccountLogsOutAndTheSamePhoneStartsANewAccount() throws Exception {
        String userId = UserRun.login("13800000013");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.m_unregister_ll).performClick();
        UnregisterActivity unregister = AppRun.next(UnregisterActivity.class, settings);
        unregister.findViewById(R.id.confirm).performClick();
        // Deletion is confirmed in an alert dialog; its positive button sends the request.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.run(1500);
        AppRun.until(() -> "注销成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("注销成功！", ShadowToast.getTextOfLatestToast());
        assertFalse(UserProfile.getInstance().isLoggedIn());
        // A second login with the same phone must yield a different user id, which shows the old
        // account did not survive.
        assertNotEquals(userId, UserRun.login("13800000013"));
    }
}
