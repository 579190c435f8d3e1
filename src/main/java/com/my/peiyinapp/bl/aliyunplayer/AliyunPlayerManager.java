/*
 * Wraps one AliPlayer behind a lazily created singleton and builds a fresh player for every source
 * it opens. openSource releases any current player, creates and configures a new one with this
 * object as its error, prepared, completion, info, loading and state listener, then prepares it.
 * Player events come back through the listener methods, which record state and position and pass
 * them on to the one PlayerCallback the caller has set. Playing and paused checks read the last
 * reported state, and position reads the last position event.
 */
package com.my.peiyinapp.bl.aliyunplayer;

import android.media.MediaMetadataRetriever;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.source.UrlSource;
import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.listener.TextToaster;
import com.my.peiyinapp.listener.TextToastHelper;

import app.common.log.LogUtils;
import app.media.core.CacheKeys;

public class AliyunPlayerManager implements TextToaster, IPlayer.OnErrorListener, IPlayer.OnPreparedListener,
        IPlayer.OnCompletionListener, IPlayer.OnInfoListener,
        IPlayer.OnStateChangedListener,
        IPlayer.OnLoadingStatusListener {

    /**
     * Volatile so that the double-checked locking in getInstance never publishes a partly
     * constructed instance to another thread.
     */
    private static volatile AliyunPlayerManager instance;
    AliPlayer player = null;
    PlayerCallback callback = null;
    /**
     * Last state reported through onStateChanged, or -1 before any report; isPlaying compares it
     * with 4, isPaused with 3, and release sets it to 5, so both checks are false after a release.
     */
    private int playerState = -1;
    /**
     * Updated only by CurrentPosition info events and not cleared on release or openSource, so
     * after a new source opens it holds the old value until the first new event.
     */
    private long currentPosition = 0;

    /**
     * Resets the shared GlobalPlayerConfig flags before creating the player; the profile instance
     * is obtained before its static userId is appended to the device id to form the trace id.
     */
    private void initPlayer() {
        GlobalPlayerConfig.isAppInForeground = true;
        GlobalPlayerConfig.callback.isPaused = false;
        GlobalPlayerConfig.callback.isPlaying = false;
        GlobalPlayerConfig.callback.isReleased = true;

        GlobalPlayerConfig.rotateMode = IPlayer.RotateMode.ROTATE_0;
        GlobalPlayerConfig.mirrorMode = IPlayer.MirrorMode.MIRROR_MODE_NONE;

        player = AliPlayerFactory.createAliPlayer(MyApplication.getInstance(), "" + CacheKeys.getCacheKey());

        String deviceId = MyApplication.getAppDeviceId();
        UserProfile.getInstanceWithContext(MyApplication.getInstance());
        player.setTraceId(deviceId + UserProfile.userId);
        player.setOnErrorListener(this);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnInfoListener(this);
        player.setOnLoadingStatusListener(this);
        player.setOnStateChangedListener(this);
    }

    private AliyunPlayerManager() {
    }

    /**
     * The first null check skips locking once the instance exists; the second, inside the lock,
     * stops two threads that both saw null from each creating one.
     */
    public static AliyunPlayerManager getInstance() {
        if (instance == null) {
            synchronized (AliyunPlayerManager.class) {
                if (instance == null) {
                    instance = new AliyunPlayerManager();
                }
            }
        }
        return instance;
    }

    /**
     * The player is stopped before the callback runs, and nothing follows the early return, so the
     * callback's result has no effect here.
     */
    @Override
    public void onCompletion() {
        LogUtils.d("onCompletion");

        if (player != null) {
            player.stop();
        }

        if (callback != null) {
            if (callback.onCompletion()) {
                return;
            }
        }
    }

    /**
     * The callback hears of the error before the player is stopped, and a toast appears only for
     * the ERROR_ARTP_UNKNOWN code.
     */
    @Override
    public void onError(ErrorInfo info) {
        if (callback != null) {
            callback.onError(info);
        }

        ErrorCode errorCode = info.getCode();
        String errorMsg = info.getMsg();
        LogUtils.d("errorCode = " + errorCode);
        LogUtils.d("errorMsg = " + errorMsg);

        if (player != null) player.stop();
        if (ErrorCode.ERROR_ARTP_UNKNOWN == errorCode) {
            showText("播放失败");
        }
    }

    /**
     * Only CurrentPosition events are handled; their extra value is the position, which is stored
     * and forwarded.
     */
    @Override
    public void onInfo(InfoBean infoBean) {
        InfoCode code = infoBean.getCode();
        infoBean.getExtraMsg();
        long extra = infoBean.getExtraValue();

        if (InfoCode.CurrentPosition == code) {
            currentPosition = extra;
            if (this.callback != null) {
                this.callback.onPositionChanged(extra);
            }
        }
    }

    /**
     * Shows a toast each time buffering begins, so repeated stalls show repeated toasts.
     */
    @Override
    public void onLoadingBegin() {
        LogUtils.d("onLoadingBegin");
        showText("网络不佳,正在加载中");
    }

    @Override
    public void onLoadingEnd() {
        LogUtils.d("onLoadingEnd");
    }

    @Override
    public void onLoadingProgress(int percent, float netSpeed) {
        LogUtils.d("percent = " + percent + ";netSpeed = " + netSpeed);
    }

    /**
     * Starts playback as soon as preparation finishes, after the callback, whatever auto-play flag
     * was set.
     */
    @Override
    public void onPrepared() {
        LogUtils.d("onPrepared");

        if (callback != null) {
            callback.onPrepared();
        }
        player.start();
    }

    @Override
    public void onStateChanged(int state) {
        playerState = state;
    }

    /**
     * Synchronized so that concurrent calls cannot both stop and release the same player; once it
     * is nulled, isReleased returns true and the guarded control methods do nothing.
     */
    public synchronized void release() {
        playerState = 5;
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    public Long getDuration() {
        if (player == null) {
            return 0L;
        }
        return player.getDuration();
    }

    public boolean isPlaying() {
        return this.playerState == 4;
    }

    public void stop() {
        if (player != null) {
            player.stop();
        }
    }

    /**
     * Every call discards the previous player, so listeners and settings never carry over between
     * sources.
     */
    public void openSource(String localPath, boolean isVideoMode) {
        release();

        initPlayer();

        if (player != null) {
            UrlSource urlSource = new UrlSource();
            urlSource.setUri(localPath);
            player.setDataSource(urlSource);
            player.setAutoPlay(isVideoMode);
            player.prepare();
        }
    }

    public boolean isReleased() {
        return player == null;
    }

    /**
     * Works without the player; any failure, including a missing duration value that makes
     * parseLong throw, yields 0, while a value such as "183000" yields 183000.
     */
    public Long getMediaDuration(String pathUrl) {
        if (pathUrl == null || pathUrl.isEmpty()) {
            return 0L;
        }
        long mYourDuration=0L;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(pathUrl);
            mYourDuration= Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            // unreadable media: duration stays 0
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mYourDuration;
    }

    public void reset() {
        if (player != null) {
            player.reset();
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    /**
     * Pauses before seeking and starts afterward, so playback resumes from newPosition.
     */
    public void pauseSeekResume(int newPosition) {
        if (player != null) {
            player.pause();
            player.seekTo(newPosition);
            player.start();
        }
    }

    public void setCallback(PlayerCallback cb) {
        callback = cb;
    }

    public boolean isPaused() {
        return this.playerState == 3;
    }

    /**
     * The callback is set before openSource so that events from the new player reach it.
     */
    public void play(String mp3PlayUrl, PlayerCallback mCallback) {
        setCallback(mCallback);
        openSource(mp3PlayUrl, true);

        if (player != null) {
            player.start();
        }
    }

    public void prepare() {
        if (player != null) {
            player.prepare();
        }
    }

    public void seekTo(int newPosition) {
        if (player != null) {
            player.seekTo(newPosition);
        }
    }

    @Override
    public void showText(CharSequence text) {
        TextToastHelper.showToast(this, text);
    }

    /**
     * onCompletion is the only method an implementer must write; the others fall back to
     * PlayerCallbackDefaults.
     */
    public interface PlayerCallback {
        default void onPrepared() {
            PlayerCallbackDefaults.notifyPrepared(this);
        }

        boolean onCompletion();

        default void onPositionChanged(long position) {
            PlayerCallbackDefaults.notifyPosition(this, position);
        }

        default void onError(ErrorInfo e) {
            PlayerCallbackDefaults.notifyError(this, e);
        }
    }

    /**
     * A PlayerCallback that a long-lived owner of the player (the player service) implements.
     */
    public interface PlayerManagerCallback extends PlayerCallback {
    }

    /**
     * Narrows the stored long to int, and returns 0 whenever no player exists.
     */
    public int getCurrentPosition() {

        if (player == null) {
            return 0;
        }

        return (int) this.currentPosition;
    }
}
