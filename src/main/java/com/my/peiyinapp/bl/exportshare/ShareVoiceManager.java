/*
 * Singleton that hands sharing, feedback and config requests to helpers inherited from
 * BaseShareExportVoiceDataManage. Most methods pass a fixed tag string ("share", "opinion",
 * "Conf", "realVoice") together with the caller's arguments, and each wraps the caller's callback
 * in its own. In every method, success goes on to the caller. Failures are handled differently:
 * some are forwarded, some go to LoginCallbacks, and some are dropped.
 */
package com.my.peiyinapp.bl.exportshare;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.media.core.util.ToastUtil;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.net.callback.LoginListener;

public class ShareVoiceManager extends BaseShareExportVoiceDataManage {

    private static ShareVoiceManager instance;

    /**
     * Private so that getInstance is the only way to get an instance; the context from the first
     * call is kept for the life of the singleton.
     */
    private ShareVoiceManager(Context context) {
        // Handler that would show the text of message 0 as a toast; it is not kept
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    String data = (String) msg.obj;
                    ToastUtil.show(ShareVoiceManager.this.context, data);
                }
            }
        };
        // Stores the context in the inherited field, which is the field the Handler's toast reads.
        this.context = context;
    }

    /**
     * Double-checked lazy creation; the contexts passed on later calls are ignored.
     */
    public static ShareVoiceManager getInstance(Context ctx) {
        if (null == instance) {
            synchronized (ShareVoiceManager.class) {
                if (null == instance) {
                    instance = new ShareVoiceManager(ctx);
                }
            }
        }
        return instance;
    }

    public void shareWorks(final Context ctx, String uploadId, String shareTitle, String shareDesc, final LoginListener callback) {
        // A failure with only a message goes back to the caller, while a failure with a code goes
        // to LoginCallbacks.handleFailure and does not reach the caller.
        uploadToCloud("share", uploadId, shareTitle, shareDesc, new LoginListener() {
            @Override
            public void onFailed(String msg) {
                callback.onFailed(msg);
            }

            @Override
            public void onSuccess(String data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFailed(String code, String msg) {
                LoginCallbacks.handleFailure(this, code, msg);
            }
        }, ctx);
    }

    /**
     * Only success reaches the SuccessCallback, which has no error path.
     */
    public void sendOpinion(final Context ctx, String path, String opinion, final SuccessCallback callback) {
        uploadExportFile("opinion", path, opinion, new ExportCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onError(String error) {

            }
        }, ctx);
    }

    public void loadConf(final Context application, String uploadId, String shareTitle, LoginListener callback) {
        // A failure with only a message is dropped here, and the caller's callback sees only
        // success.
        uploadLrcFile("Conf", uploadId, shareTitle, new LoginListener() {
            @Override
            public void onSuccess(String data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFailed(String msg) {
            }

            @Override
            public void onFailed(String code, String msg) {
                LoginCallbacks.handleFailure(this, code, msg);
            }
        }, application);
    }

    public void shareWithConfig(Context ctx, String uploadId, String shareTitle, final LoginListener callback) {
        // Failures with only a message go to LoginCallbacks.handleError and not to the caller.
        fetchShareUrl(ctx, uploadId, shareTitle, new LoginListener() {
            @Override
            public void onSuccess(String data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFailed(String msg) {
                LoginCallbacks.handleError(this, msg);
            }

            @Override
            public void onFailed(String code, String msg) {
                LoginCallbacks.handleFailure(this, code, msg);
            }
        });
    }

    /**
     * Same flow as sendOpinion, but with the "realVoice" tag.
     */
    public void shareRealVoice(final Context application, String path, String realVoice, final SuccessCallback callback) {
        uploadExportFile("realVoice", path, realVoice, new ExportCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onError(String error) {

            }
        }, application);
    }
}
