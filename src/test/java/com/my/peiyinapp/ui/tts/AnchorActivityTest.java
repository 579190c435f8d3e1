/*
 * Tests drive the voice-picker screen the way a user reaches it from the home screen. Each test
 * calls open(), which builds a newly installed device and home screen through DubRun.home(), taps
 * the voice icon and lets the program run so the kinds and voices load. The test then taps kinds,
 * rows and row buttons. It checks the grid and list texts, the stored favourites, the preview
 * player's source and state, and what the home screen shows after a choice. open() sets home, and
 * later steps read the chosen voice from it.
 */
package com.my.peiyinapp.ui.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.my.peiyinapp.AppRun;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.db.AnchorCollectionDao;
import com.my.peiyinapp.ui.main.HomeActivity;
import com.my.widget.GradientView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Choosing the voice of a dubbing: the voices by kind, their previews, the favourites.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DubRun.Retriever.class)
public class AnchorActivityTest {

    /**
     * Set by open(); read after the picker closes to see the chosen voice's name and tag.
     */
    private HomeActivity home;

    private AnchorActivity open() throws Exception {
        home = DubRun.home();
        DubRun.tap(home, R.id.tts_anchor_icon);
        // AppRun.next gives the picker that home started; if the tap started none, the
        // assertNotNull fails the test here.
        AnchorActivity anchors = AppRun.next(AnchorActivity.class, home);
        assertNotNull(anchors);
        // The 300 ms run lets the kinds and the first kind's voices arrive before the grid and
        // list are read.
        AppRun.run(300);
        return anchors;
    }

    /**
     * Reads the grid adapter's items in position order, so index i matches the position given to
     * performItemClick; items are compared with the expected strings by equals.
     */
    private static List<Object> kinds(GridView grid) {
        List<Object> kinds = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            kinds.add(grid.getAdapter().getItem(i));
        }
        return kinds;
    }

    @Test
    public void theChosenVoiceOfAKindSpeaksTheDubbing() throws Exception {
        AnchorActivity anchors = open();
        GridView kinds = anchors.findViewById(R.id.m_label_gv);
        assertEquals(Arrays.asList("热门", "女声", "男声", "方言外语"), kinds(kinds));
        // Position 2 is the third kind in the list asserted just above; the id argument gets the
        // same value.
        kinds.performItemClick(null, 2, 2);
        AppRun.run(300);
        ListView voices = anchors.findViewById(R.id.m_anchor_lv);
        assertEquals(Arrays.asList("云飞", "沉稳大气", "浩然", "金牌男声"), AppRun.texts(voices));
        // Tapping the row's anchor view chooses that voice: the picker finishes, and the existing
        // home screen shows the name and its tag.
        DubRun.tap(DubRun.row(voices, "浩然").findViewById(R.id.anchor));
        assertTrue(anchors.isFinishing());
        assertEquals("浩然", ((TextView) home.findViewById(R.id.anchor_name)).getText().toString());
        assertEquals("金牌主播", ((GradientView) home.findViewById(R.id.m_tag_tv)).getText());
    }

    @Test
    public void aFavouriteVoiceIsListedUnderItsOwnKindUntilItIsRemoved() throws Exception {
        AnchorActivity anchors = open();
        ListView voices = anchors.findViewById(R.id.m_anchor_lv);
        GridView kinds = anchors.findViewById(R.id.m_label_gv);
        // Collecting a voice adds a fifth kind at index 4, which the grid shows without reopening
        // the screen.
        DubRun.tap(DubRun.row(voices, "思佳").findViewById(R.id.m_collect_iv));
        assertEquals("收藏", kinds(kinds).get(4));
        kinds.performItemClick(null, 4, 4);
        AppRun.run(300);
        assertEquals(Arrays.asList("思佳", "温柔知性"), AppRun.texts(voices));
        // Tapping the same collect icon on the favourites list removes it: the store is emptied,
        // the extra kind leaves the grid, and the list no longer shows only the favourite.
        DubRun.tap(DubRun.row(voices, "思佳").findViewById(R.id.m_collect_iv));
        assertTrue(AnchorCollectionDao.getInstance().getAllCollections().isEmpty());
        assertFalse(kinds(kinds).contains("收藏"));
        assertEquals(Arrays.asList("思佳", "温柔知性", "云飞", "沉稳大气"), AppRun.texts(voices));
    }

    @Test
    public void aVoiceIsPreviewedWithItsSampleOnTheServer() throws Exception {
        AnchorActivity anchors = open();
        ListView voices = anchors.findViewById(R.id.m_anchor_lv);
        View row = DubRun.row(voices, "思佳");
        DubRun.tap(row.findViewById(R.id.play_layout));
        // The adapter's playController and its mediaPlayer are private fields read by name through
        // reflection, so renaming either breaks this test.
        Object player = ReflectionHelpers.getField(voices.getAdapter(), "playController");
        MediaPlayer mediaPlayer = ReflectionHelpers.getField(player, "mediaPlayer");
        // The sample comes from the server that AppRun.device() returns, under its files path.
        assertEquals(DataSource.toDataSource(AppRun.device().getUrl() + "files/voice-al_sijia.mp3"),
                shadowOf(mediaPlayer).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mediaPlayer).getState());
        // The player drops its MediaPlayer when the preview ends; the shadow player plays each
        // file for its ffprobe length (set in DubRun.device), so this waits that long in program
        // time, after which the play button shows again.
        DubRun.await(() -> ReflectionHelpers.getField(player, "mediaPlayer") == null);
        assertEquals(View.VISIBLE, row.findViewById(R.id.play_btn).getVisibility());
    }
}
