/*
 * Follows a fresh login from the welcome dialog into the task centre and signs in twice in one day
 * under Robolectric. The first sign-in is checked in three places: the dialog closing, the
 * "SignStatus" pref, and the week written as JSON to sign.data. The second sign-in must be refused
 * with a toast while the stored count stays at one.
 */
package com.my.peiyinapp.ui.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.google.gson.Gson;
import com.my.peiyinapp.AppRun;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.SignInfos;
import com.my.peiyinapp.dialog.JoinVipDialog;
import com.my.peiyinapp.dialog.SignDialog;
import com.my.peiyinapp.ui.main.HomeActivity;
import com.my.peiyinapp.util.FileUtil;
import com.my.peiyinapp.util.config.StoragePaths;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.media.core.util.PrefsHelper;

/**
 * The daily sign-in of the task centre, which the welcome dialog after a login leads to.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskCenterTest {

    @Before
    public void device() throws Exception {
        AppRun.device();
        UserRun.logout();
    }

    @After
    public void guestAgain() throws Exception {
        UserRun.logout();
    }

    @Test
    public void theWelcomeAfterLoginLeadsToTheTaskCentreWhereTheUserSignsInOnceADay() throws Exception {
        HomeActivity home = UserRun.mine();
        UserRun.login("13800000041");
        // The welcome dialog comes some time after the login, so the clock is run on before
        // waiting for it.
        AppRun.run(3500);
        AppRun.until(() -> ShadowDialog.getLatestDialog() instanceof JoinVipDialog);
        Dialog welcome = ShadowDialog.getLatestDialog();
        assertTrue(welcome instanceof JoinVipDialog);
        // The coin button of the welcome dialog is what opens the task centre from the home
        // screen.
        welcome.findViewById(R.id.m_coin_tv).performClick();
        TaskCenterActivity tasks = AppRun.next(TaskCenterActivity.class, home);

        tasks.findViewById(R.id.m_sign_ll).performClick();
        AppRun.until(() -> ShadowDialog.getLatestDialog() instanceof SignDialog);
        Dialog sign = ShadowDialog.getLatestDialog();
        assertTrue(sign instanceof SignDialog);
        sign.findViewById(R.id.m_sure_tv).performClick();
        AppRun.run(1500);
        // The three results arrive at different times, so the wait holds until the dialog is gone,
        // the pref is set and the file exists.
        AppRun.until(() -> !sign.isShowing() && (Boolean) PrefsHelper.get(tasks, "SignStatus", false)
                && new File(StoragePaths.getSignDir() + "sign.data").exists());
        assertFalse(sign.isShowing());
        assertTrue((Boolean) PrefsHelper.get(tasks, "SignStatus", false));
        SignInfos week = new Gson().fromJson(FileUtil.readFileUtf8(StoragePaths.getSignDir() + "sign.data"), SignInfos.class);
        // The sign count is stored as a string, and the list holds seven days, one week.
        assertEquals("1", week.signNum);
        assertEquals(7, week.list.size());

        // A second tap on the same day goes through the same dialog but ends at the already-signed
        // toast.
        tasks.findViewById(R.id.m_sign_ll).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.m_sure_tv).performClick();
        AppRun.run(1500);
        AppRun.until(() -> "今日已签到!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("今日已签到!", ShadowToast.getTextOfLatestToast());
        assertEquals("1", new Gson().fromJson(FileUtil.readFileUtf8(StoragePaths.getSignDir() + "sign.data"), SignInfos.class).signNum);
    }
}
