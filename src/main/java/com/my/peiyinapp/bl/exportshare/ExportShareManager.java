/*
 * Shares and cloud-exports synthesized voice records. For a TTSData it takes one of three paths:
 * it shows the share dialog straight away, it publishes files that were already uploaded, or it
 * exports and uploads the mp3 and lrc files first and then publishes them. For a RealInfo it
 * publishes the result url and saves the returned work id through RealInfoDao. The singleton's
 * context, the cancelled flag, the source string, the cached uploader and the failure dialog are
 * shared by every flow. exportAudio sets source, and uploadToCloud reads it later to choose which
 * refresh event to post.
 */
package com.my.peiyinapp.bl.exportshare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.VoiceWorkApi;
import com.my.peiyinapp.bl.bizinterface.WorkApi;
import com.my.peiyinapp.bl.bizinterface.model.RealInfo;
import com.my.peiyinapp.bl.db.RealInfoDao;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.db.TtsDataDbHelper;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.bl.ffmpeg.FfmpgeCMD;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.bl.tts.AnchorManager;
import com.my.peiyinapp.dialog.CommonTipsDialog;
import com.my.peiyinapp.dialog.DialogUtils;
import com.my.peiyinapp.dialog.ShareDialog2;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.util.CryptoUtil;
import com.my.peiyinapp.util.FileUtil;
import com.my.peiyinapp.util.config.StoragePaths;
import com.my.utils.strings.StringUtil;

import app.media.core.util.LogUtil;
import app.core.util.LrcStorage;
import app.media.core.util.PrefsHelper;
import app.media.core.util.ToastUtil;

import java.io.File;
import java.io.IOException;

/**
 * Implements CommonTipsDialog.ButtonListener so that the upload-failure dialog built here reports
 * its two buttons back to this object.
 */
public class ExportShareManager extends BaseShareExportVoiceDataManage implements CommonTipsDialog.ButtonListener {
    private static final String tag = "\u5b4e\u9246\u885a\u650f\u85fd\u8bb6";
    /**
     * Holds the single instance handed out by getInstance.
     */
    private static ExportShareManager instance;
    /**
     * Created each time an upload fails, replacing any earlier dialog; onLeftClick and
     * onRightClick dismiss it.
     */
    private CommonTipsDialog exportDialog;

    /**
     * Created on the first upload and reused after that, so it stays bound to the context that was
     * current at that first call.
     */
    private VoiceWorkApi uploader;

    public ExportShareManager(Context context) {
        this.context = context;
    }



    /**
     * Publishes the record's already uploaded mp3 and lrc urls, with its title, text length,
     * anchor name and duration, as a work. On success the returned work id is saved into shareUrl
     * and persisted before callback runs. On failure the callback is skipped and a tips dialog
     * shows the message. Exceptions thrown while setting this up are only logged, so the callback
     * never runs in that case.
     */
    final void uploadAudio(final TTSData data,final SuccessCallback callback) {
        try {

            final AlertDialog progressDialog = DialogUtils.createProgressDialog(context, context.getString(R.string.UploadDataToCloud));
            // what 0: upload finished, what 1: upload failed with the message in obj
            final Handler handler = new Handler() {
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 0:
                            if(progressDialog != null && progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                            callback.onSuccess();
                            break;
                        case 1:
                            progressDialog.dismiss();
                            exportDialog = new CommonTipsDialog(ExportShareManager.this.context, ExportShareManager.this);
                            exportDialog.show((String)msg.obj,context.getString(R.string.cancel),context.getString(R.string.OK));
                            break;
                    }
                }
            };
            if(uploader == null) {
                uploader = new VoiceWorkApi(context);
            }
            // The voice name id is turned into the anchor's display name, and duration is narrowed
            // to int before it is sent.
            uploader.publishVoiceWork(data.ossMp3Url, data.ossLrcUrl, data.title,data.desc, data.textLength, AnchorManager.instance().getAnchorNameById(data.voiceName), data.bgMusicName, "default", (int) data.duration, new VoiceWorkApi.WorkCallback() {
                @Override
                public void onSuccess(String workId) {
                    // Storing the work id in shareUrl means a later shareVoice call sees a
                    // non-empty shareUrl and goes straight to the share dialog.
                    data.shareUrl = workId;
                    TtsDataDbHelper.getInstance(ExportShareManager.this.context).updateRecord(data);
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onFailed(String msg) {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = msg;
                    handler.sendMessage(message);
                }

            });
        } catch (Exception ex) {
            LogUtil.SpeechLog.error(tag,"Dialog show exception: " +ex.getMessage());
        }
    }



    final void showShareDialog(TTSData data) {
        // context is cast to Activity, so it must be one. The dialog is skipped when there is no
        // context or the activity is finishing, because a window cannot be attached to it then.
        if(context == null || ((Activity)context).isFinishing()) {
            return;
        }
        ShareDialog2 shareDialog = new ShareDialog2(context);
        shareDialog.setTtsData(data);
        shareDialog.show();
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance. Each later call
     * swaps in the caller's context, and dialogs and database helpers then use that context.
     */
    public static synchronized ExportShareManager getInstance(Context context) {
        if (instance == null) {
            instance = new ExportShareManager(context);
        }else{
            // Callbacks still in flight read ExportShareManager.this.context, so they also see the
            // replaced context.
            instance.context = context;
        }
        return instance;
    }

    /**
     * If the RealInfo already has a shareUrl, a TTSData is built from it and shown. Otherwise
     * uploadRealInfo publishes it first, and the share dialog follows once the stored row has been
     * reloaded.
     */
    public void shareInfo(final Context context,final RealInfo realInfo){
        if(realInfo.shareUrl != null){
            String title;
            // The title is capped at 20 characters: a 35-character text keeps characters 0 to 19,
            // and text of 20 characters or fewer is kept whole.
            if(realInfo.text.length() > 20){
                title = realInfo.text.substring(0,20);
            }else{
                title = realInfo.text;
            }

            final TTSData data = new TTSData();
            data.title = title;
            data.desc = title;
            data.ID = realInfo.ID;
            data.shareUrl = realInfo.shareUrl;
            data.ossMp3Url = realInfo.resulturl;

            showShareDialog(data);
        }else{
            uploadRealInfo(context, realInfo, new SuccessCallback() {
                @Override
                public void onSuccess() {

                    // The row is reloaded by its id to get the local ID and the shareUrl that
                    // uploadRealInfo just saved. The title still comes from the in-memory text.
                    RealInfo realI = RealInfoDao.getInstance(context).findByRealId(realInfo.id);
                    String title;
                    if(realInfo.text.length() > 20){
                        title = realInfo.text.substring(0,20);
                    }else{
                        title = realInfo.text;
                    }
                    final TTSData data = new TTSData();
                    data.title = title;
                    data.desc = title;
                    data.ID =realI.ID;
                    data.shareUrl = realI.shareUrl;
                    data.ossMp3Url = realInfo.resulturl;
                    showShareDialog(data);
                }
            });
        }
    }

    /**
     * Reset to false at the start of shareVoice and exportAudio, and checked between the
     * asynchronous steps so that a chain stops at its next step once the flag is set.
     */
    boolean cancelled;
    /**
     * Set by exportAudio and read by uploadToCloud to choose the extra refresh event.
     */
    String source;
    /**
     * If shareUrl is non-empty, the dialog is shown. If both oss urls are set, only the publish
     * step runs. Otherwise the chain is export, then mp3 upload, then an optional lrc upload, then
     * publish, then the dialog.
     */
    public void shareVoice(final TTSData data,Context context) {
        cancelled = false;
        if(data.shareUrl != null && data.shareUrl.length() > 0){
            showShareDialog(data);
        }else if(data.ossMp3Url != null && data.ossMp3Url.length() > 0 &&
                  data.ossLrcUrl != null && data.ossLrcUrl.length() > 0){
            uploadAudio(data, new SuccessCallback() {
                @Override
                public void onSuccess() {
                    showShareDialog(data);
                }
            });
        }else{
            // Export uses the manager's stored context and not the context parameter.
            exportVoice(this.context, data, new ExportCallback() {
                @Override
                public void onSuccess() {
                    if(cancelled) {
                        return;
                    }
                    uploadMp3(data, "audio", getTmpMp3Path(), true, new ExportCallback() {
                        @Override
                        public void onError(String msg) {

                        }

                        @Override
                        public void onSuccess() {
                            // The temp mp3 is deleted before the cancellation check, so the file
                            // is removed even when the chain stops here.
                            LrcStorage.FileOps.deleteFile(getTmpMp3Path());
                            if(cancelled){return;}
                            // Without a local lrc file the work is published with whatever
                            // ossLrcUrl already holds. Otherwise the lrc is uploaded first.
                            if(!FileUtil.fileExists(data.lrcFileName)){
                                if(cancelled){return;}
                                uploadAudio(data, new SuccessCallback() {
                                    @Override
                                    public void onSuccess() {
                                        showShareDialog(data);
                                    }
                                });
                            }else {
                                uploadLrc(data,true, context, new SuccessCallback() {
                                    @Override
                                    public void onSuccess() {
                                        if(cancelled){return;}
                                        uploadAudio(data, new SuccessCallback() {
                                            @Override
                                            public void onSuccess() {
                                                showShareDialog(data);
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    }, context);
                }

                @Override
                public void onError(String msg) {

                }

            });
        }
    }


    /**
     * Entry point that delegates the whole flow to shareVoice.
     */
    public void share(TTSData data, Context context) {
        shareVoice(data, context);
    }

    /**
     * Calls updateAlbumIcon for the given id and work id. On success it resets the stored
     * "works_time" value to 0, refreshes the cloud works list and posts a "share_works" refresh
     * event.
     */
    public void submitWork(Context context, String id,String workId){
        WorkApi workApi = new WorkApi(context);
        workApi.updateAlbumIcon(id, workId, new LoginListener() {
            @Override
            public void onSuccess(String response) {
                PrefsHelper.putLong(ExportShareManager.this.context,"works_time",0);
                CloudWorksManager.getInstance(context).refreshWorks();
                RxBus.get().post("refresh", new RefreshPayload("share_works"));
            }

            @Override
            public void onFailed(String message) {

            }

            @Override
            public void onFailed(String message, String errorCode) {
                // The failure that carries an error code is passed, with this listener, to the
                // shared login failure handler.
                LoginCallbacks.handleFailure(this, message, errorCode);
            }
        });
    }

    @Override
    public void onLeftClick() {
         // The cancel button only closes the failure dialog.
         if(exportDialog != null && exportDialog.isShowing()){
             exportDialog.dismiss();
         }
    }

    /**
     * Same flow as uploadAudio, but for a RealInfo. resulturl is sent as both the audio url and
     * the lyric url. textlength and duration are parsed with Integer.parseInt, so a non-numeric
     * value throws, is caught below and logged, and the callback never runs.
     */
    public void uploadRealInfo(final Context context,final RealInfo realInfo,final SuccessCallback callback) {
        try {

            final AlertDialog progressDialog = DialogUtils.createProgressDialog(context, context.getString(R.string.UploadDataToCloud));
            // what 0: upload finished, what 1: upload failed with the message in obj
            final Handler handler = new Handler() {
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 0:
                            if(progressDialog != null && progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                            callback.onSuccess();
                            break;
                        case 1:
                            progressDialog.dismiss();
                            exportDialog = new CommonTipsDialog(ExportShareManager.this.context, ExportShareManager.this);
                            exportDialog.show((String)msg.obj,ExportShareManager.this.context.getString(R.string.cancel),ExportShareManager.this.context.getString(R.string.OK));
                            break;
                    }
                }
            };
            if(uploader == null) {
                uploader = new VoiceWorkApi(context);
            }
            // The shortened title is written back onto realInfo so the row saved after publishing
            // carries it.
            String title = AppUtils.shortenString(realInfo.text);
            realInfo.title = title;

            uploader.publishVoiceWork(realInfo.resulturl, realInfo.resulturl, title,title, Integer.parseInt(realInfo.textlength), realInfo.anchorname, "1111", "default", Integer.parseInt(realInfo.duration), new VoiceWorkApi.WorkCallback() {
                @Override
                public void onSuccess(String workId) {
                    realInfo.shareUrl = workId;
                    // A looked-up row whose ID is 0 is treated as not stored yet and is inserted.
                    // Any other ID updates the existing row.
                    RealInfo semRealInfo = RealInfoDao.getInstance(context).findByRealId(realInfo.id);
                    if(semRealInfo.ID == 0){
                        RealInfoDao.getInstance(context).insert(realInfo);
                    }else {
                        RealInfoDao.getInstance(context).update(realInfo);
                    }
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onFailed(String msg) {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = msg;
                    handler.sendMessage(message);
                }

            });
        } catch (Exception ex) {
            LogUtil.SpeechLog.error(tag, "Dialog show exception: " + ex.getMessage());
        }
    }

    /**
     * Shares an uploaded work to the cloud and posts the matching refresh events.
     */

    public void uploadToCloud(final Context context, final TTSData data) {
        // Sends uploadId as a string along with the audio, icon and lyric urls.
        WorkApi workApi = new WorkApi(context);
        workApi.shareWork("" + data.uploadId, data.ossMp3Url, data.iconurl, data.ossLrcUrl, new LoginListener() {
            @Override
            public void onFailed(String message) {
                // Only this exact failure message marks the record with status 2, saves it and
                // posts "updatacloud". Every other single-argument failure is ignored.
                if (message.equals("作品已经过期")) {
                    data.status = 2;
                    TtsDataDbHelper.getInstance(context).updateRecord(data);
                    RxBus.get().post("refresh", new RefreshPayload("updatacloud"));
                }
            }

            @Override
            public void onSuccess(String response) {
                RxBus.get().post("refresh", new RefreshPayload("updatacloud"));
                // After the common "updatacloud" event, source picks one more event: "cloud" posts
                // "share_cloud" with the data attached, "cloud2" and "cloud3" post their own
                // events, and any other value posts nothing more.
                if (source.equals("cloud")) {
                    RefreshPayload d = new RefreshPayload("share_cloud");
                    d.setTtsData(data);
                    RxBus.get().post("refresh", d);
                } else if (source.equals("cloud2")) {
                    RxBus.get().post("refresh", new RefreshPayload("sharecloud2"));
                } else if (source.equals("cloud3")) {
                    RxBus.get().post("refresh", new RefreshPayload("sharecloud3"));
                }

            }

            @Override
            public void onFailed(String message, String errorCode) {
                LoginCallbacks.handleFailure(this, message, errorCode);
            }
        });
    }



    /**
     * The temp path is built from position, so position 3 gives tmp_3.mp3 in the temp directory.
     * If both oss urls are set, the method goes straight to uploadToCloud. Otherwise the local
     * audio is converted, uploaded and then shared.
     */
    public void exportAudio(final TTSData data,String mode,int position, Context context){
        cancelled = false;
        this.source = mode;
        this.context  = context;
        final String tmpPath = StoragePaths.getTmpDir() + "tmp_" + position+".mp3";
        if(StringUtil.isEmpty(data.ossMp3Url) || StringUtil.isEmpty(data.ossLrcUrl)) {
            // With no raw file name there is nothing to convert, so the user gets a toast and
            // nothing is uploaded.
            if(StringUtil.isEmpty(data.rawPcmFileName)){
                ToastUtil.showToast(context,"音频已丢失,请重新合成!");
                return;
            }
            // The mixed file is preferred, and the raw file is used only when no mix name is set.
            String sourcePath = data.mixPcmFileName;
            if(StringUtil.isEmpty(sourcePath)) {
                sourcePath = data.rawPcmFileName;
            }
            // The file suffix picks the conversion: "mykj" is Base64-decoded to the temp path,
            // "mp3" goes through mp3ToPcm, and anything else is encoded by ffmpeg. An IOException
            // is only printed and the upload still runs.
            if(sourcePath.endsWith("mykj")){
                CryptoUtil.decodeBase64ToFile(sourcePath,tmpPath);
            }else if(sourcePath.endsWith("mp3")) {
                try {
                    FileUtil.mp3ToPcm(new File(sourcePath), new File(tmpPath));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else {
                FfmpgeCMD.runEncodeMp3(sourcePath, tmpPath, null);
            }

            uploadMp3(data, "audio", tmpPath, true, new ExportCallback() {
                @Override
                public void onSuccess() {
                    LrcStorage.FileOps.deleteFile(tmpPath);
                    if(cancelled){return;}
                    // The lyric file is uploaded only when no lyric url exists yet, and
                    // uploadToCloud runs after that upload succeeds.
                    if(!StringUtil.isEmpty(data.ossLrcUrl)) {
                        uploadToCloud(context, data);
                    }else{
                        uploadLrc(data,true, context, new SuccessCallback() {
                            @Override
                            public void onSuccess() {
                                uploadToCloud(context, data);
                            }
                        });
                    }
                }

                @Override
                public void onError(String s) {

                }
            }, context);

        }else {
            uploadToCloud(context, data);
        }
    }


    /**
     * Delegates to submitWork.
     */
    public void shareWork(Context context,String id,String workId){
        submitWork(context,id,workId);
    }

    @Override
    public void onRightClick() {
        // When the user is not logged in, the login screen opens and the dialog is dismissed. The
        // check after that dismisses the dialog in the logged-in case as well, so the confirm
        // button always closes it.
        if (!UserProfile.getInstanceWithContext(context).isLoggedIn()) {
            AppUtils.goLogin((Activity) context);
            exportDialog.dismiss();
        }
        if (exportDialog != null && exportDialog.isShowing()) {
            exportDialog.dismiss();
        }
    }
}
