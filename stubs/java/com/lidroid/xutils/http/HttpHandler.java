/*
 * Stand-in for xUtils 2's HttpHandler (com.lidroid.xutils.http): one running download; success or failure reaches
 * the callback on the main thread, a cancelled download reports nothing.
 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    public HttpHandler(final String url, final File target, final RequestCallBack<File> callback) {
        new Thread() {
            @Override
            public void run() {
                download(url, target, callback);
            }
        }.start();
    }

    public void cancel() {
        cancelled = true;
    }

    private void download(String url, File target, final RequestCallBack<File> callback) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (connection.getResponseCode() >= 300) {
                    // The status code and reason phrase share the message here, as in "404 Not
                    // Found"; xUtils keeps the code apart as the exception code and uses the
                    // reason phrase as the message.
                    throw new HttpException(connection.getResponseCode() + " " + connection.getResponseMessage());
                }
                File parent = target.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        if (cancelled) {
                            throw new HttpException("cancelled");
                        }
                        out.write(buffer, 0, count);
                    }
                }
            } finally {
                connection.disconnect();
            }
            if (callback != null && !cancelled) {
                mainHandler.post(() -> callback.onSuccess(new ResponseInfo<File>()));
            }
        } catch (final Exception e) {
            // A part of a file is not kept
            target.delete();
            if (callback != null && !cancelled) {
                final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e.toString());
                mainHandler.post(() -> callback.onFailure(error, error.getMessage()));
            }
        }
    }
}
