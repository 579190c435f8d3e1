/*
 * Drives the single-voice finishing screen `TTsSettingsActivity2`, which `DubRun.compose` reaches
 * by logging in and synthesising text from the home screen. Tapping `play_btn` saves the work and
 * opens `MusicPlayerActivity2`. The saved work is then read back from `TtsDataDbHelper` by
 * `UserProfile.userId`, the id of the user who is logged in. The tests cover the default music mix
 * with its lyric file, a save with no music and a one-second lead-in, and music imported from the
 * device. That imported music stays locked until coins granted on the device's server are seen
 * through the Mine tab's refresh and spent.
 */
package com.my.peiyinapp.ui.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.my.peiyinapp.AppRun;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.db.TtsDataDbHelper;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.chargecache.ChargeManager;
import com.my.peiyinapp.common.analytics.ConfigManager;
import com.my.peiyinapp.ui.main.HomeActivity;
import com.my.peiyinapp.ui.play.MusicPlayerActivity2;
import com.my.peiyinapp.ui.exportshare.PayCenterActivity;
import com.my.peiyinapp.util.config.StoragePaths;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The finishing screen of a dubbing: background music mixed in, the work saved with its lyrics.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DubRun.Retriever.class)
public class TTsSettingsActivity2Test {

    @Test
    public void savingMixesTheMusicInAndKeepsTheWorkWithItsLyrics() throws Exception {
        HomeActivity home = DubRun.home();
        DubRun.compose(home, "13800000021", "新品上市，欢迎选购。");
        TTsSettingsActivity2 settings = AppRun.next(TTsSettingsActivity2.class, home);
        DubRun.tap(settings, R.id.play_btn);
        MusicPlayerActivity2 player = AppRun.next(MusicPlayerActivity2.class, settings);
        assertNotNull(player);
        List<TTSData> works = TtsDataDbHelper.getInstance(settings).getRecordsByAuthor(UserProfile.userId);
        assertEquals(1, works.size());
        TTSData work = works.get(0);
        // With no music chosen, the work is saved with the free default track.
        assertEquals("免费音乐", work.bgMusicName);
        // A positive `uploadId` shows the save also registered the work with the server.
        assertTrue(work.uploadId > 0);
        // no VIP: the mix is kept encoded, longer than the speech by the music's lead-in and tail
        assertTrue(work.mixPcmFileName.endsWith("mix.mykj"));
        // The music directory's `.content.mp3` is the speech alone; for example, speech of 2500 ms
        // must give a saved duration above 5500.
        assertTrue(work.duration > DubRun.duration(StoragePaths.getMusicDir() + ".content.mp3") + 3000);
        // The lyric file is read as UTF-8 and must contain the composed text's opening words.
        assertTrue(new String(Files.readAllBytes(new File(work.lrcFileName).toPath()), StandardCharsets.UTF_8)
                .contains("新品上市"));
    }

    @Test
    public void withoutMusicAndNoGapAfterTheTextTheSaveFinishesWithTheGapBefore() throws Exception {
        HomeActivity home = DubRun.home();
        DubRun.compose(home, "13800000023", "新品上市，欢迎选购。");
        TTsSettingsActivity2 settings = AppRun.next(TTsSettingsActivity2.class, home);
        // Closing the music removes the background track, and one tap of the plus button sets a
        // one-second delay before the text, as the screen's label then shows.
        DubRun.tap(settings, R.id.m_close_music_tv);
        DubRun.tap(settings, R.id.text_offset_time_plus);
        List<String> shown = AppRun.texts(settings.getWindow().getDecorView());
        assertTrue(shown.contains("文本开始前延迟1秒"));
        DubRun.tap(settings, R.id.play_btn);
        assertNotNull(AppRun.next(MusicPlayerActivity2.class, settings));
        TTSData work = TtsDataDbHelper.getInstance(settings).getRecordsByAuthor(UserProfile.userId).get(0);
        // With no music, the saved length is the speech plus the 1000 ms lead-in, within 300 ms;
        // for example, 2500 ms of speech saves as about 3500.
        assertEquals(1000 + DubRun.duration(StoragePaths.getMusicDir() + ".content.mp3"), work.duration, 300);
    }

    @Test
    public void musicOfTheDeviceIsLockedUntilItIsPaidForWithCoins() throws Exception {
        HomeActivity home = DubRun.home();
        // Writes a 10-second, 330 Hz sine tone as `Music/海浪.mp3`, which the music screen can then
        // import, so that compose uses it as the background.
        DubRun.sound("Music/海浪.mp3", "sine=frequency=330:duration=10");
        DubRun.tap(home, R.id.tts_music);
        DubRun.importMusic(home, "海浪");
        DubRun.compose(home, "13800000022", "新品上市，欢迎选购。");
        TTsSettingsActivity2 settings = AppRun.next(TTsSettingsActivity2.class, home);
        DubRun.tap(settings, R.id.play_btn);
        // Saving with locked device music is refused with an unlock dialog instead of a save.
        AlertDialog unlock = DubRun.dialog(AlertDialog.class);
        assertEquals("当前背景音乐未解锁，无法保存，解锁后可永久使用。",
                ((TextView) unlock.findViewById(R.id.dialog_three_title)).getText().toString());
        // The unlock price comes from the config's local-music price, and the button label must
        // show that same number.
        int price = ConfigManager.getInstance().getLocalMusicPrice();
        Button pay = unlock.findViewById(R.id.dialog_three_firstBtn);
        assertEquals("解锁(" + price + "金币)", pay.getText().toString());
        DubRun.tap(pay);
        // With no coins, the unlock button opens the pay centre with the price in its "coins"
        // extra, and nothing is saved yet.
        Intent cash = DubRun.started(PayCenterActivity.class, settings);
        assertEquals(price, cash.getIntExtra("coins", 0));
        assertTrue(TtsDataDbHelper.getInstance(settings).getRecordsByAuthor(UserProfile.userId).isEmpty());

        // with coins enough (seen by the Mine tab's "刷新会员") the same button spends them, and the music saves
        AppRun.device().grantCoins(UserProfile.userId, price + 5);
        home.findViewById(R.id.m_mine_ll).performClick();
        AppRun.run(300);
        DubRun.tap(home, R.id.refresh_vip_tv);
        DubRun.await(() -> ChargeManager.getInstance().getGold() == price + 5);
        // The finishing screen has stayed open and usable behind the Mine tab.
        assertTrue(settings.findViewById(R.id.play_btn).isClickable());
        DubRun.tap(settings, R.id.play_btn);
        // The same unlock button now spends the coins instead of opening the pay centre; a success
        // dialog then shows and closes by itself.
        DubRun.tap(DubRun.dialog(AlertDialog.class).findViewById(R.id.dialog_three_firstBtn));
        DubRun.await(() -> AppRun.texts(DubRun.dialog(AlertDialog.class).getWindow().getDecorView()).contains("金币支付成功"));
        Dialog paid = DubRun.dialog(AlertDialog.class);
        DubRun.await(() -> !paid.isShowing());
        // the server's balance, as the program reads it back after spending
        DubRun.await(() -> ChargeManager.getInstance().getGold() == 5);
        // Waits before the save is retried, once the balance has been read back.
        Thread.sleep(900);
        DubRun.tap(settings, R.id.play_btn);
        assertNotNull(AppRun.next(MusicPlayerActivity2.class, settings));
        // The work is saved under the imported track's name.
        assertEquals("海浪", TtsDataDbHelper.getInstance(settings).getRecordsByAuthor(UserProfile.userId).get(0).bgMusicName);
    }
}
