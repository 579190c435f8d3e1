/*
 * Submits a media file to the server's videoTrans command, then polls getTransResult until the
 * task ends, both on one BackgroundExecutor thread. With isVideoOnly, extract may first convert
 * the file to mp3 with FfmpgeCMD, then extractAudio passes it to ShareVoiceManager and submits the
 * returned path. Otherwise the given path is submitted as is. Each request is a fastjson object
 * with cmd, base and param, encrypted by CryptoUtil under the command number, and each reply's
 * data field is decrypted with the same key. sourcePath carries the file between steps, so a
 * second extract on one instance can change what the first one shares.
 */
package com.my.peiyinapp.dialog2;

import android.app.Activity;

import com.fenvero.jni.curl.HttpManager;
import com.my.peiyinapp.bl.exportshare.ShareVoiceManager;
import com.my.peiyinapp.bl.ffmpeg.FfmpgeCMD;
import com.my.peiyinapp.net.callback.CodeMessageCallback;
import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.util.BackgroundExecutor;
import com.my.peiyinapp.util.CryptoUtil;
import com.my.peiyinapp.util.config.StoragePaths;
import core.debug.log.LogUtil;
import app.media.core.util.TimeFormatter;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Sends a media file for transcription to the app's server (HttpManager's address) and reports the
 * outcome through callback.onSuccess. Code 2 carries the recognised text and code 3 a failure
 * message. Both come from the background executor thread.
 */
public class CopyExtractor {
    /**
     * Written by extract and read by extractAudio. After a conversion it points at the temp
     * extract.mp3 instead of the original.
     */
    String sourcePath;
    /**
     * Never called for share or conversion failures, which go to LoginCallbacks instead, so the
     * caller hears nothing on those paths.
     */
    CodeMessageCallback callback;

    public CopyExtractor(Activity activity, CodeMessageCallback callback) {
        this.callback = callback;
        this.activity = activity;
    }

    /**
     * Used only in extractAudio, where it is passed to ShareVoiceManager twice.
     */
    Activity activity;

    /**
     * Blocks the calling thread until the task reaches status 2 or 3, the server answers with a
     * code other than "200", or a request fails. Any other status is polled again after 3 seconds.
     */
    private void pollResult(String taskId) {
        // Each exit breaks right after one callback report. The callback runs inside the try, so
        // if it throws, the catch sends a second report with code 3.
        while (true) {
            // Rebuilt on every pass so each request carries the current timestamp. c=1053 pairs
            // with the "1053" key used to encrypt the request and decrypt the reply.
            String inurl = HttpManager.INSTANCE.getServerUrl() + "tuiwen/tts/api/c=1053&v=3.0&t=" + TimeFormatter.getTimestamp() + "&a=voiceapp";

            java.util.HashMap<String, String> param = new HashMap<>();
            // taskId is the value returned by the videoTrans submit.
            param.put("taskId", taskId);

            com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
            json.put("cmd", "getTransResult");
            json.put("base", AppUtils.getBaseInfo());
            json.put("param", param);

            String inparam = json.toJSONString();
            String encryptedParam = CryptoUtil.encrypt(inparam, "1053");
            // Logs the URL and the plaintext JSON; only the body that is sent is encrypted.
            LogUtil.log(inurl);
            LogUtil.log(inparam);
            MediaType JSON2 = MediaType.parse("application/json");
            // OkHttp encodes the string as UTF-8 because the media type names no charset.
            RequestBody body = RequestBody.create(JSON2, encryptedParam);
            okhttp3.Request.Builder builder2 = new Request.Builder();
            builder2.url(inurl);
            builder2.addHeader("Content-Type", "application/json; charset=utf-8");
            builder2.post(body);
            Request request = builder2.build();

            try {
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                // Each phase may wait up to 180 seconds, so one stalled pass can hold the thread
                // for minutes before the catch reports failure.
                builder.connectTimeout(180, TimeUnit.SECONDS);
                builder.readTimeout(180, TimeUnit.SECONDS);
                builder.writeTimeout(180, TimeUnit.SECONDS);
                // Keeps up to 20 idle connections alive for 5 minutes, but a new client is built
                // on every pass.
                builder.connectionPool(new okhttp3.ConnectionPool(10 * 2, 5L, TimeUnit.MINUTES));

                OkHttpClient okHttpClient = builder.build();

                okhttp3.Call call = okHttpClient.newCall(request);
                // execute is synchronous and blocks this thread until the reply arrives or a
                // timeout throws.
                okhttp3.Response response = call.execute();

                String result = response.body().string();
                org.json.JSONObject res = new org.json.JSONObject(result);
                if (res.getString("code").equals("200")) {
                    String data = res.getString("data");
                    data = CryptoUtil.decrypt(data, "1053");
                    // The decrypted data must be JSON with a status field; otherwise a
                    // JSONException leads to the catch and code 3.
                    org.json.JSONObject obj = new org.json.JSONObject(data);

                    // Status is compared as a string. For example, "1" or "0" matches neither
                    // branch and falls through to close and sleep.
                    String pollStatus = obj.getString("status");
                    if (pollStatus.equals("2")) {// 成功
                        // The result field is handed on unchanged as the message of code 2.
                        String fileUrl = obj.getString("result");
                        callback.onSuccess(2, fileUrl);
                        break;
                    } else if (pollStatus.equals("3")) {//失败

                        callback.onSuccess(3, "提取失败!");
                        break;
                    }
                } else {
                    String error = CryptoUtil.decrypt(res.getString("data"), "1053");
                    callback.onSuccess(3, "提取失败!");
                    break;
                }
                // Closed before the sleep so the response is not held open during the 3-second
                // wait.
                response.close();
                // Only statuses other than 2 and 3 reach here, and the loop has no upper bound on
                // passes.
                Thread.sleep(3 * 1000);
            } catch (Exception ex) {
                // Covers IOException from the call, JSONException from a missing key or bad JSON,
                // and InterruptedException from the sleep. All of them end polling with code 3.
                ex.printStackTrace();
                callback.onSuccess(3, "提取失败!");
                break;
            }
        }
    }

    /**
     * The submit and all of its polling run on one executor thread, which stays busy until the
     * task finishes.
     */
    private void submitVideoTask(String videoPath) {
        // Returns at once. The submit and the whole polling loop run later on the executor.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // c=1054 matches the "1054" key used below both to encrypt the body and to decrypt
                // the reply.
                String inurl = HttpManager.INSTANCE.getServerUrl() + "tuiwen/tts/api/c=1054&v=3.0&t=" + TimeFormatter.getTimestamp() + "&a=voiceapp";

                java.util.HashMap<String, String> param = new HashMap<>();
                // The key is videoPath whatever the file is; extract's non-video route also sends
                // its path here.
                param.put("videoPath", videoPath);

                com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
                json.put("cmd", "videoTrans");
                json.put("base", AppUtils.getBaseInfo());
                json.put("param", param);

                String inparam = json.toJSONString();
                String encryptedParam = CryptoUtil.encrypt(inparam, "1054");
                LogUtil.log(inurl);
                LogUtil.log(inparam);
                MediaType JSON2 = MediaType.parse("application/json");
                RequestBody body = RequestBody.create(JSON2, encryptedParam);
                okhttp3.Request.Builder builder2 = new Request.Builder();
                builder2.url(inurl);
                builder2.addHeader("Content-Type", "application/json; charset=utf-8");
                builder2.post(body);
                Request request = builder2.build();

                try {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.connectTimeout(180, TimeUnit.SECONDS);
                    builder.readTimeout(180, TimeUnit.SECONDS);
                    builder.writeTimeout(180, TimeUnit.SECONDS);
                    builder.connectionPool(new okhttp3.ConnectionPool(10 * 2, 5L, TimeUnit.MINUTES));

                    OkHttpClient okHttpClient = builder.build();

                    okhttp3.Call call = okHttpClient.newCall(request);
                    // A synchronous call; running it inside the executor task keeps it from
                    // blocking the caller of submitVideoTask.
                    okhttp3.Response response = call.execute();

                    String result = response.body().string();
                    org.json.JSONObject res = new org.json.JSONObject(result);
                    if (res.getString("code").equals("200")) {
                        String data = res.getString("data");
                        data = CryptoUtil.decrypt(data, "1054");
                        org.json.JSONObject obj = new org.json.JSONObject(data);
                        // The decrypted data must carry taskId; if it is missing, the
                        // JSONException goes to the catch and code 3.
                        String taskId = obj.getString("taskId");
                        // Polling runs inside this call, so response is closed only after it
                        // returns.
                        pollResult(taskId);

                    } else {
                        String error = CryptoUtil.decrypt(res.getString("data"), "1054");
                        // A rejected submit is reported with the same code 3 as a failed task.
                        // Exceptions are printed and reported with code 3 as well.
                        callback.onSuccess(3, "提取失败!");
                    }
                    response.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    callback.onSuccess(3, "提取失败!");
                }
            }
        });
    }

    /**
     * Hands sourcePath to ShareVoiceManager under a name like "extract_1700000000.mp3" in epoch
     * seconds. The path it returns is what gets submitted.
     */
    public void extractAudio(String fileType) {
        // Only whole seconds go into the name, so two calls within the same second produce the
        // same file name. fileType becomes the extension.
        ShareVoiceManager.getInstance(activity).shareWithConfig(activity,
                sourcePath, "extract_" + System.currentTimeMillis() / 1000 + "." + fileType, new LoginListener() {
                    @Override
                    public void onSuccess(String path) {
                        // The path ShareVoiceManager returns, not sourcePath, is what the server
                        // receives.
                        submitVideoTask(path);
                    }

                    @Override
                    public void onFailed(String msg) {
                        // The listener passes itself to LoginCallbacks, and callback is not told
                        // of the failure.
                        LoginCallbacks.notifyFailed(this, msg);
                    }

                    @Override
                    public void onFailed(String errorCode, String msg) {
                        LoginCallbacks.notifyFailedWithMessage(this, errorCode, msg);
                    }
                });
    }

    /**
     * With isVideoOnly, names ending in "wav" or "mp3" go straight to extractAudio
     * (case-sensitive, no dot check). Anything else is first run through FfmpgeCMD. Without
     * isVideoOnly, path is submitted directly and skips the share step.
     */
    public void extract(String path, boolean isVideoOnly) {
        if (isVideoOnly) {
            String videoPath = path;
            // Must be set before extractAudio, which reads sourcePath rather than taking a
            // parameter.
            sourcePath = path;
            // For example, "clip.WAV" goes to conversion, while "notes_wav" with no extension is
            // shared as wav.
            if (videoPath.endsWith("wav")) {
                extractAudio("wav");
            } else if (videoPath.endsWith("mp3")) {
                extractAudio("mp3");
            } else {
                // The output path is fixed, so every run overwrites the same extract.mp3.
                FfmpgeCMD.runConvertToMp3(videoPath, StoragePaths.getFilesTmpPath() + "extract.mp3", new LoginListener() {
                    @Override
                    public void onSuccess(String msg) {
                        // Switched to the converted file only on success; on failure sourcePath
                        // keeps the original path.
                        sourcePath = StoragePaths.getFilesTmpPath() + "extract.mp3";
                        extractAudio("mp3");
                    }

                    @Override
                    public void onFailed(String msg) {
                        LoginCallbacks.notifyFailed(this, msg);
                    }

                    @Override
                    public void onFailed(String err, String msg) {
                        LoginCallbacks.notifyFailedWithMessage(this, err, msg);
                    }
                });
            }
        } else {
            String audioPath = path;
            sourcePath = path;
            // No conversion and no ShareVoiceManager step run; the path as given goes into the
            // videoPath field.
            submitVideoTask(audioPath);
        }
    }
}
