/*
 * Every helper calls AppRun.device first, so the app server is up whichever helper a test uses
 * first, and all of them read login state from the shared UserProfile singleton. login builds on
 * requestCode and returns UserProfile.userId. member needs a logged-in user and a HomeActivity
 * from mine, and tap finds that HomeActivity's Mine tab rows through its fragment manager.
 */
package com.my.peiyinapp.ui.usercenter;

import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.my.peiyinapp.AppRun;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.ui.fragment.UserCenterFragment;
import com.my.peiyinapp.ui.main.HomeActivity;
import com.my.peiyinapp.ui.main.SplashActivity;
import com.my.peiyinapp.ui.tts.DubRun;
import com.my.peiyinapp.util.AppUtils;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.media.core.util.PrefsHelper;
import appserver.AppServer;

/**
 * Logs a user in and out through the program's own screens: the SMS login with the code the stand-in server sends,
 * and the profile screen's logout. Other tests that need a user call these.
 */
public final class UserRun {

    private UserRun() {
    }

    /** Logs in with the telephone through the SMS login screen and returns the user id. */
    public static String login(String telephone) throws Exception {
        // The device's server is the one the screen talks to, so its record of sent codes gives
        // the right code.
        AppServer server = AppRun.device();
        OtherLoginActivity screen = Robolectric.buildActivity(OtherLoginActivity.class).setup().get();
        requestCode(screen, telephone);
        ((EditText) screen.findViewById(R.id.m_code_et)).setText(server.smsCode(telephone));
        // Ticking the agreement box lets the confirm tap log in without the agreement dialog.
        screen.findViewById(R.id.m_choice_iv).performClick();
        AppRun.run(100);
        screen.findViewById(R.id.m_confirm_btn).performClick();
        AppRun.until(() -> UserProfile.getInstance().isLoggedIn());
        AppRun.run(300);
        return UserProfile.userId;
    }

    /** Asks for an SMS code on the screen and waits until the server has sent it. */
    static void requestCode(OtherLoginActivity screen, String telephone) throws Exception {
        AppRun.resetTaps();
        ((EditText) screen.findViewById(R.id.m_phone_et)).setText(telephone);
        screen.findViewById(R.id.m_code_tv).performClick();
        // The screen's serverCode field is set from the server's reply, so a non-null value means
        // the code has been sent.
        AppRun.until(() -> screen.serverCode != null);
    }

    /** Starts the program as its launcher does, the privacy statement agreed before, and shows the Mine tab. */
    public static HomeActivity mine() throws Exception {
        AppRun.device();
        // Storing the current fixed version under "version" marks the statement as agreed, so the
        // splash goes on to HomeActivity without asking.
        PrefsHelper.put(RuntimeEnvironment.getApplication(), "version", AppUtils.getFixedVersion());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        HomeActivity home = AppRun.next(HomeActivity.class, splash);
        home.findViewById(R.id.m_mine_ll).performClick();
        AppRun.run(300);
        return home;
    }

    /** Taps a row of the Mine tab. */
    public static void tap(HomeActivity home, int id) {
        // Only UserCenterFragment instances among the home screen's fragments are searched for the
        // row.
        for (Fragment page : home.getSupportFragmentManager().getFragments()) {
            if (page instanceof UserCenterFragment) {
                page.getView().findViewById(id).performClick();
            }
        }
    }

    /**
     * Makes the logged-in user a member of the tier ("vip" or "svip") for 30 days by the test's own call to the server,
     * then refreshes the membership as the user does on the home screen's Mine tab ("刷新会员"), until the tab shows it.
     */
    public static void member(HomeActivity home, String tier) throws Exception {
        // 30 is the number of days passed to the server's grant.
        AppRun.device().grantMembership(UserProfile.userId, tier, 30);
        home.findViewById(R.id.m_mine_ll).performClick();
        AppRun.run(300);
        tap(home, R.id.refresh_vip_tv);
        // "svip" waits for the super-member label; any other tier waits for the ordinary one.
        String shown = tier.equals("svip") ? "超级会员" : "普通会员";
        DubRun.await(() -> AppRun.texts(home.findViewById(R.id.view_pager)).contains(shown));
    }

    /** Logs out through the profile screen, when someone is logged in. */
    public static void logout() throws Exception {
        AppRun.device();
        // With no user there is nothing to log out, so the screen is never built.
        if (!UserProfile.getInstance().isLoggedIn()) {
            return;
        }
        UserInfoActivity screen = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // The profile screen's next button is its logout; the wait ends when UserProfile reports a
        // guest.
        screen.findViewById(R.id.next).performClick();
        AppRun.until(() -> !UserProfile.getInstance().isLoggedIn());
    }
}
