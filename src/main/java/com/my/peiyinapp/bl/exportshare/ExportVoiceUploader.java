/*
 * A singleton front over the base class's downloadFile; it adds no state and passes its arguments
 * straight through.
 */
package com.my.peiyinapp.bl.exportshare;

/**
 * Fetches the files the synthesis server made (audio frames, the whole mix, lyrics) into a local
 * directory.
 */
public class ExportVoiceUploader extends BaseShareExportVoiceDataManage {
    private static ExportVoiceUploader instance;

    public static synchronized ExportVoiceUploader getInstance() {
        if (instance == null) {
            instance = new ExportVoiceUploader();
        }
        return instance;
    }

    /**
     * Downloads url to dstDir/fileName; the callback hears success, or an error with an empty
     * message.
     */
    public void uploadVoice(String url, String dstDir, String fileName, ExportCallback callback) {
        // The callback is the base class's ExportCallback, the same type that exportVoice reports
        // through.
        downloadFile(url, dstDir, fileName, callback);
    }
}
