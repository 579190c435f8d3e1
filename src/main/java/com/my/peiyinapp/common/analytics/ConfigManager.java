/*
 * Keeps one map from setting names to string values. The map is filled from the cache file at
 * construction, replaced whole whenever ConfigFetcher delivers new settings, and each answer is
 * written back to the cache. Typed getters read the map through getString and getInt and fall back
 * to built-in defaults for missing or unparsable values. The map is swapped and read under the
 * instance lock, so a reader on any thread sees either the old settings or the new ones, never a
 * mix.
 */
package com.my.peiyinapp.common.analytics;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.bl.bizinterface.ConfigFetcher;
import com.my.peiyinapp.util.FileUtil;
import com.my.peiyinapp.util.config.StoragePaths;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The app settings the server sends (request 1076): text limits, versions of the cached data,
 * prices, share targets and feature switches. The last settings received are kept in the app's
 * files, so they hold offline and before the first answer; a setting never received reads as its
 * default.
 */
public class ConfigManager {
    private static ConfigManager instance;
    /**
     * Replaced whole on each answer rather than merged, so a setting missing from the new answer
     * falls back to its default.
     */
    private HashMap<String, String> config;

    /**
     * Told once a settings request has been answered, whether it succeeded or not.
     */
    public interface AgreementTextHelper {
        void finish();
    }

    protected ConfigManager() {
        // Cache content that parses to null is replaced by an empty map below, so every getter
        // then returns its default.
        config = new Gson().fromJson(FileUtil.readFileUtf8(getCachePath()), new TypeToken<HashMap<String, String>>() {
        }.getType());
        if (config == null) {
            config = new HashMap<>();
        }
    }

    /**
     * The first call reads the cache file on the calling thread.
     */
    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    private static String getCachePath() {
        // The same file the constructor reads and saveCache writes.
        return StoragePaths.getFilesConfDir() + "config.data";
    }

    /**
     * Starts a fetch without waiting for it; until the answer arrives, the cached settings apply.
     */
    public void init() {
        reloadConfig(null);
    }

    /**
     * Behaves exactly like reloadConfig with a listener; it shows nothing itself.
     */
    public void showRecordPermissionTip(AgreementTextHelper listener) {
        reloadConfig(listener);
    }

    /**
     * Asks the server for the settings; the listener, if any, hears on the main thread when the
     * answer is in.
     */
    public void reloadConfig(final AgreementTextHelper listener) {
        new ConfigFetcher(MyApplication.getInstance()).fetchConfig(new ConfigFetcher.ConfigListener() {
            @Override
            public void onConfigLoaded(HashMap<String, String> paramsData) {
                // Uses the same lock as getString, so a read never sees the map halfway through
                // the swap.
                synchronized (ConfigManager.this) {
                    config = paramsData;
                }
                // Written after the swap; a failed write loses only the cache, and the new values
                // stay in memory.
                saveCache(paramsData);
                notifyFinish(listener);
            }

            @Override
            public void onFailed(int code, String msg) {
                // On failure the previous settings stay in force, and the listener still hears,
                // because finish reports an answer, not a success.
                notifyFinish(listener);
            }
        });
    }

    private void saveCache(HashMap<String, String> paramsData) {
        try (FileWriter writer = new FileWriter(getCachePath())) {
            writer.write(new Gson().toJson(paramsData));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void notifyFinish(final AgreementTextHelper listener) {
        if (listener != null) {
            // Posted to the main looper, whichever thread the fetcher answered on.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.finish();
                }
            });
        }
    }

    private synchronized String getString(String key) {
        String value = config.get(key);
        // A missing key reads as empty, which the int getters turn into their default and the
        // boolean getters into false.
        return value == null ? "" : value;
    }

    private int getInt(String key, int defaultValue) {
        try {
            // Example: "8000" gives 8000, while a missing key ("") or "8k" throws and gives
            // defaultValue; surrounding spaces also fail to parse.
            return Integer.parseInt(getString(key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Each getter reads its key afresh, so a new answer takes effect on the next call.
     */
    public int getMaxTextSize() {
        return getInt("maxTextSize", 5000);
    }

    public int getVipMaxTextSize() {
        return getInt("vipMaxTextSize", 10000);
    }

    public int getSvipMaxTextSize() {
        return getInt("svipMaxTextSize", 20000);
    }

    /**
     * The limit for new users; the ordinary SVIP limit unless the settings give one.
     */
    public int getSvipMaxTextSize2() {
        // Example: with only svipMaxTextSize set to 15000 this returns 15000; with neither set,
        // 20000.
        return getInt("svipMaxTextSize2", getSvipMaxTextSize());
    }

    public int getUnLoginMaxTextSize() {
        return getInt("unLoginMaxTextSize", 300);
    }

    public int getSvipTextLimit() {
        return getInt("svipTextLimit", 30);
    }

    public int getSyncTextSize() {
        return getInt("syncTextSize", 300);
    }

    public int getTextCheckSize() {
        return getInt("textCheckSize", 2000);
    }

    public int getTextCheckFlag() {
        return getInt("textCheckFlag", 0);
    }

    public int getShareTextCheckFlag() {
        return getInt("shareTextCheckFlag", 0);
    }

    public int getCouponTime() {
        return getInt("couponTime", 86400);
    }

    public int getHistoryLimit() {
        return getInt("historyLimit", 20);
    }

    public int getOnlineMusicCount() {
        return getInt("onlineMusicCount", 0);
    }

    public int getRecordPrice() {
        return getInt("recordPrice", 20);
    }

    public int getLocalMusicPrice() {
        return getInt("localMusicPrice", 10);
    }

    public int getAnchorDetailVersion() {
        return getInt("anchorDetailVersion", 1);
    }

    public int getRealAnchorVersion() {
        return getInt("realAnchorVersion", 1);
    }

    public int getTextSampleVersion() {
        return getInt("textSampleVersion", 1);
    }

    public int getRecordSampleVersion() {
        return getInt("recordSampleVersion", 1);
    }

    public int getChargeVersion() {
        return getInt("chargeVersion", 1);
    }

    public int getCharacterPackageVersion() {
        return getInt("characterPackageVersion", 1);
    }

    public int getWaterMarkSvip() {
        return getInt("waterMarkSvip", 1);
    }

    public int getShareWxSmallApp() {
        return getInt("shareWxSmallApp", 0);
    }

    public int getRealVoiceEnable() {
        return getInt("realVoiceEnable", 1);
    }

    public int getNewVersionCode() {
        return getInt("newVersionCode", 0);
    }

    public int getNextReleaseVersion() {
        return getInt("nextReleaseVersion", 0);
    }

    public int getIdleTimeout() {
        return getInt("idleTimeout", 1800000);
    }

    /**
     * String getters return the value exactly as received, or an empty string when it was never
     * received.
     */
    public String getAdUrl() {
        return getString("adUrl");
    }

    public String getAnchorDetailUrl() {
        return getString("anchorDetailUrl");
    }

    public String getCdnUrl() {
        return getString("cdnUrl");
    }

    public String getPrefixShareUrl() {
        return getString("prefixShareUrl");
    }

    public String getShareWxAppId() {
        return getString("shareWxAppId");
    }

    public String getShareWxSmallPath() {
        return getString("shareWxSmallPath");
    }

    public String getShareVipSmallPath() {
        return getString("shareVipSmallPath");
    }

    public String getShareVipSmallId() {
        return getString("shareVipSmallId");
    }

    public String getShareWorksSmallPath() {
        return getString("shareWorksSmallPath");
    }

    public String getMiniProgramStartPath() {
        return getString("miniProgramStartPath");
    }

    public String getMiniProgramAppId() {
        return getString("miniProgramAppId");
    }

    public String getMiniProgramSecret() {
        return getString("miniProgramSecret");
    }

    public String getProxyReward() {
        return getString("proxyReward");
    }

    public String getBlockedWords() {
        return getString("blockedWords");
    }

    public String getTextCheck() {
        return getString("textCheck");
    }

    public String getSensitivityText() {
        return getString("sensitivityText");
    }

    public String getVipTextTip() {
        return getString("vipTextTip");
    }

    public String getTextLimits() {
        return getString("textLimits");
    }

    public String getRealVoiceText() {
        return getString("realVoiceText");
    }

    public String getTimestamp() {
        return getString("timestamp");
    }

    public String getNewVersionDesc() {
        return getString("newVersionDesc");
    }

    public String getNewVersionUrl() {
        return getString("newVersionUrl");
    }

    /**
     * Here and in the other flag getters, only the exact string "1" means on; "true", " 1" or a
     * missing key all read as off.
     */
    public boolean isShowShare() {
        return "1".equals(getString("showShare"));
    }

    public boolean isShowPayCash() {
        return "1".equals(getString("showPayCash"));
    }

    public boolean isShareFree() {
        return "1".equals(getString("shareFree"));
    }

    public boolean isShowCircle() {
        return "1".equals(getString("showCircle"));
    }

    public boolean isShowWaterMark() {
        return "1".equals(getString("showWaterMark"));
    }

    public boolean isDeWatermark() {
        return "1".equals(getString("deWatermark"));
    }

    public boolean isSbcEnabled() {
        return "1".equals(getString("sbcEnabled"));
    }

    public boolean isUpUseCoupon() {
        return "1".equals(getString("upUseCoupon"));
    }

    public boolean isCustomerServiceEnabled() {
        return "1".equals(getString("customerServiceEnabled"));
    }

    public boolean isOpenEarnCoinInCharge() {
        return "1".equals(getString("openEarnCoinInCharge"));
    }

    /**
     * The customer-service channels to show, from the comma-separated setting.
     */
    public List<String> getCustomerServiceList() {
        List<String> list = new ArrayList<>();
        // Example: "qq, wx,,tel " gives [qq, wx, tel]; an empty or missing setting gives an empty
        // list, because split yields one empty item, which is skipped.
        for (String item : getString("customerServiceList").split(",")) {
            if (!item.trim().isEmpty()) {
                list.add(item.trim());
            }
        }
        return list;
    }
}
