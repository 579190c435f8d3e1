/*
 * Checks whether a newer build is offered by the remote config held in ConfigManager, prompts the
 * user, downloads the APK on a background thread while a progress dialog shows the percentage,
 * then hands the file to the system package installer. The download thread and the UI thread share
 * the progress, downloadDir, dialog, progressBar and cancelled fields. The thread posts what codes
 * 1 (progress) and 2 (finished) to the handler, which updates the bar or starts the install on the
 * handler's thread. showProgressDialog or showStyledProgress must assign dialog and progressBar
 * before startDownload runs, because the thread and handler use both.
 */
package com.my.peiyinapp.update.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.my.peiyinapp.R;
import com.my.peiyinapp.common.analytics.ConfigManager;
import com.my.peiyinapp.common.analytics.EventTracker;
import com.my.peiyinapp.util.ScreenUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import app.media.core.util.ToastUtil;

public class UpdateManager {
    private ProgressBar progressBar;
    private Dialog dialog;
    /**
     * Last computed download percentage, written by the download thread and read by the handler
     * when it receives message 1.
     */
    private int progress;
    private Context context;
    /**
     * Set by the download thread and read later by installApk, so installApk finds the file only
     * after a download has run.
     */
    private String downloadDir;
    /**
     * Set by the cancel button or dialog cancel, and checked by the download loop after each chunk
     * is written.
     */
    private boolean cancelled = false;

    public UpdateManager(Context context) {
        this.context = context;
    }

    // Downloads the update APK into the app's own Download folder and reports progress to the handler
    private class AuthConfig extends Thread {
        public void run() {
            try {
                String state = Environment.getExternalStorageState();
                if (state.equals(Environment.MEDIA_MOUNTED)) {
                    downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath();
                    URL url = new URL(ConfigManager.getInstance().getNewVersionUrl());
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    int length = conn.getContentLength();
                    InputStream is = conn.getInputStream();
                    File file = new File(downloadDir);
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    File apkFile = new File(downloadDir, "tmp.apk");
                    FileOutputStream fos = new FileOutputStream(apkFile);
                    int count = 0;
                    byte[] buf = new byte[1024];
                    while (true) {
                        int numRead = is.read(buf);
                        count += numRead;
                        // Float division keeps the fraction before scaling, for example 512000 of
                        // 1024000 bytes gives 0.5 × 100 = 50.
                        progress = (int) ((float) count / length * 100);
                        handler.sendEmptyMessage(1);
                        // InputStream.read returns -1 at end of stream, so this branch is the
                        // normal completion path and posts message 2 to start installing.
                        if (numRead <= 0) {
                            handler.sendEmptyMessage(2);
                            break;
                        }
                        fos.write(buf, 0, numRead);
                        // A cancelled download stops here without posting message 2, so no install
                        // is attempted and the partial tmp.apk stays on disk.
                        if (cancelled) {
                            break;
                        }
                    }
                    fos.close();
                    is.close();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Runs after success, cancel, an IO error or an unmounted storage state alike, so the
            // progress dialog closes in every case.
            dialog.dismiss();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    progressBar.setProgress(progress);
                    break;
                case 2:
                    installApk();
                    break;
            }
        }

    };

    private void startDownload() {
        new AuthConfig().start();
    }

    /**
     * The update layout replaces the window content after show(), stretched to the full screen
     * width, so its views are found through the window. Cancel only closes the prompt; update
     * closes it and opens the progress dialog, which starts the download.
     */
    private void showUpdateDialog() {
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.DialogStyle).setTitle("")
                .setMessage("").create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
        dialog.setView(view);
        dialog.show();
        dialog.getWindow().setLayout((int) (ScreenUtils.getScreenWidth(context) * 1.0), LayoutParams.MATCH_PARENT);
        dialog.getWindow().setContentView(R.layout.dialog_update);
        TextView desc = dialog.getWindow().findViewById(R.id.desc);
        desc.setText(ConfigManager.getInstance().getNewVersionDesc());

        dialog.getWindow().findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().findViewById(R.id.update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showProgressDialog();
            }
        });
    }

    private void installApk() {
        File apkFile = new File(downloadDir, "tmp.apk");
        if (!apkFile.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        String type = "application/vnd.android.package-archive";
        if (Build.VERSION.SDK_INT >= 24) {
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".updatefileprovider", apkFile);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.setDataAndType(uri, type);
        } else {
            i.setDataAndType(Uri.fromFile(apkFile), type);
        }
        context.startActivity(i);
    }

    private boolean needUpdate() {
        int versioncode = getVersionCode(context);
        // Integer.valueOf throws NumberFormatException if the configured code is not numeric.
        int cversioncode = Integer.valueOf(ConfigManager.getInstance().getNewVersionCode());
        if (cversioncode > versioncode) {
            return true;
        }
        return false;
    }

    private int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            // Returns 0 when the package is not found, so needUpdate then reports an update for
            // any positive remote code.
            versionCode = context.getPackageManager().getPackageInfo("com.my.peiyinapp", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    private void showProgressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("正在更新");
        View view = LayoutInflater.from(context).inflate(R.layout.softupdate_progress, null);
        progressBar = view.findViewById(R.id.update_progress);
        builder.setView(view);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The button click and the cancel listener below both set the flag, covering the
                // button as well as the back key or a touch outside.
                cancelled = true;
            }
        });
        dialog = builder.create();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelled = true;
            }
        });
        dialog.show();
        // The download starts only after dialog and progressBar are assigned, which the thread and
        // handler rely on.
        startDownload();
    }

    /**
     * Like showProgressDialog but with the custom style and no cancel button or listener, so the
     * dialog closes only when the download thread ends.
     */
    public void showStyledProgress() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
        builder.setTitle("正在更新");
        View view = LayoutInflater.from(context).inflate(R.layout.softupdate_progress, null);
        progressBar = view.findViewById(R.id.update_progress);
        builder.setView(view);
        dialog = builder.create();
        dialog.show();

        startDownload();

    }

    public boolean checkMinVersion() {
        // A next-release value of 0 turns this check off and always allows the current version.
        if (Integer.valueOf(ConfigManager.getInstance().getNextReleaseVersion()) == 0) {
            return true;
        }
        int version = getVersionCode(context);
        // Returns false, after logging an event, only when the configured next-release version is
        // below the installed code and a positive new version code is configured; for example next
        // release 5, installed 7 and new code 8 blocks.
        if (Integer.valueOf(ConfigManager.getInstance().getNextReleaseVersion()) < version &&
                Integer.valueOf(ConfigManager.getInstance().getNewVersionCode()) > 0) {
            EventTracker.trackEvent(context, "VersionNotAvailable", "SHA1: " + version);
            return false;
        }
        return true;
    }

    public void checkUpdate(int source) {
        if (needUpdate()) {
            showUpdateDialog();
        } else {
            // Only source 2 gets a message when already up to date; any other source stays silent
            // in that case.
            if (source == 2)
            ToastUtil.show(context, "已经是最新版本");
        }
    }
}
