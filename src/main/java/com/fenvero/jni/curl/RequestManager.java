/*
 * Builds a POST for each call, runs it on HttpManager's pool and hands the outcome to the main
 * thread. postJson and postJson2 differ only in whether a checkcode header is sent. The server URL
 * is read when the request runs. The callback is never invoked on the caller's stack, because even
 * a rejection goes through the main-thread Handler.
 */
package com.fenvero.jni.curl;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

/**
 * Posts requests to the app's server: the JSON text in key goes to {server}/{type}/{tag}{apiPath},
 * with the user id, device id and server time as headers. Each call ends in exactly one success
 * (HTTP 200, with the reply text) or fail (the HTTP status, or -1 when no reply came), delivered on
 * the main thread.
 */
public class RequestManager {

    private String certPath;

    public void setCertPath(String certPath) {
        this.certPath = certPath;
    }

    public void postJson(int type, String apiPath, Map<String, String> params, String key, String tag,
                         HttpCallback callback) {
        // Passing null for the check code leaves out the checkcode header.
        post(type, null, apiPath, params, key, tag, callback);
    }

    /**
     * Like postJson, with the check code that tells the synthesis server the kind of quota asked for.
     */
    public void postJson2(int type, int checkCode, String apiPath, Map<String, String> params, String key,
                          String tag, HttpCallback callback) {
        post(type, checkCode, apiPath, params, key, tag, callback);
    }

    private void post(final int type, final Integer checkCode, final String apiPath,
                      final Map<String, String> params, final String key, final String tag,
                      final HttpCallback callback) {
        Runnable request = () -> {
            int code = -1;
            String body = null;
            try {
                // No separator is added between the server URL and the type, so the server URL
                // must end with one. For a server URL S ending in a slash, type 2, tag tts,
                // apiPath /list and params {a=1, b=x y}, this yields S2/tts/list?a=1&b=x+y, with
                // the parameter order following the map's iteration.
                StringBuilder url = new StringBuilder(HttpManager.INSTANCE.getServerUrl())
                        .append(type).append('/').append(tag).append(apiPath == null ? "" : apiPath);
                if (params != null && !params.isEmpty()) {
                    char separator = '?';
                    for (Map.Entry<String, String> param : params.entrySet()) {
                        url.append(separator).append(URLEncoder.encode(param.getKey(), "UTF-8"))
                                .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
                        separator = '&';
                    }
                }
                HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
                // The request allows 10 seconds to connect and up to 2 minutes without data while
                // reading the reply.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(120000);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // The identity and time headers are read from the native library on every request,
                // so an earlier setTime applies here.
                connection.setRequestProperty("userid", JniCurl.getUserId());
                connection.setRequestProperty("deviceid", JniCurl.getDeviceId());
                connection.setRequestProperty("time", String.valueOf(JniCurl.getTime()));
                if (checkCode != null) {
                    connection.setRequestProperty("checkcode", String.valueOf(checkCode));
                }
                try (OutputStream out = connection.getOutputStream()) {
                    // A null key sends an empty body; otherwise the key text is sent as the UTF-8
                    // JSON payload.
                    out.write((key == null ? "" : key).getBytes(StandardCharsets.UTF_8));
                }
                code = connection.getResponseCode();
                // Only status 200 reads the body. Any other status, including other 2xx codes,
                // leaves body null and so ends as fail(status). An empty 200 reply still gives a
                // non-null body and counts as success.
                if (code == HttpURLConnection.HTTP_OK) {
                    try (InputStream in = connection.getInputStream()) {
                        ByteArrayOutputStream reply = new ByteArrayOutputStream();
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            reply.write(buffer, 0, n);
                        }
                        body = new String(reply.toByteArray(), StandardCharsets.UTF_8);
                    }
                }
                connection.disconnect();
            } catch (IOException e) {
                // A failure while reading a 200 reply also lands here, with body still null, so it
                // is reported as -1.
                code = -1;
            }
            deliver(callback, body, code);
        };
        ExecutorService executor = HttpManager.INSTANCE.executor;
        try {
            // A null executor means Init never ran or Uninit has run. It is turned into a
            // rejection so that this case shares the fail(-1) path with a shut-down pool.
            if (executor == null) {
                throw new RejectedExecutionException("not initialized");
            }
            executor.execute(request);
        } catch (RejectedExecutionException e) {
            deliver(callback, null, -1);
        }
    }

    private static void deliver(final HttpCallback callback, final String body, final int code) {
        // A new Handler on the main Looper is made each time, so callbacks run on the main thread
        // whichever thread finished the request.
        new Handler(Looper.getMainLooper()).post(() -> {
            // The body decides the branch, not the code: a non-null body only ever comes from a
            // 200 reply.
            if (body != null) {
                callback.success(body);
            } else {
                callback.fail(code);
            }
        });
    }
}
