/*
 * Keeps one process-wide cache of four data sets (text samples, text sample types, record samples
 * and record sample types) and fills each from the network, a local file or a bundled asset, then
 * reports the result to the listener registered for that set. Each load compares the version kept
 * in AppPrefsHolder with the one from ConfigManager to choose between the cached object, the
 * stored file and a fresh fetch. Sample lists are stored one encrypted JSON item per line, while
 * type data is stored as plain JSON text. A loading/loaded flag pair per data set tracks progress:
 * a load start sets loading, and its completion sets loaded. onRefresh reloads a pair of sets by
 * name.
 */
package com.my.peiyinapp.bl.tts;

import android.Manifest;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.bl.bizinterface.model.RecordSamples;
import com.my.peiyinapp.bl.bizinterface.model.RecordSamplesType;
import com.my.peiyinapp.bl.bizinterface.model.TextSamples;
import com.my.peiyinapp.bl.bizinterface.model.TextSamplesType;
import com.my.peiyinapp.bl.bizinterface.TextSamplesTypeFetcher;
import com.my.peiyinapp.bl.bizinterface.RecordSamplesTypeFetcher;
import com.my.peiyinapp.bl.bizinterface.RecordListFetcher;
import com.my.peiyinapp.bl.bizinterface.TextSampleLoader;
import com.my.peiyinapp.image.util.AppPrefsHolder;
import com.my.peiyinapp.util.DesEncryptor;
import com.my.peiyinapp.util.config.StoragePaths;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.util.FileUtil;
import com.my.peiyinapp.common.analytics.ConfigManager;
import com.my.peiyinapp.common.cache.RefreshHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import app.speech.log.SpeechLog;

/**
 * The RefreshHandler parent reaches this class through onRefresh, which reloads the text or record
 * pair.
 */
public class SamplesManager extends RefreshHandler {

    private static final String TAG = SamplesManager.class.getSimpleName();

    /**
     * Key passed to DesEncryptor for every line written to or read from the two sample list files
     * and their assets; changing it makes existing files fail to decrypt and fall back to the
     * asset.
     */
    private static final String KEY = "iioo00_^";
    /**
     * Created on first call to instance() and kept for the life of the process.
     */
    private static SamplesManager mSelf;
    /**
     * Taken from MyApplication.getInstance() at construction; used for network checks,
     * preferences, assets and permissions.
     */
    private Context mContext;


    /**
     * Null until the first text load finishes; each load replaces it with a new object rather than
     * merging.
     */
    private TextSamples mTextSamples;

    private TextSamplesType mTextSamplesType;

    /**
     * Replaced wholesale by every record load, including a fresh empty object at the start of
     * parsing.
     */
    private RecordSamples mRecordSamples;

    private RecordSamplesType mRecordSamplesType;

    /**
     * Only one listener per data set is held; each get call overwrites it, and every later
     * completion, including a load still in flight, notifies the most recent one.
     */
    private RecordSamplesListener mRecordSamplesListener;
    private TextSamplesListener mTextSamplesListener;
    private TextSamplesTypeListener mTextSamplesTypeListener;
    private RecordSamplesTypeListener mRecordSamplesTypeListener;


    /**
     * Loading is true from the start of a load until a completion path resets it; loaded is set on
     * both success and failure, so loaded alone does not mean data is present.
     */
    private boolean mTextSamplesloaded = false;
    private boolean mTextSamplesloading = false;

    private boolean mTextSamplesTypeloaded = false;
    private boolean mTextSamplesTypeloading = false;

    private boolean mRecordSamplesloaded = false;
    private boolean mRecordSamplesloading = false;


    private boolean mRecordSamplesTypeloaded = false;
    private boolean mRecordSamplesTypeloading = false;


    /**
     * Private so the only instance comes from instance().
     */
    private SamplesManager() {
        mContext = MyApplication.getInstance();
    }

    /**
     * Online, fetches the list and rewrites the local file; offline, parses the stored file, or
     * the bundled asset when there is no file, both decrypted. The version is saved only after a
     * successful fetch, so a failed fetch leaves the old version and the next load compares again.
     */
    private void downloadRecordSamples(String filePath, final int version) {
        if (AppUtils.isNetworkAvailable(mContext)) {
            new RecordListFetcher(mContext).fetchRecordList(new RecordListFetcher.RecordListCallback() {
                @Override
                public void onFailed(String err) {
                    SpeechLog.debug(TAG, "Record sample download error");
                    if (mRecordSamplesListener != null) {
                        mRecordSamplesListener.onFail();
                    }
                    mRecordSamplesloaded = true;
                    mRecordSamplesloading = false;
                }

                @Override
                public void onSuccess(RecordSamples recordSamples) {
                    // The file written is always the path from StoragePaths, not the filePath
                    // argument.
                    String filePath = StoragePaths.getRecordSamplesPath();
                    // The loop below appends, so the old file must be removed first or new lines
                    // would follow the old ones.
                    FileUtil.deleteFile(filePath);

                    List<RecordSamples.ItemsBean> data = new ArrayList<>();
                    Gson gson = new Gson();
                    // The cache takes the fetched object itself before the file is written, so
                    // listeners see it even if a write fails.
                    mRecordSamples = recordSamples;
                    for (RecordSamples.ItemsBean item : recordSamples.getItems()) {
                        // Each item is serialized with Gson, encrypted with KEY and appended as
                        // its own line; three items give a three-line file that
                        // loadRecordSamplesDetail reads back line by line.
                        String sample = gson.toJson(item);
                        data.add(gson.fromJson(sample, RecordSamples.ItemsBean.class));
                        FileUtil.writeText(filePath, DesEncryptor.encrypt(sample, KEY) + "\n", true);
                    }
                    AppPrefsHolder.getInstance(mContext).setRecordSamplesVersion(version);
                    if (mRecordSamplesListener != null) {
                        mRecordSamplesListener.onSuccess(recordSamples);
                    }
                    mRecordSamplesloaded = true;
                    mRecordSamplesloading = false;
                }
            });
        } else {
            // Offline fallback: the stored file wins over the asset when it exists; errors from
            // opening either one are caught here.
            File file = new File(filePath);
            try {
                if (file.exists()) {
                    loadRecordSamplesDetail(new FileInputStream(file), true);
                } else {
                    loadRecordSamplesDetail(mContext.getAssets().open("record_samples.data"), true);
                }
            } catch (Exception ignored) {

            }
        }

    }

    /**
     * Same flow as downloadRecordSamples for text samples, except that the version is saved before
     * the items are written rather than after.
     */
    private void downloadTextSamples(String filePath, final int version) {
        if (AppUtils.isNetworkAvailable(mContext)) {
            new TextSampleLoader(mContext).loadSamples(new TextSampleLoader.Callback() {
                @Override
                public void onFailed(String err) {
                    SpeechLog.debug(TAG, "Anchor details download error");
                    if (mTextSamplesListener != null) {
                        mTextSamplesListener.onFail();
                    }
                    mTextSamplesloaded = true;
                    mTextSamplesloading = false;
                }

                @Override
                public void onSuccess(TextSamples textSamples) {
                    String filePath = StoragePaths.getTextSamplesPath();
                    FileUtil.deleteFile(filePath);

                    List<TextSamples.ItemsBean> data = new ArrayList<>();
                    Gson gson = new Gson();
                    mTextSamples = textSamples;
                    AppPrefsHolder.getInstance(mContext).setTextSamplesVersion(version);
                    // One encrypted JSON line per item, appended to the file deleted just above.
                    for (TextSamples.ItemsBean item : textSamples.getItems()) {
                        String sample = gson.toJson(item);
                        data.add(gson.fromJson(sample, TextSamples.ItemsBean.class));
                        FileUtil.writeText(filePath, DesEncryptor.encrypt(sample, KEY) + "\n", true);
                    }
                    if (mTextSamplesListener != null) {
                        mTextSamplesListener.onSuccess(textSamples);
                    }
                    mTextSamplesloaded = true;
                    mTextSamplesloading = false;
                }
            });
        } else {
            // Offline fallback to the stored file, or to the asset when no file exists.
            try {
                File file = new File(filePath);
                if (file.exists()) {
                    loadTextSamplesDetail(new FileInputStream(file), true);
                } else {
                    loadTextSamplesDetail(mContext.getAssets().open("text_samples.data"), true);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Synchronized so two threads calling at once do not create two instances; the load methods
     * themselves are not synchronized.
     */
    public static synchronized SamplesManager instance() {
        if (mSelf == null) {
            mSelf = new SamplesManager();
        }
        return mSelf;
    }


    /**
     * Rebuilds mRecordSamples from a stream of lines, each optionally decrypted with KEY and
     * parsed by Gson into one item. A null stream does nothing, leaving flags and listener
     * untouched. Any exception during reading reports onFail and marks the set loaded.
     */
    private void loadRecordSamplesDetail(InputStream is, boolean desencrypt) {
        if (is != null) {
            try {
                InputStreamReader inputReader = new InputStreamReader(is);
                BufferedReader bufReader = new BufferedReader(inputReader);
                mRecordSamples = new RecordSamples();
                String line = "";
                List<RecordSamples.ItemsBean> records = new ArrayList<>();
                while ((line = bufReader.readLine()) != null) {
                    if (desencrypt) {
                        line = DesEncryptor.decrypt(line, KEY);
                        // A single line that fails to decrypt means the stored file cannot be
                        // trusted: it is deleted and the whole parse restarts from the asset,
                        // discarding items read so far.
                        if (line == null) {
                            String recordPath = StoragePaths.getRecordSamplesPath();
                            File file = new File(recordPath);
                            file.delete();
                            loadRecordSamplesDetail(mContext.getAssets().open("record_samples.data"), true);
                            return;
                        }
                    }
                    RecordSamples.ItemsBean record = new Gson().fromJson(line, RecordSamples.ItemsBean.class);
                    // Gson returns null for an empty line, so blank lines add no item.
                    if (record != null) {
                        records.add(record);
                    }
                }

                // The stream is closed here by this method, so callers pass ownership of it.
                is.close();
                mRecordSamples.setItems(records);

                if (mRecordSamplesListener != null) {
                    mRecordSamplesListener.onSuccess(mRecordSamples);
                }
                mRecordSamplesloaded = true;
                mRecordSamplesloading = false;
            } catch (Exception e) {
                SpeechLog.error(TAG, "Read record samples file error: " + e.getMessage());
                if (mRecordSamplesListener != null) {
                    mRecordSamplesListener.onFail();
                }
                mRecordSamplesloaded = true;
                mRecordSamplesloading = false;
            }
        }
    }

    /**
     * Like loadRecordSamplesDetail but more tolerant: an isolated line that fails to decrypt is
     * skipped, and only two failures in a row make it delete the stored file and restart from the
     * asset.
     */
    private void loadTextSamplesDetail(InputStream is, boolean desencrypt) {
        if (is != null) {
            try {
                InputStreamReader inputReader = new InputStreamReader(is);
                BufferedReader bufReader = new BufferedReader(inputReader);
                mTextSamples = new TextSamples();
                String line = "";
                List<TextSamples.ItemsBean> texts = new ArrayList<>();
                int errCount = 0;
                while ((line = bufReader.readLine()) != null) {
                    if (desencrypt) {
                        line = DesEncryptor.decrypt(line, KEY);
                        if (line == null) {
                            // errCount counts consecutive failures. For lines ok, bad, ok, bad it
                            // goes 0, 1, 0, 1 and both bad lines are simply skipped; for ok, bad,
                            // bad it reaches 2 on the third line and triggers the asset fallback.
                            errCount++;
                            if (errCount > 1) {
                                String textPath = StoragePaths.getTextSamplesPath();
                                FileUtil.deleteFile(textPath);
                                loadTextSamplesDetail(mContext.getAssets().open("text_samples.data"), true);
                                return;
                            }
                            continue;
                        }
                        // A line that decrypts resets the run, so failures must be adjacent to
                        // trigger the fallback.
                        errCount = 0;
                    }
                    TextSamples.ItemsBean text = new Gson().fromJson(line, TextSamples.ItemsBean.class);
                    if (text != null) {
                        texts.add(text);
                    }
                }

                is.close();
                mTextSamples.setItems(texts);

                if (mTextSamplesListener != null) {
                    mTextSamplesListener.onSuccess(mTextSamples);
                }
                mTextSamplesloaded = true;
                mTextSamplesloading = false;
            } catch (Exception e) {
                SpeechLog.error(TAG, "Read text samples file error: " + e.getMessage());
                if (mTextSamplesListener != null) {
                    mTextSamplesListener.onFail();
                }
                mTextSamplesloaded = true;
                mTextSamplesloading = false;
            }
        }
    }

    /**
     * Parses the stored record type file, which is written as a single JSON string, and reports
     * it. Each line overwrites mRecordSamplesType, so with several lines the last one wins, and an
     * empty file leaves the previous value in place. The version is saved before reading, so it is
     * recorded even if parsing then fails.
     */
    private void readRecordFileData(File file, int version) {
        try {
            InputStream instream = new FileInputStream(file);
            AppPrefsHolder.getInstance(mContext).setRecordSamplesVersion(version);

            InputStreamReader inputreader = new InputStreamReader(instream);
            BufferedReader buffreader = new BufferedReader(inputreader);
            String line = "";

            while ((line = buffreader.readLine()) != null) {
                mRecordSamplesType = new Gson().fromJson(line, RecordSamplesType.class);
            }

            instream.close();

            if (mRecordSamplesTypeListener != null) {
                mRecordSamplesTypeListener.onSuccess(mRecordSamplesType);
            }

            mRecordSamplesTypeloading = false;
            mRecordSamplesTypeloaded = true;

        } catch (Exception e) {
            SpeechLog.error(TAG, "Read record samples file error: " + e.getMessage());
            if (mRecordSamplesTypeListener != null) {
                mRecordSamplesTypeListener.onFail();
            }
            mRecordSamplesTypeloading = false;
            mRecordSamplesTypeloaded = true;
        }
    }

    /**
     * Reads the stored text type file like readRecordFileData, but also checks the result. Null,
     * item-less or empty data causes the file to be deleted and loadTextSamplesType to run again.
     */
    private void readTextFileData(File file, int version) {
        try {
            AppPrefsHolder.getInstance(mContext).setTextSamplesVersion(version);
            InputStream instream = new FileInputStream(file);

            InputStreamReader inputreader = new InputStreamReader(instream);
            BufferedReader buffreader = new BufferedReader(inputreader);
            String line = "";

            while ((line = buffreader.readLine()) != null) {
                mTextSamplesType = new Gson().fromJson(line, TextSamplesType.class);
            }

            instream.close();

            // Trace of the retry: the version was just saved as ver, so the repeated
            // loadTextSamplesType finds v >= ver, a null cache and no file, and goes to
            // requestTextSamplesType for a fresh copy instead of looping here.
            if (mTextSamplesType == null || mTextSamplesType.getItems() == null || mTextSamplesType.getItems().size() == 0) {
                mTextSamplesType = null;
                FileUtil.deleteFile(StoragePaths.getTextSamplesTypePath());
                loadTextSamplesType();
                return;
            }

            if (mTextSamplesTypeListener != null) {
                mTextSamplesTypeListener.onSuccess(mTextSamplesType);
            }

            mTextSamplesTypeloaded = true;
            mTextSamplesTypeloading = false;

        } catch (Exception e) {
            SpeechLog.error(TAG, "Read text samples type file error: " + e.getMessage());
            if (mTextSamplesTypeListener != null) {
                mTextSamplesTypeListener.onFail();
            }
            mTextSamplesTypeloaded = true;
            mTextSamplesTypeloading = false;
        }
    }

    /**
     * Online, fetches the record types, overwrites the file with fastjson output (append false)
     * and saves the version; offline, reads the file, or the asset when no file exists.
     */
    private void requestRecordSamplesType(final String filePath, final int version) {
        if (AppUtils.isNetworkAvailable(mContext)) {
            new RecordSamplesTypeFetcher(mContext).fetchRecordSamplesType(new RecordSamplesTypeFetcher.RecordSamplesTypeCallback() {
                @Override
                public void onFailed(String err) {
                    if (mRecordSamplesTypeListener != null) {
                        mRecordSamplesTypeListener.onFail();
                    }
                    mRecordSamplesTypeloading = false;
                    mRecordSamplesTypeloaded = true;
                }

                @Override
                public void onSuccess(RecordSamplesType types) {
                    mRecordSamplesType = types;
                    // Written before the version is saved, so a stored version implies a file was
                    // attempted for it.
                    FileUtil.writeText(filePath, JSON.toJSONString(types), false);
                    AppPrefsHolder.getInstance(mContext).setRecordSamplesVersion(version);

                    if (mRecordSamplesTypeListener != null) {
                        mRecordSamplesTypeListener.onSuccess(mRecordSamplesType);
                    }

                    mRecordSamplesTypeloading = false;
                    mRecordSamplesTypeloaded = true;
                }
            });
        } else {
            File file = new File(filePath);
            if (file.exists()) {
                readRecordFileData(file, version);
            } else {
                // The asset path needs no file or version and reports success directly.
                String data = AppUtils.readAssetText(mContext, "record_samples_type.data");
                mRecordSamplesType = new Gson().fromJson(data, RecordSamplesType.class);
                if (mRecordSamplesTypeListener != null) {
                    mRecordSamplesTypeListener.onSuccess(mRecordSamplesType);
                }
                mRecordSamplesTypeloading = false;
                mRecordSamplesTypeloaded = true;
            }
        }

    }

    /**
     * Text type counterpart of requestRecordSamplesType; offline, the stored file is used only
     * when MANAGE_EXTERNAL_STORAGE is granted, otherwise the asset is read.
     */
    private void requestTextSamplesType(final String filePath, final int version) {
        if (AppUtils.isNetworkAvailable(mContext)) {
            new TextSamplesTypeFetcher(mContext).fetchTextSamplesType(new TextSamplesTypeFetcher.TextSamplesTypeCallback() {
                @Override
                public void onFailed(String err) {
                    if (mTextSamplesTypeListener != null) {
                        mTextSamplesTypeListener.onFail();
                    }
                    mTextSamplesTypeloaded = true;
                    mTextSamplesTypeloading = false;
                }

                @Override
                public void onSuccess(TextSamplesType types) {
                    mTextSamplesType = types;
                    FileUtil.writeText(filePath, JSON.toJSONString(types), false);
                    AppPrefsHolder.getInstance(mContext).setTextSamplesVersion(version);

                    if (mTextSamplesTypeListener != null) {
                        mTextSamplesTypeListener.onSuccess(mTextSamplesType);
                    }

                    mTextSamplesTypeloaded = true;
                    mTextSamplesTypeloading = false;
                }
            });
        } else {
            File file = new File(filePath);
            // Both conditions must hold; a file that exists but lacks the permission is bypassed
            // in favor of the asset.
            if (file.exists() && AppUtils.hasPermission(mContext, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                readTextFileData(file, version);
            } else {
                String data = AppUtils.readAssetText(mContext, "text_samples_type.data");
                mTextSamplesType = new Gson().fromJson(data, TextSamplesType.class);
                if (mTextSamplesTypeListener != null) {
                    mTextSamplesTypeListener.onSuccess(mTextSamplesType);
                }
                mTextSamplesTypeloaded = true;
                mTextSamplesTypeloading = false;
            }
        }

    }

    /**
     * Registers the listener and answers from cache when a load has finished with data. While a
     * load is running it returns at once, and the running load later notifies this listener. When
     * the set has never been loaded (both flags false) nothing happens here; loadRecordSamples
     * must be called first.
     */
    public void getRecordSamples(RecordSamplesListener listener) {
        mRecordSamplesListener = listener;
        if (mRecordSamplesloading) {
            return;
        }

        if (mRecordSamplesloaded) {
            if (mRecordSamples != null) {
                listener.onSuccess(mRecordSamples);
            } else {
                // Loaded but null means the last attempt failed, so a new load is started.
                loadRecordSamples();
            }
        }
    }

    /**
     * Returns only cached items whose type equals the argument, wrapped in a new RecordSamples
     * holding the same item objects. With no cache it starts no load, but the listener stays
     * registered, so a later load completion delivers the full unfiltered list to it.
     */
    public void getRecordSamplesByType(RecordSamplesListener listener, String type) {
        if (type == null) {
            return;
        }
        mRecordSamplesListener = listener;

        if (mRecordSamples != null && mRecordSamples.getItems() != null) {
            List<RecordSamples.ItemsBean> itemsBeans = new ArrayList<>();
            for (RecordSamples.ItemsBean item : mRecordSamples.getItems()) {
                if (type.equals(item.getType())) {
                    itemsBeans.add(item);
                }
            }
            RecordSamples recordSamples = new RecordSamples();
            recordSamples.setItems(itemsBeans);
            listener.onSuccess(recordSamples);
        }
    }

    /**
     * Counts cached items whose type is exactly "1"; returns 0 when nothing is cached or loaded.
     */
    public int getRecordSamplesSize() {
        int count = 0;
        if (mRecordSamples != null && mRecordSamples.getItems() != null) {
            for (RecordSamples.ItemsBean item : mRecordSamples.getItems()) {
                if ("1".equals(item.getType())) {
                    count++;
                }
            }
        }

        return count;
    }

    /**
     * Answers from cache, or starts loadRecordSamplesType, whose completion notifies this
     * listener.
     */
    public void getRecordSamplesType(RecordSamplesTypeListener listener) {
        mRecordSamplesTypeListener = listener;
        if (mRecordSamplesType != null) {
            listener.onSuccess(mRecordSamplesType);
        } else {
            loadRecordSamplesType();
        }
    }

    /**
     * Returns true in every path. It loads from the bundled asset only when nothing is loading,
     * loaded or cached, so it never consults the stored file or the version check, and after any
     * earlier attempt it does nothing.
     */
    public boolean getTextSamples() {

        if (mTextSamplesloading) {
            return true;
        }

        if (mTextSamplesloaded) {
            return true;
        }

        if (mTextSamples != null) {
            return true;
        }


        try {
            loadTextSamplesDetail(mContext.getAssets().open("text_samples.data"), true);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Filters cached text items by exact type match. Unlike the record version, a missing cache
     * starts loadTextSamples, and that load reports the full unfiltered list to this listener.
     */
    public void getTextSamplesByType(TextSamplesListener listener, String type) {
        if (type == null) {
            return;
        }
        mTextSamplesListener = listener;

        if (mTextSamples != null && mTextSamples.getItems() != null) {
            List<TextSamples.ItemsBean> itemsBeans = new ArrayList<>();
            for (TextSamples.ItemsBean item : mTextSamples.getItems()) {
                if (type.equals(item.getType())) {
                    itemsBeans.add(item);
                }
            }
            TextSamples textSamples = new TextSamples();
            textSamples.setItems(itemsBeans);
            listener.onSuccess(textSamples);
        } else {
           loadTextSamples();
        }
    }

    /**
     * Answers from cache, or starts loadTextSamplesType, whose completion notifies the registered
     * listener.
     */
    public void getTextSamplesType(TextSamplesTypeListener listener) {
        mTextSamplesTypeListener = listener;

        if (mTextSamplesType != null) {
            listener.onSuccess(mTextSamplesType);
        } else {
            loadTextSamplesType();
        }
    }

    /**
     * Chooses how to bring record samples up to the configured version. Example: stored 3, config
     * 5 goes straight to download with 5; stored 5, config 5 with a cache returns at once without
     * calling the listener; stored 5, config 5 without a cache reads the file or downloads when
     * there is none.
     */
    public void loadRecordSamples() {

        mRecordSamplesloaded = false;
        mRecordSamplesloading = true;

        String filePath = StoragePaths.getRecordSamplesPath();
        File file = new File(filePath);
        // This preference key is shared with loadRecordSamplesType, so whichever of the two
        // records ver first makes the other's comparison pass.
        int v = AppPrefsHolder.getInstance(mContext).getRecordSamplesVersion();
        int ver  = ConfigManager.getInstance().getRecordSampleVersion();

        if(v >= ver) {
            if(mRecordSamples != null) {
                mRecordSamplesloaded = true;
                mRecordSamplesloading = false;
                return;
            }

            try {

                // Saving ver here also lowers a stored version that is above config, for example
                // stored 6 and config 5 becomes 5.
                AppPrefsHolder.getInstance(mContext).setRecordSamplesVersion(ver);

                if (file.exists()) {
                    loadRecordSamplesDetail(new FileInputStream(file), true);
                } else {
                    downloadRecordSamples(filePath, ver);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (mRecordSamplesListener != null) {
                    mRecordSamplesListener.onFail();
                }
                mRecordSamplesloaded = true;
                mRecordSamplesloading = false;
            }
        } else {
            // deleteOnExit only schedules removal at VM exit; the successful download deletes and
            // rewrites the file itself.
            file.deleteOnExit();
            downloadRecordSamples(filePath, ver);
        }

    }

    /**
     * Same version rule as loadRecordSamples, applied to the record type file; a cached value with
     * a current version returns at once.
     */
    public void loadRecordSamplesType() {

        mRecordSamplesTypeloading = true;
        mRecordSamplesTypeloaded = false;

        String filePath = StoragePaths.getRecordSamplesTypePath();
        File file = new File(filePath);

        int v = AppPrefsHolder.getInstance(mContext).getRecordSamplesVersion();
        int ver  = ConfigManager.getInstance().getRecordSampleVersion();

        if(v >= ver) {

            if(mRecordSamplesType != null) {
                return;
            }

            if (file.exists()) {
                readRecordFileData(file, ver);
            } else {
                requestRecordSamplesType(filePath, ver);
            }
        } else {
            // An outdated file is removed before fetching, so an offline fetch falls back to the
            // asset instead of the old file.
            file.delete();
            requestRecordSamplesType(filePath, ver);
        }


    }

    /**
     * Without MANAGE_EXTERNAL_STORAGE only the bundled asset is used, with no version check or
     * download. With it, the stored version decides between the cache, the stored file and a
     * download.
     */
    public void loadTextSamples() {

        mTextSamplesloading = true;
        mTextSamplesloaded = false;

        if(!AppUtils.hasPermission(mContext, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            try {
                loadTextSamplesDetail(mContext.getAssets().open("text_samples.data"), true);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return;
        }

        String filePath = StoragePaths.getTextSamplesPath();
        File file = new File(filePath);
        int v = AppPrefsHolder.getInstance(mContext).getTextSamplesVersion();

        int ver = ConfigManager.getInstance().getTextSampleVersion();

        if(v >= ver) {
            if(mTextSamples != null) {
                // A cached object whose item list is null is treated as unusable: the file is
                // dropped and a fresh download starts, while a cache holding a list returns as is.
                if (mTextSamples.getItems() == null) {
                    file.delete();
                    downloadTextSamples(filePath, ver);
                }
                return;
            }

            try {

                // Shares the text version key with loadTextSamplesType, so a type load that
                // records ver first makes this comparison pass.
                AppPrefsHolder.getInstance(mContext).setTextSamplesVersion(ver);

                if (file.exists()) {
                    loadTextSamplesDetail(new FileInputStream(file), true);
                } else {
                    downloadTextSamples(filePath, ver);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (mTextSamplesListener != null) {
                    mTextSamplesListener.onFail();
                }
                mTextSamplesloaded = true;
                mTextSamplesloading = false;
            }

        } else {
            file.delete();
            downloadTextSamples(filePath, ver);
        }

    }

    /**
     * Loads text types with the same permission gate as loadTextSamples: without
     * MANAGE_EXTERNAL_STORAGE the asset is parsed and reported directly; with it, the shared text
     * version picks the cache, the file or a fetch.
     */
    public void loadTextSamplesType() {
        mTextSamplesTypeloaded = false;
        mTextSamplesTypeloading = true;

        if(!AppUtils.hasPermission(mContext, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            String data = AppUtils.readAssetText(mContext, "text_samples_type.data");
            mTextSamplesType = new Gson().fromJson(data, TextSamplesType.class);
            if (mTextSamplesTypeListener != null) {
                mTextSamplesTypeListener.onSuccess(mTextSamplesType);
            }
            return;
        }

        int v = AppPrefsHolder.getInstance(mContext).getTextSamplesVersion();
        int ver  = ConfigManager.getInstance().getTextSampleVersion();
        String filePath = StoragePaths.getTextSamplesTypePath();
        File file = new File(filePath);

        if(v >= ver) {
            if(mTextSamplesType != null) {
                return;
            }

            if (file.exists()) {
                readTextFileData(file, ver);
            } else {
                requestTextSamplesType(filePath, ver);
            }
        } else {
            // Removing the outdated file makes requestTextSamplesType's offline branch use the
            // asset.
            file.delete();
            requestTextSamplesType(filePath, ver);
        }
    }

    /**
     * Callback for record sample loads; onSuccess may receive the cached object itself, so changes
     * made by a listener reach the cache.
     */
    public interface RecordSamplesListener {
        void onSuccess(RecordSamples samples);

        void onFail();
    }

    /**
     * Callback for text sample loads; onFail is called on fetch failures and on read errors.
     */
    public interface TextSamplesListener {
        void onSuccess(TextSamples samples);

        void onFail();
    }

    public interface TextSamplesTypeListener {
        void onSuccess(TextSamplesType samples);

        void onFail();
    }

    public interface RecordSamplesTypeListener {
        void onSuccess(RecordSamplesType samples);

        void onFail();
    }

    /**
     * Any type other than "text" reloads the record sets, and a null type throws. The type set is
     * reloaded before the samples within each pair, and both share one stored version.
     */
    @Override
    public void onRefresh(String type) {
        if(type.equals("text")) {
            loadTextSamplesType();
            loadTextSamples();
        } else {
            loadRecordSamplesType();
            loadRecordSamples();
        }
    }
}
