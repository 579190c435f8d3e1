/*
 * Keeps the app's list of voice anchors and anchor types and picks an avatar drawable for each
 * anchor. AnchorManager is a process-wide singleton, and building it starts a load at once. Anchor
 * details come from one of three places, chosen by storage permission and by comparing the saved
 * version with the config version: an encrypted local cache file, a fresh download, or the bundled
 * assets. Each of those readers turns one JSON object per line into AnchorDetail objects and
 * passes them to the load listener in loadAnchors. That listener keeps the valid entries in
 * mAnchors and then calls the registered ILoadListener. The lookup, search, filter and price
 * methods then read mAnchors, so they see nothing until a load has filled it.
 */
package com.my.peiyinapp.bl.tts;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import app.media.core.util.PrefsHelper;
import app.speech.log.SpeechLog;
import app.util.log.DebugLog;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.download.OkHttpDownloader;
import com.my.peiyinapp.bl.bizinterface.AnchorDetailService;
import com.my.peiyinapp.bl.bizinterface.AnchorTypeFetcher;
import com.my.peiyinapp.bl.bizinterface.model.AnchorCollectionBean;
import com.my.peiyinapp.bl.bizinterface.model.AnchorDetail;
import com.my.peiyinapp.bl.bizinterface.model.AnchorDetails;
import com.my.peiyinapp.bl.bizinterface.model.AnchorTypes;
import com.my.peiyinapp.bl.db.AnchorCollectionDao;
import com.my.peiyinapp.common.analytics.ConfigManager;
import com.my.peiyinapp.util.AppPrefs;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.util.DesEncryptor;
import com.my.peiyinapp.util.FileUtil;
import com.my.peiyinapp.util.config.StoragePaths;
import com.my.utils.strings.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AnchorManager {

    private final static String TAG = "AnchorManager";
    /**
     * The single shared instance; instance() creates it on first use.
     */
    private static AnchorManager mSelf;

    /**
     * Set by the type loaders; stays null when no type source gives a non-empty item list.
     */
    private AnchorTypes mAnchorTypes;
    /**
     * Holds only entries whose valid flag is "1", in source order, each with an avatar already
     * set; null until a load succeeds.
     */
    private List<Anchor> mAnchors;
    /**
     * True only after a successful details load; loadData uses it to decide whether it can call
     * onLoadFinish at once.
     */
    private boolean loaded = false;
    /**
     * Mirrors the valid flag of the hard-coded default anchor id during a load; getAnchorNameById
     * reads it to choose its fallback.
     */
    public boolean isSiJiaEnable = true;
    /**
     * Set when loadAnchors starts and cleared on success or on a reported failure, so loadData
     * does not start a second load while one is running.
     */
    private boolean isLoading = false;
    private Map<String, Integer> mVoicePersonMap;


    /**
     * Avatar pools, one row per category, in this order: male, female, child, foreign male,
     * foreign female. The load code picks a row by category and cycles through it with a modulo
     * counter, so the row order must match the index used there.
     */
    private int[][] icons = {
            //男
            {
                    R.drawable.man_1
                    , R.drawable.man_2
                    , R.drawable.man_3
                    , R.drawable.man_4
                    , R.drawable.man_5
                    , R.drawable.man_6
                    , R.drawable.man_7
                    , R.drawable.man_8
                    , R.drawable.man_9
                    , R.drawable.man_10
                    , R.drawable.man_11
                    , R.drawable.man_12
                    , R.drawable.man_13
                    , R.drawable.man_14
                    , R.drawable.man_15
                    , R.drawable.man_16
                    , R.drawable.man_17
                    , R.drawable.man_18
                    , R.drawable.man_19
                    , R.drawable.man_20
            },
            //女
            {
                    R.drawable.woman_1
                    , R.drawable.woman_2
                    , R.drawable.woman_3
                    , R.drawable.woman_4
                    , R.drawable.woman_5
                    , R.drawable.woman_6
                    , R.drawable.woman_7
                    , R.drawable.woman_8
                    , R.drawable.woman_9
                    , R.drawable.woman_10
                    , R.drawable.woman_11
                    , R.drawable.woman_12
                    , R.drawable.woman_13
                    , R.drawable.woman_14
                    , R.drawable.woman_15
                    , R.drawable.woman_16
                    , R.drawable.woman_17
                    , R.drawable.woman_18
                    , R.drawable.woman_19
                    , R.drawable.woman_20
                    , R.drawable.woman_21
                    , R.drawable.woman_22
                    , R.drawable.woman_23
                    , R.drawable.woman_24
                    , R.drawable.woman_25
                    , R.drawable.woman_26
                    , R.drawable.woman_27
                    , R.drawable.woman_28
                    , R.drawable.woman_29
                    , R.drawable.woman_30
                    , R.drawable.woman_31
                    , R.drawable.woman_32
                    , R.drawable.woman_33
                    , R.drawable.woman_34
                    , R.drawable.woman_35
                    , R.drawable.woman_36
                    , R.drawable.woman_37}
            ,
            //童音
            {
                    R.drawable.child_1
                    , R.drawable.child_2
                    , R.drawable.child_3
                    , R.drawable.child_4
                    , R.drawable.child_5
                    , R.drawable.child_6
                    , R.drawable.child_7
                    , R.drawable.child_8
                    , R.drawable.child_7
                    , R.drawable.child_8
            },
            //外国男音
            {
                    R.drawable.f_man_1
                    , R.drawable.f_man_2
            },
            //外国女音
            {
                    R.drawable.f_woman_1
                    , R.drawable.f_woman_2
            }
    };


    /**
     * DES key shared by the writer in downAnchor and the decrypting reader in loadAnchorsDetail;
     * changing it makes existing cache files unreadable.
     */
    private static final String KEY = "iioo00_^";
    /**
     * The last listener given to loadData; load success and failure are reported only to this one.
     */
    private ILoadListener mListener;
    private Context mContext;

    /**
     * Building the singleton starts a full load of types and details, so the first instance() call
     * triggers that I/O.
     */
    private AnchorManager() {
        mContext = MyApplication.getInstance();
        loaded = false;
        loadAnchors();
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet, and the inner
     * check stops two threads from each creating one.
     */
    public static AnchorManager instance() {
        if (mSelf == null) {
            synchronized (AnchorManager.class) {
                if (mSelf == null) {
                    mSelf = new AnchorManager();
                }
            }
        }
        return mSelf;
    }

    /**
     * 加载播主详情
     *
     * @param listener
     */
    public void loadAnchorData(final ILoadAnchorListener listener) {
        // Chooses the source of anchor details. With the storage permission, a saved version at
        // least as new as the config version means the local copy is current. For example, saved 3
        // and config 3 reads the cache, while saved 2 and config 3 deletes the cache and fetches
        // again. Without the permission, the unencrypted bundled asset is used.
        if (AppUtils.hasPermission(mContext, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            final String path = StoragePaths.getAnchorsPath();
            File file = new File(path);
            int anchorVersion = AppPrefs.getInstance(mContext).getAnchorVersion();
            int detailVersion = ConfigManager.getInstance().getAnchorDetailVersion();
            if (anchorVersion >= detailVersion) {
                try {
                    if (file.exists()) {
                        // The cache file holds encrypted lines, so it is read with decrypt set to
                        // true.
                        FileInputStream fis = new FileInputStream(file);
                        loadAnchorsDetail(listener, fis, true);
                    } else {
                        // The version is current but the file is missing, so the raw data file is
                        // downloaded instead of going through AnchorDetailService.
                        downAnchorJson(detailVersion, listener);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mListener != null) {
                        mListener.onLoadFail();
                    }
                    loaded = false;
                    isLoading = false;
                }
            } else {
                // The saved version is older than the config version, so the stale cache is
                // removed before the service refetches.
                if (file.exists()) {
                    file.delete();
                }

                downAnchor(listener);
            }

        } else {
            // The bundled asset is plain JSON lines, so decrypt is false.
            try {
                InputStream is = mContext.getAssets().open("anchors.data");
                loadAnchorsDetail(listener, is, false);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Fetches details through AnchorDetailService. On success it rebuilds the encrypted cache and
     * reports the list. On failure it falls back to the bundled asset.
     */
    private void downAnchor(final ILoadAnchorListener listener) {
        AnchorDetailService service = new AnchorDetailService(mContext);
        service.loadAnchorDetails(new AnchorDetailService.AnchorDetailsCallback() {
            @Override
            public void onFailed(String errorMsg) {
                SpeechLog.warn(TAG, "Anchor details download error");
                try {
                    InputStream is = mContext.getAssets().open("anchors.data");
                    loadAnchorsDetail(listener, is, false);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onSuccess(AnchorDetails details) {

                // The old cache is deleted first because the loop below appends.
                String path = StoragePaths.getAnchorsPath();
                FileUtil.deleteFile(path);
                List<AnchorDetail> anchors = new ArrayList<>();
                Gson gson = new Gson();
                for (AnchorDetails.AnchorsBean bean : details.getAnchors()) {
                    // Each bean is serialized with Gson and parsed back, which turns AnchorsBean
                    // into AnchorDetail. The same JSON string is what gets encrypted and stored.
                    String json = gson.toJson(bean);
                    anchors.add(gson.fromJson(json, AnchorDetail.class));

                    // One encrypted record per line, so loadAnchorsDetail can decrypt line by
                    // line.
                    FileUtil.writeFile(path, DesEncryptor.encrypt(json, KEY) + "\n", true);
                }
                // The version is stored only after every line is written, so a failure partway
                // through leaves the older version and causes another fetch later.
                AppPrefs.getInstance(mContext).setAnchorVersion(ConfigManager.getInstance().getAnchorDetailVersion());

                listener.onLoadAnchorSuccess(anchors);
            }
        });
    }

    /**
     * Parses one AnchorDetail per line, decrypting each line first when decrypt is true. A null
     * stream does nothing and calls no listener. Any exception is reported to mListener and clears
     * both load flags.
     */
    private void loadAnchorsDetail(final ILoadAnchorListener listener, InputStream is, boolean decrypt) {
        List<AnchorDetail> anchors = new ArrayList<>();
        if (is != null) {
            try {
                InputStreamReader reader = new InputStreamReader(is);
                BufferedReader bufReader = new BufferedReader(reader);
                String line = "";
                // Lines that Gson parses to null, such as empty lines, are skipped by the check
                // below, not added.
                while ((line = bufReader.readLine()) != null) {
                    if (decrypt) {
                        line = DesEncryptor.decrypt(line, KEY);
                    }
                    AnchorDetail anchorDetail = new Gson().fromJson(line, AnchorDetail.class);
                    if (anchorDetail != null) {
                        anchors.add(anchorDetail);
                    }
                }
                is.close();

                // A source that gives no entries falls back to the bundled asset, read as plain
                // text.
                if (anchors.size() > 0) {
                    listener.onLoadAnchorSuccess(anchors);
                } else {
                    InputStream assetStream = mContext.getAssets().open("anchors.data");
                    loadAnchorsDetail(listener, assetStream, false);
                }

            } catch (Exception e) {
                e.printStackTrace();
                final String error = e.getMessage();
                SpeechLog.error(TAG, "Read anchor file error: " + error);

                if (mListener != null) {
                    mListener.onLoadFail();
                }
                loaded = false;
                isLoading = false;
            }
        }
    }

    /**
     * Downloads the details file straight into the config directory under the same file name as
     * the cache, after deleting the old cache.
     */
    private void downAnchorJson(final int anchorDetailVersion, final ILoadAnchorListener listener) {
        FileUtil.deleteFile(StoragePaths.getAnchorsPath());
        DebugLog.debug("开始下载 " + StoragePaths.getAnchorsPath());
        String anchorDetailUrl = ConfigManager.getInstance().getAnchorDetailUrl();
        try {
            // The save directory and file name passed here must point at
            // StoragePaths.getAnchorsPath(), which the log lines and the next load read.
            OkHttpDownloader.getInstance().download(new URL(anchorDetailUrl), StoragePaths.getFilesConfDir(), "anchors.data", new OkHttpDownloader.FileDownloadCallback() {
                @Override
                public void onDownloadSuccess(File file) {
                    DebugLog.debug("下载成功 " + StoragePaths.getAnchorsPath());
                    DebugLog.debug("下载成功 " + FileUtil.describeFile(StoragePaths.getAnchorsPath()));

                    // The version is stored before parsing, so the next loadAnchorData call will
                    // treat this download as current and read it from the cache.
                    AppPrefs.getInstance(mContext).setAnchorVersion(anchorDetailVersion);
                    try {
                        // The downloaded file is read with decrypt true, so the served file must
                        // have the same encrypted line format that downAnchor writes.
                        loadAnchorsDetail(listener, new FileInputStream(file), true);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onDownloading(int progress) {
                    DebugLog.debug("progress = " + progress);
                }

                @Override
                public void onDownloadFailed(Exception e) {
                    DebugLog.debug("onDownloadFailed = " + e.getMessage());
                    DebugLog.debug("onDownloadFailed = " + e.getMessage());
                    // A failed download falls back to the plain bundled asset.
                    try {
                        InputStream assetStream = mContext.getAssets().open("anchors.data");
                        loadAnchorsDetail(listener, assetStream, false);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }

                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 加载播主数据
     */
    public void loadAnchors() {
        // Marks the load as running before types and details are requested. Both flags are cleared
        // in the listener below, or in the error paths of the readers.
        isLoading = true;
        // The types load is not awaited or reported; only the details result reaches mListener.
        loadAnchorType();
        loadAnchorData(new ILoadAnchorListener() {

            @Override
            public void onLoadAnchorSuccess(List<AnchorDetail> anchorDetail) {
                // Each successful load replaces the list with a new one.
                mAnchors = new ArrayList<>();
                // One rotation counter per avatar pool, reset on each load, so the same source
                // order always gives the same avatars.
                int boyIndex = 0, girlIndex = 0, childIndex = 0, foreignBoyIndex = 0, foreignGirlIndex = 0;
                for (AnchorDetail detail : anchorDetail) {
                    // The default anchor's valid flag is recorded even when it is "0". In that
                    // case it is left out of mAnchors, but isSiJiaEnable still changes.
                    if (detail.getAnchor().getId().equals("al_sijia")) {
                        String vaild = detail.getAnchor().getVaild();
                        isSiJiaEnable = "1".equals(vaild);
                    }
                    if ("1".equals(detail.getAnchor().getVaild())) {


                        Anchor anchor = new Anchor(detail);
                        // The child check wins over the foreign and gender checks, so a foreign
                        // male child gets a child avatar. Non-foreign anchors that are not male go
                        // to the female pool.
                        if (anchor.isChild()) {
                            // The modulo keeps the index in range. With 10 child icons, the 11th
                            // child is given index 10 % 10 = 0 and reuses the first avatar.
                            childIndex = childIndex % icons[2].length;
                            anchor.setIcon(icons[2][childIndex]);
                            childIndex++;
                        } else if (anchor.isForeigner() && anchor.isMan()) {
                            foreignBoyIndex = foreignBoyIndex % icons[3].length;
                            anchor.setIcon(icons[3][foreignBoyIndex]);
                            foreignBoyIndex++;
                        } else if (anchor.isForeigner() && !anchor.isMan()) {
                            foreignGirlIndex = foreignGirlIndex % icons[4].length;
                            anchor.setIcon(icons[4][foreignGirlIndex]);
                            foreignGirlIndex++;
                        } else if (anchor.isMan()) {
                            boyIndex = boyIndex % icons[0].length;
                            anchor.setIcon(icons[0][boyIndex]);
                            boyIndex++;
                        } else {
                            girlIndex = girlIndex % icons[1].length;
                            anchor.setIcon(icons[1][girlIndex]);
                            girlIndex++;
                        }
                        mAnchors.add(anchor);
                    }
                }
                // The listener is told before the flags change, so a listener that calls loadData
                // again at once still sees isLoading as true and gets no second callback.
                if (mListener != null) {
                    mListener.onLoadFinish();
                }
                loaded = true;
                isLoading = false;
            }

            @Override
            public void onLoadAnchorFail() {
                if (mListener != null) {
                    mListener.onLoadFail();
                }
                loaded = false;
                isLoading = false;
            }
        });


    }

    /**
     * Loads the type list with the same version gate as the details, and uses the same saved
     * version. Without the permission it reads the bundled type.data. Fetch failures are ignored,
     * so mAnchorTypes keeps its old value or stays null.
     */
    private void loadAnchorType() {
        if (AppUtils.hasPermission(mContext, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            final String path = StoragePaths.getTypePath();
            File file = new File(path);
            int anchorVersion = AppPrefs.getInstance(mContext).getAnchorVersion();
            int detailVersion = ConfigManager.getInstance().getAnchorDetailVersion();
            // Reading the cached type file is tried only while the saved version is current.
            if (anchorVersion >= detailVersion) {
                try {
                    if (file.exists()) {
                        FileInputStream file_is = new FileInputStream(file);
                        InputStream is = file_is;
                        if (is != null) {
                            try {
                                InputStreamReader reader = new InputStreamReader(is);
                                BufferedReader bufReader = new BufferedReader(reader);
                                String line = "";
                                // Every line is parsed and only the last one is kept, so the file
                                // is expected to hold a single JSON line.
                                while ((line = bufReader.readLine()) != null) {
                                    mAnchorTypes = new Gson().fromJson(line, AnchorTypes.class);
                                }
                                is.close();
                                // An empty or unusable cache is deleted and the method runs again.
                                // On that second run the file is missing, so the fetch branch
                                // runs.
                                if (mAnchorTypes != null && mAnchorTypes.getItems() != null && mAnchorTypes.getItems().size() != 0) {
                                    return;
                                }
                                FileUtil.deleteFile(StoragePaths.getTypePath());
                                loadAnchorType();
                            } catch (Exception e) {
                                final String error = e.getMessage();
                                Log.e(TAG, "Read anchor type file error: " + error);
                            }
                        }
                    } else {
                        // This branch runs only when the file does not exist.
                        file.delete();
                        AnchorTypeFetcher fetcher = new AnchorTypeFetcher(mContext);
                        fetcher.fetchAnchorTypes(new AnchorTypeFetcher.Callback() {
                            @Override
                            public void onSuccess(AnchorTypes types) {
                                // The fetched types are stored in memory and written to disk with
                                // fastjson, then read back with Gson on a later run.
                                mAnchorTypes = types;
                                // Writing with false overwrites the file rather than appending to
                                // it.
                                FileUtil.writeFile(path, JSON.toJSONString(types), false);
                                AppPrefs.getInstance(mContext).setAnchorVersion(ConfigManager.getInstance().getAnchorDetailVersion());
                            }

                            // A failed fetch leaves mAnchorTypes unchanged and reports nothing.
                            @Override
                            public void onFailed(String errorMsg) {
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else {
                // A stale cache is deleted before refetching. The fetched result is written back
                // to the same path.
                if (file.exists()) {
                    file.delete();
                }

                AnchorTypeFetcher fetcher = new AnchorTypeFetcher(mContext);
                fetcher.fetchAnchorTypes(new AnchorTypeFetcher.Callback() {
                    @Override
                    public void onSuccess(AnchorTypes types) {
                        mAnchorTypes = types;
                        FileUtil.writeFile(path, JSON.toJSONString(types), false);
                        AppPrefs.getInstance(mContext).setAnchorVersion(ConfigManager.getInstance().getAnchorDetailVersion());
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                    }
                });
            }
        } else {
            // Without the permission the bundled type asset is the only source.
            getLocalType();

        }
    }

    /**
     * Reads the bundled type.data asset and keeps the last parsed line. If that gives no items, it
     * deletes the type cache path and calls loadAnchorType again.
     */
    private void getLocalType() {
        InputStream is = null;
        try {
            is = mContext.getAssets().open("type.data");
            if (is != null) {
                InputStreamReader reader = new InputStreamReader(is);
                BufferedReader bufReader = new BufferedReader(reader);
                String line = "";
                while ((line = bufReader.readLine()) != null) {
                    mAnchorTypes = new Gson().fromJson(line, AnchorTypes.class);
                }
                is.close();
                // Success means at least one type item, the same test used for the cached file.
                if (mAnchorTypes != null && mAnchorTypes.getItems() != null && mAnchorTypes.getItems().size() != 0) {
                    return;
                }
                FileUtil.deleteFile(StoragePaths.getTypePath());
                loadAnchorType();
            }
        } catch (Exception e) {
            final String error = e.getMessage();
            SpeechLog.error(TAG, "Read anchor type file error: " + error);
        }
    }


    /**
     * Callback for loadData: onLoadFinish fires after mAnchors is rebuilt, and onLoadFail fires on
     * read errors or a reported details failure.
     */
    public interface ILoadListener {
        void onLoadFinish();

        void onLoadFail();
    }

    /**
     * 通过名字搜索匹配
     *
     * @param key 名字
     */
    public List<Anchor> searchByName(String key) {
        // Finds anchors whose name contains key as a literal substring, in mAnchors order. An
        // empty key matches every anchor, because an empty pattern is found in any string.
        List<Anchor> result = new ArrayList<>();
        if (!StringUtil.isEmpty(key)) {
            // Backslashes are removed from the search text; for example "a\b" searches for "ab".
            key = key.replaceAll("\\\\", "");
        }

        // Pattern.quote makes regex symbols such as "." or "(" match themselves.
        Pattern pattern = Pattern.compile(Pattern.quote(key));
        for (int i = 0; i < mAnchors.size(); i++) {
            Matcher matcher = pattern.matcher(mAnchors.get(i).getDetail().getAnchor().getName());
            if (matcher.find()) {
                result.add(mAnchors.get(i));
            }
        }

        return result;
    }

    /**
     * Turns the saved favourites into Anchor objects. A favourite matches only when both its id
     * and its name equal a loaded anchor's. Returns an empty list when nothing has been loaded
     * yet.
     */
    public List<Anchor> getAnchorCollectionsFromDbList() {

        List<Anchor> results = new ArrayList<>();
        List<AnchorCollectionBean> collectionBeans = AnchorCollectionDao.getInstance().getAllCollections();
        List<Anchor> anchors = getAnchors();
        if (anchors == null) {
            return results;
        }
        for (AnchorCollectionBean bean : collectionBeans) {
            for (Anchor anchor : anchors) {
                // A favourite whose id or name has changed in the loaded data matches nothing and
                // is dropped.
                if (bean.getAnchorId().equals(anchor.getDetail().getAnchor().getId()) &&
                        bean.getName().equals(anchor.getDetail().getAnchor().getName())) {
                    // Despite the variable name, this holds the comma-separated type list, not an
                    // id.
                    String anchorId = anchor.getDetail().getAnchor().getType();
                    Anchor cloneAnchor = null;
                    try {
                        cloneAnchor = (Anchor) anchor.clone();
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                    // Anchors listed under type 9 together with another type produce two results:
                    // the original, and a copy whose type text has every "9" removed. For example,
                    // "1,9" becomes "1,".
                    if (anchorId.contains(",9") || anchorId.contains("9,")) {
                        results.add(anchor);
                        cloneAnchor.getDetail().getAnchor().setType(anchorId.replace("9", ""));
                    }

                    results.add(cloneAnchor);
                }
            }

        }

        return results;
    }


    /**
     * Returns the anchors of one type. If none are found, it deletes the cached details, reloads
     * synchronously from the bundled asset, and looks again. Unless the isShowYZS preference is
     * true, ids starting with yzs_ or xzs_ are filtered out.
     */
    public List<Anchor> getShowAnchors(String type) {
        boolean isShowYzs = (boolean) PrefsHelper.get(mContext, "isShowYZS", false);
        List<Anchor> temp = getAnchorsByType(type);
        List<Anchor> result = new ArrayList<>();
        // An empty result, including one caused by mAnchors still being null, is treated as a bad
        // cache and triggers the asset reload.
        if (temp.size() == 0) {
            File file = new File(StoragePaths.getAnchorsPath());
            file.delete();
            loadLocalAnchor();
            temp = getAnchorsByType(type);
        }

        // When shown, the typed list is returned as it is; getAnchorsByType already builds a new
        // list on each call.
        if (isShowYzs) {
            result = temp;
        } else {
            result.clear();

            for (int i = 0; i < temp.size(); i++) {
                // Matching ids are skipped by the empty branch; all other anchors are kept.
                if (temp.get(i).getDetail().getAnchor().getId().startsWith("yzs_") || temp.get(i).getDetail().getAnchor().getId().startsWith("xzs_")) {

                } else {
                    result.add(temp.get(i));
                }
            }

        }
        return result;
    }


    public AnchorTypes getAnchorTypes() {
        return mAnchorTypes;
    }

    /**
     * Returns the live list, not a copy, so changes made by callers affect every other lookup.
     */
    public List<Anchor> getAnchors() {
        if (mAnchors != null) {
            return mAnchors;
        } else {
            return null;
        }
    }

    /**
     * The type field is a comma-separated list and must match exactly on one element, so "1,9"
     * matches "9" but "19" does not. When nothing has loaded yet, it starts a load and returns an
     * empty list.
     */
    public List<Anchor> getAnchorsByType(String type) {
        List<Anchor> result = new ArrayList<>();
        if (mAnchors == null) {
            loadAnchors();
        } else {
            for (Anchor anchor : mAnchors) {
                String s = anchor.getDetail().getAnchor().getType();
                String[] anchorTypes = s.split(",");
                for (String anchorType : anchorTypes) {

                    if (anchorType.equals(type)) {
                        result.add(anchor);
                        break;
                    }

                }
            }
        }

        return result;
    }

    /**
     * Registers the listener, then starts only what is missing: details if there are no anchors,
     * types if those are absent. It calls onLoadFinish at once when everything is already loaded.
     */
    public void loadData(ILoadListener listener) {
        mListener = listener;
        // A load is already running; it will report to this listener because mListener was just
        // replaced.
        if (isLoading) {
            return;
        }
        // When types are missing, loadAnchorType does not call the listener, so this path gives no
        // callback.
        if (mAnchors == null || mAnchors.size() == 0) {
            loadAnchors();
        } else if (mAnchorTypes == null) {
            loadAnchorType();
        } else if (loaded) {
            listener.onLoadFinish();
        }
    }

    /**
     * Returns the name for an id, reading a yzs prefix as xzs. When no id matches, it also saves a
     * default selection in preferences: the fixed default id if that anchor is enabled, otherwise
     * the first loaded anchor.
     */
    public String getAnchorNameById(String id) {

        if (mAnchors != null && mAnchors.size() > 0) {
            for (Anchor anchor : mAnchors) {
                // replace changes every "yzs" in the id, not just the prefix; after the first pass
                // the condition is always false.
                if (id.startsWith("yzs")) {
                    id = id.replace("yzs", "xzs");
                }
                if (anchor.getDetail().getAnchor().getId().equals(id)) {
                    return anchor.getDetail().getAnchor().getName();

                }
            }
        }
        //没有匹配的播主时，选择并返回默认播主
        if (isSiJiaEnable) {
            // A side effect of a missed lookup: the stored selection is overwritten with the fixed
            // default.
            AppPrefs.getInstance(mContext).setSelectedAnchorId("al_sijia");
            return "思佳";
        } else {
            // The default anchor is disabled, so the first loaded anchor becomes the selection. If
            // no anchors are loaded, the fixed default is still used.
            if (mAnchors != null && mAnchors.size() > 0) {
                AppPrefs.getInstance(mContext).setSelectedAnchorId(mAnchors.get(0).getDetail().getAnchor().getId());
                return mAnchors.get(0).getDetail().getAnchor().getName();
            } else {
                AppPrefs.getInstance(mContext).setSelectedAnchorId("al_sijia");
                return "思佳";

            }
        }
    }

    //按字数所在区间返回播主价格和区间上限
    public int[] getAnchorPriceById(String anchorId, int len) {
        // Returns {price, band upper limit}. It starts from the configured record price and an
        // upper limit of 1, and keeps those when the anchor is not found by the given value or no
        // band applies. The lookup goes through getAnchorByName, so the argument is compared with
        // anchor names.
        int[] price_money = {ConfigManager.getInstance().getRecordPrice(), 1};
        Anchor anchor = getAnchorByName(anchorId);
        if (anchor != null) {
            String priceLevels = "";
            // Uses the anchor's own price string. Otherwise it uses the first loaded anchor's, and
            // last of all the built-in table.
            if (anchor.getDetail().getAnchor() != null) {
                priceLevels = anchor.getDetail().getAnchor().getPrice();
            } else {
                if (mAnchors.size() > 0) {
                    Anchor defaultAnchor = mAnchors.get(0);
                    if (defaultAnchor.getDetail().getAnchor() != null) {
                        priceLevels = defaultAnchor.getDetail().getAnchor().getPrice();
                    } else {
                        priceLevels = "20,40|50,80|100,160|300,240|1000,400|5000,560|20000,1040";
                    }
                } else {
                    priceLevels = "20,40|50,80|100,160|300,240|1000,400|5000,560|20000,1040";
                }
            }

            int pre=0;
            int pre_price = 0;
            int top_price = 0;
            //20,40|50,80|100,160|300,240|1000,400|5000,560|20000,1040
            String levels[] = priceLevels.split("\\|");
            for (String level : levels) {
                String detail[] = level.split(",");
                int max = Integer.parseInt(detail[0]);

                // Example with the built-in table and len 35: the first band fails (35 is not ≤
                // 20), the second matches (20 < 35 ≤ 50), so the result is {80, 50}.
                if (len > pre && len <= max) {
                    price_money[0]= Integer.parseInt(detail[1]);
                    price_money[1] = max;

                    return price_money;
                }
                // Tracks the band with the largest max, so lengths past every band can use its
                // price.
                if (Integer.parseInt(detail[0]) > pre_price) {
                    pre_price = Integer.parseInt(detail[0]);
                    top_price = Integer.parseInt(detail[1]);
                }
                pre = max;
            }

            // Example with len 25000: no band matches, the largest max is 20000 with price 1040,
            // so the result is {1040, 20000}. With len 0, no band matches and 0 is not greater
            // than 20000, so the default pair is returned.
            if (len > pre_price) {
                price_money[0] = top_price;
                price_money[1] = pre_price;
            }
        }

        return price_money;
    }

    /**
     * 通过播主id来获取播主，yzs开头的id按xzs查找
     *
     * @param id
     * @return
     */
    public Anchor getAnchorById(String id) {

        // Linear scan of mAnchors; returns null when nothing is loaded or nothing matches.
        if (mAnchors != null) {
            for (Anchor anchor : mAnchors) {
                if (id.startsWith("yzs")) {
                    id = id.replace("yzs", "xzs");
                }
                if (anchor.getDetail().getAnchor().getId().equals(id)) {
                    return anchor;

                }
            }
        }


        return null;
    }

    /**
     * 通过名字来获取播主
     *
     * @param name
     * @return
     */
    public Anchor getAnchorByName(String name) {

        // Returns the first anchor with exactly this name, or null.
        if (mAnchors != null) {
            for (Anchor anchor : mAnchors) {
                if (anchor.getDetail().getAnchor().getName().equals(name)) {
                    return anchor;

                }
            }
        }


        return null;
    }

    /**
     * 通过名字来获取播主位置
     *
     * @param id
     * @return
     */
    public int getPositionByName(String id) {

        // Returns 0 when nothing matches, which cannot be told apart from a match on the first
        // anchor.
        if (mAnchors != null) {
            for (int i = 0; i < mAnchors.size(); i++) {
                if (mAnchors.get(i).getDetail().getAnchor().getName().equals(id)) {
                    return i;

                }
            }
        }


        return 0;
    }

    /**
     * Exact id match with no yzs/xzs mapping, unlike getAnchorById. Also returns 0 when nothing
     * matches.
     */
    public int getPositionById(String id) {

        if (mAnchors != null) {
            for (int i = 0; i < mAnchors.size(); i++) {
                if (mAnchors.get(i).getDetail().getAnchor().getId().equals(id)) {
                    return i;

                }
            }
        }


        return 0;
    }

    /**
     * 从assets加载本地播主
     */
    public void loadLocalAnchor() {
        // Synchronously rebuilds mAnchors from the plain bundled asset, with the same valid
        // filter, default-flag update and avatar rotation as loadAnchors. It does not call
        // listeners or change loaded or isLoading.
        List<AnchorDetail> anchors = new ArrayList<>();
        try {
            AssetManager.AssetInputStream is = (AssetManager.AssetInputStream) mContext.getAssets().open("anchors.data");
            if (is != null) {
                InputStreamReader reader = new InputStreamReader(is);
                BufferedReader bufReader = new BufferedReader(reader);
                String line = "";
                while ((line = bufReader.readLine()) != null) {

                    AnchorDetail anchorDetail = new Gson().fromJson(line, AnchorDetail.class);

                    if (anchorDetail != null) {
                        anchors.add(anchorDetail);
                    }
                }
                is.close();

                // mAnchors is replaced only after the whole asset has been read, so a read error
                // leaves the previous list in place.
                mAnchors = new ArrayList<>();
                int boyIndex = 0, girlIndex = 0, childIndex = 0, foreignBoyIndex = 0, foreignGirlIndex = 0;
                for (AnchorDetail detail : anchors) {
                    if (detail.getAnchor().getId().equals("al_sijia")) {
                        String vaild = detail.getAnchor().getVaild();
                        isSiJiaEnable = "1".equals(vaild);
                    }
                    if ("1".equals(detail.getAnchor().getVaild())) {


                        Anchor anchor = new Anchor(detail);
                        if (anchor.isChild()) {
                            childIndex = childIndex % icons[2].length;
                            anchor.setIcon(icons[2][childIndex]);
                            childIndex++;
                        } else if (anchor.isForeigner() && anchor.isMan()) {
                            foreignBoyIndex = foreignBoyIndex % icons[3].length;
                            anchor.setIcon(icons[3][foreignBoyIndex]);
                            foreignBoyIndex++;
                        } else if (anchor.isForeigner() && !anchor.isMan()) {
                            foreignGirlIndex = foreignGirlIndex % icons[4].length;
                            anchor.setIcon(icons[4][foreignGirlIndex]);
                            foreignGirlIndex++;
                        } else if (anchor.isMan()) {
                            boyIndex = boyIndex % icons[0].length;
                            anchor.setIcon(icons[0][boyIndex]);
                            boyIndex++;
                        } else {
                            girlIndex = girlIndex % icons[1].length;
                            anchor.setIcon(icons[1][girlIndex]);
                            girlIndex++;
                        }
                        mAnchors.add(anchor);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Internal callback between the detail readers and loadAnchors; it receives the parsed details
     * before the valid filter is applied.
     */
    interface ILoadAnchorListener {
        void onLoadAnchorSuccess(List<AnchorDetail> anchorDetail);

        void onLoadAnchorFail();
    }
}
