/*
 * Builds the state the works-tab tests start from and drives the screens they check. device()
 * clears the media info, the cloud works holder, the event bus and the works database that outlive
 * a test. next() launches a screen whose player service is already running. worksTab, frames and
 * choose move through the UI. dubbing, uploaded and recording make works as the app saves them,
 * each from a two-second tone that ffmpeg writes into the temp directory, and store them through
 * TtsDataDbHelper. ffmpeg must be on the PATH, or ProcessBuilder.start throws an IOException.
 */
package com.my.peiyinapp.ui.works;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fenvero.jni.curl.utils.CryptographicUtils;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.AppRun;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.WorkUploadClient;
import com.my.peiyinapp.bl.bizinterface.model.SaveFileData;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.db.TtsDataDbHelper;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.bl.exportshare.CloudWorksManager;
import com.my.peiyinapp.bl.rxbus.PlayerService;
import com.my.peiyinapp.bl.tts.AnchorManager;
import com.my.peiyinapp.chargecache.ChargeManager;
import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.ui.fragment.WorkFragment;
import com.my.peiyinapp.ui.main.HomeActivity;
import com.my.peiyinapp.util.CryptoUtil;
import com.my.peiyinapp.util.config.StoragePaths;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import app.media.core.util.TimeFormatter;

/**
 * The user and the works of the works-tab tests, made the way the program makes them.
 */
public final class WorkRun {

    private WorkRun() {
    }

    /**
     * The device of AppRun, whose player plays every file it is given for two seconds, with no
     * works yet. The works database, the cloud lists' holder and the event bus are made once a run
     * (with the first test's application and screens): the works of earlier tests are deleted, the
     * holder and the bus start again.
     */
    public static void device() throws Exception {
        AppRun.device();
        // Every source reports a 2000 ms duration and no preparation delay. This matches the
        // duration of 2000 that dubbingData and recording give each work and the two seconds of
        // their tones.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // These private static singletons are set to null by reflection, so the next getInstance
        // builds fresh ones. A renamed field makes ReflectionHelpers fail here.
        ReflectionHelpers.setStaticField(CloudWorksManager.class, "instance", null);
        ReflectionHelpers.setStaticField(RxBus.class, "sBus", null);
        TtsDataDbHelper works = TtsDataDbHelper.getInstance(RuntimeEnvironment.getApplication());
        // Only the records that getRecordsExceptType2 returns are deleted; any others stay in the
        // database.
        for (TTSData work : works.getRecordsExceptType2()) {
            works.deleteRecord(work);
        }
    }

    /**
     * As AppRun.next, but the player service that the screen starts while it is created runs
     * before the screen's first messages, as the system brings it up.
     */
    public static <T extends Activity> T next(Class<T> type, Activity... from) throws InterruptedException {
        // When AppRun.started gives no intent, no screen is built and null is returned to the
        // caller.
        Intent intent = AppRun.started(1200, type, from);
        if (intent == null) {
            return null;
        }
        // Only onCreate runs here, which is where the screen asks for its service. The other
        // lifecycle steps wait until startPlayer has run it.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).create();
        startPlayer(RuntimeEnvironment.getApplication());
        return screen.start().postCreate(null).resume().visible().get();
    }

    /** Starts the player service a screen asked for, as the system would. */
    private static void startPlayer(Application app) {
        Intent intent = shadowOf(app).getNextStartedService();
        // Each getNextStartedService call takes the intent off Robolectric's queue, so other
        // services started before the player are dropped unstarted.
        while (intent != null && !intent.getComponent().getClassName().equals(PlayerService.class.getName())) {
            intent = shadowOf(app).getNextStartedService();
        }
        if (intent != null) {
            // created and started without running the main looper, which the controller would do
            PlayerService service = Robolectric.buildService(PlayerService.class, intent).get();
            service.onCreate();
            // The flags are 0 and the start id is 1, as for a service's first start.
            service.onStartCommand(intent, 0, 1);
        }
    }

    /** The works tab of the home screen, turned to its page 0 (my works) or 1 (albums). */
    public static View worksTab(HomeActivity home, int page) throws InterruptedException {
        // The 300 ms let the fragment transaction of the tab switch finish before the fragments
        // are searched.
        home.findViewById(R.id.m_work_ll).performClick();
        AppRun.run(300);
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WorkFragment) {
                ((ViewPager) fragment.getView().findViewById(R.id.viewpager)).setCurrentItem(page);
                // The page change scrolls, so frames are drawn to carry that scroll to its end.
                frames(home);
                return fragment.getView();
            }
        }
        // No attached WorkFragment after the click means the tab did not open.
        throw new AssertionError("no works tab");
    }

    /** Lets the screen draw its frames for half a second, which moves what scrolls on its own. */
    private static void frames(Activity activity) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // Five rounds of 100 ms make the half second; drawing after each round lets animations and
        // scrolls advance.
        for (int i = 0; i < 5; i++) {
            AppRun.run(100);
            root.draw(canvas);
        }
    }

    /** Lets the program run until the condition holds, at most a minute of real time. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        AppRun.until(condition);
    }

    /** Logs out as the user screen does. */
    public static void logout(Context context) {
        // The user is held in three places: the static ids, the saved profile and
        // CryptographicUtils. All three are emptied.
        UserProfile.userId = "";
        UserProfile.sessionId = "";
        UserProfile.getInstanceWithContext(context).telephone = "";
        UserProfile.getInstanceWithContext(context).save();
        new CryptographicUtils().setUserId("", context);
    }

    /**
     * A dubbing of the text by the voice as the dubbing screens save it: the mix stays encoded
     * (.mykj) for a user without VIP.
     */
    public static TTSData dubbing(Context context, String voice, String text) throws Exception {
        TTSData data = dubbingData(voice, text);
        // dubbingData only builds the record and its files; the insert here is what makes the work
        // appear in the list.
        TtsDataDbHelper.getInstance(context).insertRecord(data);
        return data;
    }

    /** A dubbing saved by a logged-in user: kept in the user's cloud works first, as the dubbing screen does. */
    public static TTSData uploaded(Context context, String voice, String text) throws Exception {
        TTSData data = dubbingData(voice, text);
        // The icon and music urls are emptied before the upload, so the server receives no links.
        data.iconurl = "";
        data.musicurl = "";
        // A one-element array lets the listener hand back the reply from inside the callback. It
        // stays null until an answer comes, and a failure sets it to an empty string so that the
        // wait still ends.
        final String[] reply = {null};
        new WorkUploadClient(context).uploadTtsData(data, new LoginListener() {
            @Override
            public void onSuccess(String response) {
                reply[0] = response;
            }

            @Override
            public void onFailed(String message) {
                reply[0] = "";
            }
        });
        // This waits for the upload's answer, at most a minute. On failure the reply is empty,
        // Gson parses it to null, and the next line throws.
        until(() -> reply[0] != null);
        // The id the server gave the work is kept in uploadId before the record is stored.
        data.uploadId = new Gson().fromJson(reply[0], SaveFileData.class).data;
        TtsDataDbHelper.getInstance(context).insertRecord(data);
        return data;
    }

    private static TTSData dubbingData(String voice, String text) throws Exception {
        TTSData data = new TTSData();
        // Type 1 marks a dubbing; recording uses 3.
        data.type = 1;
        data.text = text;
        data.textLength = text.length();
        data.voiceName = voice;
        // The title is at most the first six characters: "abcdefgh" gives "abcdef", and a shorter
        // text is kept whole.
        data.title = text.substring(0, Math.min(6, text.length()));
        data.filetime = TimeFormatter.getFileTime();
        data.time = TimeFormatter.getTime();
        data.mp3worksName = data.title + "_" + data.filetime + ".mp3";
        // The tone is named after filetime, so works made in the same instant share it.
        File mp3 = tone(data.filetime);
        new File(StoragePaths.getVoiceDataDir()).mkdirs();
        data.rawPcmFileName = StoragePaths.getVoiceDataDir() + data.filetime + ".mykj";
        data.mixPcmFileName = StoragePaths.getVoiceDataDir() + data.filetime + "mix.mykj";
        // The raw and mix files are the same tone, each written as a .mykj file by
        // CryptoUtil.encodeFileToBase64.
        CryptoUtil.encodeFileToBase64(mp3.getPath(), data.rawPcmFileName);
        CryptoUtil.encodeFileToBase64(mp3.getPath(), data.mixPcmFileName);
        data.duration = 2000;
        // The duration of 2000 ms matches the tone and the player's media info.
        data.totaltime = "2";
        // The author is whoever UserProfile.userId names at this moment; after logout that is the
        // empty string.
        data.authorid = UserProfile.userId;
        ChargeManager.getInstance().saveCharges(data);
        // The fee reads isVip as it stands after saveCharges has run. A VIP pays 0; anyone else
        // pays the first element of the anchor's price for this text length.
        data.fee = data.isVip ? 0 : AnchorManager.instance().getAnchorPriceById(voice, data.textLength)[0];
        return data;
    }

    /** A recording as the recorder saves it: pcm, no voice of the catalogue, no fee. */
    public static TTSData recording(Context context) throws Exception {
        TTSData data = new TTSData();
        data.type = 3;
        data.text = "";
        data.time = TimeFormatter.getTime();
        data.filetime = TimeFormatter.getFileTime();
        // The title is the fixed prefix plus the last six characters of filetime; a filetime
        // shorter than six characters makes substring throw.
        data.title = "录音" + data.filetime.substring(data.filetime.length() - 6);
        data.mp3worksName = data.title + ".mp3";
        data.voiceName = UserProfile.getInstanceWithContext(context).name;
        new File(StoragePaths.getVoiceDataDir()).mkdirs();
        data.rawPcmFileName = StoragePaths.getVoiceDataDir() + data.filetime + ".pcm";
        // ffmpeg turns the tone into headerless signed 16-bit little-endian mono PCM at 16 kHz, so
        // two seconds give 2 × 16000 × 2 = 64000 bytes.
        Process process = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-i", tone(data.filetime).getPath(),
                "-f", "s16le", "-ac", "1", "-ar", "16000", data.rawPcmFileName).redirectErrorStream(true).start();
        // The merged output is drained before waitFor, so ffmpeg cannot block on a full pipe.
        process.getInputStream().readAllBytes();
        process.waitFor();
        // A recording has no separate mix; both names point at the same pcm file.
        data.mixPcmFileName = data.rawPcmFileName;
        data.duration = 2000;
        // applyVipState is used here instead of saveCharges, and no fee is set.
        ChargeManager.getInstance().applyVipState(data);
        TtsDataDbHelper.getInstance(context).insertRecord(data);
        return data;
    }

    /** Picks the option of that name in a dialog's grid of options. */
    public static void choose(Dialog dialog, String name) throws InterruptedException {
        AppRun.texts(dialog.getWindow().getDecorView());
        GridView grid = dialog.findViewById(R.id.m_option_gv);
        // A GridView's children are only the items it has laid out. The child index i is passed as
        // both position and id.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (AppRun.texts(grid.getChildAt(i)).contains(name)) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                AppRun.run(100);
                return;
            }
        }
        // The error lists every text in the grid, to show which options were there.
        throw new AssertionError("no option " + name + " in " + AppRun.texts(grid));
    }

    /** Two seconds of a tone as mp3, made by ffmpeg. */
    static File tone(String name) throws Exception {
        new File(StoragePaths.getTmpDir()).mkdirs();
        File mp3 = new File(StoragePaths.getTmpDir(), name + "-tone.mp3");
        // A 440 Hz sine of two seconds comes from ffmpeg's lavfi input, and -y overwrites an
        // earlier tone of the same name.
        Process process = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                "sine=frequency=440:duration=2", mp3.getPath()).redirectErrorStream(true).start();
        // The output is drained before waitFor, so ffmpeg cannot block on a full pipe.
        process.getInputStream().readAllBytes();
        process.waitFor();
        return mp3;
    }
}
