/*
 * Builds every file and folder path the app uses from two roots fixed at class load: rootPath, a
 * peiyinapp folder under the StorageUtils storage root, and filesRoot, the app's internal files
 * directory. Folder names come from the mutable static name fields, joined with the platform
 * separator. Most getters only build strings. ensureRootDir, resolveSamplePath, getFilesConfDir,
 * getFilesTmpDir and getAnchorsPath also create the folder they point into.
 */
package com.my.peiyinapp.util.config;

import android.os.Environment;

import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.util.FileUtil;
import app.speech.common.StorageUtils;
import app.media.core.util.LogUtil;

import java.io.File;

/**
 * 应用的存储路径配置
 */

public class  StoragePaths {

    /**
     * On Android this is '/', so paths that mix it with literal slashes stay consistent.
     */
    public static final char separator = File.separatorChar;
    /**
     * These names are public and mutable; changing one moves every path built from it afterwards,
     * but never rootPath or filesRoot.
     */
    public static    String samplesDir  = "samples";
    public static    String imgDir      = "img";
    public static    String voiceDataDir       = "voicedata";
    public static    String confDir     = "conf";
    public static    String logDir      = "log";
    public static    String musicDir    = "music";
    public static    String tmpDir      = "tmp";
    public static    String worksDir    = "works";
    public static    String signDir     = "sign";
    /**
     * Fixed at class load. For example, if the storage root is /sdcard, rootPath is
     * /sdcard/peiyinapp and getConfDir() gives /sdcard/peiyinapp/conf/.
     */
    private static final String appRootDir = StorageUtils.getStorageRoot() + separator + "peiyinapp";
    private static String rootPath = appRootDir;

    /**
     * Read once when the class loads, so MyApplication must already hold its instance before
     * anything here is first used; otherwise class initialization fails.
     */
    private static String filesRoot = MyApplication.getInstance().getFilesDir().getAbsolutePath();

    public static String getRootPath() {
        return rootPath;
    }

    public static String getExternalRootPath() {
        // Does not depend on rootPath; the path is built with '/' and ends with one.
        return Environment.getExternalStorageDirectory() + "/0_培音/peiyinapp/";
    }

    public static String getToolsRootPath() {
        // Like getExternalRootPath, this is independent of rootPath and ends with a slash.
        return Environment.getExternalStorageDirectory() + "/PeiyinTools/培音/";
    }

    // 这里实例化app的目录
    public static void ensureRootDir() {
        // Only the app root is created; subfolders such as conf or tmp are left to whoever writes
        // there.
        File dir = new File(rootPath);
        if (!dir.exists()) {
            // A failed create is only logged, so callers get no error and later writes under
            // rootPath may fail.
            if (!dir.mkdirs()) { // 创建目录失败
                LogUtil.debug("CommonConfig", "initRootPath fail！");
            }
        }
    }

    public static String getRandomDeviceIdPath() {
        // Sits directly under the storage root, beside the peiyinapp folder rather than inside it.
        return StorageUtils.getStorageRoot() + separator + ".random_deviceid.txt";
    }

    /**
     * The leading dot hides the file from ordinary listings.
     */
    public static String getCharDataPath() {
        return rootPath + separator + confDir + separator + ".char.data";
    }

    public static String getConfDir() {
        // Directory getters end with a separator so callers can append a file name directly; they
        // do not create the directory.
        return rootPath + separator + confDir + separator;
    }

    public static String getSignDir() {
        return rootPath + separator + signDir + separator;
    }

    public static String getSignDelayDir() {
        // A sibling of .delay inside sign, e.g. /sdcard/peiyinapp/sign/.delay2/ when the storage
        // root is /sdcard.
        return rootPath + separator + signDir + separator + ".delay2/" ;
    }

    /**
     * The silence clips, one per tenth of a second, e.g. "10.mp3" lasts one second.
     */
    public static String getDelayDir() {
        return getSignDir() + ".delay/";
    }

    public static String getCacheDir() {
        // The folder name is fixed here; no name field controls it.
        return rootPath + separator + "cache" + separator;
    }

    public static String getLrcDir() {
        // Lyrics share the samples folder, and lyric downloads go to the same place.
        return getSamplesDir();
    }

    public static String getLrcDownloadDir() {
        return getLrcDir();
    }

    /**
     * Where a work's mp3 is kept once fetched from its url.
     */
    public static String getMp3Path(String url) {
        return getWorksDir() + FileUtil.getFileName(url);
    }

    /**
     * Recorded segments are numbered files in the temp directory: prefix + index + ".pcm".
     */
    public static String getRecordFilePrefix() {
        return getTmpDir();
    }

    public static String getImgDir() {
        // The folder getters follow one pattern: rootPath, separator, name field, separator. For
        // example, getImgDir gives /sdcard/peiyinapp/img/ when the storage root is /sdcard.
        return rootPath + separator + imgDir + separator;
    }

    public static String getVoiceDataDir() {
        return rootPath + separator + voiceDataDir + separator;
    }

    public static String getSamplesDir() {
        return rootPath + separator + samplesDir + separator;
    }

    public static String getLogDir() {
        return rootPath + separator + logDir + separator;
    }

    public static String getMusicDir() {
        return rootPath + separator + musicDir + separator;
    }

    public static String getWorksDir() {
        return rootPath + separator + worksDir + separator;
    }

    public static String getTmpDir() {
        return rootPath + separator + tmpDir + separator;
    }

    public static String getTmpMp3Path() {
        // Lies in the music folder, not tmp, and has a fixed name, so each new temporary mp3
        // replaces the last.
        return rootPath + separator + musicDir + separator + "tmp.mp3";
    }
    public static String getMixMp3Path() {
        // Hidden by its leading dot, like the other dotted names here.
        return rootPath + separator + musicDir + separator + ".mix.mp3";
    }

    public static String getCateDataPath() {
        return rootPath + separator + confDir + separator + ".cate.data";
    }
    public static String getConsumeCachePath() {
        return rootPath + separator + confDir + separator + ".consume_cache.data";
    }
    public static String getChargePath() {
        return rootPath + separator + confDir + separator + ".charge.data";
    }

    public static String getCouponPath() {
        // Kept under the sign directory, not conf.
        return getSignDir() + ".coupon.data";
    }

    public static String getTypePath() {
        // From here on the conf files have no leading dot, so ordinary listings show them.
        return rootPath + separator + confDir + separator + "type.data";
    }

    public static String getRecordSamplesTypePath() {
        return rootPath + separator + confDir + separator + "record_samples_type.data";
    }

    public static String getRecordSamplesPath() {
        return rootPath + separator + confDir + separator + "record_samples.data";
    }

    public static String getTextSamplesPath() {
        return rootPath + separator + confDir + separator + "text_samples.data";
    }

    public static String getTextSamplesTypePath() {
        return rootPath + separator + confDir + separator + "text_samples_type.data";
    }

    public static String getRealAnchorsPath() {
        return rootPath + separator + confDir + separator + "real_anchors.data";
    }

    public static String getRealTypePath() {
        return rootPath + separator + confDir + separator + "real_type.data";
    }


    public static String getRealAnchorSamplesPath() {
        return rootPath + separator + confDir + separator + "real_anchor_samples.data";
    }

    public static String getQrcodePath() {
        // Under img, with a .jpg name that matches the JPEG format QrCodeUtil.saveQrCode writes.
        return rootPath + separator + imgDir + separator + "qrcode.jpg";
    }


    public static String resolveSamplePath(String urlString){
        // This local shadows the static samplesDir, which holds only the folder name; here it is
        // the full path ending in a separator.
        String samplesDir = getSamplesDir();

        File dir = new File(samplesDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The directory is created first so the returned file can be written at once; a failed
        // mkdirs is not reported here.
        return samplesDir + FileUtil.getFileName(urlString);
    }


    /**
     * Same path as getFilesTmpDir, but this one does not create the directory.
     */
    public static String getFilesTmpPath() {
        return filesRoot + separator + tmpDir + separator;
    }

    public static String getFilesSignDir() {
        // Unlike getFilesConfDir and getFilesTmpDir, this one does not create the folder.
        return filesRoot + separator + signDir + separator;
    }

    public static String getFilesConfDir() {
        // The same internal folder that getAnchorsPath uses, so anchors.data lands here.
        String path =  filesRoot + separator + confDir + separator;
        File dir = new File(path);
        if (!dir.exists()) {
            // Created on any call that finds it missing, so callers can write into the returned
            // folder at once; a failed create is not reported.
            dir.mkdirs();
        }
        return path;
    }

    public static String getFilesTmpDir() {
        String path =  filesRoot + separator + tmpDir + separator;
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

    /**
     * Lives under internal files storage, not rootPath, unlike getRealAnchorsPath.
     */
    public static String getAnchorsPath() {
        // Repeats the create-if-missing step of getFilesConfDir before adding the file name.
        String path =  filesRoot + separator + confDir + separator;
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path + "anchors.data";
    }
}
