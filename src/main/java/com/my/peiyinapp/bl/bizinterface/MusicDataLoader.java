/*
 * Loads the background music list and hands it to a MusicCallback, either from a cached copy or
 * from a remote request. loadMusic picks between the two by comparing the count saved in AppPrefs
 * with the online count from ConfigManager. fetchMusic makes the remote call and, on success,
 * saves the new count and rewrites the cache file. readFile and saveMusicData share files under
 * StoragePaths.getMusicDir(). refreshUserMusic requests user music data and writes it to
 * usermusic.data.
 */
package com.my.peiyinapp.bl.bizinterface;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.my.peiyinapp.bl.bizinterface.model.BgMusics;
import com.my.peiyinapp.bl.bizinterface.model.UserMusicItems;
import com.my.peiyinapp.common.analytics.ConfigManager;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.util.AppPrefs;
import com.my.peiyinapp.util.config.StoragePaths;

import app.media.core.util.LogUtil.SpeechLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 音乐数据加载：在线获取与缓存管理 */
public class MusicDataLoader extends ContextHolder {

    private static final String TAG = "\u8034\u9c55";

    /**
     * Each loadMusic call ends in one of these, either parsed items or onNoResult when the request
     * fails or the reply status is not "0".
     */
    public interface MusicCallback {
        void onItemsLoaded(List<BgMusics.ItemsBean> items);
        void onNoResult();
    }

    /**
     * Reads the whole file in 1024-byte chunks and decodes it as UTF-8; any IOException, including
     * a missing file, yields null, which loadMusic treats as a cache miss.
     */
    private String readFile(Context context, String filename) {
        try {
            String content = "";
            String path = StoragePaths.getMusicDir() + filename;
            FileInputStream is = new FileInputStream(path);
            int lenght = 0;
            byte[] buff = new byte[1024];
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            lenght = is.read(buff);
            // read returns -1 at end of stream, so the loop stops there.
            while (lenght > 0) {
                bos.write(buff, 0, lenght);
                lenght = is.read(buff);
            }
            is.close();
            content = new String(bos.toByteArray(), "UTF-8");
            return content;
        } catch (IOException e) {
            e.printStackTrace();
            SpeechLog.error(TAG, "Read music data fail: " + e.getMessage());
        }
        return null;
    }

    /**
     * count is the configured online count; it is stored only after a successful reply, so later
     * loads with the same configuration stay on the cache.
     */
    private void fetchMusic(MusicCallback callback, Context context, int count) {
        try {
            ApiClient.sendTtsDefault(context, "1018", "", new LoginListener() {
                @Override
                public void onFailed(String s) {
                    SpeechLog.debug(TAG, "no result: " + s);
                    callback.onNoResult();
                }

                @Override
                public void onSuccess(String s) {
                    Gson gson = new Gson();
                    BgMusics users = gson.fromJson(s, BgMusics.class);
                    // Status "0" marks a usable reply; anything else is reported as no result and
                    // leaves the stored count and cache unchanged.
                    if (users.getStatus().equalsIgnoreCase("0")) {
                        AppPrefs.getInstance(context)
                                .setMusicCount(count);
                        callback.onItemsLoaded(users.getItems());
                        // Stores the raw reply text, so the cache holds the same JSON that
                        // loadMusic later parses again with Gson.
                        saveMusicData(s, "onlinemusic.data");
                    } else {
                        SpeechLog.debug(TAG, "no result");
                        callback.onNoResult();
                    }
                }

                @Override
                public void onFailed(String s, String type) {
                    LoginCallbacks.handleFailed(this, s, type);
                }
            });
        } catch (Exception e) {
            SpeechLog.debug(TAG, "no result Exception");
            callback.onNoResult();
        }
    }

    private void fetchUserMusic(Context context) {
        try{
            ApiClient.sendTtsDefault(this.context, "1019", "", new LoginListener() {
                @Override
                public void onSuccess(String obj) {
                    try {
                        JSONObject object = new JSONObject(obj);
                        String status = object.getString("status");
                        // getString throws JSONException when the reply has no status key, which
                        // skips this save; otherwise the reply is written whatever its status
                        // value.
                        saveMusicData(obj, "usermusic.data");
                        UserMusicItems userMusicItems = JSON.parseObject(obj,UserMusicItems.class);

                        userMusicItems.status.equalsIgnoreCase("0");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(String msg) {

                }

                @Override
                public void onFailed(String msg, String type) {
                    LoginCallbacks.handleFailed(this, msg, type);
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Deletes any existing file first, then writes the new content as UTF-8; an IOException is
     * only logged.
     */
    private void saveMusicData(String data, String path) {
        try {
            File filePath = new File(StoragePaths.getMusicDir() + path);
            if (filePath.exists()) {
                filePath.delete();
            }

            FileOutputStream outStream = new FileOutputStream(StoragePaths.getMusicDir() + path);
            outStream.write(data.getBytes("UTF-8"));
            outStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            SpeechLog.error(TAG, "Write music data fail: " + e.getMessage());
        }
    }

    /** 加载音乐数据 */
    public void loadMusic(boolean refresh, MusicCallback callback, Context context) {
        int cachecount = AppPrefs.getInstance(context).getMusicCount();
        int musiccount = ConfigManager.getInstance().getOnlineMusicCount();

        // Example: musiccount 5 and cachecount 5 uses the cache, musiccount 6 and cachecount 5
        // fetches, and musiccount 0 uses the cache whatever is stored; refresh true always
        // fetches.
        if (!refresh && (musiccount <= 0 || musiccount <= cachecount)) {
            File onlinemusicfile = new File(StoragePaths.getMusicDir() + "onlinemusic.data");
            if (!onlinemusicfile.exists()) {
                fetchMusic(callback, context, musiccount);
                return;
            }

            String data = readFile(context, "onlinemusic.data");
            if (data != null) {
                Gson gson = new Gson();
                BgMusics users = null;
                try {
                    users = gson.fromJson(data, BgMusics.class);
                } catch (JsonParseException e) {
                    SpeechLog.error(TAG, "Parse music data fail: " + e.getMessage());
                }
                // A cache file that can't be read or parsed falls through to the fetch below.
                if (users != null) {
                    callback.onItemsLoaded(users.getItems());
                    return;
                }
            }
        }

        fetchMusic(callback, context, musiccount);
    }

    public void refreshUserMusic(Context context) {
        fetchUserMusic(context);
    }
}
