/*
 * Turns a work into a deliverable file and routes it. startExport, startRealExport and
 * fetchExportStatus each gather the audio: a tool's file, a fresh mp3 from exportVoice, or a
 * downloaded order result. prepareWorkFile and finishCopy copy it into the works dir, makeVideo
 * optionally wraps it in an mp4, and then handOn, shareWorkLink or shareText run on the main
 * thread. The singleton shares the held work (set through setData) and the latest context between
 * calls, so setData must come before startExport or fetchExportStatus. Failures reach the caller
 * through onFinish(false).
 */
package com.my.peiyinapp.bl.exportshare;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.bl.bizinterface.model.RealInfo;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.ffmpeg.FfmpgeCMD;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.dialog.ExportMp3Dialog;
import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.ui.exportshare.ExportUStorageActivity;
import com.my.peiyinapp.util.FileUtil;
import com.my.peiyinapp.util.config.StoragePaths;
import com.my.utils.strings.StringUtil;

import app.media.core.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Exports the held work, or a real-person order's result, as a file in the works dir and hands
 * it on by ExportType: saved to the phone or the album, sent to QQ, WeChat or another app, or
 * uploaded for a link. The video types turn an audio into an mp4 that shows the title. The context
 * given to getInstance must be an Activity.
 */
public class ShareExportManager extends BaseShareExportVoiceDataManage {
    private static ShareExportManager instance;

    /**
     * onSuccess5 gets the exported work (with any link it got); onFinish(false) tells of a failure.
     */
    public interface ExportCallback {
        void onSuccess5(TTSData ttsData);

        void onFinish(boolean success);
    }

    public interface ResultCallback {
        void onResult(boolean success);
    }

    /**
     * The next step of the pipeline; it is always given the file as it sits in the works dir, and
     * always on the main thread.
     */
    interface FileCallback {
        void onReady(File file);
    }

    private ShareExportManager(Context context) {
        this.context = context;
    }

    /**
     * Each call replaces the context, so the Activity passed last is used for dialogs, toasts and
     * started activities, including by callbacks still pending from an earlier call.
     */
    public static synchronized ShareExportManager getInstance(Context context) {
        if (instance == null) {
            instance = new ShareExportManager(context);
        } else {
            instance.context = context;
        }
        return instance;
    }

    public void setData(TTSData data) {
        ttsData = data;
    }

    /**
     * from is where the export started: a tool's result ("tools", "tools_video") already is the
     * file, a dubbing ("tts", "tts2") is exported to mp3 first. A work that is neither VIP nor paid
     * for is bought first (onFinish(false) when it is not).
     */
    public void startExport(final String from, final ExportType type, final ExportCallback callback) {
        // Captured once, so the purchase retry and all callbacks work on this work even if setData
        // changes the held one in the meantime.
        final TTSData data = ttsData;
        if (!data.isVip && !data.mp3Purchased && data.fee > 0) {
            // An unpaid work is bought with coins first, as for playing it in a loop.
            ExportMp3Dialog dialog = new ExportMp3Dialog(context);
            dialog.setData(data);
            dialog.setIndex(data.fee);
            // The retry runs the same check again, so the export goes on only once the work no
            // longer reads as unpaid.
            dialog.setListener(paid -> startExport(from, type, callback));
            // Dismissing the dialog after a successful purchase does nothing; dismissing it
            // without a purchase is how the failure is reported.
            dialog.setOnDismissListener(shown -> {
                if (!data.mp3Purchased) {
                    callback.onFinish(false);
                }
            });
            dialog.show();
            return;
        }
        if (type == ExportType.ExportToUStorage && !"tts2".equals(from)) {
            // The export to a computer: its page takes the held work there (fetchExportStatus).
            // From the player ("tts2") the same type only gets the work's link.
            context.startActivity(new Intent(context, ExportUStorageActivity.class));
            // Success here only means the page has opened; the file itself is produced later
            // through fetchExportStatus.
            callback.onSuccess5(data);
            return;
        }
        prepareWorkFile(from, data, type, callback, new FileCallback() {
            @Override
            public void onReady(File file) {
                // Both link types go through shareWorkLink; only ExportLinkType shares the link as
                // text, while the player's ExportToUStorage only makes sure the link exists.
                if (type == ExportType.ExportLinkType || type == ExportType.ExportToUStorage) {
                    shareWorkLink(data, file, type == ExportType.ExportLinkType, callback);
                } else if (handOn(file, type)) {
                    if ("tools_video".equals(from)) {
                        // The video tool shows the exported file's MD5; the export screen closes.
                        RefreshPayload done = new RefreshPayload("export2");
                        done.setText(file.getPath());
                        RxBus.get().post("refresh", done);
                    }
                    callback.onSuccess5(data);
                } else {
                    // handOn has already shown a toast for this failure.
                    callback.onFinish(false);
                }
            }
        });
    }

    /**
     * The order's result is downloaded to the works dir first; its link is the result's address.
     * onSuccess5 gets null, as there is no work.
     */
    public void startRealExport(final RealInfo realInfo, final ExportType type, final ExportCallback callback) {
        // downloadRealWork is the base class's method and reports through its own ExportCallback,
        // which is adapted here to this class's callback.
        downloadRealWork(context, realInfo, new BaseShareExportVoiceDataManage.ExportCallback() {
            @Override
            public void onSuccess() {
                final File file = new File(StoragePaths.getWorksDir() + realInfo.mp3worksName);
                FileCallback deliver = new FileCallback() {
                    @Override
                    public void onReady(File ready) {
                        // RealToUStorage shares the result's address as text and never uses the
                        // downloaded file; the ternary evaluates only one branch, so nothing is
                        // handed on in that case.
                        if (type == ExportType.RealToUStorage ? shareText(realInfo.resulturl) : handOn(ready, type)) {
                            callback.onSuccess5(null);
                        } else {
                            callback.onFinish(false);
                        }
                    }
                };
                // For RealAlbumType and RealVideoType, the download is first turned into an mp4
                // next to it.
                if (isVideo(type)) {
                    makeVideo(file, realInfo.title, callback, deliver);
                } else {
                    // Posted to the main thread because the download callback may arrive on
                    // another thread.
                    onMain(() -> deliver.onReady(file));
                }
            }

            @Override
            public void onError(String msg) {
                callback.onFinish(false);
            }
        });
    }

    /**
     * For the export to a computer: code is what the computer's page shows as a QR code. The held
     * work is exported and stored on the server as ustorage/{code}, where that page fetches it.
     */
    public void fetchExportStatus(final String code, final ResultCallback callback) {
        // An adapter: prepareWorkFile calls onFinish only to report a failure, so every onFinish
        // becomes onResult(false), and onSuccess5 is never reached on this path.
        final ExportCallback failed = new ExportCallback() {
            @Override
            public void onSuccess5(TTSData ttsData) {
            }

            @Override
            public void onFinish(boolean success) {
                callback.onResult(false);
            }
        };
        // Always prepared as a dubbing ("tts") with ExportToUStorage, which is not a video type,
        // so the uploaded file is the mp3 itself.
        prepareWorkFile("tts", ttsData, ExportType.ExportToUStorage, failed, new FileCallback() {
            @Override
            public void onReady(File file) {
                // Uri.encode keeps the code to a single path segment, percent-encoding any slash
                // or space in it. The empty ext adds no extension, and the null content type sends
                // application/octet-stream. Progress is ignored; only the upload's success reaches
                // the caller.
                OssUploader.getInstance(context).upload(file.getPath(), "ustorage", Uri.encode(code), "", null, new UploadListener() {
                    @Override
                    public void onProgress(float progress) {
                    }

                    @Override
                    public void onResult(boolean isOk, String msg, String url) {
                        callback.onResult(isOk);
                    }
                });
            }
        });
    }

    /**
     * Writes the work's file to the works dir under data.mp3worksName (its mp4 twin for the
     * video types) and hands it to ready; a failure ends in callback.onFinish(false).
     */
    void prepareWorkFile(String from, final TTSData data, ExportType type, final ExportCallback callback,
                         final FileCallback ready) {
        // Example: for a dubbing, works dir + "a.mp3"; for a video type this is still the audio
        // file, and makeVideo writes a.mp4 beside it.
        final File target = new File(StoragePaths.getWorksDir() + data.mp3worksName);
        // A target that already ends in .mp4, such as a video tool's result, is taken as the video
        // and is not encoded again.
        final FileCallback next = isVideo(type) && !target.getName().endsWith(".mp4")
                ? new FileCallback() {
                    @Override
                    public void onReady(File file) {
                        makeVideo(file, data.title, callback, ready);
                    }
                } : ready;
        // Created before either branch copies into it.
        new File(StoragePaths.getWorksDir()).mkdirs();
        // A tool's finished file is the export itself; the raw PCM that most audio tools hand over is
        // encoded to mp3 first, as a dubbing's is (exportVoice).
        if (("tools".equals(from) || "tools_video".equals(from)) && FileUtil.fileExists(data.mixPcmFileName)
                && !data.mixPcmFileName.endsWith(".pcm")) {
            // Reached only for an existing tool file that is not .pcm; a .pcm file or a missing
            // file falls through to exportVoice.
            finishCopy(new File(data.mixPcmFileName), target, callback, next);
            return;
        }
        exportVoice(context, data, new BaseShareExportVoiceDataManage.ExportCallback() {
            @Override
            public void onSuccess() {
                // exportVoice leaves its result at getTmpMp3Path, and that file is copied under
                // the work's name.
                finishCopy(new File(getTmpMp3Path()), target, callback, next);
            }

            @Override
            public void onError(String msg) {
                callback.onFinish(false);
            }
        });
    }

    private void finishCopy(File source, File target, ExportCallback callback, FileCallback next) {
        try {
            // Copying a file onto itself is skipped; comparing canonical paths makes two spellings
            // of the same path equal. getCanonicalPath can also throw, which lands in the failure
            // branch.
            if (!source.getCanonicalPath().equals(target.getCanonicalPath())) {
                FileUtil.copyFileInternal(source, target);
            }
            // The copy runs on the caller's thread; only the next step is moved to the main
            // thread.
            onMain(() -> next.onReady(target));
        } catch (IOException e) {
            onMain(() -> {
                ToastUtil.show(context, "导出失败");
                callback.onFinish(false);
            });
        }
    }

    /**
     * The export steps report on whatever thread did the work; the hand-on runs on the main thread.
     */
    private static void onMain(Runnable step) {
        // A new Handler on the main looper per call; steps posted from one thread run in the order
        // they were posted.
        new Handler(Looper.getMainLooper()).post(step);
    }

    private static boolean isVideo(ExportType type) {
        // The album and plain video types of both families, the own works and the real orders;
        // every other type hands on the audio as it is.
        return type == ExportType.ExportVideoAlbumType || type == ExportType.ExportVideoType
                || type == ExportType.RealAlbumType || type == ExportType.RealVideoType;
    }

    /**
     * Encodes audio with a still picture of the title into an mp4 next to it.
     */
    private void makeVideo(File audio, String title, final ExportCallback callback, final FileCallback ready) {
        String name = audio.getName();
        int dot = name.lastIndexOf('.');
        // Strips only the last extension of the file name, e.g. "a.b.mp3" in /w becomes /w/a.b.mp4
        // and "a" becomes /w/a.mp4, so the video lands next to the audio.
        final String videoPath = audio.getParent() + "/" + (dot < 0 ? name : name.substring(0, dot)) + ".mp4";
        // Every video shares one cover path, so each call overwrites the previous cover.
        String coverPath = StoragePaths.getTmpDir() + "cover.png";
        // A 640x480 picture with the title centered at x 320 and its baseline at y 250; long
        // titles are not wrapped and can run past the edges.
        Bitmap cover = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cover);
        canvas.drawColor(Color.rgb(0x3F, 0x51, 0xB5));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(40);
        paint.setTextAlign(Paint.Align.CENTER);
        // A null title draws an empty string, giving a plain cover.
        canvas.drawText(StringUtil.isEmpty(title) ? "" : title, 320, 250, paint);
        new File(StoragePaths.getTmpDir()).mkdirs();
        try (FileOutputStream out = new FileOutputStream(coverPath)) {
            cover.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // This failure is reported on the calling thread, unlike the ffmpeg failures below,
            // which are posted to the main thread.
            callback.onFinish(false);
            return;
        }
        FfmpgeCMD.runImageToVideo(coverPath, audio.getPath(), videoPath, new LoginListener() {
            // Only the first outcome counts; a success after a failure, or a failure after a
            // success, is ignored.
            private volatile boolean done;

            @Override
            public void onSuccess(String path) {
                if (!done) {
                    done = true;
                    onMain(() -> ready.onReady(new File(videoPath)));
                }
            }

            @Override
            public void onFailed(String msg) {
                if (!done) {
                    done = true;
                    onMain(() -> {
                        ToastUtil.show(context, msg);
                        callback.onFinish(false);
                    });
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                // Routes through the one-argument form, so it shares the done guard and the toast.
                onFailed(msg);
            }
        });
    }

    /**
     * Uploads the work's mp3 unless it already has a link; the link is then shared as text
     * (ExportLinkType) or left in ossMp3Url for the caller (the player's link).
     */
    private void shareWorkLink(final TTSData data, File file, final boolean share, final ExportCallback callback) {
        // An existing link is reused without uploading again.
        if (!StringUtil.isEmpty(data.ossMp3Url)) {
            if (!share || shareText(data.ossMp3Url)) {
                callback.onSuccess5(data);
            } else {
                callback.onFinish(false);
            }
            return;
        }
        // The success path reads data.ossMp3Url again; when sharing, shareText returns false on an
        // empty link, so a link that is still empty ends in onFinish(false).
        uploadMp3(data, "audio", file.getPath(), true, new BaseShareExportVoiceDataManage.ExportCallback() {
            @Override
            public void onSuccess() {
                if (!share || shareText(data.ossMp3Url)) {
                    callback.onSuccess5(data);
                } else {
                    callback.onFinish(false);
                }
            }

            @Override
            public void onError(String msg) {
                callback.onFinish(false);
            }
        }, context);
    }

    /**
     * Saves the file to the phone or the album, or sends it to another app; false when that failed.
     */
    boolean handOn(File file, ExportType type) {
        // The card and plain video types save to the external root, the album types to DCIM, and
        // the QQ and WX types go to those apps' packages. Every other type, such as file or link,
        // opens the system chooser.
        switch (type) {
            case ExportCardType:
            case ExportVideoType:
            case RealCardType:
            case RealVideoType:
                return saveCopy(file, new File(StoragePaths.getExternalRootPath()));
            case ExportVideoAlbumType:
            case RealAlbumType:
                return saveCopy(file, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
            case ExportToQQ:
            case RealToQQ:
                return shareFile(file, "com.tencent.mobileqq");
            case ExportToWX:
            case RealToWX:
                return shareFile(file, "com.tencent.mm");
            default:
                return shareFile(file, null);
        }
    }

    /**
     * Returns false only when the copy fails; the media scan is started without waiting for it, so
     * the gallery picks the file up later.
     */
    private boolean saveCopy(File file, File dir) {
        File copy = new File(dir, file.getName());
        try {
            dir.mkdirs();
            FileUtil.copyFileInternal(file, copy);
        } catch (IOException e) {
            ToastUtil.show(context, "保存失败");
            return false;
        }
        MediaScannerConnection.scanFile(context, new String[]{copy.getPath()}, null, null);
        ToastUtil.show(context, "已保存到" + copy.getPath());
        return true;
    }

    /**
     * Sends the file to the app of the given package, or to the one the user picks when it is null.
     */
    private boolean shareFile(File file, String targetPackage) {
        String name = file.getName();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".lrc") ? "text/plain" : "audio/*");
        // This flag is what gives the receiving app read access to the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // The authority must match the provider the app declares; FileProvider throws
            // IllegalArgumentException for a file outside its configured paths, and that is caught
            // below in the same way as a missing app.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file));
            if (targetPackage == null) {
                context.startActivity(Intent.createChooser(intent, "分享到:"));
            } else {
                // With a package set, ActivityNotFoundException means that app is not installed.
                intent.setPackage(targetPackage);
                context.startActivity(intent);
            }
            return true;
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            ToastUtil.show(context, "没有可以接收此文件的应用");
            return false;
        }
    }

    boolean shareText(String text) {
        // An empty text starts nothing and reports failure, which shareWorkLink and
        // startRealExport turn into onFinish(false).
        if (StringUtil.isEmpty(text)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, "分享到:"));
        // Returns true once the chooser has started, even if the user then cancels it.
        return true;
    }
}
