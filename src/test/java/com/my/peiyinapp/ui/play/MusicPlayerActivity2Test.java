/*
 * Opens a saved recording in MusicPlayerActivity2 as the home screen's recorder does and checks
 * its title and its "00:02" length. The test then chooses looping from the loop popup. For a
 * logged-in user who has not bought the work, this shows ExportMp3Dialog, and cancelling the
 * dialog leaves looping off.
 */
package com.my.peiyinapp.ui.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import com.my.peiyinapp.AppRun;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.dialog.ExportMp3Dialog;
import com.my.peiyinapp.ui.main.HomeActivity;
import com.my.peiyinapp.ui.works.WorkRun;
import com.my.peiyinapp.ui.usercenter.UserRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The player a work opens in once it is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerActivity2Test {

    @Test
    public void aSavedRecordingOpensInThePlayerWhoseLoopAsksForItsPurchase() throws Exception {
        // The device is reset and a user logged in before the home screen is built.
        WorkRun.device();
        Application app = RuntimeEnvironment.getApplication();
        UserRun.login("13800000041");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TTSData work = WorkRun.recording(app);
        // as the recorder on the home screen opens it after saving
        MusicPlayerActivity2.launch(home, work);
        MusicPlayerActivity2 player = AppRun.next(MusicPlayerActivity2.class, home);
        assertEquals(work.title, ((TextView) player.findViewById(R.id.m_title_tv)).getText().toString());
        // The length is shown in mm:ss form, here two seconds.
        assertTrue(AppRun.texts(player.getWindow().getDecorView()).contains("00:02"));

        player.findViewById(R.id.loop_play_tv).performClick();
        // The loop choice sits in a popup window rather than in the activity's own views, so it is
        // reached through the application's latest popup.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.m_loop_ll).performClick();
        AppRun.run(200);
        AppRun.until(() -> ShadowDialog.getLatestDialog() instanceof ExportMp3Dialog);
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay instanceof ExportMp3Dialog && pay.isShowing());
        pay.findViewById(R.id.m_cancle_tv).performClick();
        // After cancelling, the loop label must not appear, so looping was not switched on without
        // a purchase.
        assertFalse(AppRun.texts(player.getWindow().getDecorView()).contains("循环播放"));
    }
}
