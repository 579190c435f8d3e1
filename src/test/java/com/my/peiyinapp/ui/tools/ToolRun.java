/*
 * Builds the tools tab of the app in Robolectric and drives it as a user would: making real media
 * files with the ffmpeg and ffprobe command-line programs, tapping grid cells, picking files in
 * the app's pickers, dragging, drawing, and waiting for work that runs off the main thread. The
 * two shadows replace VideoView and ImageDecoder so videos report a length and a prepared
 * callback, and picture files open through a file descriptor. toolsTab() must come first: it
 * prepares the device, the media player's info provider and the settings that the other helpers
 * rely on. Returned activities and files feed the next call, e.g. open() gives the tool that
 * pick() or export() then works in.
 */
package com.my.peiyinapp.ui.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ImageDecoder;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;


import com.dmcbig.mediapicker.PickerActivity;
import com.my.peiyinapp.AppRun;
import com.my.peiyinapp.R;
import com.my.peiyinapp.ui.exportshare.ExportActivity;
import com.my.peiyinapp.ui.fragment.AllFolderFragment;
import com.my.peiyinapp.ui.fragment.ToolsFragment;
import com.my.peiyinapp.ui.tts.DubRun;
import com.my.peiyinapp.util.AppPrefs;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.util.config.StoragePaths;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;

/**
 * The tools tab as a user reaches it: files made with ffmpeg on the device storage, the tab's grids, the
 * audio picker, and waiting for the tools' ffmpeg runs.
 */
public final class ToolRun {

    /**
     * Only static helpers and the nested shadows are used, so instances are never made.
     */
    private ToolRun() {
    }

    /** The device's video view: it knows a video's length (ffprobe's) and tells the screen once the video is prepared. */
    @Implements(VideoView.class)
    public static class Video extends ShadowVideoView {
        /**
         * Replaces setVideoPath so a VideoView gets its duration and a prepared callback without a
         * real decoder.
         */
        @Implementation
        @Override
        protected void setVideoPath(String path) {
            super.setVideoPath(path);
            // The length comes from DubRun.duration, truncated to an int.
            setDuration((int) DubRun.duration(path));
            // The prepared callback is posted to the main looper rather than called here, so it
            // arrives after setVideoPath has returned, once the looper runs; a listener set after
            // this call still gets it.
            new Handler(Looper.getMainLooper()).post(() -> {
                // A fresh player is prepared on the same path and handed to the listener; its
                // prepare follows the media info provider that toolsTab() sets.
                MediaPlayer player = new MediaPlayer();
                try {
                    player.setDataSource(path);
                    player.prepare();
                } catch (IOException e) {
                    // Inside the posted task the checked IOException cannot be thrown, so it fails
                    // the looper run as an unchecked exception.
                    throw new IllegalStateException(e);
                }
                if (getOnPreparedListener() != null) {
                    getOnPreparedListener().onPrepared(player);
                }
            });
        }
    }

    /** The device's picture decoder: it opens a picture file as Android 15 does (Robolectric's has the older call only). */
    @Implements(ImageDecoder.class)
    public static class Pictures extends ShadowImageDecoder {
        /**
         * Shadows the descriptor-based native create by reading the descriptor as a stream and
         * delegating to the stream-based create with an 8192-byte scratch buffer.
         */
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source source) {
            return nCreate(new FileInputStream(fd), new byte[8192], preferAnimation, source);
        }
    }

    /** Makes a file on the device storage with ffmpeg, e.g. file("a.mp3", "-f lavfi -i sine=d=2"). */
    static File file(String name, String input) throws Exception {
        // Relative names resolve under the external storage root, e.g. "DCIM/clip.mp4".
        return file(new File(Environment.getExternalStorageDirectory(), name), input);
    }

    static File file(File file, String input) throws Exception {
        // Parent folders are created first because ffmpeg does not create them.
        file.getParentFile().mkdirs();
        // -nostdin keeps ffmpeg from waiting on input, -v error limits logging, and -y overwrites
        // an existing file of the same name.
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-v", "error", "-y"));
        // The input is split on single spaces, so no argument may contain a space; "-f lavfi -i
        // sine=d=2" becomes four arguments placed before the output path.
        command.addAll(Arrays.asList(input.split(" ")));
        command.add(file.getPath());
        // A non-zero ffmpeg exit fails the test here, before any metadata is registered.
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
        // the device's media decoder knows a sound's length
        if (duration(file.getPath()) > 0) {
            // Milliseconds are rounded from ffprobe's seconds, e.g. duration=2.088000 is
            // registered as "2088"; files where duration() gives -1 get no entry.
            ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION,
                    String.valueOf(Math.round(duration(file.getPath()) * 1000)));
        }
        return file;
    }

    /** What ffprobe tells of a file: "codec_name=mp3", "sample_rate=16000", "channels=1", "duration=2.088000", ... a line each. */
    static String probe(String path) throws Exception {
        // default=nw=1 prints bare key=value lines with no section wrappers, one per stream field
        // and format field.
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries",
                "stream=codec_name,sample_rate,channels:format=duration,bit_rate",
                "-of", "default=nw=1", path).start();
        // Only standard output is read, since -v error limits logging to errors.
        try (InputStream in = process.getInputStream()) {
            return new String(in.readAllBytes());
        }
    }

    /**
     * Returns the first usable duration line in seconds, or -1 when there is none or every one
     * reads N/A.
     */
    static double duration(String path) throws Exception {
        for (String line : probe(path).split("\n")) {
            if (line.startsWith("duration=") && !line.endsWith("N/A")) {
                // The first nine characters are "duration=", so "duration=2.088000" yields 2.088.
                return Double.parseDouble(line.substring(9));
            }
        }
        return -1;
    }

    /** The mean volume of a file in dB. */
    static double loudness(String path) throws Exception {
        // volumedetect writes its report to the log, so standard error is merged into the stream
        // read below.
        Process process = new ProcessBuilder("ffmpeg", "-nostdin", "-i", path, "-af", "volumedetect", "-f", "null", "-")
                .redirectErrorStream(true).start();
        String log;
        try (InputStream in = process.getInputStream()) {
            log = new String(in.readAllBytes());
        }
        int at = log.indexOf("mean_volume: ");
        // The value starts 13 characters after the label "mean_volume: " and ends at " dB", e.g.
        // "mean_volume: -20.5 dB" gives -20.5.
        return Double.parseDouble(log.substring(at + 13, log.indexOf(" dB", at)));
    }

    /** The tools tab, shown in an activity of its own once the app's folders and settings are there as the home screen makes them. */
    public static FragmentActivity toolsTab() throws Exception {
        // Prepares the device before any app code runs.
        AppRun.device();
        // the device's player plays every file it is given
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // A bare FragmentActivity is used as the host so the tools fragment is tested alone.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // AppUtils is initialised with the host before the settings below are read or written.
        AppUtils.init(host);
        // each test is a new day: the stored settings keep no link extraction or watermark removal of an earlier one
        AppPrefs.getInstance(host).setDailyCount(0);
        // The fragment is added only after config.data exists in the config folder, waiting with
        // the looper running.
        await(() -> new File(StoragePaths.getFilesConfDir(), "config.data").exists());
        // commitNow attaches the fragment synchronously, so its grids can be found as soon as this
        // returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ToolsFragment()).commitNow();
        return host;
    }

    /** Taps a cell of the audio (R.id.audio_gridview) or video grid and starts the screen it opens. */
    public static <T extends Activity> T open(FragmentActivity tab, int grid, int position, Class<T> screen) throws Exception {
        // The grid is looked up in the whole host, so either grid id works.
        AdapterView<?> view = tab.findViewById(grid);
        // The click is made without a cell view, and the position doubles as the item id.
        view.performItemClick(null, position, position);
        // The screen comes from AppRun.next, which looks for it as started from the tab; a null
        // result fails the test.
        T activity = AppRun.next(screen, tab);
        assertNotNull(activity);
        return activity;
    }

    /** Picks a file in the audio picker's "所有文件" tab, as the tool's add button opens it. */
    static void pick(Activity tool, File file) throws Exception {
        // Uses the tool's default add button; the other overload takes a different button id.
        pick(tool, R.id.add_media, file);
    }

    static void pick(Activity tool, int addButton, File file) throws Exception {
        tool.findViewById(addButton).performClick();
        AudioSelectActivity select = AppRun.next(AudioSelectActivity.class, tool);
        ((ViewPager) select.findViewById(R.id.viewpager)).setCurrentItem(4);
        // Gives the pager time to create the page before page() looks up its fragment.
        AppRun.run(100);
        View page = page(select, AllFolderFragment.class);
        ListView list = page.findViewById(R.id.m_audio_lv);
        // opens the folders down to the file, then taps the file
        for (int i = 0; i < list.getCount(); i++) {
            File entry = (File) list.getItemAtPosition(i);
            // A trailing "/" is added to both paths so only whole path segments match:
            // "/sdcard/Music" opens for "/sdcard/Music/a.mp3" but not for "/sdcard/Musical/a.mp3".
            if (entry != null && (file.getPath() + "/").startsWith(entry.getPath() + "/")) {
                list.performItemClick(null, i, i);
                // After tapping a folder the list shows its contents, so the scan restarts from
                // the first row; i becomes 0 after the loop's increment.
                i = -1;
                if (entry.equals(file)) {
                    // Scanning stops only once the target file itself has been tapped.
                    break;
                }
            }
        }
        page.findViewById(R.id.m_next_tv).performClick();
        AppRun.run(100);
        // The next button must close the picker, or the pick counts as failed.
        assertTrue(select.isFinishing());
    }

    /** The view of the screen's page of the given kind. */
    static View page(FragmentActivity activity, Class<? extends Fragment> kind) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        // Null when no fragment of that kind is attached.
        return null;
    }

    /** Runs the program until the condition holds (ffmpeg runs off the main thread). */
    static void await(BooleanSupplier condition) throws Exception {
        // AppRun.until reports whether the condition came true; false fails the test with "timed
        // out".
        assertTrue("timed out", AppRun.until(condition));
    }

    /** Picks a file in the media picker that the tool started for a result, and hands the result back. */
    static void pickMedia(Activity tool, File file) throws Exception {
        PickerActivity picker = AppRun.next(PickerActivity.class, tool);
        // The picker's list is taken as the first child of its content view.
        ListView list = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < list.getCount(); i++) {
            // Rows are compared with the path as strings; every matching row is tapped, not only
            // the first.
            if (file.getPath().equals(list.getItemAtPosition(i))) {
                list.performItemClick(null, i, i);
            }
        }
        assertTrue(picker.isFinishing());
        // Robolectric does not deliver activity results on its own, so the picker's result code
        // and data are handed to the tool here.
        shadowOf(tool).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppRun.run(100);
    }

    /** Lays the screen out and draws it, as the device does after each change. */
    static void draw(Activity activity) {
        View root = activity.getWindow().getDecorView();
        AppRun.texts(root);
        // Bitmap.createBitmap rejects a zero width or height, so the root must already have a size
        // when this runs.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** A finger drawn across a view from one x to another, the screen drawn in between. */
    static void drag(View view, float fromX, float toX) {
        Activity activity = (Activity) view.getContext();
        // Drawing first lays the view out, so getHeight below is its real height.
        draw(activity);
        // All touch points lie on the view's vertical middle.
        float y = view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        // The gesture is down at fromX, a move to toX 50 ms later, then up at toX 100 ms after the
        // down; all share one down time.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
        // Drawing between the move and the up lets the view show its dragged state before the
        // finger lifts.
        draw(activity);
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /** Runs until the tool's player plays, and gives the file it made for that: the newest in the app's tmp folder. */
    static String played(AudioBaseActivity tool) throws Exception {
        // Waits until the tool has a player and the player is in the STARTED state.
        await(() -> tool.mediaPlayer != null && shadowOf(tool.mediaPlayer).getState() == ShadowMediaPlayer.State.STARTED);
        File newest = null;
        for (File file : new File(StoragePaths.getTmpDir()).listFiles()) {
            // With >=, a file with the same timestamp as the current newest replaces it, so the
            // last one listed wins ties.
            if (newest == null || file.lastModified() >= newest.lastModified()) {
                newest = file;
            }
        }
        return newest.getPath();
    }

    /**
     * Names the export in the tool's name dialog, taps the button (save to the phone) on the export screen that opens
     * and gives the saved file of that name once it is there.
     */
    static File export(Activity tool, String title, int button, String name) throws Exception {
        // The dialog is looked up again on each check, since the latest dialog can change while
        // waiting.
        await(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.okBtn) != null);
        ((EditText) dialog().findViewById(R.id.titleId)).setText(title);
        dialog().findViewById(R.id.okBtn).performClick();
        ExportActivity export = AppRun.next(ExportActivity.class, tool);
        Thread.sleep(800); // the user's tap comes later than the screens' guard against double taps (real time)
        export.findViewById(button).performClick();
        // The saved file is looked for under the external root by the given name, e.g. "新视频.mp4".
        File saved = new File(StoragePaths.getExternalRootPath(), name);
        await(saved::exists);
        return saved;
    }

    public static Dialog dialog() {
        // Gives the most recently created dialog, or null when none has been created.
        return ShadowDialog.getLatestDialog();
    }
}
