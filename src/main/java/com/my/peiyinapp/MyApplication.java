/*
 * Android Application subclass that does light setup in onCreate (logging, toasts, a consent reset
 * on version upgrade, the network wrapper and a crypto helper) and leaves the third-party SDKs to
 * initLibraries, which runs after the privacy statement is agreed. Once initLibraries registers
 * this class for activity lifecycle callbacks, it tracks activities: started activities form a
 * foreground count, an idle timer is armed when that count drops to zero, and a pending config
 * reload is applied on the next start. initSdks builds a DeviceInfo and asks for the OAID
 * asynchronously. The OAID callback stores an OAID history entry and derives the static deviceId,
 * which is also handed to cryptoUtils. restartApp finishes the tracked activities, relaunches
 * SplashActivity and kills the process.
 */
package com.my.peiyinapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;

import androidx.multidex.MultiDex;

import com.hjq.toast.ToastUtils;
import com.fenvero.common.OaidManager;
import com.fenvero.common.model.DeviceInfo;
import com.fenvero.jni.curl.utils.CryptographicUtils;
import com.my.peiyinapp.bl.bizinterface.BizNetWrapper;
import com.my.peiyinapp.bl.bizinterface.model.PersonalInfo;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.common.analytics.ConfigManager;
import com.my.peiyinapp.common.util.AppGlobals;
import com.my.peiyinapp.util.PermissionEventHandler;
import com.my.peiyinapp.common.util.AppUtils;
import com.my.peiyinapp.util.Md5Utils;
import com.my.peiyinapp.util.QiyuImageLoader;
import com.my.peiyinapp.network.DeviceTokenFile;
import com.my.peiyinapp.ui.main.SplashActivity;
import com.my.peiyinapp.ui.personal.PersonalInfoStore;
import com.my.utils.strings.StringUtil;
import com.qiyukf.nimlib.sdk.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.event.EventProcessFactory;
import com.qiyukf.unicorn.api.event.SDKEvents;
import com.qiyukf.unicorn.api.event.UnicornEventBase;
import com.tencent.tauth.Tencent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;
import com.umeng.socialize.PlatformConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import core.common.util.ContextHolder;
import app.media.core.util.PrefsHelper;
import core.util.log.KLog;
import tech.oom.idealrecorder.IdealRecorder;

public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks {

    public static boolean isPrivacyAgreed = false;
    /**
     * Created in onCreate. saveOaidInfo writes deviceId into it, so onCreate must run before any
     * OAID callback arrives.
     */
    CryptographicUtils cryptoUtils;
    /**
     * Holds each activity seen starting that has not yet been destroyed, with no duplicates. It is
     * null until initLibraries runs, and restartApp finishes everything in it.
     */
    private List<Activity> activities;
    /**
     * Set through setPendingReload and consumed by the next onActivityStarted, which reloads the
     * config once and then clears the flag.
     */
    private boolean pendingReload = false;
    /**
     * Scheduled when the last started activity stops. It only sets timerExpired, and nothing in
     * this class resets that flag to false.
     */
    class IdleTimerTask extends TimerTask {

        @Override
        public void run() {
            timerExpired = true;
        }
    }
    private boolean timerExpired;
    /**
     * A cancelled java.util.Timer cannot schedule again. That is why it is set to null after
     * cancel and recreated in onActivityStopped.
     */
    private Timer idleTimer = new Timer();
    private static String oaid;


    /**
     * 设备id
     */
    private static String deviceId;
    /**
     * Always equals startedActivities.size(): it goes up on each start and down only when a
     * matching entry is removed on stop.
     */
    private int activityCount = 0;
    private final List<Activity> startedActivities = new ArrayList<>();

    public static String getAppDeviceId() {
        return deviceId;
    }


    /**
     * Returns the object that the constructor stored when Android created the Application.
     */
    public static MyApplication getInstance() {

        if (instance == null) {
            instance = new MyApplication();
        }

        return instance;
    }

    private static MyApplication instance ;

    public MyApplication() {
        instance = this;
    }

    /**
     * 存储oaid信息
     * 
     */
    private void saveOaidInfo() {
        // Appends a new entry to the stored OAID history list, then derives deviceId. An OAID
        // longer than 50 characters is replaced by its MD5 hash, while a 36-character one is used
        // as is. The formatted time uses seconds and the timestamp field uses milliseconds.
        List<PersonalInfo> infoList = PersonalInfoStore.getInstance().getInfoList(PersonalInfoStore.oaidKey);

        PersonalInfo info = new PersonalInfo();
        info.time = AppUtils.formatTimestamp(System.currentTimeMillis() / 1000 + "", "yyyy年MM月dd日  HH:mm:ss");
        info.content = oaid;
        info.timestamp = System.currentTimeMillis() + "";
        infoList.add(info);
        PersonalInfoStore.getInstance().saveInfo(PersonalInfoStore.oaidKey, infoList);

        if (!StringUtil.isEmpty(oaid)) {
            if (oaid.length() > 50) {
                deviceId = Md5Utils.md5(oaid);
            } else {
                deviceId = oaid;
            }
            cryptoUtils.setDeviceId(deviceId);
        }
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Secondary dex files must be loaded here, before onCreate touches any class that lives in
        // them.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //初始化日志
        KLog.init(false,"KLog");
        ToastUtils.init(this);
        ToastUtils.setDebugMode(false);


        // A stored "version" lower than the current version code resets the consent flag and
        // "uminit". For example, a stored 0 against code 12 makes the user agree again.
        int intanceid = (int) PrefsHelper.get(this, "version", 0);

        if (intanceid < AppUtils.getVersionCode()) {
            AppGlobals.isEmulator = false;
            PrefsHelper.put(this, "agree_permission", false);
            PrefsHelper.put(this, "uminit", "");
        }
        AppGlobals.deviceName = AppUtils.getChannel();

        // isEmulator is assigned the stored agree_permission flag here. When that flag is true,
        // "uminit" is set to "1".
        AppGlobals.isEmulator = (boolean) PrefsHelper.get(this, "agree_permission", false);

        if (AppGlobals.isEmulator) {
            PrefsHelper.put(this, "uminit", "1");
        }

        BizNetWrapper.INSTANCE.init(this);

        cryptoUtils = new CryptographicUtils();
        String sid = "";
        // The user id is read only when MANAGE_EXTERNAL_STORAGE is granted. Otherwise initAppinfo
        // receives an empty sid.
        if (AppUtils.hasPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            UserProfile.getInstanceWithContext(this);
            sid = UserProfile.userId;
        }
        cryptoUtils.initAppinfo("1", "baidu", "1", sid, this);
    }



    /**
     * Check if app in foreground
     */
    public boolean isAppInForeground() {
        return activityCount > 0;
    }

    /**
     * Called once the privacy statement is agreed (SplashActivity), not from onCreate; the activity list,
     * lifecycle callbacks and the SDKs exist only after this runs.
     */
    public void initLibraries() {



        ContextHolder.getInstance().init(this);
        // The list is created before registerActivityLifecycleCallbacks below, so the callbacks
        // never see a null list.
        activities = new ArrayList<>();
        IdealRecorder.getInstance().init(this);

        // 七鱼客服初始化
        Unicorn.init(MyApplication.this, "YOUR_QIYU_APP_KEY", createYsfOptions(), new QiyuImageLoader(MyApplication.this));

        // 设置空的 VmPolicy，不检查 file:// Uri 暴露
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        AppUtils.initRefreshLayout();

        // preInit comes before the full UMConfigure.init in initUmengAndPlatform, and initSdks
        // runs after both.
        UMConfigure.preInit(MyApplication.this, "YOUR_UMENG_APP_KEY", AppUtils.getChannel());

        registerActivityLifecycleCallbacks(this);

        // 统一初始化UM相关
        initUmengAndPlatform();

        // 初始化SDKS
        initSdks();
    }



    /**
     * The event factory maps event type 5 to a PermissionEventHandler and returns null for every
     * other type.
     */
    private YSFOptions createYsfOptions() {
        YSFOptions options = new YSFOptions();
        options.statusBarNotificationConfig = new StatusBarNotificationConfig();
        options.sdkEvents = new SDKEvents();
        options.sdkEvents.eventProcessFactory = new EventProcessFactory() {
            @Override
            public UnicornEventBase eventOf(int eventType) {
                switch (eventType) {
                    case 5:
                        return new PermissionEventHandler(MyApplication.getInstance());
                }
                return null;
            }
        };

        return options;
    }





    /**
     * Fills a DeviceInfo from DeviceInfoCollector fields, the UserProfile statics and the device
     * token, and registers it with OaidManager before fetching the OAID. The OS id and its MD5
     * cache are set on the same object only after it has been passed along.
     */
    private void initSdks() {

        DeviceInfoCollector.getInstance().collectInfo();

        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setSha1(DeviceInfoCollector.getInstance().signature);
        deviceInfo.setDf(AppGlobals.deviceName);
        UserProfile.getInstance();
        deviceInfo.setAndroidId(UserProfile.userId);
        UserProfile.getInstance();
        deviceInfo.setAndroidIdMd5(UserProfile.sessionId);
        deviceInfo.setAp(DeviceInfoCollector.getInstance().accountId);
        deviceInfo.setAppId(DeviceInfoCollector.getInstance().platform);
        deviceInfo.setDeviceId(DeviceInfoCollector.getInstance().language);
        deviceInfo.setVersion(DeviceInfoCollector.getInstance().appVersion);
        deviceInfo.setUaValue(DeviceInfoCollector.getInstance().deviceInfo);
        deviceInfo.setAppKey("wifi");
        deviceInfo.setAppIdValue("peiyinapp");
        deviceInfo.setUagValue(DeviceInfoCollector.getInstance().userAgent);
        deviceInfo.setLg("");
        deviceInfo.setUagAlias("");
        deviceInfo.setSha1Value("");
        deviceInfo.setEnabled(false);
        try {
            // The token is read or created once and then cached in AppGlobals. If that fails, the
            // exception message is logged, sid stays unset and setup continues.
            if (StringUtil.isEmpty(AppGlobals.deviceToken)) {
                AppGlobals.deviceToken = DeviceTokenFile.readOrCreate("com.my.peiyinapp");
            }
            deviceInfo.setSid(AppGlobals.deviceToken);
        } catch (Exception e) {
            KLog.d(e.getMessage());
        }

        deviceInfo.setTrackId(ConfigManager.getInstance().getAdUrl());

        OaidManager.getInstance().setConfig("peiyinapp", deviceInfo);

        // Asynchronous. An empty or null OAID is only logged, so deviceId keeps its previous
        // value, which starts as null.
        OaidManager.getInstance().fetchOaid(this, new OnGetOaidListener() {
            @Override
            public void onGetOaid(String s) {
                oaid = s;
                KLog.d("oaid:: " + oaid);
                if (!StringUtil.isEmpty(oaid)) {
                    saveOaidInfo();
                }
            }
        });
        deviceInfo.setOsId(AppGlobals.getAndroidId());

        // An empty Android id stores an empty cache value instead of a hash of an empty string.
        if (StringUtil.isEmpty(AppGlobals.getAndroidId())) {
            deviceInfo.setAndroidIdMd5Cache("");
        } else {
            deviceInfo.setAndroidIdMd5Cache(Md5Utils.md5(AppGlobals.getAndroidId()));
        }
    }

    /**
     * 初始化友盟
     */
    private void initUmengAndPlatform() {
        AppGlobals.isCached = true;

        // Reports the policy grant as true, because this runs only from initLibraries, after
        // agreement.
        UMConfigure.submitPolicyGrantResult(getApplicationContext(), true);
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", AppUtils.getChannel(), UMConfigure.DEVICE_TYPE_PHONE, "");

        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        //微信分享使用的FileProvider
        PlatformConfig.setWXFileProvider("com.my.peiyinapp" + ".fileprovider");

        //qq分享
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setQQFileProvider("com.my.peiyinapp" + ".fileprovider");


        Tencent.setIsPermissionGranted(true);
    }



    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // activities skips duplicates, but startedActivities does not. Each of its entries is
        // paired with one removal in onActivityStopped.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
        startedActivities.add(activity);
        activityCount++;
        // Any start cancels a pending idle countdown, so timerExpired is set only after an
        // uninterrupted idle period.
        if (null != idleTimer) {
            idleTimer.cancel();
            idleTimer = null;
        }

        if (activity.getClass().getSimpleName().equals(SplashActivity.class.getSimpleName())) {

        }

        if (pendingReload) {
            ConfigManager.getInstance().reloadConfig(null);
            pendingReload = false;
        }

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Records the most recently resumed activity. This class never clears it on pause or
        // destroy.
        CurrentActivityHolder.getInstance().setActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

        // A stop with no recorded start is ignored, which keeps activityCount from going negative.
        // This happens, for example, for an activity started before the callbacks were registered.
        if (!startedActivities.remove(activity)) {
            return;
        }
        // With two activities started, the first stop leaves 1 and no timer is set. The second
        // stop reaches 0 and schedules the task after ConfigManager's idle timeout.
        if (--activityCount == 0) {
            if (null == idleTimer) {
                idleTimer = new Timer();
            }
            idleTimer.schedule(new IdleTimerTask(), ConfigManager.getInstance().getIdleTimeout());
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removing destroyed activities keeps restartApp from finishing activities that are
        // already gone.
        activities.remove(activity);
    }

    /**
     * Calls finishAffinity and then finish on each tracked activity, clears the list, starts
     * SplashActivity, and ends the process with killProcess and System.exit. Any exception is only
     * printed.
     */
    public void restartApp() {
        try {

            if (activities != null && activities.size() > 0) {
                for (Activity act : activities) {
                    act.finishAffinity();
                    act.finish();
                }
            }
            activities.clear();

            // 重启应用
            Intent intent = new Intent(MyApplication.this, SplashActivity.class);
            // Starting an activity from the Application context, which is not an Activity,
            // requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.this.startActivity(intent);

            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The reload is not done here. It is deferred until the next activity starts.
     */
    public void setPendingReload(boolean b) {
        this.pendingReload = b;
    }
}
