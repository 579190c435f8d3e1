/*
 * Drives the app's screens under Robolectric as a user reaches them, and provides the device
 * behind them. device() is the base of every test: it takes the server from AppRun.device(),
 * empties the app's storage folder and nulls the static singleton fields so nothing carries over
 * from an earlier test. It also installs the media store provider, a silent microphone and a media
 * player whose files last their real length. home() builds on device(); tap, login, compose, open,
 * back, row, dialog and importMusic then act on screens, and await or awaitQuietly run the program
 * through AppRun.until until a condition holds. All sound lengths come from the external ffprobe
 * tool, shared by Retriever, the media store rows and the player, and sound() makes files with
 * ffmpeg, so both tools must be on the path.
 */
package com.my.peiyinapp.ui.tts;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.fenvero.jni.curl.utils.CryptographicUtils;
import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.AppRun;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.download.DownloadManage;
import com.my.peiyinapp.bl.db.AnchorCollectionDao;
import com.my.peiyinapp.bl.db.AnchorCollectionDbHelper;
import com.my.peiyinapp.bl.db.SongDatabaseManager;
import com.my.peiyinapp.bl.db.TtsDataDbHelper;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.bl.tts.AnchorManager;
import com.my.peiyinapp.bl.tts.SamplesManager;
import com.my.peiyinapp.bl.tts.SynthesizerManage;
import com.my.peiyinapp.common.analytics.ConfigManager;
import com.my.peiyinapp.dialog.MusicCutDialog;
import com.my.peiyinapp.ui.bgmusic.LocalMusicActivity;
import com.my.peiyinapp.ui.bgmusic.SelectMusicActivity;
import com.my.peiyinapp.ui.main.HomeActivity;
import com.my.peiyinapp.ui.main.SplashActivity;
import com.my.peiyinapp.ui.usercenter.LoginActivity;
import com.my.peiyinapp.ui.usercenter.OtherLoginActivity;
import com.my.peiyinapp.util.AppPrefs;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.util.config.StoragePaths;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import app.media.core.util.PrefsHelper;
import appserver.AppServer;

/**
 * The dubbing screens as a user reaches them: the home screen, the app's SMS login, taps, waiting for
 * the synthesis and ffmpeg runs; and the device under them (media decoder and store, microphone).
 */
public final class DubRun {

    /**
     * Only static helpers; no instances.
     */
    private DubRun() {
    }

    /** The device's media decoder: it knows the length of the sound files on the device (ffprobe's). */
    @Implements(MediaMetadataRetriever.class)
    public static class Retriever extends ShadowMediaMetadataRetriever {
        /**
         * The last path given to setDataSource, kept so extractMetadata can probe the same file;
         * null until one is set.
         */
        private String path;

        @Implementation
        @Override
        protected void setDataSource(String path) {
            this.path = path;
            super.setDataSource(path);
        }

        @Implementation
        @Override
        protected String extractMetadata(int keyCode) {
            // Only the duration key goes to ffprobe; for any other key, or when the probe gives
            // -1, the shadow's own metadata answers. A 10 s file gives "10000".
            long ms = keyCode == MediaMetadataRetriever.METADATA_KEY_DURATION ? duration(path) : -1;
            return ms >= 0 ? String.valueOf(ms) : super.extractMetadata(keyCode);
        }
    }

    /**
     * The device's media store: the files of its storage as the media scanner lists them (the Files table, with the
     * columns that Android gives), its sound files (Audio); each query sees the storage as it is now; saved pictures.
     */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * In-memory SQLite database (create(null)) holding the files table and the audio view, for
         * as long as the provider lives.
         */
        private SQLiteDatabase store;

        @Override
        public boolean onCreate() {
            store = SQLiteDatabase.create(null);
            store.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
                    + " title_key TEXT, artist TEXT, album TEXT, album_id INTEGER, duration INTEGER, _size INTEGER,"
                    + " media_type INTEGER, is_music INTEGER)");
            // audio is a view over files filtered by media type, so it always reflects the latest
            // scan.
            store.execSQL("CREATE VIEW audio AS SELECT * FROM files WHERE media_type = "
                    + MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO);
            return true;
        }

        /**
         * synchronized so that one query's clear-and-rescan of the shared table never interleaves
         * with another's.
         */
        @Override
        public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query empties the table and walks the whole external storage again, so files
            // made by sound() or written by the program since the last query are seen; row ids are
            // given anew on each scan and are not stable across queries.
            store.delete("files", null, null);
            try (Stream<Path> files = Files.walk(Environment.getExternalStorageDirectory().toPath())) {
                files.map(Path::toFile).filter(File::isFile).forEach(f -> store.insert("files", null, scan(f)));
            } catch (IOException e) {
                // An unreadable folder fails the whole query as an unchecked exception.
                throw new IllegalStateException(e);
            }
            // A URI with an "audio" path segment reads the view; every other URI reads the full
            // files table. Projection, selection and order go straight to SQLite, so the caller's
            // columns must be among those created.
            String table = uri.getPathSegments().contains("audio") ? "audio" : "files";
            return store.query(table, projection, selection, args, null, null, order);
        }

        /** A file's row, as the media scanner makes it: sound and video files with their length. */
        private static ContentValues scan(File file) {
            String name = file.getName();
            // The title drops only the last extension: "a.b.mp3" gives "a.b"; a name without a dot
            // stays whole.
            String title = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
            // matches needs the whole name and is case-sensitive, so "x.MP3" gets MEDIA_TYPE_NONE.
            int type = name.matches(".*\\.(mp3|m4a|wav|aac|flac|ogg)") ? MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO
                    : name.matches(".*\\.(mp4|mov|3gp)") ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                    : name.matches(".*\\.(jpg|jpeg|png)") ? MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                    : MediaStore.Files.FileColumns.MEDIA_TYPE_NONE;
            ContentValues row = new ContentValues();
            row.put(MediaStore.MediaColumns.DATA, file.getPath());
            row.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            row.put(MediaStore.MediaColumns.TITLE, title);
            row.put(MediaStore.Audio.AudioColumns.TITLE_KEY, title.toLowerCase());
            row.put(MediaStore.Audio.AudioColumns.ARTIST, MediaStore.UNKNOWN_STRING);
            // Album is the parent folder's name, and album id is the parent path's hash with the
            // sign bit masked off, so it is never negative and files in one folder share it.
            row.put(MediaStore.Audio.AudioColumns.ALBUM, file.getParentFile().getName());
            row.put(MediaStore.Audio.AudioColumns.ALBUM_ID, file.getParent().hashCode() & 0x7fffffff);
            // Only sound and video rows get a duration, probed by ffprobe (-1 when the probe
            // fails); other rows leave it null.
            if (type == MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO || type == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                row.put(MediaStore.MediaColumns.DURATION, duration(file.getPath()));
            }
            row.put(MediaStore.MediaColumns.SIZE, file.length());
            row.put(MediaStore.Files.FileColumns.MEDIA_TYPE, type);
            row.put(MediaStore.Audio.AudioColumns.IS_MUSIC, type == MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO ? 1 : 0);
            return row;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /** The pictures saved to the gallery, each a row whose file the saver then writes (openFile), in Pictures. */
        private final List<File> pictures = new ArrayList<>();

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Only inserts into the external images collection are taken; any other URI returns
            // null and records nothing.
            if (!uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                return null;
            }
            File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            // The Pictures folder is created if it is missing; the file itself is made later, when
            // openFile opens it for writing.
            picture.getParentFile().mkdirs();
            pictures.add(picture);
            // Ids start at 1: the first picture gets .../1, and openFile maps that back to index
            // 0.
            return ContentUris.withAppendedId(uri, pictures.size());
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The mode string, such as "w", is converted to open flags; an id never inserted
            // throws IndexOutOfBoundsException.
            return ParcelFileDescriptor.open(pictures.get((int) ContentUris.parseId(uri) - 1), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes change nothing and report zero rows; the next query rescans storage anyway.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates change nothing and report zero rows.
            return 0;
        }
    }

    /** The device's microphone in a silent room: silence, as fast as it is heard (samples a second). */
    static class Microphone implements ShadowAudioRecord.AudioRecordSource {
        /**
         * Samples per second over all channels, as device() builds it from sample rate times
         * channel count.
         */
        private final int rate;

        Microphone(int rate) {
            this.rate = rate;
        }

        /**
         * Sleeps for as long as the samples take at rate: 4410 samples at 44100/s sleep 100 ms. An
         * interrupt keeps the thread's flag set and still reports the full count.
         */
        private int hear(int samples) {
            try {
                Thread.sleep(samples * 1000L / rate);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return samples;
        }

        @Override
        public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
            Arrays.fill(data, offset, offset + size, (byte) 0);
            // Bytes are read as 16-bit samples, two bytes each, so size/2 samples are waited for
            // and their byte count returned; an odd size drops the last byte (5 gives 2 samples, 4
            // bytes).
            return hear(size / 2) * 2;
        }

        @Override
        public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
            Arrays.fill(data, offset, offset + size, (short) 0);
            return hear(size);
        }
    }

    /** A sound file on the device's storage, made by ffmpeg from its lavfi input, e.g. "sine=d=10". */
    public static File sound(String name, String input) throws Exception {
        // The name is relative to external storage and may include folders, which mkdirs creates.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        // -nostdin keeps ffmpeg from waiting on input, -y overwrites an existing file, and -v
        // error limits output to errors, which inheritIO shows in the test output; the output
        // format follows the file's extension.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-nostdin", "-v", "error", "-y", "-f", "lavfi", "-i", input,
                file.getPath()).inheritIO().start();
        // Blocks until ffmpeg exits; any non-zero exit fails the test.
        assertTrue(ffmpeg.waitFor() == 0);
        return file;
    }

    /** The length of a sound file in ms, -1 if there is none. */
    public static long duration(String path) {
        // && binds tighter than ||: null, or a path that neither starts with "http" nor names an
        // existing file, gives -1, while URLs go to ffprobe to be read from the server.
        if (path == null || !path.startsWith("http") && !new File(path).isFile()) {
            return -1;
        }
        try {
            Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "default=nw=1:nk=1", path).start();
            try (InputStream in = probe.getInputStream()) {
                // Reading to end of stream waits for ffprobe's output; seconds become rounded ms
                // ("10.000000" gives 10000). Output that isn't a number, or a missing ffprobe,
                // lands in the catch and gives -1.
                return Math.round(Double.parseDouble(new String(in.readAllBytes()).trim()) * 1000);
            }
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * The device as AppRun has it, with a player that plays each sound file for its length; the program
     * is newly installed: its folder (whose path is fixed when the first test loads it) is empty, and the
     * singletons that a test leaves behind (settings, user, stores, loaded voices and samples, synthesis) are
     * made anew.
     */
    public static void device() throws Exception {
        // Comes first, before StoragePaths is read for the app's folder.
        AppRun.device();
        File root = new File(StoragePaths.getRootPath());
        if (root.exists()) {
            try (Stream<Path> files = Files.walk(root.toPath())) {
                // Reverse order deletes children before their folders, since a folder deletes only
                // when empty; the root itself goes last.
                files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
        for (Class<?> type : new Class<?>[]{AppPrefs.class, UserProfile.class, ConfigManager.class, DownloadManage.class,
                AnchorCollectionDao.class, AnchorCollectionDbHelper.class, TtsDataDbHelper.class}) {
            // Each listed class keeps its singleton in a static field named instance, nulled so
            // the next use builds a new one; the reflective lookup is by name, so renaming a field
            // fails here.
            ReflectionHelpers.setStaticField(type, "instance", null);
        }
        ReflectionHelpers.setStaticField(SongDatabaseManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(AnchorManager.class, "mSelf", null);
        ReflectionHelpers.setStaticField(SamplesManager.class, "mSelf", null);
        ReflectionHelpers.setStaticField(SynthesizerManage.class, "mWebSynthesizer", null);
        // the screens of earlier tests stay registered for the program's events
        ReflectionHelpers.setStaticField(RxBus.class, "sBus", null);
        // The user id and session are cleared in the profile and in CryptographicUtils, so no
        // login from an earlier test carries over.
        UserProfile.userId = "";
        UserProfile.sessionId = "";
        new CryptographicUtils().setUserId("", RuntimeEnvironment.getApplication());
        // Registered under MediaStore's authority, so the program's media queries and picture
        // saves reach MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // Each new AudioRecord gets a Microphone paced at rate times channels: 44100 Hz stereo
        // reads 88200 samples a second.
        ShadowAudioRecord.setSourceProvider(record -> new Microphone(record.getSampleRate() * record.getChannelCount()));
        // The player's length is the ffprobe length of its source's private dataSource field, with
        // a failed probe's -1 clamped to 0; the second argument of 0 is the preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source ->
                new ShadowMediaPlayer.MediaInfo((int) Math.max(0, duration(ReflectionHelpers.getField(source, "dataSource"))), 0));
    }

    /** The home screen as the program opens it (the privacy terms agreed before), its first tab ("配音") showing. */
    public static HomeActivity home() throws Exception {
        device();
        // The current version goes into prefs before the splash screen is built, so it is already
        // stored when the splash runs; this is what lets the home screen open with the terms taken
        // as agreed.
        PrefsHelper.put(RuntimeEnvironment.getApplication(), "version", AppUtils.getFixedVersion());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // AppRun.next gives the home screen that the splash started; the 300 ms run lets its first
        // tab load.
        HomeActivity home = AppRun.next(HomeActivity.class, splash);
        AppRun.run(300);
        return home;
    }

    /** Taps the view with that id and lets the program run a little (ButterKnife drops a tap that follows another at once). */
    public static void tap(Activity activity, int id) throws Exception {
        tap(activity.findViewById(id));
    }

    public static void tap(View view) throws Exception {
        // One click, then 100 ms of program time before the next step, so back-to-back taps are
        // not dropped.
        view.performClick();
        AppRun.run(100);
    }

    /** Logs in on the login screen that from opened: the SMS code the server sends is typed in. */
    public static void login(Activity from, String phone) throws Exception {
        // AppRun.device() gives the running test server, which later supplies the SMS code it sent
        // to this phone.
        AppServer server = AppRun.device();
        LoginActivity login = AppRun.next(LoginActivity.class, from);
        // The mobile option opens the SMS login screen, which AppRun.next then returns.
        tap(login, R.id.mobile);
        OtherLoginActivity sms = AppRun.next(OtherLoginActivity.class, login);
        ((EditText) sms.findViewById(R.id.m_phone_et)).setText(phone);
        tap(sms, R.id.m_code_tv);
        // the code is checked against the server's answer, which the screen keeps
        await(() -> ReflectionHelpers.getField(sms, "serverCode") != null);
        ((EditText) sms.findViewById(R.id.m_code_et)).setText(server.smsCode(phone));
        // Both taps come after the code is typed; the screen finishing is taken as the login
        // having gone through.
        tap(sms, R.id.m_choice_iv);
        tap(sms, R.id.m_confirm_btn);
        await(sms::isFinishing);
        // the user's next tap comes later than the screens' guard against double taps (real time)
        Thread.sleep(600);
    }

    /** Logs the phone in from the dubbing tab, types the text and composes it. */
    public static void compose(HomeActivity home, String phone, String text) throws Exception {
        // With no user logged in, this first tap opens the login screen that login() expects home
        // to have started; the second tap composes once the user is in.
        tap(home, R.id.m_compose_tv);
        login(home, phone);
        ((EditText) home.findViewById(R.id.content)).setText(text);
        tap(home, R.id.m_compose_tv);
    }

    /** The screen of that class that from started, opened, with the controller of its life cycle. */
    public static <T extends Activity> ActivityController<T> open(Class<T> type, Activity from) throws Exception {
        // The started intent is taken without opening it; when none was started it is null and the
        // assert fails before anything is built.
        Intent intent = started(type, from);
        assertTrue(intent != null);
        // setup() takes the screen through create, start and resume, with the intent the program
        // built.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        AppRun.run(100);
        return screen;
    }

    /** The screen comes back to the front, as when the screen it opened is closed. */
    public static void back(ActivityController<?> screen) throws Exception {
        // Pause then resume runs the screen's resume path again without recreating it.
        screen.pause().resume();
        AppRun.run(100);
    }

    /**
     * The row of the list whose texts include text, as the list's adapter makes it, waiting for the list to show it;
     * null if there is none.
     */
    public static View row(AdapterView<?> list, String text) {
        // A one-element array lets the lambda hand back the row it found.
        View[] found = {null};
        // awaitQuietly does not fail on timeout, so the caller gets null back instead.
        awaitQuietly(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                // Each pass makes fresh rows through getView with no recycled view, so the
                // returned row is the adapter's own and carries the listeners getView sets, not
                // necessarily a view attached to the list; a null adapter counts as no rows.
                View row = list.getAdapter().getView(i, null, (ViewGroup) list);
                if (AppRun.texts(row).contains(text)) {
                    found[0] = row;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The intent of the next screen of that class that from started, without opening it; null if there is none. */
    public static Intent started(Class<? extends Activity> type, Activity from) throws Exception {
        return AppRun.started(300, type, from);
    }

    /**
     * The last dialog of that class shown (the screens may show others over it, e.g. the offers after a login),
     * waiting for one that shows (it may come after a server's answer).
     */
    public static <T extends Dialog> T dialog(Class<T> type) {
        // Waits until the newest dialog of the type is showing; on timeout it returns whatever is
        // last, which may be null or hidden.
        awaitQuietly(() -> lastDialog(type) != null && lastDialog(type).isShowing());
        return lastDialog(type);
    }

    private static <T extends Dialog> T lastDialog(Class<T> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Scans from the end, so the most recently shown match wins.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i))) {
                return type.cast(shown.get(i));
            }
        }
        return null;
    }

    /**
     * Imports the device's sound file through the music screen that from opened: its local tab, the device's
     * list, then the imported entry, kept whole in the cut dialog. The music screen, closed again.
     */
    public static SelectMusicActivity importMusic(Activity from, String name) throws Exception {
        ActivityController<SelectMusicActivity> screen = open(SelectMusicActivity.class, from);
        SelectMusicActivity music = screen.get();
        ((ViewPager) music.findViewById(R.id.viewpager)).setCurrentItem(1);
        AppRun.run(300);
        tap(music, R.id.m_right_tv);
        LocalMusicActivity device = AppRun.next(LocalMusicActivity.class, music);
        ListView found = device.findViewById(R.id.m_local_lv);
        // The device list is filled from MediaStoreProvider's scan, so it is awaited before a row
        // is sought.
        await(() -> found.getAdapter().getCount() > 0);
        tap(row(found, name));
        // Tapping the file imports it and closes the device list.
        assertTrue(device.isFinishing());
        // The music screen is paused and resumed, as on return from the device list, before its
        // own list is read.
        back(screen);
        tap(row(music.findViewById(R.id.m_music_lv), name));
        await(() -> dialog(MusicCutDialog.class) != null);
        // OK keeps the whole file, and the music screen then closes itself.
        tap(dialog(MusicCutDialog.class).findViewById(R.id.ok));
        await(music::isFinishing);
        return music;
    }

    /** Runs the program until the condition holds (the server and ffmpeg work off the main thread). */
    public static void await(BooleanSupplier condition) throws Exception {
        // AppRun.until returns false when the wait runs out, and the test fails with "timed out".
        assertTrue("timed out", AppRun.until(condition));
    }

    /** As await, for the lookups whose caller checks what they found. */
    private static void awaitQuietly(BooleanSupplier condition) {
        try {
            // The result is ignored; an interrupt keeps the thread's flag set.
            AppRun.until(condition);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
