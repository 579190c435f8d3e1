/*
 * Checks that the held work's lyrics file exists, then takes one of two paths. For the link type
 * it shares the lyrics' link, uploading the lyrics first when the work has none. For every other
 * type it copies the file into the works dir under the work's title and passes the copy to
 * ShareExportManager.handOn. The singleton keeps the last context and the last work between calls,
 * so setTtsData must be called before export.
 */
package com.my.peiyinapp.bl.exportshare;

import android.content.Context;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.util.FileUtil;
import com.my.peiyinapp.util.config.StoragePaths;
import com.my.utils.strings.StringUtil;

import app.media.core.util.ToastUtil;

import java.io.File;
import java.io.IOException;

/**
 * Exports the lyrics (LRC file) of a work: sent to another app (file), shared as a link, or saved
 * to the phone (card). The context given to getInstance must be an Activity.
 */
public class ExportShareManager2 {
    private static ExportShareManager2 instance;
    private Context context;
    private TTSData ttsData;

    public static synchronized ExportShareManager2 getInstance(Context context) {
        if (instance == null) {
            instance = new ExportShareManager2();
        }
        // The context is replaced on every call, so the most recent caller's context is the one
        // used.
        instance.context = context;
        return instance;
    }

    public void setTtsData(TTSData ttsData) {
        this.ttsData = ttsData;
    }

    public void export(BaseShareExportVoiceDataManage.ExportType type) {
        final ShareExportManager manager = ShareExportManager.getInstance(context);
        if (ttsData == null || !FileUtil.fileExists(ttsData.lrcFileName)) {
            ToastUtil.show(context, context.getString(R.string.file_not_exist));
            return;
        }
        if (type == BaseShareExportVoiceDataManage.ExportType.ExportLinkType) {
            if (!StringUtil.isEmpty(ttsData.ossLrcUrl)) {
                manager.shareText(ttsData.ossLrcUrl);
            } else {
                // Captured so that the success callback shares this work's link even if setTtsData
                // changes the held work in the meantime.
                final TTSData data = ttsData;
                manager.uploadLrc(data, true, context, new BaseShareExportVoiceDataManage.SuccessCallback() {
                    @Override
                    public void onSuccess() {
                        manager.shareText(data.ossLrcUrl);
                    }
                });
            }
            return;
        }
        // The copy carries the work's title, e.g. "春节祝福.lrc".
        File lrc = new File(StoragePaths.getWorksDir() + ttsData.title + ".lrc");
        try {
            new File(StoragePaths.getWorksDir()).mkdirs();
            FileUtil.copyFileInternal(new File(ttsData.lrcFileName), lrc);
        } catch (IOException e) {
            ToastUtil.show(context, "导出失败");
            return;
        }
        // Because the copy is named .lrc, shareFile sends it as text/plain; handOn shows its own
        // toast when it fails, and its result is not used here.
        manager.handOn(lrc, type);
    }
}
