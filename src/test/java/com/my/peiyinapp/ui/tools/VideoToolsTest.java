/*
 * Opens each tool in the tools tab's video grid by its position (0 MD5 change, 1 copy extraction,
 * 2 triple cover, 3 watermark removal) through ToolRun, with ToolRun's Video and Pictures shadows
 * installed, and drives it as a user would. Media files come from ToolRun.file with lavfi input
 * arguments, the speech from an espeak-ng process, and the Word file from Apache POI. Each test
 * starts on the tab built before user 13900000002 logs in, and logs out afterwards; tests that
 * need SVIP log out first, log in another number and make that user a member through
 * UserRun.member.
 */
package com.my.peiyinapp.ui.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.my.peiyinapp.AppRun;
import com.my.peiyinapp.R;
import com.google.gson.Gson;
import com.my.peiyinapp.bl.bizinterface.UrlService;
import com.my.peiyinapp.bl.bizinterface.model.VideoParseInfo;
import com.my.peiyinapp.dialog.SvipDialog;
import com.my.peiyinapp.dialog.VipPayDialog;
import com.my.peiyinapp.dialog.VipTipDialog;
import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.ui.fragment.ExtractCopyLinkFragment;
import com.my.peiyinapp.ui.fragment.ExtractCopyTxtFragment;
import com.my.peiyinapp.ui.fragment.ExtractCopyVideoFragment;
import com.my.peiyinapp.util.AppPrefs;
import com.my.peiyinapp.ui.main.HomeActivity;
import com.my.peiyinapp.ui.tts.DubRun;
import com.my.peiyinapp.ui.usercenter.UserRun;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.media.core.util.PrefsHelper;

/**
 * The video grid of the tools tab: MD5 change, copy extraction, triple cover and watermark removal.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ToolRun.Video.class, ToolRun.Pictures.class})
public class VideoToolsTest {

    // Built once per test by logIn, and opened before any login takes place.
    private FragmentActivity tab;

    @Before
    public void logIn() throws Exception {
        tab = ToolRun.toolsTab();
        UserRun.login("13900000002");
    }

    /** Later tests find no one logged in, as a new process after a logout. */
    @After
    public void logOut() throws Exception {
        // Running after every test, including failing ones, stops a login from leaking into the
        // next test.
        UserRun.logout();
    }

    @Test
    public void md5ChangeShowsTheVideosMd5AndAsksForSvip() throws Exception {
        // A one-second 160x120 test pattern with no sound track.
        File video = ToolRun.file("DCIM/clip.mp4", "-f lavfi -i testsrc=d=1:s=160x120");
        // Forcing the MD5 to start with 0 means the screen check below also proves that the shown
        // MD5 keeps its leading zero, since md5 here always pads to 32 digits.
        withLeadingZeroMd5(video);
        // Grid position 0 is the MD5 change tool.
        AudioMd5Activity tool = ToolRun.open(tab, R.id.video_gridview, 0, AudioMd5Activity.class);
        tool.findViewById(R.id.add_video).performClick();
        ToolRun.pickMedia(tool, video);
        // The label reads "old MD5 of the video", followed by the hash of the picked file.
        assertTrue(AppRun.texts(tool.getWindow().getDecorView()).contains("视频旧MD5:" + md5(video)));
        tool.findViewById(R.id.m_md5_tv).performClick();
        assertTrue(AppRun.next(Md5IntroActivity.class, tool) != null);
        // A logged-in user without SVIP who confirms gets the SVIP offer instead of an export.
        tool.findViewById(R.id.confirm).performClick();
        assertTrue(ToolRun.dialog() instanceof SvipDialog);
    }

    @Test
    public void anSvipExportsTheSameVideoWithANewMd5ShownOnTheScreen() throws Exception {
        UserRun.logout();
        UserRun.login("13900000007");
        UserRun.member(UserRun.mine(), "svip");
        // A two-second video with a sine-wave sound track; -shortest cuts both streams to the same
        // length, so there is an audio stream for the aac check.
        File video = ToolRun.file("DCIM/clip.mp4", "-f lavfi -i testsrc=d=2:s=176x144 -f lavfi -i sine=d=2 -shortest");
        AudioMd5Activity tool = ToolRun.open(tab, R.id.video_gridview, 0, AudioMd5Activity.class);
        tool.findViewById(R.id.add_video).performClick();
        ToolRun.pickMedia(tool, video);
        tool.findViewById(R.id.confirm).performClick();
        // Saves to the phone under the name 新视频, and the saved file is looked up as 新视频.mp4.
        File saved = ToolRun.export(tool, "新视频", R.id.m_export_phone_ll, "新视频.mp4");
        String probe = ToolRun.probe(saved.getPath());
        assertTrue(probe, probe.contains("codec_name=h264") && probe.contains("codec_name=aac"));
        // The new file must keep the original length within 0.01, so only the bytes change and not
        // the content.
        assertEquals(ToolRun.duration(video.getPath()), ToolRun.duration(saved.getPath()), 0.01);
        assertNotEquals(md5(video), md5(saved));
        // Waits for the "new MD5 of the video" label to show the hash of the file that was
        // actually saved.
        ToolRun.await(() -> AppRun.texts(tool.getWindow().getDecorView()).contains("视频新MD5:" + md5(saved)));
    }

    /** Ends the video with a 12-byte MP4 "free" box whose content is counted up until the file's MD5 begins with 0. */
    private static void withLeadingZeroMd5(File video) throws Exception {
        // The original bytes are read once, so every attempt rewrites the file at its original
        // length plus 12 and never keeps growing it.
        byte[] movie = Files.readAllBytes(video.toPath());
        // ByteBuffer is big-endian by default, so the box is a 4-byte size of 12, the 4 ASCII
        // bytes of free, and 4 bytes left for the counter; position stops at movie.length + 8,
        // where those last 4 bytes start.
        ByteBuffer padded = ByteBuffer.allocate(movie.length + 12).put(movie).putInt(12).put("free".getBytes());
        // The first test runs on the unpadded file, so a file whose MD5 already starts with 0 is
        // left unchanged; otherwise each count is tried in turn, and about one in 16 succeeds on
        // average.
        for (int count = 0; !md5(video).startsWith("0"); count++) {
            // The absolute putInt leaves the position alone, and array() returns the whole backing
            // array of movie.length + 12 bytes; for example, count 3 writes 00 00 00 03 as the box
            // content.
            Files.write(video.toPath(), padded.putInt(movie.length + 8, count).array());
        }
    }

    private static String md5(File file) {
        try {
            // BigInteger(1, …) reads the digest as a positive number, and %032x pads it to 32 hex
            // digits, restoring the leading zeros that the number itself drops.
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))));
        } catch (Exception e) {
            // Turning the checked exceptions into an unchecked one lets md5 be called inside the
            // await lambdas.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void aSpokenSentenceInAVideoComesBackAsTextInTheDubbingTab() throws Exception {
        File speech = new File(Environment.getExternalStorageDirectory(), "speech.wav");
        // Requires espeak-ng on the machine; the exit code must be 0 so that a missing or failing
        // voice stops the test here, and inheritIO shows its output.
        assertEquals(0, new ProcessBuilder("espeak-ng", "-v", "en-us+klatt", "-s", "160", "-w", speech.getPath(),
                "hello world this is a test").inheritIO().start().waitFor());
        // Three seconds of test pattern with the spoken WAV as its sound track.
        File video = ToolRun.file("DCIM/talk.mp4", "-f lavfi -i testsrc=d=3:s=176x144 -i " + speech.getPath());
        UserRun.logout();
        UserRun.login("13900000008");
        HomeActivity home = UserRun.mine();
        UserRun.member(home, "svip");
        // The tool is opened from this home screen, because its text box is checked after the
        // extraction hands the text back.
        DubRun.tap(home, R.id.m_tool_ll);
        ExtractCopyActivity tool = ToolRun.open(home, R.id.video_gridview, 1, ExtractCopyActivity.class);
        ((ViewPager) tool.findViewById(R.id.m_view_pager)).setCurrentItem(1);
        View page = ToolRun.page(tool, ExtractCopyVideoFragment.class);
        page.findViewById(R.id.m_add_ll).performClick();
        AddMediaActivity add = AppRun.next(AddMediaActivity.class, tool);
        add.findViewById(R.id.m_right_tv).performClick();
        ToolRun.pickMedia(add, video);
        TextView result = page.findViewById(R.id.m_result_et);
        // Waits until recognition has put any text into the result box.
        ToolRun.await(() -> result.length() > 0);

        page.findViewById(R.id.m_sure_tv).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(tool).getNextStartedActivity().getComponent().getClassName());
        // Switches home to its dubbing tab, where the content box lives, before reading it.
        DubRun.tap(home, R.id.m_home_ll);
        // what pocketsphinx hears may differ in a word from one machine to another; the words that carry it stay
        String text = ((TextView) home.findViewById(R.id.content)).getText().toString();
        // The dubbing text must match the result box exactly, whatever words were heard.
        assertEquals(result.getText().toString(), text);
        assertTrue(text, text.startsWith("hello world") && text.endsWith("test"));
    }

    @Test
    public void copyExtractionReadsAWordFileIntoTheDubbingText() throws Exception {
        File docx = new File(Environment.getExternalStorageDirectory(), "Documents/script.docx");
        // Creates Documents so the Word file can be written there.
        docx.getParentFile().mkdirs();
        try (XWPFDocument doc = new XWPFDocument(); FileOutputStream out = new FileOutputStream(docx)) {
            doc.createParagraph().createRun().setText("春天来了，万物复苏。");
            doc.write(out);
        }
        ExtractCopyActivity tool = ToolRun.open(tab, R.id.video_gridview, 1, ExtractCopyActivity.class);
        ((ViewPager) tool.findViewById(R.id.m_view_pager)).setCurrentItem(2);
        View page = ToolRun.page(tool, ExtractCopyTxtFragment.class);
        page.findViewById(R.id.m_add_ll).performClick();
        TextWordActivity files = AppRun.next(TextWordActivity.class, tool);
        ListView list = files.findViewById(R.id.m_txt_lv);
        // The Word file just written is the only file expected in the list.
        ToolRun.await(() -> list.getCount() == 1);
        // No view is passed; only the position picks the file.
        list.performItemClick(null, 0, 0);
        files.findViewById(R.id.m_next_tv).performClick();
        TextView result = page.findViewById(R.id.m_result_et);
        // trim allows for whitespace that surrounds the paragraph text when it is read back.
        ToolRun.await(() -> result.getText().toString().trim().equals("春天来了，万物复苏。"));

        page.findViewById(R.id.m_sure_tv).performClick();
        Intent home = shadowOf(tool).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The text reaches the dubbing page through the "cache" preference, the same key that
        // re-editing a work uses.
        assertEquals(result.getText().toString(), PrefsHelper.get(tool, "cache", ""));
    }

    @Test
    public void tripleCoverCutsThePictureIntoThree() throws Exception {
        // A single red 600x400 frame saved as a JPEG.
        File photo = ToolRun.file("DCIM/photo.jpg", "-f lavfi -i color=c=red:s=600x400 -frames:v 1");
        // Grid position 2 is the triple cover tool.
        AudioFaceActivity tool = ToolRun.open(tab, R.id.video_gridview, 2, AudioFaceActivity.class);
        tool.findViewById(R.id.m_choice_ll).performClick();
        ToolRun.dialog().findViewById(R.id.m_third_tv).performClick();
        PictureSelectorActivity selector = AppRun.next(PictureSelectorActivity.class, tool);
        ToolRun.pickMedia(selector, photo);
        // Hands the selector's result code back to the tool as the answer to the request that
        // started the selector, with no result data.
        shadowOf(tool).receiveResult(selector.getIntent(), shadowOf(selector).getResultCode(), null);

        tool.findViewById(R.id.m_preview_tv).performClick();
        PreviewActivity preview = AppRun.next(PreviewActivity.class, tool);
        List<String> pieces = preview.getIntent().getStringArrayListExtra("previews");
        assertEquals(3, pieces.size());
        for (String piece : pieces) {
            BitmapFactory.Options size = new BitmapFactory.Options();
            // inJustDecodeBounds fills outWidth and outHeight without decoding the pixels.
            size.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(piece, size);
            assertEquals(piece, 200, size.outWidth);
            assertEquals(piece, 300, size.outHeight);
        }

        // saved to the device's gallery, whose store keeps each picture in Pictures
        Robolectric.setupContentProvider(DubRun.MediaStoreProvider.class, MediaStore.AUTHORITY);
        tool.findViewById(R.id.m_save_tv).performClick();
        File gallery = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Waits until the Pictures directory exists and holds all three pieces.
        ToolRun.await(() -> gallery.list() != null && gallery.list().length == 3);
        for (File picture : gallery.listFiles()) {
            Bitmap saved = BitmapFactory.decodeFile(picture.getPath());
            assertEquals(picture.getName(), 200, saved.getWidth());
            assertEquals(picture.getName(), 300, saved.getHeight());
        }
    }

    @Test
    public void watermarkRemovalTakesTheCopiedLinkAndIsForSvipOnly() throws Exception {
        RemoveWatermarkActivity tool = ToolRun.open(tab, R.id.video_gridview, 3, RemoveWatermarkActivity.class);
        // A link to a file that the test server hands out.
        String link = AppRun.device().getUrl() + "files/music-m1.mp3";
        ((ClipboardManager) tool.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", link));
        // This button pastes the link from the clipboard into the screen, which the next line
        // checks.
        tool.findViewById(R.id.tv_copy_url).performClick();
        assertTrue(AppRun.texts(tool.getWindow().getDecorView()).contains(link));
        // the daily cap counts an SVIP user's removals; anyone else is stopped before it
        AppPrefs.getInstance(tool).setDailyCount(99);
        tool.findViewById(R.id.play_layout).performClick();
        assertTrue(ToolRun.dialog() instanceof VipTipDialog);
        AppRun.run(500);
        // outputName stays null, so no download was ever started.
        assertEquals(null, tool.outputName);
    }

    @Test
    public void anSvipsLinkThatFailsToParseIsParsedAgainOnTheNextTap() throws Exception {
        UserRun.logout();
        UserRun.login("13900000008");
        UserRun.member(UserRun.mine(), "svip");
        RemoveWatermarkActivity tool = ToolRun.open(tab, R.id.video_gridview, 3, RemoveWatermarkActivity.class);
        ((ClipboardManager) tool.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", "https://v.example.com/s/8a7c1/"));
        tool.findViewById(R.id.tv_copy_url).performClick();
        AppRun.run(300);
        // The toast is cleared before each tap, so the second tap must show its own failure toast;
        // this proves a failed link is parsed again rather than remembered.
        for (int tap = 0; tap < 2; tap++) {
            ShadowToast.reset();
            tool.findViewById(R.id.play_layout).performClick();
            // The toast reads that parsing failed because the platform is not supported yet.
            ToolRun.await(() -> "解析失败:暂不支持此平台".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void copyFromALinkOrAVideoIsForMembersOnly() throws Exception {
        ExtractCopyActivity tool = ToolRun.open(tab, R.id.video_gridview, 1, ExtractCopyActivity.class);
        // Sets the daily count high, as the watermark test does, before trying the members-only
        // pages.
        AppPrefs.getInstance(tool).setDailyCount(99);
        View link = ToolRun.page(tool, ExtractCopyLinkFragment.class);
        link.findViewById(R.id.m_extract_tv).performClick();
        // An empty link is stopped with a prompt to set the video address, before any membership
        // check.
        assertEquals("请先设置视频地址", ShadowToast.getTextOfLatestToast());
        ((TextView) link.findViewById(R.id.m_link_et)).setText(AppRun.device().getUrl() + "files/music-m1.mp3");
        link.findViewById(R.id.m_extract_tv).performClick();
        // With a link filled in, a non-member gets the VIP payment offer.
        assertTrue(ToolRun.dialog() instanceof VipPayDialog);

        ToolRun.page(tool, ExtractCopyVideoFragment.class).findViewById(R.id.m_add_ll).performClick();
        assertTrue(ToolRun.dialog() instanceof VipPayDialog);
        // The video page opens nothing either, so the picker never starts for a non-member.
        assertEquals(null, shadowOf(tool).getNextStartedActivity());
    }

    @Test
    public void aShortVideoLinkIsParsedOnlyWhenTheServerServesItsVideo() throws Exception {
        String served = AppRun.device().getUrl() + "files/music-m1.mp3";
        // A link the server can serve comes back with that same URL as the video address.
        assertEquals(served, new Gson().fromJson(parse(served), VideoParseInfo.class).getData().getUrl());
        assertTrue(parse("https://v.example.com/s/8a7c1/").startsWith("failed"));
    }

    /** The reply of the link parser through the app's UrlService, or "failed ..." */
    private String parse(String link) throws Exception {
        // An AtomicReference lets the anonymous listener set a value that the await lambda then
        // reads.
        AtomicReference<String> reply = new AtomicReference<>();
        new UrlService(tab).requestUrl(link, new LoginListener() {
            @Override
            public void onSuccess(String result) {
                reply.set(result);
            }

            @Override
            public void onFailed(String message) {
                // The prefix keeps a failure non-null even when the message is null, and marks it
                // apart from a real reply.
                reply.set("failed " + message);
            }
        });
        ToolRun.await(() -> reply.get() != null);
        return reply.get();
    }
}
