package com.my.peiyinapp.ui.tts;

import static org.junit.Assert.assertEquals;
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
import com.my.peiyinapp.dialog.MultiInputDialog;
import com.my.peiyinapp.dialog.VipTipDialog;
import com.my.peiyinapp.ui.main.HomeActivity;
import com.my.peiyinapp.util.CryptoUtil;
import com.my.peiyinapp.util.StoragePaths;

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
        DubRun.tap(home, R.id.m_tool_ll);
        AdapterView<?> tools = home.findViewById(R.id.audio_gridview);
        tools.performItemClick(null, 4, 4);
        MuiltActivity muilt = AppRun.next(MuiltActivity.class, home);
        assertNotNull(muilt);
        AppRun.run(300);
        return muilt;
    }

    private static void type(ListView rows, int row, String text) throws Exception {
        DubRun.tap(rows.getAdapter().getView(row, null, rows).findViewById(R.id.m_input_tv));
        MultiInputDialog input = DubRun.dialog(MultiInputDialog.class);
        ((EditText) input.findViewById(R.id.m_input_et)).setText(text);
        DubRun.tap(input.findViewById(R.id.m_sure_tv));
    }

    @Test
    public void eachRowIsSpokenByItsVoiceAndTheRecordingGoesToTheFinishingScreen() throws Exception {
        MuiltActivity muilt = open(DubRun.home());
        ListView rows = muilt.findViewById(R.id.m_multi_lv);
        // the built-in rows: the last two go, the second speaks with 云飞
        DubRun.tap(rows.getAdapter().getView(3, null, rows).findViewById(R.id.m_del_tv));
        Thread.sleep(700);
        DubRun.tap(rows.getAdapter().getView(2, null, rows).findViewById(R.id.m_del_tv));
        DubRun.tap(rows.getAdapter().getView(1, null, rows).findViewById(R.id.m_anchor_ll));
        AnchorActivity anchors = AppRun.next(AnchorActivity.class, muilt);
        AppRun.run(300);
        DubRun.tap(DubRun.row(anchors.findViewById(R.id.m_anchor_lv), "云飞").findViewById(R.id.anchor));
        type(rows, 0, "大家好，欢迎光临。");
        type(rows, 1, "今天全场八折。");
        assertEquals(Arrays.asList("思佳", "大家好，欢迎光临。", "云飞", "今天全场八折。"), AppRun.texts(rows));

        DubRun.tap(muilt, R.id.m_compose_tv);
        TTsSettingsActivity settings = AppRun.next(TTsSettingsActivity.class, muilt);
        assertNotNull(settings);
        TTSData data = (TTSData) settings.getIntent().getSerializableExtra("key_tts_data");
        assertEquals("大家好，欢迎光临。|&|今天全场八折。", data.text);
        assertEquals("思佳;云飞", data.voiceName);
        File joined = new File(StoragePaths.getMusicDir(), "joined.mp3");
        CryptoUtil.decodeBase64ToFile(data.rawPcmFileName, joined.getPath());
        long rows0 = DubRun.duration(StoragePaths.getTmpDir() + ".0.mp3");
        long rows1 = DubRun.duration(StoragePaths.getTmpDir() + ".1.mp3");
        assertEquals(rows0 + rows1, DubRun.duration(joined.getPath()), 200);
    }

    @Test
    public void aGoldVoiceAmongTheRowsNeedsSuperMembership() throws Exception {
        MuiltActivity muilt = open(DubRun.home());
        DubRun.tap(muilt, R.id.m_add_anchor_ll);
        AnchorActivity anchors = AppRun.next(AnchorActivity.class, muilt);
        AppRun.run(300);
        ((GridView) anchors.findViewById(R.id.m_label_gv)).performItemClick(null, 2, 2);
        DubRun.tap(DubRun.row(anchors.findViewById(R.id.m_anchor_lv), "浩然").findViewById(R.id.anchor));
        type(muilt.findViewById(R.id.m_multi_lv), 0, "大家好。");
        DubRun.tap(muilt, R.id.m_compose_tv);
        VipTipDialog offer = DubRun.dialog(VipTipDialog.class);
        assertTrue(offer.isShowing());
        assertTrue(AppRun.texts(offer.getWindow().getDecorView()).contains("该主播是金牌主播"));
        assertNull(DubRun.started(TTsSettingsActivity.class, muilt));
    }
}
