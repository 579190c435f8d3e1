/*
 * Drives the multi-voice dubbing screen through the app's own UI under Robolectric. `open` reaches
 * it from the tools tab, and `loggedIn` first signs in through the dubbing tab. The row helpers
 * `delete`, `voice` and `type` then edit the list, and `compose` taps batch synthesis and returns
 * the finishing screen. That screen's intent carries a `TTSData` whose row texts and voice names
 * are joined in row order. Its base64 audio is written out as an mp3, so its length can be checked
 * against the per-row temporary mp3s. Every test runs with the `DubRun.Retriever` shadow for
 * reading audio durations.
 */
package com.my.peiyinapp.ui.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.my.peiyinapp.AppRun;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.db.TtsDataDbHelper;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.dialog.MultiInputDialog;
import com.my.peiyinapp.dialog.VipTipDialog;
import com.my.peiyinapp.ui.main.HomeActivity;
import com.my.peiyinapp.ui.play.MusicPlayerActivity2;
import com.my.peiyinapp.util.CryptoUtil;
import com.my.peiyinapp.util.config.StoragePaths;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Dubbing with several voices: each row's text spoken by its own voice, joined into one recording.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DubRun.Retriever.class)
public class MuiltActivityTest {

    /** The multi-voice screen as the tools tab opens it. */
    private MuiltActivity open(HomeActivity home) throws Exception {
        // Switches to the tools tab first, because the grid being clicked belongs to it; position
        // 4, passed as both position and id, is the entry that must start `MuiltActivity`.
        DubRun.tap(home, R.id.m_tool_ll);
        AdapterView<?> tools = home.findViewById(R.id.audio_gridview);
        tools.performItemClick(null, 4, 4);
        MuiltActivity muilt = AppRun.next(MuiltActivity.class, home);
        assertNotNull(muilt);
        // Runs the app's pending work with `AppRun.run(300)` so the screen's rows are built before
        // callers read the list.
        AppRun.run(300);
        return muilt;
    }

    /** The multi-voice screen, opened by a user logged in from the dubbing tab with that phone. */
    private MuiltActivity loggedIn(String phone) throws Exception {
        HomeActivity home = DubRun.home();
        // As a guest, tapping compose on the home screen leads to the login that `DubRun.login`
        // completes. Each test passes its own number, so `getRecordsByAuthor(...).get(0)` later
        // sees only that test's works.
        DubRun.tap(home, R.id.m_compose_tv);
        DubRun.login(home, phone);
        return open(home);
    }

    private static void delete(ListView rows, int row) throws Exception {
        // The row view is built from the adapter rather than taken from the laid-out children, so
        // any index works. Later rows shift up after a delete, which is why tests delete from the
        // end (3, then 2). The 700 ms sleep gives the deletion time to land.
        DubRun.tap(rows.getAdapter().getView(row, null, rows).findViewById(R.id.m_del_tv));
        Thread.sleep(700);
    }

    /** Taps batch synthesis and returns the finishing screen it opens. */
    private static TTsSettingsActivity compose(MuiltActivity muilt) throws Exception {
        DubRun.tap(muilt, R.id.m_compose_tv);
        TTsSettingsActivity settings = AppRun.next(TTsSettingsActivity.class, muilt);
        assertNotNull(settings);
        return settings;
    }

    /** The joined recording handed to the finishing screen, written out as an mp3. */
    private static File joined(TTSData data) throws Exception {
        File joined = new File(StoragePaths.getMusicDir(), "joined.mp3");
        // `rawPcmFileName` is decoded as base64 content here, not opened as a path. Every call
        // overwrites the same `joined.mp3` in the music directory.
        CryptoUtil.decodeBase64ToFile(data.rawPcmFileName, joined.getPath());
        return joined;
    }

    private static void type(ListView rows, int row, String text) throws Exception {
        DubRun.tap(rows.getAdapter().getView(row, null, rows).findViewById(R.id.m_input_tv));
        // The text reaches the row only when the dialog's confirm button is tapped, not when the
        // field is set.
        MultiInputDialog input = DubRun.dialog(MultiInputDialog.class);
        ((EditText) input.findViewById(R.id.m_input_et)).setText(text);
        DubRun.tap(input.findViewById(R.id.m_sure_tv));
    }

    /** Gives the row the voice of that name, found under the voice screen's label (0 热门, 1 女声, 3 方言外语). */
    private static void voice(MuiltActivity muilt, ListView rows, int row, int label, String name) throws Exception {
        // Tapping the row's voice area opens `AnchorActivity` for that row. `label` picks the tab
        // in its label grid, and the voice is then found by its shown name.
        DubRun.tap(rows.getAdapter().getView(row, null, rows).findViewById(R.id.m_anchor_ll));
        AnchorActivity anchors = AppRun.next(AnchorActivity.class, muilt);
        AppRun.run(300);
        ((GridView) anchors.findViewById(R.id.m_label_gv)).performItemClick(null, label, label);
        DubRun.tap(DubRun.row(anchors.findViewById(R.id.m_anchor_lv), name).findViewById(R.id.anchor));
        // Tapping the voice's anchor view returns to the multi screen with the row's voice set;
        // the sleep lets that update show before the next row is edited.
        Thread.sleep(700);
    }

    @Test
    public void eachRowIsSpokenByItsVoiceAndTheRecordingIsSavedAsAWork() throws Exception {
        MuiltActivity muilt = loggedIn("13800000041");
        ListView rows = muilt.findViewById(R.id.m_multi_lv);
        // the built-in rows: the last goes, the others speak with 小美, 云飞 and (in English) Emma
        delete(rows, 3);
        voice(muilt, rows, 0, 1, "小美");
        voice(muilt, rows, 1, 0, "云飞");
        voice(muilt, rows, 2, 3, "Emma");
        type(rows, 0, "顾客您好，请问需要点什么？");
        type(rows, 1, "我要一杯热咖啡，不加糖。");
        type(rows, 2, "OK, one hot coffee, coming right up.");
        // `AppRun.texts` reads the rows top to bottom, so each voice name is followed by its row's
        // text.
        assertEquals(Arrays.asList("小美", "顾客您好，请问需要点什么？", "云飞", "我要一杯热咖啡，不加糖。", "Emma", "删除",
                "OK, one hot coffee, coming right up."), AppRun.texts(rows));

        TTsSettingsActivity settings = compose(muilt);
        TTSData data = (TTSData) settings.getIntent().getSerializableExtra("key_tts_data");
        // Texts are joined with `|&|` and voice names with `;`, in the same row order, so entry i
        // of one belongs with entry i of the other.
        assertEquals("顾客您好，请问需要点什么？|&|我要一杯热咖啡，不加糖。|&|OK, one hot coffee, coming right up.", data.text);
        assertEquals("小美;云飞;Emma", data.voiceName);
        File joined = joined(data);
        long spoken = 0;
        for (int i = 0; i < 3; i++) {
            // Each spoken row is synthesised to the temporary directory path plus "." + i +
            // ".mp3", and each must last over 1000 ms.
            assertTrue(DubRun.duration(StoragePaths.getTmpDir() + "." + i + ".mp3") > 1000);
            spoken += DubRun.duration(StoragePaths.getTmpDir() + "." + i + ".mp3");
        }
        // The joined length must equal the sum of the parts within 300 ms, so joining adds no gap
        // and drops nothing; for example, clips of 2000, 1800 and 2500 ms must join to between
        // 6000 and 6600.
        assertEquals(spoken, DubRun.duration(joined.getPath()), 300);

        // Waits before saving so the finishing screen has settled before `play_btn` is tapped.
        Thread.sleep(900);
        DubRun.tap(settings, R.id.play_btn);
        assertNotNull(AppRun.next(MusicPlayerActivity2.class, settings));
        TTSData work = TtsDataDbHelper.getInstance(settings).getRecordsByAuthor(UserProfile.userId).get(0);
        assertEquals("小美;云飞;Emma", work.voiceName);
        // The saved work must last longer than the bare speech summed above.
        assertTrue(work.duration > spoken);
    }

    @Test
    public void aRowLeftEmptyIsSkippedAndTheNextIsSpokenByItsOwnVoice() throws Exception {
        MuiltActivity muilt = loggedIn("13800000042");
        ListView rows = muilt.findViewById(R.id.m_multi_lv);
        // two rows: Emma's is left empty, 云飞 speaks the second
        delete(rows, 3);
        delete(rows, 2);
        voice(muilt, rows, 0, 3, "Emma");
        voice(muilt, rows, 1, 0, "云飞");
        type(rows, 1, "我要一杯热咖啡，不加糖。");

        TTsSettingsActivity settings = compose(muilt);
        TTSData data = (TTSData) settings.getIntent().getSerializableExtra("key_tts_data");
        // The empty row is dropped from both joined fields, so only the second row's text and
        // voice remain.
        assertEquals("我要一杯热咖啡，不加糖。", data.text);
        assertEquals("云飞", data.voiceName);
        File joined = joined(data);
        // Temporary files are numbered by spoken order, not by row index: the one spoken row (row
        // 1) is written as .0.mp3, and no .1.mp3 is made.
        assertFalse(new File(StoragePaths.getTmpDir() + ".1.mp3").exists());
        assertEquals(DubRun.duration(StoragePaths.getTmpDir() + ".0.mp3"), DubRun.duration(joined.getPath()), 300);
    }

    @Test
    public void aGoldVoiceAmongTheRowsNeedsSuperMembership() throws Exception {
        // Opened as a guest. `m_add_anchor_ll` adds a row by choosing its voice, so the new row
        // already carries `浩然` from label 2 before its text is typed.
        MuiltActivity muilt = open(DubRun.home());
        DubRun.tap(muilt, R.id.m_add_anchor_ll);
        AnchorActivity anchors = AppRun.next(AnchorActivity.class, muilt);
        AppRun.run(300);
        ((GridView) anchors.findViewById(R.id.m_label_gv)).performItemClick(null, 2, 2);
        DubRun.tap(DubRun.row(anchors.findViewById(R.id.m_anchor_lv), "浩然").findViewById(R.id.anchor));
        type(muilt.findViewById(R.id.m_multi_lv), 0, "大家好。");
        DubRun.tap(muilt, R.id.m_compose_tv);
        // Compose shows `VipTipDialog` with the gold-voice notice instead of starting
        // `TTsSettingsActivity`, which is why no start of that screen is recorded.
        VipTipDialog offer = DubRun.dialog(VipTipDialog.class);
        assertTrue(offer.isShowing());
        assertTrue(AppRun.texts(offer.getWindow().getDecorView()).contains("该主播是金牌主播"));
        assertNull(DubRun.started(TTsSettingsActivity.class, muilt));
    }
}
