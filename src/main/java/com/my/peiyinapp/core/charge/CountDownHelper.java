/*
 * Keeps a list of charge products that is filled from the network, from an encrypted cache file or
 * from a bundled asset, and handed out through a single shared instance. A refresh runs
 * checkCache, which decides between reloading and reusing the cache by comparing a version from
 * ConfigManager with the one saved in AppPrefs and by checking how long ago the last network fetch
 * began. loadChargeData fetches, writes the encrypted JSON to the cache on success, and on failure
 * or when offline reads the cache file, then the asset. loadFromFile deletes a cache it cannot
 * parse and goes back to loadChargeData, so these two methods call each other.
 */
package com.my.peiyinapp.core.charge;

import android.content.Context;

import app.media.core.util.PrefsHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.peiyinapp.bl.bizinterface.ChargeProductFetcher;
import com.my.peiyinapp.bl.bizinterface.model.ChargeInfo;
import com.my.peiyinapp.common.analytics.ConfigManager;
import com.my.peiyinapp.common.cache.RefreshHandler;
import com.my.peiyinapp.util.AppPrefs;
import com.my.peiyinapp.core.util.AuthConfig;
import com.my.peiyinapp.util.DesEncryptor;
import com.my.peiyinapp.util.FileUtil;
import com.my.peiyinapp.util.config.StoragePaths;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CountDownHelper extends RefreshHandler {
    private List<ChargeInfo> chargeInfos;
    /**
     * Created once by getInstance, and it keeps the Context from that first call.
     */
    private static CountDownHelper instance;
    private Context context;
    /**
     * Stays null until checkCache sets it, so the load methods need checkCache to have run first.
     */
    private String cacheFilePath;
    private int currentVersion = 0;
    private int remoteVersion = 0;

    public CountDownHelper(Context context) {
        chargeInfos = new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        this.context = context;
    }

    public static CountDownHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (CountDownHelper.class) {
                if (instance == null) {
                    instance = new CountDownHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Each line is decrypted and parsed as a whole list, so the last line read wins. After a good
     * read the config version is saved, which marks the cache as current.
     */
    private void loadFromFile(File file) {
        try {
            InputStream inputStream = new FileInputStream(file);
            InputStreamReader streamReader = new InputStreamReader(inputStream);
            BufferedReader reader = new BufferedReader(streamReader);
            String line;
            while ((line = reader.readLine()) != null) {
                Gson gson = new Gson();
                String infoString = DesEncryptor.decrypt(line, "char_key");
                TypeToken<List<ChargeInfo>> typeToken = new TypeToken<List<ChargeInfo>>() {
                };
                chargeInfos = gson.fromJson(infoString, typeToken.getType());
                // A null result or a first item that serializes to "{}" counts as bad data. The
                // file is deleted, so the next loadChargeData goes to the network or, offline, to
                // the asset, not back to this file.
                if (chargeInfos == null) {
                    file.delete();
                    loadChargeData();
                    return;
                } else {
                    String json = gson.toJson(chargeInfos.get(0));
                    if (json.equals("{}")) {
                        // 数据错误，删除文件，并再次加载
                        file.delete();
                        loadChargeData();
                        return;
                    }
                }
            }
            AppPrefs.getPrefs(context).setCharVersion(currentVersion);

            inputStream.close();
        } catch (Exception e) {
        }
    }

    // 加载充值数据
    private void loadChargeData() {
        if (AuthConfig.isNetworkAvailable(context)) {
            long timeStamp = System.currentTimeMillis() / 1000;
            // The time is saved before the fetch starts, so a failed fetch still restarts the
            // two-hour timer in checkCache.
            PrefsHelper.put(context, "char_time", timeStamp);
            new ChargeProductFetcher(context).fetchChargeProducts(new ChargeProductFetcher.ChargeProductCallback() {
                @Override
                public void onProductsLoaded(List<ChargeInfo> chargeInfos) {
                    // The list is replaced from inside the callback, so getChargeInfos returns the
                    // earlier list until this runs.
                    CountDownHelper.this.chargeInfos = chargeInfos;
                    AppPrefs prefs = AppPrefs.getPrefs(context);
                    prefs.setCharVersion(currentVersion);

                    Gson gson = new Gson();
                    // The cache file is overwritten (append is false) and holds one encrypted
                    // line, which is the form loadFromFile reads back.
                    FileUtil.writeText(cacheFilePath, DesEncryptor.encrypt(gson.toJson(CountDownHelper.this.chargeInfos), "char_key"), false);
                }

                @Override
                public void onFailed(String error) {
                    File file = new File(cacheFilePath);
                    if (file.exists()) {
                        loadFromFile(file);
                    } else {
                        String json = AuthConfig.readAssetText(context, "char.data");
                        json = DesEncryptor.decrypt(json, "char_key");

                        Gson gson = new Gson();
                        chargeInfos = gson.fromJson(json, new TypeToken<List<ChargeInfo>>() {
                        }.getType());
                    }
                }
            });
        } else {
            File cacheFile = new File(cacheFilePath);
            // 本地文件存在，读取本地文件数据
            if (cacheFile.exists()) {
                loadFromFile(cacheFile);
            } else {//本地文件不存在，读取内置数据
                String json = AuthConfig.readAssetText(context, "char.data");
                json = DesEncryptor.decrypt(json, "char_key");

                Gson gson = new Gson();
                chargeInfos = gson.fromJson(json, new TypeToken<List<ChargeInfo>>() {
                }.getType());
            }
        }
    }


    private void checkCache() {
        cacheFilePath = StoragePaths.getCharDataPath();
        AppPrefs prefs = AppPrefs.getPrefs(context);
        // The version saved after the last good load is compared with the one from ConfigManager.
        // For example, config 5 against saved 3 deletes the cache and reloads.
        remoteVersion = prefs.getCharVersion();
        currentVersion = ConfigManager.getInstance().getCharacterPackageVersion();

        File cacheFile = new File(cacheFilePath);
        if (currentVersion > remoteVersion) {
            cacheFile.delete();
            loadChargeData();
        } else {
            long loadTime = (long) PrefsHelper.get(context, "char_time", 0L);
            // Seconds since the last fetch began. A start at 1000 and a check at 8300 gives 7300,
            // which is more than 7200, so the data is reloaded.
            long timeOffset = (System.currentTimeMillis() / 1000) - loadTime;
            // 超过两小时重新加载
            if(timeOffset > 2 * 60 * 60){
                if(cacheFile.exists()){
                    cacheFile.delete();
                }
                loadChargeData();
            }else if (chargeInfos == null || chargeInfos.size() == 0) {
                // 看本地缓存文件是否存在
                if (cacheFile.exists()) {
                    loadFromFile(cacheFile);
                } else {
                    loadChargeData();
                }
            }
        }
    }

    @Override
    public void onRefresh(String key) {
        checkCache();
    }

    public List<ChargeInfo> getChargeInfos() {
        return chargeInfos;
    }

}
