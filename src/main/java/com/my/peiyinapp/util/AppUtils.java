/*
 * Gathers static helpers that activities call directly. The three click guards share one
 * timestamp. Every dialog goes through dialogContext, which swaps a dead or non-Activity context
 * for the current activity. Start-up storage work runs in order: check storage access, then create
 * the private and shared folders, then initialise the server settings. The pricing, weighting and
 * loop helpers parse small config strings whose shape is described at each method.
 */
package com.my.peiyinapp.util;

import com.my.peiyinapp.util.config.StoragePaths;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.CurrentActivityHolder;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.BaseInfo;
import com.my.peiyinapp.bl.bizinterface.model.RealInfo;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.bl.ffmpeg.FfmpgeCMD;
import com.my.peiyinapp.bl.tts.Anchor;
import com.my.peiyinapp.chargecache.ChargeManager;
import com.my.peiyinapp.common.analytics.ConfigManager;
import com.my.peiyinapp.dialog.AgreeLoginDialog;
import com.my.peiyinapp.net.callback.CodeCallback;
import com.my.peiyinapp.net.callback.SimpleCallback;
import com.my.peiyinapp.ui.usercenter.LoginActivity;
import com.my.peiyinapp.update.ui.UpdateManager;
import com.my.utils.strings.StringUtil;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;

import app.media.core.util.PrefsHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * The app's static helpers: click guards, login and permission prompts, tip dialogs, number and
 * date formatting, device facts, files and images, sharing and customer service.
 */
public class AppUtils {

    /**
     * The customer-service setting lists the channels that are on; this one is the online service.
     */
    public static final String ALPHABET = "qiyu";

    /**
     * One timestamp shared by isDoubleClick and both of its aliases, so a tap guarded by any of
     * them blocks the others for the window; it starts at 0, so the first guarded tap passes.
     */
    private static long lastClickTime;

    // Click guards

    /**
     * True when the previous guarded tap was less than ms ago; the tap is then to be ignored.
     * Only taps that pass are remembered, so steady tapping still gets through every ms.
     */
    public static synchronized boolean isDoubleClick(int ms) {
        long now = System.currentTimeMillis();
        // Example with ms 500: a tap at 1000 passes and is stored; a tap at 1300 is 300 later and
        // is ignored with the stored time left at 1000; a tap at 1600 passes and becomes the new
        // mark.
        if (now - lastClickTime < ms) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * Same shared timestamp as isDoubleClick, so mixing the aliases still guards one window.
     */
    public static boolean isFastClick(int ms) {
        return isDoubleClick(ms);
    }

    public static boolean shouldThrottle(int ms) {
        return isDoubleClick(ms);
    }

    // Login

    public static void goLogin(Activity activity) {
        LoginActivity.start(activity);
    }

    /**
     * Goes on only for a signed-in user; anyone else is offered the login first and the payment
     * does not start (code 0).
     */
    public static void handlePayTip(final Activity activity, int payType, CodeCallback callback) {
        // Code 1 lets the caller go on to pay; payType plays no part in the decision.
        if (UserProfile.getInstanceWithContext(activity).isLoggedIn()) {
            callback.onCode(1);
            return;
        }
        // The caller hears 0 before the dialog appears; the dialog's own answer only decides
        // whether the login screen opens, and cancel does nothing more.
        callback.onCode(0);
        showTipDialog(activity, "请先登录后再开通", "取消", "登录", new CodeCallback() {
            @Override
            public void onCode(int code) {
                if (code == 1) {
                    goLogin(activity);
                }
            }
        });
    }

    // Permissions

    public static boolean hasPermission(Context context, String permission) {
        return PermissionUtils.hasPermission(context, permission);
    }

    public static boolean isShareFree(Context context, String permission) {
        return hasPermission(context, permission);
    }

    public static void showSdcardDialog(Context context, SimpleCallback callback) {
        // No refuse key is passed, so declining records nothing and this prompt can appear again
        // next time.
        showConsentDialog(context, "需要读写手机存储权限，用于保存配音作品、音频和图片。", "去开启", callback, null);
    }

    public static void showRecordPermissionTip(Context context, SimpleCallback callback) {
        showConsentDialog(context, "需要麦克风权限，用于录制您的声音。", "去开启", callback, null);
    }

    public static void showCameraPermissionDialog(Context context, SimpleCallback callback) {
        showConsentDialog(context, "需要相机权限，用于扫描二维码。", "去开启", callback, null);
    }

    /**
     * A refusal is stored under refuseKey, so the caller knows not to ask again.
     */
    public static void showPermissionTip(Context context, String msg, String refuseKey, SimpleCallback callback) {
        showConsentDialog(context, msg, "同意", callback, refuseKey);
    }

    public static void showSettingsPermissionDialog(Context context, String cnTitle) {
        PermissionUtils.showPermissionDialog(context, cnTitle);
    }

    /**
     * Sets the app up again once storage may be used; without access, storage is requested first.
     */
    public static void initAppOnStart(Activity activity) {
        // When access is missing, no folders are created and the config is not initialised on this
        // call.
        if (hasPermission(activity, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            init(activity);
        } else {
            PermissionUtils.requestStorage(activity, "存储");
        }
    }

    public static void handleStoragePermission(Activity activity) {
        initAppOnStart(activity);
    }

    /**
     * What needs storage access: the app's folders and the server settings.
     */
    public static void init(Context context) {
        // The private folders come first because they need no permission, then the shared-storage
        // folders, then the server settings.
        createAppDirs();
        createStorageDirs();
        ConfigManager.getInstance().init();
    }

    private static void showConsentDialog(final Context context, String msg, String okText, final SimpleCallback callback, final String refuseKey) {
        // The callback must be non-null because the positive button calls it without a check;
        // cancelling only dismisses the dialog.
        new AlertDialog.Builder(dialogContext(context)).setTitle("权限说明").setMessage(msg)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only showPermissionTip passes a key, so only those refusals are stored,
                        // as Boolean.TRUE in the preferences.
                        if (refuseKey != null) {
                            PrefsHelper.put(context, refuseKey, Boolean.TRUE);
                        }
                    }
                })
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onConfirm();
                    }
                }).show();
    }

    // Dialogs

    /**
     * The callback hears 1 for the confirm button and 0 for cancel.
     */
    public static void showTipDialog(Context context, String msg, String cancelText, String okText, final CodeCallback callback) {
        // A null callback is allowed and turns this into a plain notice, as checkDailyLimit uses
        // it.
        new AlertDialog.Builder(dialogContext(context)).setMessage(msg)
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onCode(0);
                        }
                    }
                })
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onCode(1);
                        }
                    }
                }).show();
    }

    public static void showPayDialog(Context context, String msg, String cancelText, String okText, CodeCallback callback) {
        showTipDialog(context, msg, cancelText, okText, callback);
    }

    /**
     * Asks the user to accept the user agreement and privacy policy before signing in.
     */
    public static void showCallbackDialog(Activity activity, SimpleCallback callback) {
        AgreeLoginDialog dialog = new AgreeLoginDialog(activity);
        dialog.setListener(callback);
        dialog.show();
    }

    public static void requestAgreement(Activity activity, SimpleCallback callback) {
        showCallbackDialog(activity, callback);
    }

    public static void showUpgradeDialog(Context context) {
        new UpdateManager(dialogContext(context)).checkUpdate(2);
    }

    /**
     * True when a VIP has used up today's removals and is told so; the caller then stops.
     */
    public static boolean checkDailyLimit(Activity activity, Fragment fragment) {
        // All three must hold, and the count must exceed the limit: with a limit of 5, a count of
        // 5 still passes and a count of 6 is stopped.
        if (ConfigManager.getInstance().isDeWatermark() && ChargeManager.getInstance().isVipEnabled()
                && AppPrefs.getInstance(activity).getDailyCount() > ConfigManager.getInstance().getWaterMarkSvip()) {
            showPayDialog(activity, "已达到SVIP每日最大次数!", "取消", "知道了", null);
            return true;
        }
        return false;
    }

    private static Context dialogContext(Context context) {
        // An AlertDialog needs a live Activity window, so a finishing Activity or an application
        // context is replaced by the activity that CurrentActivityHolder holds.
        if (context instanceof Activity && isContextAlive(context)) {
            return context;
        }
        Activity current = CurrentActivityHolder.getInstance().getActivity();
        // With no current activity the original context is used as is.
        return current != null ? current : context;
    }

    // Numbers, dates and text

    /**
     * secs is seconds since the epoch, as a string.
     */
    public static String formatTimestamp(String secs, String pattern) {
        // Seconds are scaled to milliseconds for Date; a non-numeric string throws
        // NumberFormatException, and the pattern is applied in the device's default time zone.
        return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(secs) * 1000));
    }

    /**
     * The seconds since the epoch of date read with pattern, as a string; "0" when it does not
     * parse.
     */
    public static String dateToTimestamp(String date, String pattern) {
        try {
            // getTime is in milliseconds and the division truncates, so any sub-second part is
            // dropped.
            return String.valueOf(new SimpleDateFormat(pattern).parse(date).getTime() / 1000);
        } catch (ParseException e) {
            return "0";
        }
    }

    /**
     * value written with a DecimalFormat pattern, e.g. ("#.##", "19.900") gives "19.9".
     */
    public static String formatDecimal(String pattern, String value) {
        // A value that is not a decimal number makes BigDecimal throw NumberFormatException.
        return new DecimalFormat(pattern).format(new BigDecimal(value));
    }

    public static String divideFloat(String a, String b, int scale) {
        // Rounds half up at the given scale: ("10", "3", 2) gives "3.33" and ("2", "3", 2) gives
        // "0.67"; a zero divisor throws ArithmeticException.
        return new BigDecimal(a).divide(new BigDecimal(b), scale, RoundingMode.HALF_UP).toPlainString();
    }

    public static String multiplyDecimal(String a, String b, int scale) {
        // The exact product is rounded afterwards: ("1.25", "3", 1) is 3.75 before rounding and
        // "3.8" after.
        return new BigDecimal(a).multiply(new BigDecimal(b)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    public static String subtractDecimal(String a, String b, int scale) {
        return new BigDecimal(a).subtract(new BigDecimal(b)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * The price of textLength characters from a tier table "max,price|max,price|...": the first
     * tier the length fits, or the top tier's price for longer texts.
     */
    public static int calcCost(String priceLevels, String textLength) {
        // Example "100,40|200,80": length 150 misses the first tier and fits the second, giving
        // 80; length 300 fits neither and falls back to the 200 tier's 80. Tiers are tried in
        // string order, so they must be listed ascending for the cheapest fitting tier to win.
        int len = Integer.parseInt(textLength);
        int topMax = 0;
        int topPrice = 0;
        for (String level : priceLevels.split("\\|")) {
            String[] detail = level.split(",");
            int max = Integer.parseInt(detail[0]);
            int price = Integer.parseInt(detail[1]);
            if (len <= max) {
                return price;
            }
            // Tracks the largest max rather than the last entry, so an unordered table still falls
            // back to its biggest tier.
            if (max > topMax) {
                topMax = max;
                topPrice = price;
            }
        }
        // Returns 0 only when no entry has a max above 0.
        return topPrice;
    }

    /**
     * The tier table for display, e.g. "100,40|200,80" gives "100字以内40元，200字以内80元".
     */
    public static String formatPriceText(String priceLevels) {
        StringBuilder text = new StringBuilder();
        for (String level : priceLevels.split("\\|")) {
            String[] detail = level.split(",");
            // Entries that do not split into exactly two parts are skipped, and the comma goes
            // only between appended entries, so a skipped first entry leaves no leading comma.
            if (detail.length == 2) {
                text.append(text.length() > 0 ? "，" : "").append(detail[0]).append("字以内").append(detail[1]).append("元");
            }
        }
        return text.toString();
    }

    /**
     * The first 10 characters, to name a work after its text.
     */
    public static String shortenString(String text) {
        // Length and cut are counted in UTF-16 units.
        return text.length() > 10 ? text.substring(0, 10) : text;
    }

    /**
     * The file name of a downloaded real-voice work: its title and the time, e.g. "广告_20240101120000.mp3".
     */
    public static String buildRealSampleName(Context context, String title) {
        // Names differ only by the second, so two downloads of one title within the same second
        // get the same name.
        return title + "_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".mp3";
    }

    public static String replaceControlChars(String text) {
        // Java's \p{Cntrl} covers the ASCII control characters, so tabs and line breaks are
        // removed as well.
        return text.replaceAll("\\p{Cntrl}", "");
    }

    public static String removeSpecialChars(String text) {
        return StringUtil.removeSpecialChars(text);
    }

    public static boolean isPhoneNumber(String phone) {
        // matches must cover the whole string: exactly 11 digits, the first a 1.
        return phone != null && phone.matches("1\\d{10}");
    }

    public static boolean isEmptyString(String text) {
        return StringUtil.isEmpty(text);
    }

    /**
     * A name drawn by weight from "name:weight,name:weight"; a name without a weight counts once.
     */
    public static String pickWeightedItem(String items) {
        String[] entries = items.split(",");
        int[] weights = new int[entries.length];
        int total = 0;
        for (int i = 0; i < entries.length; i++) {
            String[] parts = entries[i].split(":");
            // A weight that is not an integer throws NumberFormatException.
            weights[i] = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 1;
            total += weights[i];
        }
        // Example "a:3,b:1": total 4, pick 0 to 2 lands on a and 3 on b. The max keeps nextInt
        // from throwing when every weight is 0.
        int pick = new Random().nextInt(Math.max(total, 1));
        for (int i = 0; i < entries.length; i++) {
            pick -= weights[i];
            if (pick < 0) {
                return entries[i].split(":")[0].trim();
            }
        }
        // Reached only when no weight brings pick below zero, such as all weights 0, and then the
        // first name wins.
        return entries[0].split(":")[0].trim();
    }

    // Device and app

    /**
     * The store channel from the manifest's UMENG_CHANNEL, "official" without one.
     */
    public static String getChannel() {
        try {
            Context app = MyApplication.getInstance();
            ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            // A missing meta-data block, a missing key and a failed lookup all end in the same
            // default.
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "official";
    }

    public static int getVersionCode() {
        try {
            Context app = MyApplication.getInstance();
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 stands for a failed package lookup.
            return 0;
        }
    }

    /**
     * The version the user statement was accepted for: this build's.
     */
    public static int getFixedVersion() {
        return getVersionCode();
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * Identifies the device when the user has none: its Android ID.
     */
    public static String getUserId(Context context) {
        return DeviceInfo.getAndroidId();
    }

    public static BaseInfo getBaseInfo() {
        // Built fresh on each call from the static UserProfile values, so it reflects whoever is
        // signed in at that moment.
        BaseInfo info = new BaseInfo();
        info.deviceid = DeviceInfo.getAndroidId();
        info.userid = UserProfile.userId;
        info.sid = UserProfile.sessionId;
        info.osid = "1";
        info.version = String.valueOf(getVersionCode());
        return info;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service or no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * False for an Activity that is finishing or gone; any other context is alive.
     */
    public static boolean isContextAlive(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        // A null context is never alive.
        return context != null;
    }

    // Files and images

    public static String readAssetText(Context context, String name) {
        StringBuilder text = new StringBuilder();
        // The stream is closed by the try block; lines are joined without line breaks, and a read
        // error returns whatever was read so far, possibly an empty string.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(name), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return text.toString();
    }

    /**
     * The file's text, DES-decrypted with key unless the key is empty.
     */
    public static String readFileText(String path, String key) {
        String text = FileUtil.readFileUtf8(path);
        // DesEncryptor.decrypt returns null when the text does not decrypt, so callers must expect
        // null whenever a key is given.
        return StringUtil.isEmpty(key) ? text : DesEncryptor.decrypt(text, key);
    }

    /**
     * A background music file when one is given, else the bundled raw sample.
     */
    public static InputStream openSampleStream(String path, int rawId) throws IOException {
        if (!StringUtil.isEmpty(path)) {
            // The caller owns the stream and must close it.
            return new FileInputStream(path);
        }
        return MyApplication.getInstance().getResources().openRawResource(rawId);
    }

    public static void loadAnchorIcon(Context context, ImageView view, Anchor anchor) {
        // Without an anchor or an Activity to load into, the default portrait is shown.
        if (anchor == null || !(context instanceof Activity)) {
            view.setImageResource(R.mipmap.woman_1);
        } else if (StringUtil.isEmpty(anchor.getDetail().getAnchor().getIcon())) {
            // With no icon URL, the anchor's bundled resource is used, and -1 means there is none.
            view.setImageResource(anchor.getIcon() != -1 ? anchor.getIcon() : R.mipmap.woman_1);
        } else {
            ImageLoaderBuilder loader = ImageLoaderBuilder.with((Activity) context);
            loader.setSize(R.mipmap.woman_1);
            loader.load(anchor.getDetail().getAnchor().getIcon());
            loader.into(view);
        }
    }

    /**
     * Fetches an image; null when it cannot be had. Not for the main thread.
     */
    public static Bitmap loadBitmapFromUrl(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // The stream closes before the connection is disconnected; decodeStream gives null for
            // data that is not an image, and a malformed URL is an IOException too, so it also
            // yields null.
            try (InputStream in = conn.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap viewToBitmap(View view) {
        // createBitmap rejects a zero size, so a view not laid out yet gives a blank 1x1 bitmap
        // instead of throwing.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap captureScreen(Activity activity, View view) {
        return viewToBitmap(view);
    }

    public static void saveBitmap(Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void saveImagesToGallery(List<String> paths, Context context) {
        for (String path : paths) {
            try {
                // Each file is inserted on its own; a file that fails is logged and the rest still
                // go in.
                MediaStore.Images.Media.insertImage(context.getContentResolver(), path, new File(path).getName(), null);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Saves the invite card to the image folder and the gallery, asking for storage first when it
     * is not granted; the callback hears 1 once the card is saved.
     */
    public static void saveInviteImage(final Bitmap bitmap, final Activity activity, final CodeCallback callback) {
        SimpleCallback save = new SimpleCallback() {
            @Override
            public void onDone() {
                FileUtil.ensureDir(StoragePaths.getImgDir());
                // The fixed name means each save overwrites the last card file, while the gallery
                // gets a new entry every time.
                String path = StoragePaths.getImgDir() + "invite.png";
                saveBitmap(bitmap, path);
                saveImagesToGallery(java.util.Collections.singletonList(path), activity);
                callback.onCode(1);
            }
        };
        if (hasPermission(activity, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            save.onDone();
        } else {
            // The same save runs once storage is granted; a refusal is stored under refuse_sdcard.
            PermissionUtils.requestPermission(activity, Manifest.permission.MANAGE_EXTERNAL_STORAGE, "refuse_sdcard", save);
        }
    }

    /**
     * The app's folders on the device's own storage, which need no permission.
     */
    public static void createAppDirs() {
        StoragePaths.getFilesConfDir();
        StoragePaths.getFilesTmpDir();
    }

    /**
     * The app's folders on the shared storage.
     */
    public static void createStorageDirs() {
        // The root goes first so the subfolders below have a parent.
        StoragePaths.ensureRootDir();
        for (String dir : new String[]{StoragePaths.getConfDir(), StoragePaths.getSignDir(), StoragePaths.getDelayDir(),
                StoragePaths.getSignDelayDir(), StoragePaths.getImgDir(), StoragePaths.getVoiceDataDir(),
                StoragePaths.getSamplesDir(), StoragePaths.getLogDir(), StoragePaths.getMusicDir(),
                StoragePaths.getWorksDir(), StoragePaths.getTmpDir(), StoragePaths.getCacheDir()}) {
            FileUtil.ensureDir(dir);
        }
    }

    /**
     * The one-second silence the synthesizer pads with.
     */
    public static void createDelayMp3() {
        String path = StoragePaths.getSignDir() + "delay.mp3";
        // Made only once; a file left from an earlier run is reused.
        if (!FileUtil.exists(path)) {
            FileUtil.ensureDir(StoragePaths.getSignDir());
            FfmpgeCMD.generateSilence(path, 1f);
        }
    }

    /**
     * The silence clip of the given seconds in the delay folder, named in tenths ("25.mp3" lasts
     * 2.5 s), made once; a gap of no length has none (the mixes leave it out).
     */
    public static void makeVolumeClip(float seconds) {
        // The cast truncates, so 2.55 s and 2.5 s share "25.mp3" and whichever is made first is
        // kept; zero or negative seconds make nothing.
        String path = StoragePaths.getDelayDir() + (int) (seconds * 10) + ".mp3";
        if (seconds > 0 && !FileUtil.exists(path)) {
            FileUtil.ensureDir(StoragePaths.getDelayDir());
            FfmpgeCMD.generateSilence(path, seconds);
        }
    }

    /**
     * How often the text fits into the music: before + n texts with intervals between + after.
     */
    public static int computeLoopCount(long textMs, long musicMs, float before, float interval, float after) throws IOException {
        // Example: text 10000 ms, music 60000 ms, before 2, interval 1, after 2 gives free 57000
        // and step 11000, so 5 loops (2 s + 5 texts + 4 gaps + 2 s = 58 s). The interval is added
        // back because n texts have only n - 1 gaps.
        double free = musicMs - (before + after) * 1000 + interval * 1000;
        double step = textMs + interval * 1000;
        // A step of zero or less would divide by zero, so one loop is returned; music shorter than
        // the padding gives 0 or below.
        return step <= 0 ? 1 : (int) (free / step);
    }

    /**
     * The seconds a synthesis of this many characters is expected to take, about 20 a second.
     */
    public static int getDiscountByCount(int textLength) {
        // Integer division with a floor of 3 seconds: 100 characters give 5 and 40 characters give
        // 3.
        return Math.max(3, textLength / 20);
    }

    /**
     * How far the estimated progress bar goes; the last percent waits for the synthesis itself.
     */
    public static int getProgressTotal(int textLength) {
        // Always 99, whatever the length.
        return 99;
    }

    public static void copyRealInfo(Activity activity, RealInfo realInfo) {
        ClipboardHelper.getInstance(activity).copyWithPermission(activity, realInfo.resulturl);
    }

    // Sharing and customer service

    public static void shareMiniProgram(Activity activity, String path, String title, String img) {
        // The share prefix URL from the config is the link page; the mini program id is drawn by
        // weight from the configured list, so shares are spread over several ids.
        UMMin min = new UMMin(ConfigManager.getInstance().getPrefixShareUrl());
        min.setThumb(new UMImage(activity, img));
        min.setTitle(title);
        min.setDescription(title);
        min.setPath(path);
        min.setUserName(pickWeightedItem(ConfigManager.getInstance().getShareWxAppId()));
        new ShareAction(activity).withMedia(min).setPlatform(SHARE_MEDIA.WEIXIN).share();
    }

    /**
     * Opens the online customer service.
     */
    public static void retrySetUnicornUser(int retry, Context context) {
        Unicorn.openServiceActivity(context, "在线客服", new ConsultSource("", "用户中心", ""));
    }

    public static void contactService(int retry, Context context) {
        retrySetUnicornUser(retry, context);
    }

    // Views

    public static void hideKeyboardDelayed(final Context context, final View view) {
        // The hide runs on the view's thread 200 ms later, using the window token the view has at
        // that point.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }, 200);
    }

    /**
     * Sizes a list to all its rows, for a list inside a scrolling page.
     */
    public static void setListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        // measure(0, 0) leaves both sides unspecified, so each row takes its natural height;
        // getView gets no recycled view, so every row is newly built.
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // n rows have n - 1 dividers: 3 rows of 100 px with a 2 px divider give 304 px; an empty
        // list gets 0.
        params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }

    public static void setTransparentStatusBar(Activity activity) {
        // The window must draw the system bar backgrounds for setStatusBarColor to take effect.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Moves the view's content below the status bar.
     */
    public static void adaptView(Context context, View view) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBar = id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
        // The height is added to the existing top padding, so calling this twice on one view pads
        // twice; if the resource is not found, nothing changes.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBar, view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * Every refresh layout shows its own spinners, so there is nothing shared to set up.
     */
    public static void initRefreshLayout() {
    }
}
