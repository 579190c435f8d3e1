/*
 * Sends a local file to the server on a new thread, streaming it as a fixed-length POST body while
 * reporting progress, then posts the outcome to the main thread. upload and uploadTimeLimited only
 * build the key under files/, and post does the work. The connection and cancelled fields are
 * shared between the upload thread and cancelUpload, which is why both are volatile.
 */
package com.my.peiyinapp.bl.exportshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.my.peiyinapp.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stores files on the app's server: the file goes as the body of a POST to
 * {server}/files/{dir}/{name}, and the server then serves it at that address. The server is the
 * string resource app_server_url unless the system property app.server.url is set. One upload runs
 * at a time; cancelUpload stops it.
 */
public class OssUploader {
    private static OssUploader instance;
    /**
     * Fixed when the first getInstance runs; later changes to the system property are not picked
     * up.
     */
    private final String serverUrl;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile HttpURLConnection connection;
    private volatile boolean cancelled;

    private OssUploader(Context context) {
        // The system property wins when it is set; otherwise the string resource is used.
        serverUrl = System.getProperty("app.server.url", context.getString(R.string.app_server_url));
    }

    public static synchronized OssUploader getInstance(Context context) {
        if (instance == null) {
            // The application context is used, so the singleton does not keep the caller's
            // Activity.
            instance = new OssUploader(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Stores path as dir/objectKey, with ".ext" appended when ext is not empty. A null or empty
     * contentType sends the file as application/octet-stream.
     */
    public void upload(String path, String dir, String objectKey, String ext, String contentType, UploadListener listener) {
        // Example: objectKey "abc" with ext "mp3" gives "abc.mp3"; with an empty or null ext it
        // gives "abc".
        String name = objectKey + (ext == null || ext.isEmpty() ? "" : "." + ext);
        post(path, dir + "/" + name, contentType, listener);
    }

    /**
     * Stores path under temp/ with the given name, for a server task that fetches it soon after.
     */
    public void uploadTimeLimited(String path, String fileName, String contentType, UploadListener listener) {
        post(path, "temp/" + fileName, contentType, listener);
    }

    public void cancelUpload() {
        // The flag is set before the disconnect, so the IOException that the disconnect causes on
        // the upload thread is reported as a cancellation rather than as a network error.
        cancelled = true;
        HttpURLConnection current = connection;
        if (current != null) {
            current.disconnect();
        }
    }

    private void post(final String path, final String key, final String contentType, final UploadListener listener) {
        // Reset at the start of each upload, so a cancel made before this call does not affect it.
        cancelled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Adds a slash only when the server address lacks one, e.g. a server ending in
                // "/api" and the key "temp/a.mp3" give ".../api/files/temp/a.mp3".
                String url = serverUrl + (serverUrl.endsWith("/") ? "" : "/") + "files/" + key;
                File file = new File(path);
                try (InputStream in = new FileInputStream(file)) {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    connection = conn;
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(60000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    // Sets the body length in advance, so the file is streamed rather than
                    // buffered whole in memory.
                    conn.setFixedLengthStreamingMode(file.length());
                    conn.setRequestProperty("Content-Type",
                            contentType == null || contentType.isEmpty() ? "application/octet-stream" : contentType);
                    long sent = 0;
                    try (OutputStream out = conn.getOutputStream()) {
                        byte[] buffer = new byte[8192];
                        // read returns -1 at the end of the file, which ends the loop.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                            sent += n;
                            // Called on the upload thread, not the main thread; e.g. 8192 bytes
                            // sent of a 16384-byte file reports 0.5.
                            listener.onProgress(file.length() == 0 ? 1f : (float) sent / file.length());
                        }
                    }
                    // The response code is read only after the body stream is closed.
                    int code = conn.getResponseCode();
                    conn.disconnect();
                    // Only 200 counts as success; any other code, including other 2xx codes, is
                    // reported as a failure with the code in the message.
                    if (code == HttpURLConnection.HTTP_OK) {
                        finish(listener, true, "", url);
                    } else {
                        finish(listener, false, "上传失败(" + code + ")", null);
                    }
                } catch (IOException e) {
                    // Also covers a missing source file, since FileInputStream throws
                    // FileNotFoundException, which is an IOException.
                    finish(listener, false, cancelled ? "上传已取消" : "上传失败,请检查网络", null);
                } finally {
                    // Cleared so that a later cancelUpload does not disconnect a connection that
                    // has already finished.
                    connection = null;
                }
            }
        }).start();
    }

    /**
     * Posts to the main looper, which is where UploadListener.onResult is promised to run.
     */
    private void finish(final UploadListener listener, final boolean ok, final String msg, final String url) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(ok, msg, url);
            }
        });
    }
}
