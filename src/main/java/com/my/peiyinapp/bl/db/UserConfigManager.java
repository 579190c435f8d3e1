/*
 * Keeps per-user rights and a local coin count in memory and mirrors them to an encrypted JSON
 * file in the config directory. The constructor loads the file once: it reads the file, decrypts
 * it with CipherUtil and parses it into a new UserRights. Each setter changes the value in memory,
 * then rewrites the whole file. The file name comes from the current user id, and files are
 * written only while the app holds the external storage management permission; without it, changes
 * last only as long as the process.
 */
package com.my.peiyinapp.bl.db;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.cache.MD5FileNameGenerator;
import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.util.config.StoragePaths;
import com.my.peiyinapp.util.AppUtils;
import com.my.utils.strings.StringUtil;

import app.media.core.util.CipherUtil;
import app.media.core.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class UserConfigManager {
    private static UserConfigManager instance;
    /**
     * loadSettings replaces this object outright when a stored file parses, so outside references
     * to the earlier object go stale.
     */
    private UserRights settings = new UserRights();

    private static String getConfigPath() {
        // Recomputed from the current user id on every call, so a load and a later save reach
        // different files if the id changes in between.
        String dbPath = StoragePaths.getConfDir() + getUserKey();
        LogUtil.warn("KeychainManage", "getDbPathName: " + dbPath);
        return dbPath;
    }

    /**
     * The context argument is unused; loading goes through MyApplication and StoragePaths instead.
     */
    public UserConfigManager(Context context) {
        loadSettings();
    }

    public static synchronized UserConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserConfigManager(context);
        }
        return instance;
    }

    private void loadSettings() {
        // Defaults are reset first, so a missing or unreadable file leaves zero coins, zero
        // purchase bits and both flags false.
        UserRights userRights = settings;
        userRights.voicePurchaseBit = 0;
        // 初始化本地硬币个数为0
        userRights.localCoinCount = 0;
        userRights.isDelAd = false;
        userRights.isSharedWeibo = false;
        File f = new File(getConfigPath());
        if (f.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(f);
                // The whole file is read into one buffer sized by available(); after decryption it
                // must be a JSON object string.
                byte[] buff = new byte[fis.available()];
                fis.read(buff);
                String configString = new String(CipherUtil.decrypt(buff, "tts%2016".getBytes()));
                JSONObject jo = JSON.parseObject(configString);
                settings = new UserRights(jo);
                fis.close();
            }catch (Exception e){
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (Exception e0) {
                    e0.printStackTrace();
                }
                e.printStackTrace();
            }
        }
    }

    private void saveSettings() {
        // When the permission is missing nothing is written, though the calling setter has already
        // changed the value in memory.
        if(!AppUtils.hasPermission(MyApplication.getInstance(), "android.permission.MANAGE_EXTERNAL_STORAGE")){
            return;
        }
        JSONObject jo = new JSONObject();
        try {
            jo.put("voicePurchaseBit", settings.voicePurchaseBit);
            jo.put("isDelAd", settings.isDelAd);
            // 保存本地硬币个数
            jo.put("localCoinCount", settings.localCoinCount);
            jo.put("isSharedWeibo", settings.isSharedWeibo);
            String configString = jo.toString();
            File f = new File(getConfigPath());
            // The old file is deleted and rewritten in full, so every field must be put into the
            // JSON above each time or it is lost from disk.
            if (f.exists()) {
                f.delete();
            }
            FileOutputStream fos = new FileOutputStream(f);
            byte[] buff = CipherUtil.encrypt(configString.getBytes(), "tts%2016".getBytes());
            // If encryption returns null, the newly created file is left empty.
            if (buff != null) {
                fos.write(buff);
            }
            fos.close();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }

    private static String getUserKey() {
        String userId = AppUtils.getUserId(MyApplication.getInstance());
        // Falls back to the fixed name default when the checks report no user id, so all such use
        // shares one file; otherwise the name is made by MD5FileNameGenerator from the id.
        if (StringUtil.isEmpty("") && StringUtil.isEmpty(userId)) {
            return "default";
        }
        return new MD5FileNameGenerator().generate("" + userId);
    }

    public void setVoicePurchaseBit(int bit) {
        settings.voicePurchaseBit = bit;
        saveSettings();
    }

    // 更新本地硬币个数
    public void setLocalCoinCount(int count) {
        // Saving writes the whole settings object, so changing the coin count also rewrites the
        // purchase bits and flags from memory.
        settings.localCoinCount = count;
        saveSettings();
    }

    // 获取本地硬币个数
    public int getLocalCoinCount() {
        return settings.localCoinCount;
    }

}
