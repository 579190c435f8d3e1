/*
 * Drives the works tab of HomeActivity under Robolectric: each test saves a work through WorkRun
 * (a dubbing, an uploaded work or a recording), opens the tab with openWorks, finds the work's row
 * by its title with row, and then acts through the row's play or more control and the option sheet
 * that follows. Outcomes are checked on the screen, in the player, in the works database through
 * saved, or in the server's reply. The @Before step calls WorkRun.device and WorkRun.logout, so a
 * test that needs a user logs one in itself; the others run with no login.
 */
package com.my.peiyinapp.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.my.peiyinapp.AppRun;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.aliyunplayer.AliyunPlayerManager;
import com.my.peiyinapp.bl.bizinterface.CloudWorksFetcher;
import com.my.peiyinapp.bl.bizinterface.model.Data;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.db.TtsDataDbHelper;
import com.my.peiyinapp.common.analytics.ConfigManager;
import com.my.peiyinapp.dialog.BindPhoneDialog;
import com.my.peiyinapp.dialog.ExportMp3Dialog;
import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.ui.exportshare.PayCenterActivity2;
import com.my.peiyinapp.ui.main.HomeActivity;
import com.my.peiyinapp.ui.play.PlayActivity2;
import com.my.peiyinapp.ui.works.RemarkActivity;
import com.my.peiyinapp.ui.works.WorkRun;
import com.my.peiyinapp.util.AppPrefs;
import com.my.peiyinapp.ui.usercenter.UserRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

import app.media.core.util.PrefsHelper;

/**
 * The works tab: the list of my works, their playing, looping, sharing and deleting.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkFragmentTest {

    private Application app;
    /**
     * Set by openWorks, so only tests that have called it may use it, as row clicks and
     * WorkRun.next do.
     */
    private HomeActivity home;

    @Before
    public void device() throws Exception {
        WorkRun.device();
        // Read after WorkRun.device and before WorkRun.logout, which is passed this application.
        app = RuntimeEnvironment.getApplication();
        WorkRun.logout(app);
    }

    private ListView openWorks() throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist and can
        // be clicked.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Switching to the works tab comes before the wait, so the list read below belongs to that
        // tab.
        home.findViewById(R.id.m_work_ll).performClick();
        AppRun.run(500);
        return home.findViewById(R.id.record_lv);
    }

    /** The row of the work, laid out as the list shows it. */
    private static View row(ListView list, TTSData work) {
        // The texts are discarded; the call is made before the children are walked, so the rows
        // found are the ones laid out as the list shows them.
        AppRun.texts(list);
        // getChildCount covers only the rows currently attached, so a work scrolled out of view is
        // reported as null, just like a deleted one.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Matches the title text exactly, and the first matching row wins when two works share
            // a title.
            if (work.title.equals(((TextView) row.findViewById(R.id.m_title_tv)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /** The work as the works database holds it, or null. */
    private TTSData saved(TTSData work) {
        // Matches on time rather than title, so the lookup still finds a work after it has been
        // renamed; work.time must not be null.
        for (TTSData saved : TtsDataDbHelper.getInstance(app).getRecordsExceptType2()) {
            if (saved.time.equals(work.time)) {
                return saved;
            }
        }
        return null;
    }

    @Test
    public void aSavedDubbingIsListedPlayedAndDeleted() throws Exception {
        UserRun.login("13800000001");
        TTSData work = WorkRun.dubbing(app, "思佳", "欢迎光临本店，全场八折。");
        ListView list = openWorks();
        View row = row(list, work);
        // The position comes from the row itself, so the click reaches the item shown for this
        // work rather than a fixed index.
        list.performItemClick(row, list.getPositionForView(row), 0);
        PlayActivity2 play = WorkRun.next(PlayActivity2.class, home);
        // The assertions below repeat the awaited condition, so the test fails on them even if the
        // wait gives up.
        WorkRun.until(() -> AliyunPlayerManager.getInstance().isPlaying());
        assertEquals(work.title, ((TextView) play.findViewById(R.id.m_title_tv)).getText().toString());
        assertTrue(AliyunPlayerManager.getInstance().isPlaying());
        // a work bought by nobody plays once, not in a loop
        assertTrue(AppRun.texts(play.getWindow().getDecorView()).contains("单曲播放"));
        // Finishing the player brings the list back as the screen the next steps click on.
        play.finish();

        // The row is looked up again because the list may have rebound its views while the player
        // was open.
        row(list, work).findViewById(R.id.m_more_ll).performClick();
        WorkRun.choose(ShadowDialog.getLatestDialog(), "删除");
        // Waits for both the list and the database, since the delete clears one separately from
        // the other.
        WorkRun.until(() -> row(list, work) == null && saved(work) == null);
        assertNull(row(list, work));
        assertNull(saved(work));
    }

    @Test
    public void deleteDeletesWhenTheSettingsArriveWhileTheOptionsAreOpen() throws Exception {
        TTSData work = WorkRun.dubbing(app, "思佳", "欢迎光临本店，全场八折。");
        ListView list = openWorks();
        // the settings are not in yet, so the options are listed without sharing
        ReflectionHelpers.setField(ConfigManager.getInstance(), "config", new HashMap<String, String>());
        row(list, work).findViewById(R.id.m_more_ll).performClick();
        // The settings arrive while the sheet is already open; the delete chosen after this must
        // still reach the right work.
        ConfigManager.getInstance().reloadConfig(null);
        WorkRun.until(() -> ConfigManager.getInstance().isShowShare());
        WorkRun.choose(ShadowDialog.getLatestDialog(), "删除");
        WorkRun.until(() -> saved(work) == null);
        assertNull(saved(work));
    }

    @Test
    public void aDubbingIsEditedAgainOnTheDubbingPageWithItsTextAndVoice() throws Exception {
        TTSData work = WorkRun.dubbing(app, "云飞", "本周六晚八点，准时开播。");
        ListView list = openWorks();
        row(list, work).findViewById(R.id.m_more_ll).performClick();
        WorkRun.choose(ShadowDialog.getLatestDialog(), "重新编辑");
        // The re-edit goes back to HomeActivity, the dubbing page, not a separate editor.
        assertEquals(HomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The work's text is handed over through the "cache" preference, which the dubbing page
        // reads.
        assertEquals(work.text, PrefsHelper.get(app, "cache", ""));
        assertEquals("云飞", AppPrefs.getInstance(app).getAnchorName());
    }

    @Test
    public void anUploadedWorkIsRenamedInTheCloudToo() throws Exception {
        UserRun.login("13800000004");
        // An uploaded work also exists in the cloud, so a rename has to reach the server as well
        // as this phone.
        TTSData work = WorkRun.uploaded(app, "思佳", "新店开业，酬宾三天。");
        ListView list = openWorks();
        row(list, work).findViewById(R.id.m_more_ll).performClick();
        WorkRun.choose(ShadowDialog.getLatestDialog(), "编辑信息");
        RemarkActivity remark = AppRun.next(RemarkActivity.class, home);
        ((EditText) remark.findViewById(R.id.m_title_et)).setText("开业酬宾");
        remark.findViewById(R.id.m_sure_tv).performClick();
        WorkRun.until(remark::isFinishing);
        assertTrue(remark.isFinishing());

        // The local copy takes the new title so that row() can find the renamed row.
        work.title = "开业酬宾";
        WorkRun.until(() -> row(list, work) != null);
        assertNotNull(row(list, work));
        // the cloud's copy, as the works list fetches it
        final String[] cloud = {null};
        new CloudWorksFetcher(app).fetchCloudWorks(new LoginListener() {
            @Override
            public void onSuccess(String reply) {
                cloud[0] = reply;
            }

            @Override
            public void onFailed(String message) {
            }
        });
        WorkRun.until(() -> cloud[0] != null);
        // Only the first entry is read, which assumes this user's cloud list holds just this one
        // work.
        assertEquals("开业酬宾", new Gson().fromJson(cloud[0], Data.class).data.get(0).title);
    }

    @Test
    public void loopingAPricedWorkNeedsItsPurchaseWhichTooFewCoinsCannotMake() throws Exception {
        UserRun.login("13800000002");
        TTSData work = WorkRun.dubbing(app, "云飞", "新品上市，欢迎选购。");
        ListView list = openWorks();
        // The play control of a work that has not been bought brings up a pay dialog instead of
        // starting playback.
        row(list, work).findViewById(R.id.m_play_ll).performClick();
        AppRun.run(800);
        WorkRun.until(() -> ShadowDialog.getLatestDialog() instanceof ExportMp3Dialog);
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay instanceof ExportMp3Dialog && pay.isShowing());
        // The dialog says the work is unpaid and that paying unlocks looping playback and export.
        assertTrue(AppRun.texts(pay.getWindow().getDecorView()).contains("该作品未付费，付费后可循环播放和导出使用"));
        assertFalse(AliyunPlayerManager.getInstance().isPlaying());

        // This user has too few coins, so paying closes the dialog without starting playback or
        // marking the work as bought.
        pay.findViewById(R.id.m_pay_tv).performClick();
        WorkRun.until(() -> !pay.isShowing());
        assertFalse(pay.isShowing());
        assertFalse(AliyunPlayerManager.getInstance().isPlaying());
        // saved(work) must still find the work here, or this line throws instead of failing the
        // assertion.
        assertFalse(saved(work).mp3Purchased);
    }

    @Test
    public void sharingAPricedWorkWithTooFewCoinsOffersToPayForIt() throws Exception {
        UserRun.login("13800000003");
        TTSData work = WorkRun.dubbing(app, "小美", "周末特价，买一送一。");
        ListView list = openWorks();
        row(list, work).findViewById(R.id.m_more_ll).performClick();
        // Sharing a priced work without enough coins opens the pay center, which is where the user
        // is offered to pay for it.
        WorkRun.choose(ShadowDialog.getLatestDialog(), "分享");
        assertNotNull(AppRun.next(PayCenterActivity2.class, home));
    }

    @Test
    public void aFreeShareNeedsABoundPhone() throws Exception {
        // A recording carries no price, and since no one is logged in, the share checks whether a
        // phone is bound.
        TTSData work = WorkRun.recording(app);
        ListView list = openWorks();
        row(list, work).findViewById(R.id.m_more_ll).performClick();
        WorkRun.choose(ShadowDialog.getLatestDialog(), "分享");
        WorkRun.until(() -> ShadowDialog.getLatestDialog() instanceof BindPhoneDialog);
        assertTrue(ShadowDialog.getLatestDialog() instanceof BindPhoneDialog);
    }
}
