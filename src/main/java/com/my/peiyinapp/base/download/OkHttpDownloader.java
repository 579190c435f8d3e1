/*
 * Downloads a URL into a file with one shared OkHttp client, created lazily by getInstance with
 * 180-second connect, read and write timeouts. download enqueues the request, and OkHttp calls
 * back on its own worker thread. There the body is streamed to dirPath/fileName while percentage
 * progress, then success or failure, is passed to the FileDownloadCallback.
 */
package com.my.peiyinapp.base.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载类
 */
public class OkHttpDownloader {
    private static OkHttpDownloader instance;
    private final OkHttpClient client;


    private OkHttpDownloader(){
        OkHttpClient.Builder builder= new OkHttpClient().newBuilder();
        // 三项超时均设为180秒
        builder.connectTimeout(180, TimeUnit.SECONDS);
        builder.writeTimeout(180, TimeUnit.SECONDS);
        builder.readTimeout(180, TimeUnit.SECONDS);
        client = builder.build();
    }


    /**
     * Builds the client on the first call and returns that same instance afterwards.
     */
    public static OkHttpDownloader getInstance(){
        if (instance == null){
            instance = new OkHttpDownloader();
        }
        return instance;
    }


    /**
     * 文件下载
     * @param dirPath -- 下载存放的路径
     * @param fileName -- 文件名
     * @param callback -- 回调方法
     */
    public void download(URL url,final String dirPath,final  String fileName, final FileDownloadCallback callback){
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        final Request request = builder.build();
        final Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures before any response arrive here, and no directory or file is
                // created on this path.
                callback.onDownloadFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] buf = new byte[2048];
                int len = 0;
                long count = 0;
                InputStream is = null;
                FileOutputStream fos = null;
                File dir = new File(dirPath);
                // The directory is made before the status check, so it exists even when the
                // response fails.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(dir, fileName);
                try {
                    // A non-2xx status closes the response and throws, which the catch below turns
                    // into onDownloadFailed.
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new IOException("Unexpected code " + response.code());
                    }
                    is = response.body().byteStream();
                    long total = response.body().contentLength();
                    // FileOutputStream truncates an existing file of the same name.
                    fos = new FileOutputStream(file);
                    while((len=is.read(buf)) != -1){
                        fos.write(buf,0,len);
                        count += len;
                        // Cumulative percentage of the reported length; for a 4096-byte body, the
                        // first 2048-byte read gives 50. contentLength is -1 when the length is
                        // unknown, which makes this value negative.
                        float progress = (((float)count*1.0f/total)*100);
                        // Called after every buffer, so the same integer value may be sent several
                        // times.
                        callback.onDownloading((int) progress);
                    }
                    fos.flush();
                    // Only reached after the stream ends and the data has been flushed.
                    callback.onDownloadSuccess(file);  // 下载完成回调

                }catch (Exception e){
                    callback.onDownloadFailed(e);
                }finally {
                    // Close errors are swallowed so they cannot replace the success or failure
                    // already reported.
                    if (is != null ){
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                    if (fos != null){
                        try {
                            fos.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        });
    }


    /**
     * 下载回调接口类
     */

    public interface FileDownloadCallback{

        /**
         * 下载失败
         */
        void onDownloadFailed(Exception ex);

        /**
         * 下载成功
         * @param file
         */
        void onDownloadSuccess(File file);

        /**
         * 下载中
         * @param progress
         */
        void onDownloading(int progress);

    }
}
