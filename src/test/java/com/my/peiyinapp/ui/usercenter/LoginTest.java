/*
 * Drives the login screens under Robolectric against the app server that AppRun.device starts, and
 * reads the SMS code it sent through server.smsCode. Each test starts and ends as a guest, so the
 * shared UserProfile singleton never carries a user from one test into the next. The tests cover a
 * full login from the Mine tab, the wrong-code and agreement checks, the third-party and one-key
 * buttons that leave a guest, and email registration with its duplicate and password-reset cases.
 */
package com.my.peiyinapp.ui.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.my.peiyinapp.AppRun;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.dialog.AgreeLoginDialog;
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
 * Logging in from the Mine tab with the SMS code the server sends; the checks around it.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The server from AppRun.device, kept only to read the codes it has sent.
     */
    private AppServer server;

    @Before
    public void guest() throws Exception {
        server = AppRun.device();
        UserRun.logout();
    }

    @After
    public void guestAgain() throws Exception {
        UserRun.logout();
    }

    @Test
    public void theMineTabLogsInWithTheSmsCodeTheServerSends() throws Exception {
        HomeActivity home = UserRun.mine();
        UserRun.tap(home, R.id.m_userinfo_ll);
        LoginActivity login = AppRun.next(LoginActivity.class, home);
        login.findViewById(R.id.mobile).performClick();
        OtherLoginActivity sms = AppRun.next(OtherLoginActivity.class, login);
        UserRun.requestCode(sms, "13800000001");
        ((EditText) sms.findViewById(R.id.m_code_et)).setText(server.smsCode("13800000001"));
        // Ticks the agreement box first; the second test leaves it unticked and gets the agreement
        // dialog instead.
        sms.findViewById(R.id.m_choice_iv).performClick();
        AppRun.run(100);
        sms.findViewById(R.id.m_confirm_btn).performClick();
        AppRun.run(3000);
        // Waits both for the SMS screen to close and for the Mine tab to show the new user's id,
        // since the tab refreshes after the login returns.
        AppRun.until(() -> sms.isFinishing() && AppRun.texts(home.findViewById(R.id.view_pager)).contains("ID：" + UserProfile.userId));

        assertTrue(UserProfile.getInstance().isLoggedIn());
        assertTrue(sms.isFinishing());
        assertTrue(AppRun.texts(home.findViewById(R.id.view_pager)).contains("ID：" + UserProfile.userId));
    }

    @Test
    public void aWrongCodeIsRefusedAndTheAgreementIsAskedBeforeLoggingIn() throws Exception {
        OtherLoginActivity sms = Robolectric.buildActivity(OtherLoginActivity.class).setup().get();
        UserRun.requestCode(sms, "13800000002");
        String code = server.smsCode("13800000002");
        ((EditText) sms.findViewById(R.id.m_code_et)).setText(code.equals("123456") ? "654321" : "123456");
        sms.findViewById(R.id.m_confirm_btn).performClick();
        AppRun.run(500);
        assertEquals("验证码不正确!", ShadowToast.getTextOfLatestToast());
        assertFalse(UserProfile.getInstance().isLoggedIn());

        ((EditText) sms.findViewById(R.id.m_code_et)).setText(code);
        // With the right code but the box unticked, the login stops at the agreement dialog and
        // the user stays a guest until it is agreed.
        sms.findViewById(R.id.m_confirm_btn).performClick();
        AppRun.run(500);
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement instanceof AgreeLoginDialog);
        assertFalse(UserProfile.getInstance().isLoggedIn());
        agreement.findViewById(R.id.m_agree_tv).performClick();
        AppRun.until(() -> UserProfile.getInstance().isLoggedIn());
        assertTrue(UserProfile.getInstance().isLoggedIn());
    }

    @Test
    public void thirdPartyAndOneKeyLoginAreNotAvailableAndLeaveAGuest() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The WeChat button also asks for the agreement first; after that, the missing-WeChat
        // toast ends the attempt.
        login.findViewById(R.id.m_wechat_btn).performClick();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement instanceof AgreeLoginDialog);
        agreement.findViewById(R.id.m_agree_tv).performClick();
        AppRun.run(500);
        AppRun.until(() -> "请先安装微信！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请先安装微信！", ShadowToast.getTextOfLatestToast());

        // The one-key attempt ends in its failure toast and still leaves no user.
        login.findViewById(R.id.m_one_login_ll).performClick();
        AppRun.run(500);
        AppRun.until(() -> "一键登录失败请使用其他登录方式".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("一键登录失败请使用其他登录方式", ShadowToast.getTextOfLatestToast());
        assertFalse(UserProfile.getInstance().isLoggedIn());
    }

    @Test
    public void anEmailAccountIsRegisteredOnceAndItsPasswordMailSent() throws Exception {
        // A nanoTime suffix gives a fresh address each run, so the first registration is never
        // refused as a duplicate.
        String mail = "user" + System.nanoTime() + "@mail.example";
        OtherLoginActivity sms = Robolectric.buildActivity(OtherLoginActivity.class).setup().get();
        sms.findViewById(R.id.m_right_tv).performClick();
        RegisterActivity register = AppRun.next(RegisterActivity.class, sms);
        register(register, mail);
        assertNotNull(AppRun.next(UserInoComppleteActivity.class, register));
        AppRun.until(() -> UserProfile.getInstance().isLoggedIn());
        assertTrue(UserProfile.getInstance().isLoggedIn());

        // Logging out lets the second registration run as a guest with the same address, which the
        // server must refuse.
        UserRun.logout();
        register(Robolectric.buildActivity(RegisterActivity.class).setup().get(), mail);
        AppRun.until(() -> "该邮箱已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("该邮箱已注册", ShadowToast.getTextOfLatestToast());
        assertFalse(UserProfile.getInstance().isLoggedIn());

        // Password reset is refused for an address never registered and sent for the one just
        // made.
        FindpasswordActivity find = Robolectric.buildActivity(FindpasswordActivity.class).setup().get();
        ((EditText) find.findViewById(R.id.input_mail)).setText("nobody@mail.example");
        find.findViewById(R.id.confirm).performClick();
        AppRun.run(1000);
        AppRun.until(() -> "该邮箱未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("该邮箱未注册", ShadowToast.getTextOfLatestToast());
        ((EditText) find.findViewById(R.id.input_mail)).setText(mail);
        find.findViewById(R.id.confirm).performClick();
        AppRun.run(1000);
        AppRun.until(() -> "重置密码邮件已发送，请查收".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("重置密码邮件已发送，请查收", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Fills the form with matching passwords and ticks the agreement box so the confirm tap
     * submits, then gives the request 1500 ms to run.
     */
    private static void register(RegisterActivity register, String mail) throws Exception {
        ((EditText) register.findViewById(R.id.input_mail)).setText(mail);
        ((EditText) register.findViewById(R.id.input_pd)).setText("secret1");
        ((EditText) register.findViewById(R.id.confirm_pd)).setText("secret1");
        register.findViewById(R.id.m_choice_iv).performClick();
        register.findViewById(R.id.confirm).performClick();
        AppRun.run(1500);
    }
}
