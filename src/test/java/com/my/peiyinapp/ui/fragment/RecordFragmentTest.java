/*
 * Records from the recorder tab under Robolectric and checks both the saved work and the edited
 * mix. recorder() digs the record page out of the home tab's child fragments. record() taps record
 * as a guest, logs in, grants the microphone and taps again. It then starts RecordService by hand,
 * runs the loop for the time asked, pauses, and waits for the recorder's threads to end before
 * returning the measured length. Sizes are checked as 16 kHz mono 16-bit PCM, which is 32000 bytes
 * per second.
 */
package com.my.peiyinapp.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.my.peiyinapp.AppRun;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.db.TtsDataDbHelper;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.bl.rxbus.RecordService;
import com.my.peiyinapp.ui.main.HomeActivity;
import com.my.peiyinapp.ui.play.MusicPlayerActivity2;
import com.my.peiyinapp.ui.tts.DubRun;
import com.my.peiyinapp.ui.tts.TTsSettingsActivity;
import com.my.peiyinapp.ui.works.RemarkActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tech.oom.idealrecorder.IdealRecorder;

/**
 * The recorder tab: takes from the microphone (under Robolectric it hears silence), joined and saved as a work.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DubRun.Retriever.class)
public class RecordFragmentTest {

    /** The recorder page of the home screen's first tab. */
    private static View recorder(HomeActivity home) {
        // findFirst().get() throws if the home fragment or the record fragment is missing, so the
        // test fails right there.
        HomeFragment tab = (HomeFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragment).findFirst().get();
        return tab.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RecordFragment).findFirst().get().getView();
    }

    /** Records from the recorder page for about ms (real time) after the login, and pauses: the time it took. */
    private static long record(HomeActivity home, View recorder, long ms) throws Exception {
        // The first tap comes before any login. The second tap, after the login and with the
        // microphone granted, is the one that records.
        DubRun.tap(recorder.findViewById(R.id.record_btn));
        DubRun.login(home, "13800000031");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        DubRun.tap(recorder.findViewById(R.id.record_btn));
        // Robolectric only notes a started service, so the app's intent is taken and the service
        // is created and started by hand with start id 1.
        Intent service = shadowOf(home).getNextStartedService();
        Robolectric.buildService(RecordService.class, service).create().startCommand(0, 1);
        long start = System.currentTimeMillis();
        // The main looper runs in 50 ms steps until the real time has passed, so the service's
        // main-thread work keeps going while recording.
        while (System.currentTimeMillis() - start < ms) {
            AppRun.run(50);
        }
        DubRun.tap(recorder.findViewById(R.id.record_btn));
        // The length is measured after the pause tap, so it includes that tap. The saved duration
        // is checked against it within 400 ms.
        long taken = System.currentTimeMillis() - start;
        // the recorder writes out the take once its last block is heard
        DubRun.await(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.getClass().getEnclosingClass() == IdealRecorder.class));
        return taken;
    }

    @Test
    public void aRecordingIsSavedAsAWork() throws Exception {
        HomeActivity home = DubRun.home();
        View recorder = recorder(home);
        long taken = record(home, recorder, 1000);
        DubRun.tap(recorder.findViewById(R.id.yes));
        // the welcome after the login may show over it
        AlertDialog save = DubRun.dialog(AlertDialog.class);
        // The second of the three buttons saves the take straight away, while the first, used in
        // the next test, opens editing.
        DubRun.tap(save.findViewById(R.id.dialog_three_secondBtn));
        AlertDialog name = DubRun.dialog(AlertDialog.class);
        DubRun.tap(name.findViewById(R.id.okBtn));
        assertNotNull(DubRun.started(MusicPlayerActivity2.class, home));
        // The work is stored under the logged-in user's id.
        List<TTSData> works = TtsDataDbHelper.getInstance(home).getRecordsByAuthor(UserProfile.userId);
        assertEquals(1, works.size());
        TTSData work = works.get(0);
        assertEquals(3, work.type);
        // A recording carries the login's phone number as its voice name.
        assertEquals("13800000031", work.voiceName);
        // 16 kHz mono 16-bit, as long as the take
        assertEquals(32000 * work.duration / 1000, new File(work.rawPcmFileName).length(), 1);
        assertEquals(taken, work.duration, 400);
    }

    @Test
    public void anEditedRecordingIsMixedWithMusicAndNamedBeforeItIsSaved() throws Exception {
        HomeActivity home = DubRun.home();
        View recorder = recorder(home);
        record(home, recorder, 1000);
        DubRun.tap(recorder.findViewById(R.id.yes));
        // The first button leads to the settings screen for editing instead of saving.
        DubRun.tap(DubRun.dialog(AlertDialog.class).findViewById(R.id.dialog_three_firstBtn));
        TTsSettingsActivity settings = AppRun.next(TTsSettingsActivity.class, home);
        assertNotNull(settings);
        // Playing from the settings screen starts RemarkActivity, with the work under "data".
        DubRun.tap(settings, R.id.play_btn);
        Intent remark = DubRun.started(RemarkActivity.class, settings);
        assertNotNull(remark);
        TTSData work = (TTSData) remark.getSerializableExtra("data");
        // a recording has no text: the name asked for before it is kept is offered as the time it is
        assertEquals("", work.text);
        RemarkActivity naming = Robolectric.buildActivity(RemarkActivity.class, remark).setup().get();
        String title = ((EditText) naming.findViewById(R.id.m_title_et)).getText().toString();
        // The title parses as yyyyMMddHHmmss. It must be within 60000 ms of now, which allows for
        // its one-second resolution and the time since it was made.
        assertEquals(System.currentTimeMillis(), new SimpleDateFormat("yyyyMMddHHmmss").parse(title).getTime(), 60000.0);
        // the take between the music's lead-in and tail, as 16 kHz mono 16-bit
        assertEquals("免费音乐", work.bgMusicName);
        assertTrue(work.mixPcmFileName.endsWith("mix.pcm"));
        // For example, a lead-in of 2, a 1 s take and a tail of 2 give 5 s. Less half a second
        // that is 4.5 s, so the mix must exceed 144000 bytes.
        double seconds = work.beforeTextTime + work.duration / 1000 + work.afterTextTime;
        assertTrue(new File(work.mixPcmFileName).length() > 32000 * (seconds - 0.5));
    }
}
