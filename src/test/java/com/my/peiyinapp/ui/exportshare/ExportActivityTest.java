/*
 * Opens the export screen of a work from the first tab of my works and checks each way out. These
 * are a saved mp3 or mp4 on external storage, a share chooser, a link served by the test server, a
 * transfer by scanned code, and a purchase prompt for an unpaid work. Each test gets a fresh
 * device and server from device() and starts as a guest unless it logs in itself. export() finds
 * the row whose texts contain the work's title, taps that row's export control, and returns the
 * screen the tap started. The export buttons refuse taps while busy or too soon after the last
 * one, so tests that tap twice wait on the busy field and then sleep 800 ms.
 */
package com.my.peiyinapp.ui.exportshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.google.zxing.activity.CaptureActivity;
import com.my.peiyinapp.AppRun;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.dialog.ExportMp3Dialog;
import com.my.peiyinapp.ui.main.HomeActivity;
import com.my.peiyinapp.ui.tts.DubRun;
import com.my.peiyinapp.ui.works.WorkRun;
import com.my.peiyinapp.util.config.StoragePaths;
import com.my.peiyinapp.ui.usercenter.UserRun;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import appserver.AppServer;

/**
 * Exporting a work from my works: to the phone as an mp3, to another app; an unpaid work is
 * bought first.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportActivityTest {

    private Application app;
    /**
     * The test server, whose URL the sent link and the upload address are built on.
     */
    private AppServer server;
    private HomeActivity home;

    /**
     * Sets up the works data and the device, keeps the server handle, and logs out.
     */
    @Before
    public void device() throws Exception {
        WorkRun.device();
        server = AppRun.device();
        app = RuntimeEnvironment.getApplication();
        WorkRun.logout(app);
    }

    /** The export screen of the work, opened with its export button in my works. */
    private ExportActivity export(TTSData work) throws Exception {
        // setup() takes the home screen through create, start and resume, so the works tab has
        // laid out its rows.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = WorkRun.worksTab(home, 0).findViewById(R.id.record_lv);
        AppRun.texts(list);
        // Every row whose texts contain the title is tapped. If no row matches, nothing is tapped
        // and no export screen is started.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRun.texts(list.getChildAt(i)).contains(work.title)) {
                list.getChildAt(i).findViewById(R.id.m_export_ll).performClick();
            }
        }
        return AppRun.next(ExportActivity.class, home);
    }

    @Test
    public void aRecordingIsExportedToThePhoneAsMp3AndToAnotherApp() throws Exception {
        TTSData work = WorkRun.recording(app);
        ExportActivity export = export(work);
        export.findViewById(R.id.export_phone).performClick();
        // The mp3 is expected under the external root, with the work's own mp3 file name.
        File saved = new File(StoragePaths.getExternalRootPath(), work.mp3worksName);
        WorkRun.until(saved::exists);
        // A tagged mp3 begins with the three bytes "ID3". Reading just those bytes checks the
        // file's kind without decoding audio. ISO-8859-1 maps each byte to one character.
        byte[] head = new byte[3];
        try (FileInputStream in = new FileInputStream(saved)) {
            assertEquals(3, in.read(head));
        }
        assertEquals("ID3", new String(head, "ISO-8859-1"));

        AppRun.run(1000);
        // the buttons take a tap once the export before is done, and one in 800 ms
        WorkRun.until(() -> !(Boolean) ReflectionHelpers.getField(export, "busy"));
        Thread.sleep(800);
        export.findViewById(R.id.export_other).performClick();
        // A lambda can only capture effectively final locals, so a one-element array carries out
        // the intent it finds.
        Intent[] chooser = {null};
        // The shadow hands out each started intent once, so the loop keeps the first one that is
        // not null.
        WorkRun.until(() -> (chooser[0] = shadowOf(export).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        // The chooser carries the real send intent in EXTRA_INTENT. The shared file's Uri sits in
        // EXTRA_STREAM and ends in the mp3's name.
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(work.mp3worksName, ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
    }

    /** The next screen the export screen starts, waited for. */
    private static Intent started(Activity screen) throws Exception {
        // Same one-element array as above, so the polled intent can leave the lambda.
        Intent[] next = new Intent[1];
        WorkRun.until(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void theFileAndLinkButtonsSendTheRecordingAndItsAddressOnTheServer() throws Exception {
        TTSData work = WorkRun.recording(app);
        ExportActivity export = export(work);
        List<String> texts = AppRun.texts(export.getWindow().getDecorView());
        // Passing all texts as the message shows the whole screen when either label is absent.
        assertTrue(texts.toString(), texts.contains("发送文件") && texts.contains("发送链接"));
        export.findViewById(R.id.sendfile_btn).performClick();
        Intent send = started(export).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(work.mp3worksName, ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());

        AppRun.run(1000);
        Thread.sleep(800); // the buttons take one tap in 800 ms
        export.findViewById(R.id.sendlink_btn).performClick();
        // The link is the EXTRA_TEXT of the send intent wrapped in the chooser.
        String link = ((Intent) started(export).getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(link, link.startsWith(server.getUrl()));
        byte[] head = new byte[3];
        // Fetching the link from the test server and finding an ID3 head proves that the recording
        // itself was uploaded.
        try (InputStream in = new URL(link).openStream()) {
            assertEquals(3, in.read(head));
        }
        assertEquals("ID3", new String(head, "ISO-8859-1"));
    }

    @Test
    public void aRecordingIsSavedAsAVideoAsLongAsItsSound() throws Exception {
        TTSData work = WorkRun.recording(app);
        ExportActivity export = export(work);
        export.findViewById(R.id.m_export_mp4_tv).performClick();
        export.findViewById(R.id.m_export_phone_ll).performClick();
        // The video is named after the work's title plus ".mp4", not after its mp3 name.
        File saved = new File(StoragePaths.getExternalRootPath(), work.title + ".mp4");
        WorkRun.until(saved::exists);
        // The video must last as long as the recording's sound, here 2000 ms, within 60 ms.
        assertEquals(2000, DubRun.duration(saved.getPath()), 60);
    }

    @Test
    public void aRecordingIsTakenToAComputerByTheCodeItsPageShows() throws Exception {
        TTSData work = WorkRun.recording(app);
        ExportActivity export = export(work);
        export.findViewById(R.id.export_u_storage).performClick();
        ExportUStorageActivity page = AppRun.next(ExportUStorageActivity.class, export);
        // The camera is granted before the tap, so the scan button starts the scanner straight
        // away.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        page.findViewById(R.id.scan).performClick();
        Intent scan = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // the camera reads the code the computer's page shows
        shadowOf(page).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "pc-4711"));
        WorkRun.until(page::isFinishing);
        assertTrue(page.isFinishing());
        // The server serves the page's upload under files/ustorage/ followed by the scanned code.
        HttpURLConnection download = (HttpURLConnection) new URL(server.getUrl() + "files/ustorage/pc-4711").openConnection();
        byte[] head = new byte[3];
        try (InputStream in = download.getInputStream()) {
            assertEquals(3, in.read(head));
        }
        assertEquals("ID3", new String(head, "ISO-8859-1"));
    }

    @Test
    public void anUnpaidWorkIsBoughtBeforeItIsExportedAndTooFewCoinsExportNothing() throws Exception {
        // A logged-in user with a fresh dubbing, which is unpaid, so exporting it first asks for
        // payment.
        UserRun.login("13800000021");
        TTSData work = WorkRun.dubbing(app, "思佳", "感谢您的光临，欢迎下次再来。");
        ExportActivity export = export(work);
        export.findViewById(R.id.export_phone).performClick();
        AppRun.run(300);
        WorkRun.until(() -> ShadowDialog.getLatestDialog() instanceof ExportMp3Dialog);
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay instanceof ExportMp3Dialog && pay.isShowing());
        // Paying with too few coins closes the dialog, and no mp3 is written.
        pay.findViewById(R.id.m_pay_tv).performClick();
        WorkRun.until(() -> !pay.isShowing());
        assertFalse(pay.isShowing());
        assertFalse(new File(StoragePaths.getExternalRootPath(), work.mp3worksName).exists());
    }
}
