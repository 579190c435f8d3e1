/*
 * Opens each audio tool from the tools tab's grid through ToolRun.open, where the grid position
 * picks the tool. A file is generated into device storage with ToolRun.file from ffmpeg lavfi
 * inputs and picked, and the played output is checked with ToolRun.probe, duration or loudness.
 * Membership decides what exporting does: users without SVIP get SvipDialog through
 * exportAsksForSvip, while users made SVIP through svip() save a file with ToolRun.export. The
 * setup opens the tab, logs in a shared user and creates the tone, and the teardown logs out.
 * ToolRun.Video is installed as a shadow for every test.
 */
package com.my.peiyinapp.ui.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.demon.fmodsound.FmodSound;
import com.my.peiyinapp.AppRun;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.db.TtsDataDbHelper;
import com.my.peiyinapp.dialog.SvipDialog;
import com.my.peiyinapp.ui.fragment.DownLoadFragment;
import com.my.peiyinapp.ui.fragment.MediaFragment;
import com.my.peiyinapp.ui.fragment.RecordSelectFragment;
import com.my.peiyinapp.ui.fragment.WorkSelectFragment;
import com.my.peiyinapp.ui.main.HomeActivity;
import com.my.peiyinapp.ui.tts.AnchorActivity;
import com.my.peiyinapp.ui.tts.DubRun;
import com.my.peiyinapp.ui.tts.TTsSettingsActivity2;
import com.my.peiyinapp.ui.usercenter.LoginActivity;
import com.my.peiyinapp.ui.usercenter.UserRun;
import com.my.peiyinapp.util.config.StoragePaths;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.media.core.util.TimeFormatter;

/**
 * The audio tools of the tools tab, each on a file of the device storage, as far as the export's SVIP check; an SVIP
 * member's exports.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ToolRun.Video.class)
public class AudioToolsTest {

    /**
     * The tools tab activity, opened before the login in each test.
     */
    private FragmentActivity tab;
    private File tone;

    @Before
    public void logIn() throws Exception {
        tab = ToolRun.toolsTab();
        UserRun.login("13900000001");
        // A two-second 440 Hz stereo sine at 44.1 kHz, the input of most tests.
        tone = ToolRun.file("music/tone.mp3", "-f lavfi -i sine=f=440:d=2 -ac 2 -ar 44100");
    }

    /** Exporting offers SVIP to everyone here, whose export the tool does not start. */
    private static void exportAsksForSvip(AudioBaseActivity tool, int export) {
        // The caller passes its tool's export button, because the tools use different ids (export,
        // m_export_tv, confirm).
        tool.findViewById(export).performClick();
        assertTrue(ToolRun.dialog() instanceof SvipDialog);
        assertTrue(ToolRun.dialog().isShowing());
    }

    /** A user of its own becomes an SVIP member (the server keeps the membership for the other tests of this class). */
    private static void svip(String phone) throws Exception {
        // The shared user from the setup is logged out first. Each SVIP test passes its own phone
        // number, so the shared user never becomes a member.
        UserRun.logout();
        UserRun.login(phone);
        UserRun.member(UserRun.mine(), "svip");
    }

    /** Later tests find no one logged in, as a new process after a logout. */
    @After
    public void logOut() throws Exception {
        UserRun.logout();
    }

    @Test
    public void audioParamsMakeAMono16kHz32kbpsCopy() throws Exception {
        AudioParamActivity tool = ToolRun.open(tab, R.id.audio_gridview, 0, AudioParamActivity.class);
        ToolRun.pick(tool, tone);
        assertTrue(AppRun.texts(tool.getWindow().getDecorView()).contains("时长：0:02"));
        ((AdapterView<?>) tool.findViewById(R.id.format_gridview)).performItemClick(null, 4, 4);
        ((SeekBar) tool.findViewById(R.id.bitrate_seekbar)).setProgress(4);
        ((SeekBar) tool.findViewById(R.id.sample_seekbar)).setProgress(1);
        // Format position 4, bitrate progress 4 and sample-rate progress 1 must show as 16000HZ
        // and 32K.
        assertTrue(AppRun.texts(tool.getWindow().getDecorView()).containsAll(Arrays.asList("16000HZ", "32K")));
        tool.findViewById(R.id.play).performClick();
        String probe = ToolRun.probe(ToolRun.played(tool));
        // The played copy is probed for a 16000 Hz sample rate, one channel and a bit rate
        // beginning with 32.
        assertTrue(probe, probe.contains("sample_rate=16000") && probe.contains("channels=1") && probe.contains("bit_rate=32"));
        exportAsksForSvip(tool, R.id.export);
    }

    @Test
    public void volumeLowersTheLoudness() throws Exception {
        AudioVolumeActivity tool = ToolRun.open(tab, R.id.audio_gridview, 1, AudioVolumeActivity.class);
        ToolRun.pick(tool, tone);
        ((SeekBar) tool.findViewById(R.id.seekbar)).setProgress(10);
        // With the volume bar at 10, the played copy must be more than 3 loudness units below the
        // original tone.
        tool.findViewById(R.id.play).performClick();
        assertTrue(ToolRun.loudness(ToolRun.played(tool)) < ToolRun.loudness(tone.getPath()) - 3);
        exportAsksForSvip(tool, R.id.export);
    }

    /** The cut tool with the tone, half of its wave dragged and played. */
    private AudioCutActivity cutHalf() throws Exception {
        AudioCutActivity tool = ToolRun.open(tab, R.id.audio_gridview, 2, AudioCutActivity.class);
        ToolRun.pick(tool, tone);
        View wave = tool.findViewById(R.id.m_cut_view);
        // The drag runs from x=40 to 40 plus half the width, which marks about half of the
        // two-second wave, around one second.
        ToolRun.drag(wave, 40, 40 + wave.getWidth() / 2f);
        tool.findViewById(R.id.play).performClick();
        return tool;
    }

    @Test
    public void cutKeepsTheDraggedRange() throws Exception {
        AudioCutActivity tool = cutHalf();
        double length = ToolRun.duration(ToolRun.played(tool));
        // Any length between 0.3 and 1.7 s is accepted, which allows for how the drag maps to
        // time.
        assertTrue(length + " s", length > 0.3 && length < 1.7);
        exportAsksForSvip(tool, R.id.export);
    }

    @Test
    public void anSvipExportsTheCutAsAnMp3OfItsLength() throws Exception {
        svip("13900000005");
        AudioCutActivity tool = cutHalf();
        double cut = ToolRun.duration(ToolRun.played(tool));
        tool.findViewById(R.id.export).performClick();
        File saved = ToolRun.export(tool, "裁剪", R.id.export_phone, "裁剪.mp3");
        String probe = ToolRun.probe(saved.getPath());
        // The export must be an mp3 whose length is within 0.15 s of the previewed cut.
        assertTrue(probe, probe.contains("codec_name=mp3") && Math.abs(ToolRun.duration(saved.getPath()) - cut) < 0.15);
    }

    @Test
    public void anSvipExportsTheShorterRangeDraggedAfterThePreview() throws Exception {
        svip("13900000007");
        AudioCutActivity tool = cutHalf();
        double cut = ToolRun.duration(ToolRun.played(tool));
        View wave = tool.findViewById(R.id.m_cut_view);
        // The second drag starts 10 px from the right edge and moves left by a quarter of the
        // width, which shortens the range after the preview.
        ToolRun.drag(wave, wave.getWidth() - 10, wave.getWidth() - 10 - wave.getWidth() / 4f);
        String chosen = AppRun.texts(tool.getWindow().getDecorView()).stream().filter(t -> t.startsWith("截取时间为：")).findFirst().get();
        // The label's six-character prefix and its last character are stripped. For example, the
        // prefix followed by 0.8 and one unit character gives 0.8 seconds.
        double seconds = Double.parseDouble(chosen.substring(6, chosen.length() - 1));
        tool.findViewById(R.id.export).performClick();
        File saved = ToolRun.export(tool, "短裁剪", R.id.export_phone, "短裁剪.mp3");
        // The export must follow the new, shorter range, at least 0.3 s below the preview, and not
        // the previewed one.
        assertTrue(chosen + ", preview " + cut + " s\n" + ToolRun.probe(saved.getPath()),
                seconds < cut - 0.3 && Math.abs(ToolRun.duration(saved.getPath()) - seconds) < 0.15);
    }

    @Test
    public void toneChangePlaysTheVoiceWithTheChosenEffect() throws Exception {
        AudioToneActivity tool = ToolRun.open(tab, R.id.audio_gridview, 3, AudioToneActivity.class);
        ToolRun.pick(tool, tone);
        ((AdapterView<?>) tool.findViewById(R.id.format_gridview)).performItemClick(null, 3, 3);
        // Effect position 3 plays through FmodSound. The test waits until it plays, and asking for
        // SVIP on export must then have stopped it.
        tool.findViewById(R.id.play).performClick();
        ToolRun.await(FmodSound.INSTANCE::isPlaying);
        exportAsksForSvip(tool, R.id.export);
        assertTrue(!FmodSound.INSTANCE.isPlaying());
    }

    @Test
    public void anSvipSeesTheToneChangeProcessingAndExportsIt() throws Exception {
        svip("13900000008");
        AudioToneActivity tool = ToolRun.open(tab, R.id.audio_gridview, 3, AudioToneActivity.class);
        ToolRun.pick(tool, tone);
        ((AdapterView<?>) tool.findViewById(R.id.format_gridview)).performItemClick(null, 3, 3);
        tool.findViewById(R.id.export).performClick();
        // For an SVIP user, exporting first shows a dialog with the processing text, and
        // ToolRun.export saves only after that.
        ToolRun.await(() -> ToolRun.dialog() != null && ToolRun.dialog().isShowing()
                && AppRun.texts(ToolRun.dialog().getWindow().getDecorView()).contains("处理中..."));
        File saved = ToolRun.export(tool, "变声", R.id.export_phone, "变声.mp3");
        // The changed voice must keep most of the two-second tone.
        assertTrue(ToolRun.probe(saved.getPath()), ToolRun.duration(saved.getPath()) > 1.5);
    }

    @Test
    public void formatConversionAsksForSvipBeforeConverting() throws Exception {
        AudioFormatActivity tool = ToolRun.open(tab, R.id.audio_gridview, 5, AudioFormatActivity.class);
        ToolRun.pick(tool, tone);
        ((AdapterView<?>) tool.findViewById(R.id.format_gridview)).performItemClick(null, 4, 4);
        exportAsksForSvip(tool, R.id.export);
        // Conversion never started, so outputPath stays null.
        assertEquals(null, tool.outputPath);
    }

    @Test
    public void mergeJoinsTwoFilesWithAPauseBetween() throws Exception {
        // A one-second 880 Hz beep as the second file.
        File beep = ToolRun.file("music/beep.mp3", "-f lavfi -i sine=f=880:d=1");
        AudioMergeActivity tool = ToolRun.open(tab, R.id.audio_gridview, 6, AudioMergeActivity.class);
        ToolRun.pick(tool, R.id.m_add_audio_tv, tone);
        tool.findViewById(R.id.m_add_delay_tv).performClick();
        ToolRun.pick(tool, R.id.m_add_audio_tv, beep);
        tool.findViewById(R.id.m_play_tv).performClick();
        double length = ToolRun.duration(ToolRun.played(tool));
        // Two seconds of tone plus one second of beep in about 8 s leaves a pause of roughly 5 s,
        // within 4.8 to 5.3 s.
        assertTrue(length + " s", length > 7.8 && length < 8.3);
        exportAsksForSvip(tool, R.id.m_export_tv);
    }

    @Test
    public void mixLaysTheVoiceOverTheLoopedBackground() throws Exception {
        // A one-second voice over the two-second background.
        File voice = ToolRun.file("music/voice.mp3", "-f lavfi -i sine=f=880:d=1");
        AudioMixActivity tool = ToolRun.open(tab, R.id.audio_gridview, 7, AudioMixActivity.class);
        ToolRun.pick(tool, R.id.add_bg_audio, tone);
        ToolRun.pick(tool, R.id.add_ft_audio, voice);
        tool.findViewById(R.id.play).performClick();
        double length = ToolRun.duration(ToolRun.played(tool));
        // The mix lasts about 12 s, far longer than either input, so the background is repeated
        // under the voice.
        assertTrue(length + " s", length > 11.5 && length < 12.5);
        exportAsksForSvip(tool, R.id.export);
    }

    @Test
    public void extractTakesAVideoFromThePicker() throws Exception {
        // A two-second 160x120 test video with a sine track, cut to the shorter of the two inputs.
        File video = ToolRun.file("DCIM/clip.mp4", "-f lavfi -i testsrc=d=2:s=160x120 -f lavfi -i sine=d=2 -shortest");
        AudioExtractActivity tool = ToolRun.open(tab, R.id.audio_gridview, 8, AudioExtractActivity.class);
        tool.findViewById(R.id.add_media).performClick();
        ToolRun.pickMedia(tool, video);
        // Picking from the media picker sets selectedPath to the video file itself.
        assertEquals(video.getPath(), tool.selectedPath);
        exportAsksForSvip(tool, R.id.export);
    }

    @Test
    public void anSvipExtractsTheChosenRangeOfAVideosSound() throws Exception {
        svip("13900000006");
        File video = ToolRun.file("DCIM/talk.mp4", "-f lavfi -i testsrc=d=4:s=160x120 -f lavfi -i sine=d=4 -shortest");
        AudioExtractActivity tool = ToolRun.open(tab, R.id.audio_gridview, 8, AudioExtractActivity.class);
        tool.findViewById(R.id.add_media).performClick();
        ToolRun.pickMedia(tool, video);
        // The test waits until the four-second length is shown before dragging over the wave.
        ToolRun.await(() -> AppRun.texts(tool.getWindow().getDecorView()).contains("0:04"));
        View wave = tool.findViewById(R.id.m_cut_view);
        ToolRun.drag(wave, 40, 40 + wave.getWidth() / 2f);
        String chosen = AppRun.texts(tool.getWindow().getDecorView()).stream().filter(t -> t.startsWith("已选")).findFirst().get();
        tool.findViewById(R.id.export).performClick();
        File saved = ToolRun.export(tool, "提取", R.id.export_phone, "提取.mp3");
        String probe = ToolRun.probe(saved.getPath());
        // The two-character "已选" prefix and the last character are stripped to get the chosen
        // seconds.
        double seconds = Double.parseDouble(chosen.substring(2, chosen.length() - 1));
        // The extract must be an mp3 longer than one second whose length is within 0.15 s of the
        // chosen range.
        assertTrue(chosen + "\n" + probe, probe.contains("codec_name=mp3") && seconds > 1 && Math.abs(ToolRun.duration(saved.getPath()) - seconds) < 0.15);
    }

    @Test
    public void speedPlaysTheFileFourTimesFaster() throws Exception {
        AudioSpeedActivity tool = ToolRun.open(tab, R.id.audio_gridview, 9, AudioSpeedActivity.class);
        ToolRun.pick(tool, tone);
        View slider = tool.findViewById(R.id.speed_sw);
        // The slider is dragged from its middle to its right edge, which sets the speed to 4x.
        ToolRun.drag(slider, slider.getWidth() / 2f, slider.getWidth());
        assertTrue(AppRun.texts(tool.getWindow().getDecorView()).contains("设置速度为：4倍"));
        tool.findViewById(R.id.play_btn).performClick();
        double length = ToolRun.duration(ToolRun.played(tool));
        // Two seconds at 4x gives 0.5 s, checked within 0.4 to 0.7 s.
        assertTrue(length + " s", length > 0.4 && length < 0.7);
        exportAsksForSvip(tool, R.id.confirm);
    }

    @Test
    public void aDubbingWorkIsPickedFromTheWorksTabAndTurnedIntoMp3() throws Exception {
        // The work is built directly, without the dubbing screen. Its raw audio is two seconds of
        // 16-bit mono PCM at 16 kHz, it has no mix file, its duration is 2000 ms, and its time is
        // the key used to find it again.
        TTSData work = new TTSData();
        work.title = "早安问候";
        work.text = "早上好";
        work.voiceName = "思佳";
        work.rawPcmFileName = ToolRun.file("peiyinapp/works/morning.pcm", "-f lavfi -i sine=d=2 -f s16le -ac 1 -ar 16000").getPath();
        work.mixPcmFileName = "";
        work.duration = 2000;
        work.time = TimeFormatter.getTime();
        TtsDataDbHelper.getInstance(tab).insertRecord(work);
        // The finally block deletes every record with this time, even when the test fails, so the
        // works list does not keep it.
        try {
            pickAndPlay(work);
        } finally {
            for (TTSData saved : TtsDataDbHelper.getInstance(tab).getRecordsExceptType2()) {
                if (saved.time.equals(work.time)) {
                    TtsDataDbHelper.getInstance(tab).deleteRecord(saved);
                }
            }
        }
    }

    private void pickAndPlay(TTSData work) throws Exception {
        AudioVolumeActivity tool = ToolRun.open(tab, R.id.audio_gridview, 1, AudioVolumeActivity.class);
        tool.findViewById(R.id.add_media).performClick();
        AudioSelectActivity select = AppRun.next(AudioSelectActivity.class, tool);
        ((ViewPager) select.findViewById(R.id.viewpager)).setCurrentItem(3, false);
        // Page 3 of the selector is the works page, where the inserted work is listed by its
        // title.
        View page = ToolRun.page(select, WorkSelectFragment.class);
        row(select, page.findViewById(R.id.m_audio_lv), work.title).findViewById(R.id.m_root_ll).performClick();
        page.findViewById(R.id.m_next_tv).performClick();
        AppRun.run(100);
        // After Next, the tool shows the work's title as the chosen file.
        assertTrue(AppRun.texts(tool.getWindow().getDecorView()).contains(work.title));

        tool.findViewById(R.id.play).performClick();
        String probe = ToolRun.probe(ToolRun.played(tool));
        // The PCM work is played as an mp3 whose duration begins with "2.".
        assertTrue(probe, probe.contains("codec_name=mp3") && probe.contains("duration=2."));
    }

    @Test
    public void anSvipComposesWithAGoldVoiceAndExportsFromATool() throws Exception {
        // a user of its own: the server keeps the membership for the other tests of this class
        UserRun.logout();
        // The login comes first, and the membership is then set from the mine screen of this fresh
        // user.
        UserRun.login("13900000003");
        HomeActivity home = UserRun.mine();
        UserRun.member(home, "svip");
        DubRun.tap(home, R.id.m_home_ll);
        DubRun.tap(home, R.id.tts_anchor_icon);
        AnchorActivity anchors = AppRun.next(AnchorActivity.class, home);
        AppRun.run(300);
        ((GridView) anchors.findViewById(R.id.m_label_gv)).performItemClick(null, 2, 2);
        // The wanted anchor is found by its name in the anchor list, under the label at grid
        // position 2, and its row is tapped.
        DubRun.tap(DubRun.row(anchors.findViewById(R.id.m_anchor_lv), "浩然").findViewById(R.id.anchor));
        String text = "浩然是金牌主播，他的声音浑厚有力。超级会员用他合成整段文字，不只是开头的试听。";
        ((EditText) home.findViewById(R.id.content)).setText(text);
        DubRun.tap(home, R.id.m_compose_tv);
        // The intent started for TTsSettingsActivity2 carries the whole text in its TTSData extra,
        // not only the opening sample.
        Intent composed = AppRun.started(600, TTsSettingsActivity2.class, home);
        assertEquals(text, ((TTSData) composed.getSerializableExtra("key_tts_data")).text);

        // The same SVIP user then exports from a tool without being asked for SVIP.
        AudioFormatActivity tool = ToolRun.open(tab, R.id.audio_gridview, 5, AudioFormatActivity.class);
        ToolRun.pick(tool, tone);
        tool.findViewById(R.id.export).performClick();
        File saved = ToolRun.export(tool, "会员导出", R.id.export_phone, "会员导出.mp3");
        assertTrue(ToolRun.probe(saved.getPath()), ToolRun.duration(saved.getPath()) > 1.5);
    }

    @Test
    public void aVipIsStillAskedForSvipToExport() throws Exception {
        UserRun.logout();
        UserRun.login("13900000004");
        // Being a VIP member is not enough: the cut tool still asks for SVIP.
        UserRun.member(UserRun.mine(), "vip");
        AudioCutActivity tool = ToolRun.open(tab, R.id.audio_gridview, 2, AudioCutActivity.class);
        ToolRun.pick(tool, tone);
        exportAsksForSvip(tool, R.id.export);
    }

    @Test
    public void aGuestIsSentToLoginToPlayAndAskedFirstToExport() throws Exception {
        // As a guest, play opens LoginActivity without producing output. Export shows the
        // not-logged-in prompt, whose OK also opens LoginActivity.
        UserRun.logout();
        AudioParamActivity tool = ToolRun.open(tab, R.id.audio_gridview, 0, AudioParamActivity.class);
        ToolRun.pick(tool, tone);
        tool.findViewById(R.id.play).performClick();
        assertTrue(AppRun.next(LoginActivity.class, tool) != null);
        assertEquals(null, tool.outputPath);

        tool.findViewById(R.id.export).performClick();
        assertTrue(AppRun.texts(ToolRun.dialog().getWindow().getDecorView()).contains("您尚未登录，请先登录!"));
        ToolRun.dialog().findViewById(R.id.dlg_ok).performClick();
        assertTrue(AppRun.next(LoginActivity.class, tool) != null);
    }

    @Test
    public void nothingIsProcessedUntilAFileIsChosen() throws Exception {
        AudioCutActivity tool = ToolRun.open(tab, R.id.audio_gridview, 2, AudioCutActivity.class);
        tool.findViewById(R.id.add_media).performClick();
        AudioSelectActivity select = AppRun.next(AudioSelectActivity.class, tool);
        // Next on the media page with nothing chosen shows a prompt and leaves the selector open.
        ToolRun.page(select, MediaFragment.class).findViewById(R.id.m_next_tv).performClick();
        assertTrue(AppRun.texts(ToolRun.dialog().getWindow().getDecorView()).contains("请先选择音频，然后才可以进入下一步！"));
        assertTrue(!select.isFinishing());
        select.finish();

        tool.findViewById(R.id.play).performClick();
        // Playing without a file shows a toast, and outputPath stays null.
        assertTrue(AppRun.texts(ShadowToast.getLatestToast().getView()).contains("请选择音频文件！"));
        assertEquals(null, tool.outputPath);
    }

    @Test
    public void theRecordingsAndDownloadsTabsOfferTheirFiles() throws Exception {
        // memo.m4a at the storage root must appear on the recordings page, and song.mp3 in the
        // music directory on the downloads page.
        ToolRun.file("memo.m4a", "-f lavfi -i sine=f=300:d=1");
        ToolRun.file(new File(StoragePaths.getMusicDir(), "song.mp3"), "-f lavfi -i sine=f=500:d=1");
        AudioVolumeActivity tool = ToolRun.open(tab, R.id.audio_gridview, 1, AudioVolumeActivity.class);

        tool.findViewById(R.id.add_media).performClick();
        AudioSelectActivity select = AppRun.next(AudioSelectActivity.class, tool);
        ((ViewPager) select.findViewById(R.id.viewpager)).setCurrentItem(2, false);
        // Page 2 of the selector is the recordings page.
        View page = ToolRun.page(select, RecordSelectFragment.class);
        row(select, page.findViewById(R.id.m_audio_lv), "memo.m4a").findViewById(R.id.m_root_ll).performClick();
        AppRun.texts(select.getWindow().getDecorView());
        page.findViewById(R.id.m_next_tv).performClick();
        AppRun.run(100);
        // The tool shows the chosen file's name without its extension.
        assertTrue(AppRun.texts(tool.getWindow().getDecorView()).contains("memo"));

        tool.findViewById(R.id.change_audio).performClick();
        select = AppRun.next(AudioSelectActivity.class, tool);
        ((ViewPager) select.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        // Page 1 holds the downloads in groups. Group 0 is expanded so that its rows exist as
        // children of the list.
        page = ToolRun.page(select, DownLoadFragment.class);
        ExpandableListView groups = page.findViewById(R.id.m_download_elv);
        groups.expandGroup(0);
        row(select, groups, "song.mp3").findViewById(R.id.m_root_ll).performClick();
        page.findViewById(R.id.m_next_tv).performClick();
        AppRun.run(100);
        assertTrue(AppRun.texts(tool.getWindow().getDecorView()).contains("song"));
    }

    /** The shown row of a list that names the file. */
    private static View row(AudioSelectActivity select, ViewGroup list, String name) {
        // The whole window's texts are gathered first, and then the list's shown children are
        // searched. A file that is not shown fails the test with its name.
        AppRun.texts(select.getWindow().getDecorView());
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRun.texts(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not listed");
    }
}
