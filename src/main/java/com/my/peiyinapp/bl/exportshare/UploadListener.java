package com.my.peiyinapp.bl.exportshare;

/**
 * Progress and outcome of an OssUploader upload.
 */
public interface UploadListener {
    /**
     * The share sent so far, from 0 to 1.
     */
    void onProgress(float progress);

    /**
     * On the main thread; url is where the stored file is served, msg says why an upload failed.
     */
    void onResult(boolean isOk, String msg, String url);
}
