/*
 * Runs the example-script and sample-recording screens under Robolectric with DubRun's Retriever
 * shadow, each test starting from DubRun.home. One test carries a script into home's text box; one
 * reads the voice and music players of TextSamplesFragment3 by reflection and follows a recording
 * to export; one destroys the recordings screen before its kinds have loaded.
 */
package com.my.peiyinapp.ui.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.widget.EditText;
import android.widget.ListView;

import com.my.peiyinapp.AppRun;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.tts.SamplesManager;
import com.my.peiyinapp.ui.fragment.RecordSamplesFragment;
import com.my.peiyinapp.ui.fragment.TextSamplesFragment3;
import com.my.peiyinapp.util.config.StoragePaths;
import com.my.peiyinapp.ui.exportshare.ExportActivity;
import com.my.peiyinapp.ui.main.FinishRecordActivity;
import com.my.peiyinapp.ui.main.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Example scripts to dub and finished sample recordings to listen to and export.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DubRun.Retriever.class)
public class ExampleTxtActivityTest {

    @Test
    public void anExampleScriptIsTakenIntoTheDubbing() throws Exception {
        HomeActivity home = DubRun.home();
        DubRun.tap(home, R.id.m_example_ll);
        ExampleTxtActivity examples = AppRun.next(ExampleTxtActivity.class, home);
        // Both the list and its adapter are waited for, because the scripts are loaded after the
        // screen opens.
        DubRun.await(() -> examples.findViewById(R.id.text_samples_list) != null
                && ((ListView) examples.findViewById(R.id.text_samples_list)).getAdapter() != null);
        ListView scripts = examples.findViewById(R.id.text_samples_list);
        // Picks the script row titled 服装店 and taps its make button.
        DubRun.tap(DubRun.row(scripts, "服装店").findViewById(R.id.m_make_tv));
        assertNotNull(DubRun.started(HomeActivity.class, examples));
        // The home text box must hold exactly the script of that row.
        assertEquals("新款服装到店，满三百减五十，欢迎进店选购。", ((EditText) home.findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void aSampleRecordingPlaysOverTheSampleMusicAndGoesToExport() throws Exception {
        DubRun.home();
        // loaded at the start, as the text samples are
        SamplesManager.instance().onRefresh("record");
        DubRun.await(() -> ReflectionHelpers.getField(SamplesManager.instance(), "mRecordSamples") != null);
        FinishRecordActivity samples = Robolectric.buildActivity(FinishRecordActivity.class).setup().get();
        DubRun.await(() -> samples.findViewById(R.id.text_samples_list) != null
                && ((ListView) samples.findViewById(R.id.text_samples_list)).getAdapter() != null);
        ListView records = samples.findViewById(R.id.text_samples_list);
        // The server serves two sample recordings.
        assertEquals(2, records.getAdapter().getCount());
        DubRun.tap(DubRun.row(records, "开业广告").findViewById(R.id.play_layout));
        // The list page sits as the first child fragment of the first top-level fragment.
        TextSamplesFragment3 page = (TextSamplesFragment3) samples.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().getFragments().get(0);
        // The player wrappers are reached by their field names, mp and bgmPlayer, to read the
        // MediaPlayer each one holds.
        MediaPlayer voice = ReflectionHelpers.getField(ReflectionHelpers.getField(page, "mp"), "mediaPlayer");
        MediaPlayer music = ReflectionHelpers.getField(ReflectionHelpers.getField(page, "bgmPlayer"), "mediaPlayer");
        assertEquals(DataSource.toDataSource(AppRun.device().getUrl() + "files/record-1.mp3"), shadowOf(voice).getDataSource());
        // The voice is playing, not just prepared.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(voice).getState());
        // The music comes from the local music directory, not from the server.
        assertEquals(DataSource.toDataSource(StoragePaths.getMusicDir() + "samplebgm.mp3"), shadowOf(music).getDataSource());

        DubRun.tap(DubRun.row(records, "开业广告").findViewById(R.id.export_layout));
        // The export screen receives the sample as a TTSData under key_tts_data.
        TTSData work = (TTSData) DubRun.started(ExportActivity.class, samples).getSerializableExtra("key_tts_data");
        assertEquals(5, work.type);
        assertEquals(40001, work.ID);
        assertEquals(AppRun.device().getUrl() + "files/record-1.mp3", work.ossMp3Url);
    }

    @Test
    public void leavingTheSampleRecordingsBeforeTheirKindsArriveIsQuiet() throws Exception {
        DubRun.home();
        // Only created and started, never resumed, so the kinds are still loading when the screen
        // is torn down.
        ActivityController<FinishRecordActivity> screen = Robolectric.buildActivity(FinishRecordActivity.class).create().start();
        RecordSamplesFragment kinds = (RecordSamplesFragment) screen.get().getSupportFragmentManager().getFragments().get(0);
        screen.stop().destroy();
        // the kinds arrive after the screen is gone, and nothing throws
        DubRun.await(() -> ReflectionHelpers.getField(kinds, "samplesType") != null);
        // Gives any callbacks still pending the time to run as well.
        AppRun.run(500);
    }
}
