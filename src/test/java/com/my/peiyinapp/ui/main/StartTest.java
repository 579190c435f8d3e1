/*
 * Launches SplashActivity and follows the start-up path. The splash hands over to
 * StatementActivity unless the preferences already hold the value of AppUtils.getFixedVersion
 * under "version", and agreeing to the statement leads to HomeActivity. launch replaces splash,
 * which then serves as the parent when the next started activity is looked up. The tests cover the
 * five tabs, refusing twice (which ends the process), skipping the statement, a failing
 * server-time call, and a guest's mine tab.
 */
package com.my.peiyinapp.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.fenvero.jni.curl.JniCurl;
import com.my.peiyinapp.AppRun;
import com.my.peiyinapp.R;
import com.my.peiyinapp.util.AppUtils;

import java.lang.reflect.Method;
import java.security.Permission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.media.core.util.PrefsHelper;

/**
 * The program's start: splash, server time, privacy statement, home screen with its five tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private SplashActivity splash;

    @Before
    public void device() throws Exception {
        AppRun.device();
    }

    private void launch() {
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void agreeingToTheStatementOpensTheHomeScreenWithFiveTabs() throws Exception {
        launch();
        StatementActivity statement = AppRun.next(StatementActivity.class, splash);
        assertTrue(AppRun.texts(statement.getWindow().getDecorView()).contains("感谢您使用AI配音"));

        statement.findViewById(R.id.m_sure_tv).performClick();
        HomeActivity home = AppRun.next(HomeActivity.class, splash);

        ViewPager pages = home.findViewById(R.id.view_pager);
        assertEquals(5, pages.getAdapter().getCount());
        // The ids are in page order, so tabs[i] must select page i.
        int[] tabs = {R.id.m_home_ll, R.id.m_work_ll, R.id.m_real_ll, R.id.m_tool_ll, R.id.m_mine_ll};
        // The loop runs from the last tab to the first, so every click moves the pager off another
        // page. Starting at 4 means no click lands on page 0, which is already current.
        for (int i = tabs.length - 1; i >= 0; i--) {
            home.findViewById(tabs[i]).performClick();
            AppRun.run(200);
            assertEquals(i, pages.getCurrentItem());
        }
        assertTrue(AppRun.texts(home.getWindow().getDecorView()).contains("保存作品"));
        // Agreeing stores the fixed version under "version".
        // aStoredPrivacyVersionSkipsTheStatement relies on that key.
        assertEquals(AppUtils.getFixedVersion(), (int) PrefsHelper.get(home, "version", 0));
    }

    @Test
    public void refusingTheStatementAndThenThePrivacyDialogClosesTheProgram() throws Exception {
        launch();
        StatementActivity statement = AppRun.next(StatementActivity.class, splash);
        statement.findViewById(R.id.m_cancle_tv).performClick();
        AppRun.run(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // The current manager is kept so that the finally block can restore it.
        SecurityManager before = System.getSecurityManager();
        // checkPermission allows everything, so only exiting is blocked. System.exit(status) then
        // becomes a SecurityException whose message carries the status, and the test can check for
        // 0 while the test process keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            dialog.findViewById(R.id.disagreement).performClick();
            // This line is only reached if clicking the refusal did not try to exit.
            fail("the program stayed open");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The previous manager is restored even on failure, so later tests can run.
            System.setSecurityManager(before);
        }
    }

    @Test
    public void aStoredPrivacyVersionSkipsTheStatement() throws Exception {
        launch();
        // The first launch only supplies a context for storing the version. The splash is then
        // finished and launched again, and the second launch has to go straight to HomeActivity.
        PrefsHelper.put(splash, "version", AppUtils.getFixedVersion());
        splash.finish();
        launch();
        assertNotNull(AppRun.next(HomeActivity.class, splash));
    }

    @Test
    public void aFailedServerTimeCallFallsBackToTheLocalClockAndStillShowsTheStatement() throws Exception {
        // Points the server URL at a local address so that the time request fails.
        System.setProperty("app.server.url", "http://localhost:9/");
        launch();
        StatementActivity statement = AppRun.next(StatementActivity.class, splash);
        assertNotNull(statement);
        // A failed time call must neither block start-up nor show a dialog.
        assertNull(ShadowDialog.getLatestDialog());
        // getTime is read by reflection and invoked with a null receiver, so it has to be static.
        // Its result is compared in seconds with the local clock and may differ by less than 600
        // s.
        Method time = JniCurl.class.getDeclaredMethod("getTime");
        time.setAccessible(true);
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - (long) time.invoke(null)) < 600);
    }

    @Test
    public void theMineTabOffersLoginToAGuest() throws Exception {
        launch();
        // The stored version skips the statement, so the second launch goes straight to the home
        // screen with its tabs.
        PrefsHelper.put(splash, "version", AppUtils.getFixedVersion());
        splash.finish();
        launch();
        HomeActivity home = AppRun.next(HomeActivity.class, splash);
        home.findViewById(R.id.m_mine_ll).performClick();
        AppRun.run(200);
        View page = home.findViewById(R.id.view_pager);
        assertTrue(AppRun.texts(page).contains("点击登录"));
    }
}
