/*
 * Drives the background-music picker from the home screen's music button and checks what a chosen
 * track leaves behind: the stored music entry, the length of the kept file and the name shown on
 * the home screen. open() and trim() are the shared steps. open() also stores the home screen in
 * the field that the tests read afterwards, so it must run before any check of home. Retrieval of
 * track lengths goes through the DubRun.Retriever shadow named in the Config.
 */
package com.my.peiyinapp.ui.bgmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ListView;
import android.widget.TextView;

import com.my.peiyinapp.AppRun;
import com.my.peiyinapp.R;
import com.my.peiyinapp.dialog.MusicCutDialog;
import com.my.peiyinapp.ui.main.HomeActivity;
import com.my.peiyinapp.ui.tts.DubRun;
import com.my.peiyinapp.util.AppPrefs;
import com.my.peiyinapp.util.config.StoragePaths;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Background music for a dubbing: the server's library, music imported from the device, trimmed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DubRun.Retriever.class)
public class SelectMusicActivityTest {

    private HomeActivity home;

    /**
     * Taps the music button on a fresh home screen and takes the picker that this tap started. It
     * then gives the picker a second through AppRun.run before handing it back, so its list can
     * start loading.
     */
    private SelectMusicActivity open() throws Exception {
        home = DubRun.home();
        DubRun.tap(home, R.id.tts_music);
        SelectMusicActivity music = AppRun.next(SelectMusicActivity.class, home);
        assertNotNull(music);
        AppRun.run(1000);
        return music;
    }

    /** Trims the music of the cut dialog that the tap opened to the seconds from..to and keeps it. */
    private void trim(SelectMusicActivity music, int from, int to) throws Exception {
        // The cut dialog shows only once the tapped track is ready, so it is waited for rather
        // than looked up at once.
        DubRun.await(() -> DubRun.dialog(MusicCutDialog.class) != null);
        MusicCutDialog cut = DubRun.dialog(MusicCutDialog.class);
        // as the cut view reports a drag of its handles
        cut.onRangeChanged(from, to);
        DubRun.tap(cut.findViewById(R.id.ok));
        // The picker finishes only after the trimmed track is kept, so its closing marks that the
        // entry has been written.
        DubRun.await(music::isFinishing);
    }

    @Test
    public void anOnlineTrackIsDownloadedTrimmedAndBecomesTheDubbingsMusic() throws Exception {
        SelectMusicActivity music = open();
        DubRun.await(() -> music.findViewById(R.id.anchors_list) != null);
        ListView tracks = music.findViewById(R.id.anchors_list);
        // the server's tracks follow the app's own
        DubRun.await(() -> tracks.getAdapter() != null && tracks.getAdapter().getCount() > 1);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tracks.getAdapter().getCount(); i++) {
            names.add(AppRun.texts(tracks.getAdapter().getView(i, null, tracks)).get(0));
        }
        // the free track of the app, then the server's tracks of the first kind
        assertEquals(Arrays.asList("免费音乐", "清晨", "阳光"), names);
        // Row 1 is the first server track. The first tap on it starts the download rather than the
        // cut dialog.
        tracks.performItemClick(null, 1, 1);
        DubRun.await(() -> AppRun.texts(DubRun.row(tracks, "清晨")).contains("已下载"));
        Thread.sleep(1100);
        // Once the row reads as downloaded, a second tap on it opens the cut dialog that trim()
        // waits for.
        tracks.performItemClick(null, 1, 1);
        trim(music, 2, 8);
        // The entry is "name;path", and a trimmed track points at the temporary mp3 rather than at
        // the download.
        assertEquals("清晨;" + StoragePaths.getTmpMp3Path(), AppPrefs.getInstance(home).getMusicEntry());
        // Trimming from second 2 to second 8 keeps 8 - 2 = 6 s, so the file must last 6000 ms,
        // within 100 ms.
        assertEquals(6000, DubRun.duration(StoragePaths.getTmpMp3Path()), 100);
        assertEquals("清晨", ((TextView) home.findViewById(R.id.tts_music_name)).getText().toString());
    }

    @Test
    public void aTrackOfTheDeviceIsImportedIntoTheLocalListAndBecomesTheDubbingsMusic() throws Exception {
        home = DubRun.home();
        // Puts a 10 s, 330 Hz tone on the device as a music file, so the import has one track to
        // find.
        DubRun.sound("Music/海浪.mp3", "sine=frequency=330:duration=10");
        DubRun.tap(home, R.id.tts_music);
        SelectMusicActivity music = DubRun.importMusic(home, "海浪");
        // The local list holds only the imported track.
        assertEquals(1, ((ListView) music.findViewById(R.id.m_music_lv)).getAdapter().getCount());
        // An imported track is kept whole under the app's music folder, so the entry names that
        // copy, not the temporary mp3.
        assertEquals("海浪;" + StoragePaths.getMusicDir() + "海浪.mp3", AppPrefs.getInstance(home).getMusicEntry());
        assertEquals("海浪", ((TextView) home.findViewById(R.id.tts_music_name)).getText().toString());
    }
}
