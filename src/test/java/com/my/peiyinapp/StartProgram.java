/*
 * Each step waits through AppRun for the screen the previous one starts, then shows it. The home
 * screen is awaited as a start from the splash activity, not from the statement. Each bottom tab
 * is then clicked in turn and given a second of program time before its picture is taken.
 */
package com.my.peiyinapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.my.peiyinapp.ui.main.HomeActivity;
import com.my.peiyinapp.ui.main.SplashActivity;
import com.my.peiyinapp.ui.main.StatementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): runs the program from its launcher activity, printing what each screen shows
 * and saving its picture under target/screens. It stops at the privacy statement unless -Dstart.agree=true.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    /**
     * Clicked in this order; picture names carry the index, from 3-home-tab0 to 3-home-tab4.
     */
    private static final int[] TABS = {R.id.m_home_ll, R.id.m_work_ll, R.id.m_real_ll, R.id.m_tool_ll, R.id.m_mine_ll};

    @Test
    public void start() throws Exception {
        AppRun.device();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppRun.show("1-splash", splash);
        // Null when no statement starts within the wait.
        StatementActivity statement = AppRun.next(StatementActivity.class, splash);
        if (statement == null) {
            System.out.println("No privacy statement was shown.");
            return;
        }
        AppRun.show("2-statement", statement);
        // Boolean.getBoolean is true only when the system property reads true, ignoring case.
        if (!Boolean.getBoolean("start.agree")) {
            System.out.println("Stopped at the privacy statement; run with -Dstart.agree=true to agree.");
            return;
        }
        statement.findViewById(R.id.m_sure_tv).performClick();
        HomeActivity home = AppRun.next(HomeActivity.class, splash);
        for (int i = 0; i < TABS.length; i++) {
            home.findViewById(TABS[i]).performClick();
            AppRun.run(1000);
            AppRun.show("3-home-tab" + i, home);
        }
        shadowOf(home).getNextStartedActivity();
    }
}
