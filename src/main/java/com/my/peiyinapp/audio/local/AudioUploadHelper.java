/*
 * Sends a task's local audio file to OssUploader with a fresh random key, registers the returned
 * URL through FileRegistrar, then writes the registration result and the URL into the DownloadTask
 * and saves the download list. Each step starts only in the success callback of the step before
 * it. A failed upload or registration stops the chain and leaves the task as it was.
 */
package com.my.peiyinapp.audio.local;

import android.content.Context;

import com.my.peiyinapp.base.download.DownloadManage;
import com.my.peiyinapp.base.download.DownloadTask;
import com.my.peiyinapp.bl.bizinterface.FileRegistrar;
import com.my.peiyinapp.bl.exportshare.OssUploader;
import com.my.peiyinapp.bl.exportshare.UploadListener;

import java.util.UUID;

/**
 * 音频上传与注册处理
 */
public class AudioUploadHelper {
    /**
     * Shared instance; the public constructor still allows separate instances.
     */
    private static AudioUploadHelper instance;
    /**
     * This field is package-visible and replaced by every getInstance call, so uploads and list
     * saving use whichever Context was passed last.
     */
    Context context;
    private FileRegistrar shareApi;

    public AudioUploadHelper(Context context) {
        this.context = context;
    }

    public static synchronized AudioUploadHelper getInstance(Context context){
        if(instance==null){
            instance = new AudioUploadHelper(context);
        }else{
            // Each call swaps in the caller's context, so later work uses the most recent one.
            instance.context = context;
        }

        return instance;
    }

    /**
     * 注册已上传的音频，回调返回注册结果
     * @param url
     */
    final void shareAudio(String url, String fileName, String fileSize, String md5,final UploadCallback callback){

        // Created once and kept, so it holds the context from its first use.
        if(shareApi==null){
            shareApi = new FileRegistrar(context);
        }

        //注册文件到系统
        shareApi.register(fileName, url, md5, fileSize, new FileRegistrar.Callback() {
            @Override
            public void onSuccess(String url) {
                // The registrar's result is passed on unchanged, and uploadTask stores it as the
                // task's id.
                callback.onSuccess(url);
            }

            @Override
            public void onFailed(String msg) {

            }
        });
    }

    /**
     * 上传音频
     * @param filepath
     */
    void uploadAudio(String filepath, final UploadCallback callback){

        // A random object key, so uploading the same file twice gives two separate objects.
        UUID uuid = UUID.randomUUID();
        OssUploader.getInstance(context).upload(filepath,"usermusic",
                uuid.toString(),
                "mp3",
                "video/mpeg",
                new UploadListener() {
                    @Override
                    public void onResult(boolean success,String objKey, String url) {
                        // Only success reaches the callback.
                        if(success){
                            callback.onSuccess(url);
                        }
                    }

                    @Override
                    public void onProgress(float percentent) {

                    }
                });
    }

    /**
     * 上传任务的本地音频并注册，保存结果
     * @param task
     */
    public void uploadTask(final DownloadTask task){

        // The name and local path are read now, but size and md5 are read from the task only when
        // the upload succeeds, so changes made to those two in the meantime are picked up.
        final String fileName = task.name;
        // Upload first, then register the returned url. Task fields change and are saved only
        // after both steps succeed.
        uploadAudio(task.localPath, new UploadCallback() {
            @Override
            public void onSuccess(String url) {
                shareAudio(url, fileName, task.size,task.md5,new UploadCallback() {
                    @Override
                    public void onSuccess(String id) {
                        // id and url are both set before persist, so the saved list holds both.
                        // persist goes through DownloadManage with the latest Context.
                        task.id = id;
                        task.url = url;
                        DownloadManage.getInstance(context).persist();
                    }
                });
            }
        });


    }

    /**
     * A success-only callback shared by the upload step and the registration step.
     */
    public interface  UploadCallback{
        void onSuccess(String result);
    }

}
