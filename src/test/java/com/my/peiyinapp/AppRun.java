/*
 * Static helpers for the UI tests, built around one server that is kept for the whole JVM. device
 * must be called first; run, started, next, until and answered then advance the paused main looper
 * 50 ms at a time. Between steps they sleep briefly in real time, so background threads can reply.
 * texts and show lay an unmeasured view tree out at 720 by 1440, then read or draw it.
 */
package com.my.peiyinapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvero.jni.curl.HttpManager;
import com.my.peiyinapp.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowEnvironment;

import appserver.AppServer;
import butterknife.internal.DebouncingOnClickListener;

/**
 * Runs the program under Robolectric the way a device would: the stand-in server on this machine, storage
 * mounted, the main looper and its clock going on while requests are answered.
 */
public final class AppRun {

    /**
     * Size used only for a root that has not been laid out yet.
     */
    private static final int WIDTH = 720;
    private static final int HEIGHT = 1440;
    /** The longest a test waits for what the program does off its main thread (server, ffmpeg), in real time. */
    private static final long PATIENCE = 60000;
    private static AppServer server;

    private AppRun() {
    }

    /** Starts the stand-in server once and points the app at it; the device's storage is mounted. */
    public static AppServer device() throws Exception {
        if (server == null) {
            // Port from the start.port system property, 0 when it is not set.
            server = AppServer.start(Integer.getInteger("start.port", 0));
        }
        // Set on every call, not only the first, because ServerRequestTest clears app.server.url
        // when its class ends.
        System.setProperty("app.server.url", server.getUrl());
        System.setProperty("qlogin.server.url", server.getUrl());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        resetTaps();
        return server;
    }

    /**
     * A new process has no recent tap: the program's double-tap guard keeps the last tap's time (each test's clock
     * starts again from zero), and butterknife's guard waits for a message that the last test's looper dropped.
     */
    public static void resetTaps() {
        // Both fields are private, so they are written by reflection; renaming either field makes
        // setStaticField fail.
        ReflectionHelpers.setStaticField(AppUtils.class, "lastClickTime", 0L);
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    /** Lets the program run for about ms milliseconds of its own time, answering what the server sends. */
    public static void run(long ms) throws InterruptedException {
        // Each round advances looper time 50 ms and sleeps 20 ms so other threads can post; ms
        // rounds up to whole rounds, so run(120) covers 150 ms and run(0) does nothing.
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** Runs until an activity of the given class was started from one of the screens, then starts it. */
    public static <T extends Activity> T next(Class<T> type, Activity... from) throws InterruptedException {
        Intent intent = started((int) (PATIENCE / 50), type, from);
        // setup takes the activity through create, start, resume and visible.
        return intent == null ? null : Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The intent of the next screen of that class started from one of the screens, without opening it, waiting
     * rounds times 50 ms of the program's time and at least as long in real time (a busy machine answers late);
     * null if there is none.
     */
    public static Intent started(int rounds, Class<? extends Activity> type, Activity... from) throws InterruptedException {
        // With 1200 rounds, the loop stops only after 1200 rounds and 60 s of wall time have both
        // passed.
        long end = System.currentTimeMillis() + rounds * 50L;
        for (int i = 0; i < rounds || System.currentTimeMillis() < end; i++) {
            for (Activity a : from) {
                // getNextStartedActivity removes each intent it returns, so starts of other
                // classes are consumed here and a later call no longer sees them.
                for (Intent intent; (intent = shadowOf(a).getNextStartedActivity()) != null; ) {
                    if (intent.getComponent().getClassName().equals(type.getName())) {
                        return intent;
                    }
                }
            }
            run(50);
        }
        return null;
    }

    /** Runs the program until the condition holds, at most a minute of real time; whether it holds. */
    public static boolean until(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each step, so one that is already true returns at once
        // without touching the looper.
        for (long end = System.currentTimeMillis() + PATIENCE; !condition.getAsBoolean(); run(50)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
        }
        return true;
    }

    /** Runs the program until the server has answered every request that it sent, at most a minute of real time. */
    public static void answered() throws InterruptedException {
        // The result of until is not checked, so answered returns normally after a minute even
        // with requests still open.
        until(() -> {
            ThreadPoolExecutor requests = ReflectionHelpers.getField(HttpManager.INSTANCE, "executor");
            // && binds tighter than ||: either there is no executor at all, or none is running and
            // none is queued.
            return requests == null || requests.getActiveCount() == 0 && requests.getQueue().isEmpty();
        });
        // The extra 100 ms handles work posted to the main looper as the last request ended.
        run(100);
    }

    /** The texts of the views under root that show on the screen, in screen order. */
    public static List<String> texts(View root) {
        layout(root);
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void layout(View root) {
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, WIDTH, HEIGHT);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void collect(View view, List<String> texts) {
        // getGlobalVisibleRect is false when no part of the view shows, so a hidden or off-screen
        // view and everything under it are skipped.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Prints what a screen shows and saves its picture as target/screens/name.png. */
    public static void show(String name, View root) throws Exception {
        // texts lays out an unmeasured root first, so the bitmap below is sized from a real width
        // and height.
        System.out.println("== " + name + ": " + String.join(" | ", texts(root)));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        File dir = new File(System.getProperty("start.screens", "target/screens"));
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public static void show(String name, Activity activity) throws Exception {
        // The decor view tops the window, so the whole window is read and drawn, not only the
        // content view.
        show(name, activity.getWindow().getDecorView());
    }

    public static void show(String name, Dialog dialog) throws Exception {
        // A dialog has its own window, hence its own decor view.
        show(name, dialog.getWindow().getDecorView());
    }
}
