/*
 * Keeps the user's profile as one process-wide object, loaded from and saved back to an encrypted
 * JSON file in the config directory. The file's name is derived from the current user id. The
 * constructor decrypts and parses that file once, and save writes every field back under the same
 * keys. userId and sessionId are static and are filled during construction; isLoggedIn reads them
 * and clears the cached instance when either is empty, so the next getInstance reloads.
 */
package com.my.peiyinapp.bl.db;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.cache.MD5FileNameGenerator;
import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.base.download.DownloadManage;
import com.my.peiyinapp.base.download.DownloadTask;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.util.FileUtil;
import com.my.peiyinapp.util.config.StoragePaths;
import com.my.utils.strings.StringUtil;
import app.media.core.util.CipherUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

// 用户本地信息
public class UserProfile {

    /**
     * Filled by the constructor from the file's userid and sid keys and written back by save;
     * being static, they outlive a cleared instance.
     */
    public static String userId = "";
    public static String sessionId = "";

    public String name = "";
    public String appId = "";
    public int sex = 2;
    public String qq = "";
    public String telephone = "";
    public String weixin = "";
    public String email = "";
    public String photo = "";
    public int netCoins = 0;
    public String authType = "";
    public String authName = "";
    public String authPassword = "";
    public String authUnionid = "";
    public String province = "";
    public String deviceId = "";
    public String city = "";
    public String area = "";
    public String serverUpdateIndex = "0";  // 用户服务器端最后更新的序号
    public boolean dirtyFlag = false;
    public ArrayList<String> musicIds;

    private Context appContext;
    private static UserProfile instance = null;

    private UserProfile(Context context) {
        this.musicIds = new ArrayList<String>();

        this.appContext = context;

        // Without this permission nothing is read or copied: every field keeps its default and
        // musicIds stays empty. Since the instance is cached, loading is not retried until
        // isLoggedIn clears it.
        if (!AppUtils.hasPermission(context, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            return;
        }

        // The path depends on AppUtils.getUserId at construction time, so a profile built before
        // any user id exists points at the default file.
        File file = new File(UserProfile.getUserFilePath());
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                // Reads the whole file into one buffer sized by available(), then decrypts it with
                // the same fixed key save uses. The text is decoded with the platform default
                // charset, matching getBytes in save.
                byte[] buffer = new byte[fis.available()];
                fis.read(buffer);
                byte[] ret = CipherUtil.decrypt(buffer, "tts%2016".getBytes());
                String val = new String(ret);
                // Every key is optional: a missing key leaves that field's default, so files
                // lacking some keys still load.
                JSONObject json = JSON.parseObject(val);

                if (json.containsKey("name")) {
                    this.name = json.getString("name");
                }
                if (json.containsKey("sex")) {
                    this.sex = json.getIntValue("sex");
                }
                if (json.containsKey("qq")) {
                    this.qq = json.getString("qq");
                }
                if (json.containsKey("telephone")) {
                    this.telephone = json.getString("telephone");
                }
                if (json.containsKey("weixin")) {
                    this.weixin = json.getString("weixin");
                }
                if (json.containsKey("email")) {
                    this.email = json.getString("email");
                }
                if (json.containsKey("photo")) {
                    this.photo = json.getString("photo");
                }
                if (json.containsKey("netCoins")) {
                    this.netCoins = json.getIntValue("netCoins");
                }
                if (json.containsKey("authType")) {
                    this.authType = json.getString("authType");
                }
                if (json.containsKey("authName")) {
                    this.authName = json.getString("authName");
                }
                if (json.containsKey("authPassword")) {
                    this.authPassword = json.getString("authPassword");
                }
                if (json.containsKey("province")) {
                    this.province = json.getString("province");
                }
                if (json.containsKey("city")) {
                    this.city = json.getString("city");
                }
                if (json.containsKey("area")) {
                    this.area = json.getString("area");
                }
                // Several keys differ from field names (serverupdateindexinclient, userid, sid,
                // musicids); save writes the same keys, so both sides must change together.
                if (json.containsKey("serverupdateindexinclient")) {
                    this.serverUpdateIndex = json.getString("serverupdateindexinclient");
                }
                if (json.containsKey("userid")) {
                    UserProfile.userId = json.getString("userid");
                }
                if (json.containsKey("deviceId")) {
                    UserProfile.this.deviceId = json.getString("deviceId");
                }
                if (json.containsKey("sid")) {
                    UserProfile.sessionId = json.getString("sid");
                }

                if (json.containsKey("authUnionid")) {
                    this.authUnionid = json.getString("authUnionid");
                }
                // musicids holds a pipe-joined string, e.g. a|b, which parseMusicIds turns back
                // into a list.
                if (json.containsKey("musicids")) {
                    String ids = json.getString("musicids");
                    this.parseMusicIds(ids);
                }

                fis.close();
            } catch (Exception e) {
                // Any read, decrypt or parse failure is only printed. Fields assigned before the
                // failure keep their new values and the rest stay at their defaults.
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }

            // 音乐 id 列表为空时,用下载任务的 id 补上
            if (musicIds.size() == 0) {
                // Runs both after a failed load and when the file had no or an empty musicids,
                // since each leaves the list empty.
                ArrayList<DownloadTask> dls = DownloadManage.getInstance(appContext).getWaitingTasks();
                for (int i = 0; i < dls.size(); i++) {
                    DownloadTask downloadInfo = dls.get(i);
                    this.musicIds.add(downloadInfo.id);
                }
            }
        } else {
            // 在配置目录下找一个不以 data 结尾且时长大于 120 的文件,复制为用户文件后删除原文件
            try {
                List<File> files = FileUtil.listFiles(StoragePaths.getConfDir());
                for (int i = 0; i < files.size(); i++) {
                    String path = files.get(i).getPath();
                    // Backslashes are stripped from the path before the suffix check and the
                    // duration probe.
                    path = path.replace("\\", "");
                    if (!path.endsWith("data")) {
                        // Paths ending in data are skipped; the first other file whose reported
                        // duration exceeds 120 is copied to the user file path, deleted, and the
                        // loop stops. This instance parses nothing from the copy, so its fields
                        // keep their defaults until a new instance is built.
                        long duration = FileUtil.getAudioDuration(this.appContext, path);
                        if (duration > (long) 120) {
                            File newFile = new File(path);
                            FileUtil.copyFile(newFile, file);
                            newFile.delete();
                            break;
                        }
                    }
                }
            } catch (IOException e) {
                // Only IOException is caught here; any other exception from the scan propagates
                // out of the constructor.
                e.printStackTrace();
            }
        }
    }

    /**
     * Lazily builds the single profile from the application context. It is synchronized so
     * concurrent first calls share one load.
     */
    public static synchronized UserProfile getInstance() {
        if (instance == null) {
            instance = new UserProfile(MyApplication.getInstance());
        }

        return instance;
    }

    /**
     * The context argument is not used; the instance is always built from
     * MyApplication.getInstance(). getInstance(Context) and instance(Context) just forward here.
     */
    public static synchronized UserProfile getInstanceWithContext(Context context) {
        if (instance == null) {
            instance = new UserProfile(MyApplication.getInstance());
        }

        return instance;
    }

    public static UserProfile getInstance(Context context) {
        return getInstanceWithContext(context);
    }

    public static UserProfile instance(Context context) {
        return getInstanceWithContext(context);
    }

    /**
     * With no user id the key is the literal default, so every state without an id shares one
     * file. Otherwise the name is the MD5 file name of the id followed by userinfo, e.g. id 42
     * gives generate("42userinfo").
     */
    public static String getUserFileKey() {
        String userId = AppUtils.getUserId(MyApplication.getInstance());
        if (StringUtil.isEmpty(userId)) {
            return "default";
        }

        MD5FileNameGenerator generator = new MD5FileNameGenerator();
        return generator.generate(userId + "userinfo");
    }

    /**
     * Plain concatenation, so the result lies inside the config directory only if getConfDir ends
     * with a separator.
     */
    private static String getUserFilePath() {
        return StoragePaths.getConfDir()
                + UserProfile.getUserFileKey();
    }

    /**
     * Writes every field, including the static userid and sid, so a later constructor restores the
     * same state. The path is recomputed on each call, so after the user id changes this writes
     * the new user's file. Errors are only printed.
     */
    public void save() {
        JSONObject json = new JSONObject();

        json.put("name", this.name);
        json.put("sex", this.sex);
        json.put("qq", this.qq);
        json.put("telephone", this.telephone);
        json.put("weixin", this.weixin);
        json.put("email", this.email);
        json.put("photo", this.photo);
        json.put("netCoins", this.netCoins);
        json.put("authType", this.authType);
        json.put("authName", this.authName);
        json.put("authPassword", this.authPassword);
        json.put("authUnionid", this.authUnionid);
        json.put("province", this.province);
        json.put("city", this.city);
        json.put("area", this.area);
        json.put("serverupdateindexinclient", this.serverUpdateIndex);
        json.put("userid", UserProfile.userId);
        json.put("sid", UserProfile.sessionId);
        json.put("musicids", this.joinMusicIds());
        json.put("deviceId", UserProfile.this.deviceId);

        try {
            String val = json.toString();
            File file = new File(UserProfile.getUserFilePath());
            // The old file is deleted before the new one is written, so if writing fails
            // afterwards the previous contents are already gone.
            if (file.exists()) file.delete();
            FileOutputStream fos = new FileOutputStream(file);
            byte[] buffer = val.getBytes();
            byte[] ret = CipherUtil.encrypt(buffer, "tts%2016".getBytes());
            fos.write(ret);
            fos.close();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear scan using equals; the list keeps insertion order.
     */
    public boolean hasMusicId(String musicId) {
        for (int i = 0; i < this.musicIds.size(); i++) {
            String val = this.musicIds.get(i);
            if (val.equals(musicId)) {
                return true;
            }
        }

        return false;
    }

    public void addMusicId(String musicId) {
        int i;
        for (i = 0; i < this.musicIds.size(); i++) {
            String val = this.musicIds.get(i);
            if (val.equals(musicId)) {
                break;
            }
        }

        // The loop stops at the first match, so i reaches size only when musicId is absent. With
        // [a, b], adding b stops at 1 and adds nothing, while adding c ends at 2 and appends,
        // which keeps the list free of duplicates.
        if (i == this.musicIds.size()) {
            this.musicIds.add(musicId);
        }
    }

    /**
     * Joins in list order with | placed only once ret is non-empty, e.g. [a, b] gives a|b and an
     * empty list gives an empty string.
     */
    public String joinMusicIds() {
        String ret = "";
        for (int i = 0; i < this.musicIds.size(); i++) {
            String val = this.musicIds.get(i);
            if (ret.length() != 0) {
                ret += "|";
            }
            ret += val;
        }

        return ret;
    }

    /**
     * An empty input keeps the current list unchanged; otherwise the list is replaced, not merged.
     */
    public void parseMusicIds(String input) {
        if (input.length() == 0) {
            return;
        }
        // The pipe is escaped because split takes a regex. split also drops trailing empty pieces,
        // so a|b| yields [a, b].
        String[] parts = input.split("\\|");
        this.musicIds = new ArrayList<String>();
        for (int i = 0; i < parts.length; i++) {
            String id = parts[i];
            this.musicIds.add(id);
        }
    }

    /**
     * Returns true only when both static sessionId and userId are non-empty. Otherwise it drops
     * the cached instance, so the next getInstance rebuilds it from the file the current user id
     * selects.
     */
    public boolean isLoggedIn() {
        boolean ret = true;
        if (StringUtil.isNotEmpty(UserProfile.sessionId)
                && StringUtil.isNotEmpty(UserProfile.userId)) {
            if (!(UserProfile.sessionId.length() > 0 && UserProfile.userId.length() > 0)) {
                ret = false;
            }
        } else {
            instance = null;
            return false;
        }

        return ret;
    }

    /**
     * Numeric ids above 8500000 count as new, e.g. 9000000 gives true and 100 gives false. An id
     * that does not parse, including an empty one, is also treated as new.
     */
    public boolean isNewUser() {
        try {
            int id = Integer.parseInt(UserProfile.userId);
            return id > 8500000 ? true : false;
        } catch (Exception e) {
        }

        return true;
    }
}
