/*
 * Exports a voice record's audio to one temporary mp3 and moves audio, lyric and other files to
 * and from cloud storage, reporting through callbacks and progress dialogs. exportAudio picks a
 * source in order (a valid mixed mp3, a remote URL, a mykj file, a raw mp3, else a PCM file
 * encoded by FfmpgeCMD), and every successful path leaves the result at getTmpMp3Path(). Upload
 * methods send a file through OssUploader and either store the returned URL on the TTSData record
 * or in AppPrefs, or hand it to a listener. Fields are shared across calls: exportAudio is the
 * only method that assigns context, yet most other methods read this.context for strings, so it
 * must run first.
 */
package com.my.peiyinapp.bl.exportshare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.my.peiyinapp.CurrentActivityHolder;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.download.OkHttpDownloader;
import com.my.peiyinapp.bl.bizinterface.model.RealInfo;
import com.my.peiyinapp.bl.db.RealInfoDao;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.db.TtsDataDbHelper;
import com.my.peiyinapp.bl.ffmpeg.FfmpgeCMD;
import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.chargecache.ChargeManager;
import com.my.peiyinapp.util.AppPrefs;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.util.FileUtil;
import com.my.peiyinapp.util.CryptoUtil;
import com.my.peiyinapp.util.config.StoragePaths;
import com.my.peiyinapp.dialog.CommonTipsDialog;
import com.my.utils.strings.StringUtil;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

public class BaseShareExportVoiceDataManage {
    /**
     * Upload progress dialog shared by uploadMp3, uploadExportFile and uploadLrc; uploadMp3 reuses
     * an existing one, while the other two replace it.
     */
    CommonTipsDialog progressDialog;
    /**
     * Progress dialog of the current exportAudio call, also dismissed by the downloadAudio
     * callbacks it starts.
     */
    AlertDialog dialog;
    /**
     * Assigned only by exportAudio and cast to Activity in many callbacks, so it must be an
     * Activity.
     */
    Context context;
    /**
     * Record that exportAudio branches on and that downloadAudio and downloadOssMp3 write back to;
     * nothing here assigns it.
     */
    protected TTSData ttsData;

    /**
     * Share and export targets in two families: Export-prefixed ones for TTS records and
     * Real-prefixed ones for real works.
     */
    public enum ExportType {
        ExportVideoAlbumType,
        ExportVideoType,
        ExportFileType,
        ExportLinkType,
        ExportCardType,
        ExportToQQ,
        ExportToWX,
        ExportToUStorage,
        ExportToOther,
        RealCardType,
        RealToQQ,
        RealToWX,
        RealToUStorage,
        RealToOther,
        RealAlbumType,
        RealVideoType
    }

    /**
     * Entry point for audio export; on success the mp3 is at getTmpMp3Path().
     */
    void exportVoice(Context context, TTSData data, ExportCallback callback) {
        exportAudio(context, data, callback);
    }

    private void exportAudio(Context context, TTSData data, ExportCallback callback) {
        this.context = context;
        dialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
                .setTitle("")
                .setMessage("")
                .show();
        // The window content is replaced with a custom layout after show(), so the empty title and
        // message only serve to create the window.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setContentView(R.layout.dialog_progress_view);
        LinearLayout cancelBtn = dialog.getWindow().findViewById(R.id.cancelBtn);
        TextView mTipTextView = dialog.getWindow().findViewById(R.id.infoTipTextView);
        TextView btnText = dialog.getWindow().findViewById(R.id.btnText);
        btnText.setText("取消");

        ProgressBar mProgress = (ProgressBar)dialog.getWindow().findViewById(R.id.checkProgressBar);
        // Joins the localized encoding title with data.getEncodeDuration() to tell the user the
        // expected wait.
        String encodeTip = String.format("%s，预计耗时%s", context.getString(R.string.AudioEncoding_title), data.getEncodeDuration());
        mTipTextView.setText(encodeTip);


        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Only the first back press (repeat count 0) is handled, and it is consumed (true)
                // so the dialog's default back handling does not also run; other keys pass
                // through.
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
                    // Dismissing only while the activity is alive avoids touching a window whose
                    // activity is finishing or gone; no callback is reported on back.
                    if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                        dialog.dismiss();
                    }

                    return true;
                }

                return false;
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel is reported to the caller before the dialog closes.
                callback.onError("已经取消！");
                if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                        dialog.dismiss();
                }
            }
        });

        // srcPath starts as the raw file and is swapped for the mixed file below when that one is
        // valid.
        String srcPath = data.rawPcmFileName;
        String mixPcmPath = data.mixPcmFileName;

        // Ensures the temp dir exists before any branch writes tmp.mp3 into it.
        File file = new File(StoragePaths.getTmpDir());
        if(file.exists() == false) {
            file.mkdirs();
        }

        // a valid mixed file takes the place of the raw source
        if (mixPcmPath != null && mixPcmPath.length() > 0 && FileUtil.isValidAudio(data.mixPcmFileName)) {
            srcPath = data.mixPcmFileName;
            // A mixed mp3 needs no encoding: it is copied straight to the temp path and the method
            // returns early.
            if (srcPath.endsWith("mp3")) {
                String dstPath = getTmpMp3Path();
                FileUtil.copyFile(data.mixPcmFileName, dstPath);

                if (dialog.isShowing() && !((Activity) context).isDestroyed()) {
                    dialog.dismiss();
                }

                callback.onSuccess();
                return;
            }
        }

        // The branch tests the ttsData field's raw name, not data's. When it is empty, shareUrl is
        // preferred over ossMp3Url; if both are empty, no callback runs and the dialog stays open.
        if (StringUtil.isEmpty(ttsData.rawPcmFileName)) {
            if (!StringUtil.isEmpty(ttsData.shareUrl)) {
                String url = ttsData.shareUrl;
                downloadAudio(url, callback);
            }
            else if (!StringUtil.isEmpty(ttsData.ossMp3Url)) {
                String url = ttsData.ossMp3Url;
                downloadAudio(url, callback);
            }
        } else if (ttsData.rawPcmFileName.endsWith("mykj")) {
            String dstPath = getTmpMp3Path();
            // Writes the decoded bytes to the temp path; no encoding step is needed afterwards.
            CryptoUtil.decodeBase64ToFile(srcPath, dstPath);
            if (dialog.isShowing() && !((Activity) context).isDestroyed()) {
                dialog.dismiss();
            }
            callback.onSuccess();
        } else if (ttsData.rawPcmFileName.endsWith("mp3")) {
            String dstPath = getTmpMp3Path();
            FileUtil.copyFile(data.rawPcmFileName, dstPath);

            if (dialog.isShowing() && !((Activity) context).isDestroyed()) {
                dialog.dismiss();
            }

            callback.onSuccess();
        }else {//有pcm文件
            String dstMp3File = getTmpMp3Path();
            FfmpgeCMD.runEncodeMp3(srcPath, dstMp3File, new FfmpgeCMD.ExecuteCallback() {
                @Override
                public void onLog(int retCode, String msg) {
                    // retCode 0 means the encode succeeded; any other value closes the dialog and
                    // shows an error alert without calling the callback.
                    if (retCode == 0) {
                        if (dialog.isShowing() && !((Activity) context).isDestroyed()) {
                            dialog.dismiss();
                        }

                        callback.onSuccess();
                    } else {    //failed to encode mp3
                        if (dialog.isShowing() && !((Activity) context).isDestroyed()) {
                            dialog.dismiss();
                        }

                        // Uses the context field rather than the context parameter; both are the
                        // same object here because the field was set at the start of the call.
                        new AlertDialog.Builder(BaseShareExportVoiceDataManage.this.context)
                                .setTitle(null)
                                .setMessage(BaseShareExportVoiceDataManage.this.context.getString(R.string.Mp3EncodeError ))
                                .setPositiveButton(BaseShareExportVoiceDataManage.this.context.getString(R.string.OK), null)
                                .show();

                    }
                }

                // Only onLog decides the outcome; completion needs no extra handling.
                @Override
                public void onComplete(int retCode) {
                }
            });
        }
    }

    /**
     * Saves the file to the temp dir as "tmp.mp3", the same path getTmpMp3Path() returns. A
     * finished download therefore already is the export result, and onSuccess needs no further
     * conversion.
     */
    private void downloadAudio(String url, ExportCallback callback) {
        try {
            // Passes dir and name separately, matching the getTmpDir() + "tmp.mp3" path that the
            // success handler and getTmpMp3Path() use.
            OkHttpDownloader.getInstance().download(new URL(url), StoragePaths.getTmpDir(), "tmp.mp3", new OkHttpDownloader.FileDownloadCallback() {

                @Override
                public void onDownloading(int progress) {

                }

                @Override
                public void onDownloadSuccess(File file) {
                    // Besides leaving tmp.mp3 as the export result, a persistent copy is kept in
                    // the voice data dir and the record is pointed at it.
                    String dstPath;
                    // users without VIP only get the encoded copy
                    if (ChargeManager.getInstance().isVipEnabled() == false && ChargeManager.getInstance().isMonthlyVipEnabled() == false) {
                        // The name is whole seconds plus a suffix, e.g. a clock of 5432 ms gives 5
                        // and the file "5mix.mykj"; two downloads in the same second get the same
                        // name.
                        dstPath =  StoragePaths.getVoiceDataDir()  + System.currentTimeMillis() / 1000 + "mix.mykj";
                        CryptoUtil.encodeFileToBase64(StoragePaths.getTmpDir() + "tmp.mp3", dstPath);
                    } else {
                        // VIP copies keep the mp3 as is, under a name starting with a dot such as
                        // ".5mix.mp3".
                        dstPath = StoragePaths.getVoiceDataDir() + "." + System.currentTimeMillis() / 1000 + "mix.mp3";
                        FileUtil.copyFile(StoragePaths.getTmpDir() + "tmp.mp3" , dstPath);
                    }

                    // Both raw and mix names are set to the saved copy, so a later exportAudio
                    // finds a local file and skips the download.
                    ttsData.rawPcmFileName = dstPath;
                    ttsData.mixPcmFileName = dstPath;

                    // Persists the new paths right away so they survive the process.
                    TtsDataDbHelper.getInstance(context).updateRecord(ttsData);

                    if (dialog.isShowing() && !((Activity) context).isDestroyed()) {
                        dialog.dismiss();
                    }

                    callback.onSuccess();
                }

                @Override
                public void onDownloadFailed(Exception e) {
                    if (dialog.isShowing() && !((Activity) context).isDestroyed()) {
                        dialog.dismiss();
                    }
                    // Failure is reported with an empty message.
                    callback.onError("");
                }
            });
        } catch (MalformedURLException e) {
            // A malformed URL only prints the trace: the dialog stays open and the callback is
            // never called.
            e.printStackTrace();
        }
    }

    /**
     * Plain concatenation, so getTmpDir() must end with a separator, e.g. "/data/tmp/" gives
     * "/data/tmp/tmp.mp3".
     */
    public String getTmpMp3Path() {
        return String.format("%stmp.mp3", StoragePaths.getTmpDir());
    }

    /**
     * Result of an export, download or upload; failure paths may pass an empty message.
     */
    public interface ExportCallback {
        void onSuccess();
        void onError(String msg);
    }

    /**
     * Downloads a real work's mp3 into the works dir, copies it to the external root, then inserts
     * or updates its database row; the progress message reads the context field, so exportAudio
     * must have set it.
     */
    void downloadRealWork(Context context, RealInfo realInfo, ExportCallback callback) {
        // Both buttons do nothing, so this dialog offers no way to cancel the download.
        CommonTipsDialog fetchingUrlDialog = new CommonTipsDialog(context, new CommonTipsDialog.ButtonListener (){
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {

            }});

        fetchingUrlDialog.showMessage(this.context.getString(R.string.downloadMp3 ));
        fetchingUrlDialog.showProgress(0);

        try {
            // A missing title is derived from the text so the file name built next is never based
            // on an empty title.
            if (StringUtil.isEmpty(realInfo.title)) {
                realInfo.title = AppUtils.shortenString(realInfo.text);
            }
            // The stored name is used both as the download file name and to build the source and
            // destination paths on success.
            realInfo.mp3worksName = AppUtils.buildRealSampleName(context, realInfo.title);

            OkHttpDownloader.getInstance().download(new URL(realInfo.resulturl), StoragePaths.getWorksDir(), realInfo.mp3worksName, new OkHttpDownloader.FileDownloadCallback() {
                @Override
                public void onDownloading(int progress) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        // Download progress is posted to the UI thread before the dialog is
                        // touched; the value is shown out of a maximum of 100.
                        @Override
                        public void run() {
                            fetchingUrlDialog.setProgress(100, progress);
                        }
                    });
                }

                @Override
                public void onDownloadSuccess(File file) {
                    // The alive check uses the context field, not the context parameter.
                    if (!((Activity) BaseShareExportVoiceDataManage.this.context).isFinishing() && !((Activity) BaseShareExportVoiceDataManage.this.context).isDestroyed()) {
                        fetchingUrlDialog.dismiss();
                    }
                    String sourceFile = StoragePaths.getWorksDir() + realInfo.mp3worksName;
                    String destFile = StoragePaths.getExternalRootPath() + realInfo.mp3worksName;

                    // A failed copy is only printed; the record is still saved and success still
                    // reported.
                    try {

                        FileUtil.copyFile(new File(sourceFile), new File(destFile));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // ID of 0 marks a work without a row yet: a fresh RealInfo with only title,
                    // file name, share URL and id is inserted, otherwise the whole object is
                    // updated.
                    if (realInfo.ID == 0) {
                        RealInfo newData = new RealInfo();
                        newData.title = realInfo.title;
                        newData.mp3worksName = realInfo.mp3worksName;
                        newData.shareUrl = realInfo.shareUrl;
                        newData.id = realInfo.id;

                        RealInfoDao.getInstance(context).insert(newData);
                    } else {
                        RealInfoDao.getInstance(context).update(realInfo);
                    }

                    callback.onSuccess();
                }

                @Override
                public void onDownloadFailed(Exception e) {
                    if (!((Activity) BaseShareExportVoiceDataManage.this.context).isFinishing() && !((Activity) BaseShareExportVoiceDataManage.this.context).isDestroyed()) {
                        fetchingUrlDialog.dismiss();
                    }
                    // Failure is reported with an empty message.
                    callback.onError("");
                }
            });
        } catch (MalformedURLException e) {
            // A malformed resulturl only prints the trace; the dialog stays open and no callback
            // runs.
            e.printStackTrace();
        }
    }

    /**
     * Uploads an mp3 under a random UUID name and stores the URL on data; mShareType must be
     * non-null because equals is called on it.
     */
    void uploadMp3(TTSData data, String mShareType, String mp3Path, boolean displayProgress, ExportCallback callback, Context context) {
        if (displayProgress ) {

            // An existing dialog is reused, so its cancel listener still holds the context it was
            // first built with.
            if (progressDialog == null) {
                progressDialog = new CommonTipsDialog(context, new CommonTipsDialog.ButtonListener (){
                    @Override
                    public void onRightClick() {
                        OssUploader.getInstance(context).cancelUpload();
                    }
                    @Override
                    public void onLeftClick() {

                    }});
            }

            // The right button, labeled as cancel, calls cancelUpload on the uploader.
            progressDialog.showConfirm(this.context.getString(R.string.UploadMp3ToCloud  ), "取消");

            progressDialog.showProgress(0);

        }

        // A random UUID name keeps uploads of the same file from colliding in storage.
        UUID uuid = UUID.randomUUID();

        OssUploader.getInstance(context).upload(mp3Path, "share", uuid.toString(),"mp3", null, new UploadListener() {
            @Override
            public void onProgress(float progress) {
                if (displayProgress) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Progress arrives as a 0..1 fraction and is scaled and truncated,
                            // e.g. 0.427 gives 42 of 100.
                            progressDialog.setProgress(100, (int) (progress * 100));
                        }
                    });
                }
            }

            @Override
            public void onResult(boolean isOk, String msg, String url) {
                // The dialog is dismissed only if it was shown, and only while the activity is
                // alive.
                if (displayProgress) {
                    if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                        progressDialog.dismiss();
                    }
                }

                if (isOk) {
                    // "audio" stores the URL as ossMp3Url; every other share type stores it as
                    // shareUrl.
                    if (mShareType.equals("audio")) {
                        data.ossMp3Url = url;
                    }
                    else {
                        data.shareUrl = url;
                    }

                    // Saves the updated URL to the database before notifying the caller.
                    TtsDataDbHelper.getInstance(context).updateRecord(data);

                    callback.onSuccess();
                } else {
                    // The error alert and onError both depend on the activity not finishing; if it
                    // is finishing, the caller gets no callback.
                    if (!((Activity) context).isFinishing() ) {
                        new AlertDialog.Builder(context, R.style.DialogStyle)
                                .setTitle(null)
                                .setMessage(msg)
                                .setPositiveButton(BaseShareExportVoiceDataManage.this.context.getString(R.string.OK), null)
                                .show();

                        callback.onError(msg);
                    }
                }
            }
        });
    }

    public interface SuccessCallback {
        void onSuccess();
    }

    /**
     * Uploads any file, using mShareType as the extension argument, and keeps the URL in AppPrefs;
     * on failure only an alert is shown and callback is never called.
     */
    void uploadExportFile(String fileName, String mp3Path, String mShareType, ExportCallback callback, Context context) {
        // Always builds a new dialog and replaces the shared field, so one left by uploadMp3 or
        // uploadLrc is no longer referenced.
        progressDialog = new CommonTipsDialog(context, new CommonTipsDialog.ButtonListener (){
            @Override
            public void onRightClick() {
                OssUploader.getInstance(context).cancelUpload();
            }

            @Override
            public void onLeftClick() {

            }
        });

        progressDialog.showConfirm(context.getString(R.string.UploadFileToCloud  ), "取消");

        progressDialog.showProgress(0);

        UUID uuid = UUID.randomUUID();

        OssUploader.getInstance(context).upload(mp3Path, fileName, uuid.toString(),mShareType, null, new UploadListener() {
            @Override
            public void onProgress(float progress) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.setProgress(100, (int) (progress * 100));
                    }
                });
            }

            @Override
            public void onResult(boolean isOk, String msg, String url) {


                if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                    progressDialog.dismiss();
                }

                if (isOk) {
                        // The URL goes to one of three preference slots: "mp3", "png", or every
                        // other type.
                        if (mShareType.equals("mp3")) {
                            AppPrefs.getInstance(context).setMp3Url(url);
                        }
                        else if (mShareType.equals("png")) {
                            AppPrefs.getInstance(context).setPngUrl(url);
                        }
                        else {
                            AppPrefs.getInstance(context).setFileUrl(url);
                        }

                        callback.onSuccess();
                } else {
                    if (!((Activity) context).isFinishing() ) {
                        new AlertDialog.Builder(context)
                                .setTitle(null)
                                .setMessage(msg)
                                .setPositiveButton(BaseShareExportVoiceDataManage.this.context.getString(R.string.OK), null)
                                .show();
                    }
                }
            }
        });
    }

    /**
     * Uploads a lyric file with no progress UI; success passes the URL to listener, while failure
     * shows an alert and does not notify listener.
     */
    void uploadLrcFile(String key, String lrcPath, String fileName, LoginListener listener, Context context) {
        OssUploader.getInstance(context).upload(lrcPath, key, fileName,"", "", new UploadListener() {
            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onResult(boolean isOk, String msg, String url) {

                if (isOk) {
                    listener.onSuccess(url);
                } else {
                    if (!((Activity) context).isFinishing() ) {
                        new AlertDialog.Builder(context)
                                .setTitle(null)
                                .setMessage(msg)
                                .setPositiveButton(BaseShareExportVoiceDataManage.this.context.getString(R.string.OK ), null)
                                .show();
                    }
                }
            }
        });
    }

    /**
     * Uploads the record's lyric file and stores its URL as ossLrcUrl; callback only has a success
     * path.
     */
    void uploadLrc(TTSData data, boolean displayProgress, Context context, SuccessCallback callback) {
        if (displayProgress ) {
            // Unlike uploadMp3, a new dialog is created on every call that shows progress.
            progressDialog = new CommonTipsDialog(context, new CommonTipsDialog.ButtonListener (){
                @Override
                public void onRightClick() {
                    OssUploader.getInstance(context).cancelUpload();
                }
                @Override
                public void onLeftClick() {

                }});
            progressDialog.showConfirm(this.context.getString(R.string.UploadLrcToCloud  ), "取消");

            progressDialog.showProgress(0);

        }

        UUID uuid = UUID.randomUUID();
        String lrcPath = data.lrcFileName;

        // The uploader is obtained from the context field rather than the parameter, so
        // exportAudio must have set it.
        OssUploader.getInstance(this.context).upload(lrcPath, "share", uuid.toString(),"lrc", null, new UploadListener() {
            @Override
            public void onProgress(float progress) {
                if (displayProgress) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.setProgress(100, (int) (progress * 100));
                        }
                    });
                }
            }

            @Override
            public void onResult(boolean isOk, String msg, String url) {
                if (displayProgress ) {
                    if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                        progressDialog.dismiss();
                    }
                }

                if (isOk) {
                    // Stored on the record and saved before reporting success.
                    data.ossLrcUrl = url;

                    TtsDataDbHelper.getInstance(context).updateRecord(data);

                    callback.onSuccess();
                } else {
                    // The failure alert is built on the activity from CurrentActivityHolder, not
                    // on the passed context, and callback is not called.
                    new AlertDialog.Builder(CurrentActivityHolder.getInstance().getActivity())
                            .setTitle(null)
                            .setMessage(msg)
                            .setPositiveButton(BaseShareExportVoiceDataManage.this.context.getString(R.string.OK ), null)
                            .show();
                }
            }
        });
    }

    /**
     * Bare download with no dialog or progress; success and failure go straight to callback, and a
     * malformed URL only prints.
     */
    void downloadFile(String url, String dstDir, String dstFileName, ExportCallback callback) {
        try {
            OkHttpDownloader.getInstance().download(new URL(url), dstDir, dstFileName, new OkHttpDownloader.FileDownloadCallback() {
                @Override
                public void onDownloadSuccess(File file) {
                    callback.onSuccess();
                }

                @Override
                public void onDownloading(int progress) {
                }

                @Override
                public void onDownloadFailed(Exception e) {
                    callback.onError("");                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Generic upload with caller-chosen dir, name and extension, and no UI; each result goes to
     * listener.
     */
    void uploadToCloud(String cloudDir, String filePath, String orgFileName, String extName, LoginListener listener, Context context) {
        OssUploader.getInstance(context).upload(filePath, cloudDir, orgFileName, extName, "", new UploadListener() {
            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onResult(boolean isOk, String msg, String url) {

                if (isOk) {
                    listener.onSuccess(url);
                } else {
                    // onFailed receives the url argument, not msg.
                    listener.onFailed(url);
                }
            }
        });
    }

    /**
     * Downloads the record's ossMp3Url into the works dir as title plus ".mp3"; the progress
     * message reads the context field.
     */
    void downloadOssMp3(TTSData data, SuccessCallback callback, Context context) {
        CommonTipsDialog fetchingUrlDialog = new CommonTipsDialog(context, new CommonTipsDialog.ButtonListener (){
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
            }});
        fetchingUrlDialog.showMessage(this.context.getString(R.string.downloadMp3 ));
        fetchingUrlDialog.showProgress(0);

        try {
            // The file name is data.title + ".mp3", so the same title overwrites the earlier
            // download.
            OkHttpDownloader.getInstance().download(new URL(data.ossMp3Url), StoragePaths.getWorksDir(), data.title + ".mp3", new OkHttpDownloader.FileDownloadCallback() {
                @Override
                public void onDownloading(int progress) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            fetchingUrlDialog.setProgress(100, progress);
                        }
                    });
                }

                @Override
                public void onDownloadSuccess(File file) {
                    if (!((Activity) BaseShareExportVoiceDataManage.this.context).isFinishing() && !((Activity) BaseShareExportVoiceDataManage.this.context).isDestroyed()) {
                        fetchingUrlDialog.dismiss();
                    }

                    // The name is written to the ttsData field, not to data, and not saved to the
                    // database here.
                    ttsData.mp3worksName =  data.title + ".mp3";
                    callback.onSuccess();
                }

                @Override
                public void onDownloadFailed(Exception e) {
                    // Failure only closes the dialog; callback has no error method and is not
                    // called.
                    if (!((Activity) BaseShareExportVoiceDataManage.this.context).isFinishing() && !((Activity) BaseShareExportVoiceDataManage.this.context).isDestroyed()) {
                        fetchingUrlDialog.dismiss();
                    }
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads a file with a time limit and hands the returned URL to listener.
     */
    void fetchShareUrl(Context context, String filePath, String timeLimit, LoginListener listener) {
        OssUploader.getInstance(context).uploadTimeLimited(filePath, timeLimit,"", new UploadListener() {
            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onResult(boolean isOk, String msg, String url) {

                // Failure shows an alert only while the activity is not finishing, and listener is
                // not told.
                if (isOk) {
                    listener.onSuccess(url);
                } else {
                    if (!((Activity) context).isFinishing() ) {
                        new AlertDialog.Builder(context)
                                .setTitle(null)
                                .setMessage(msg)
                                .setPositiveButton(BaseShareExportVoiceDataManage.this.context.getString(R.string.OK ), null)
                                .show();
                    }

                }
            }
        });
    }
}
