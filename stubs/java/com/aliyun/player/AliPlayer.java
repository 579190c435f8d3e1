/*
 * Stand-in for the Aliyun player SDK's AliPlayer (com.aliyun.player): plays through android.media.MediaPlayer and
 * reports prepared, position (every 500 ms while playing), loading, completion, error and state changes.
 */
package com.aliyun.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.source.UrlSource;

public class AliPlayer {
    private static final int IDLE = 0, INITIALIZED = 1, PREPARED = 2, PAUSED = 3, STARTED = 4, STOPPED = 5,
            COMPLETION = 6, ERROR = 7;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private IPlayer.OnErrorListener onErrorListener;
    private IPlayer.OnPreparedListener onPreparedListener;
    private IPlayer.OnCompletionListener onCompletionListener;
    private IPlayer.OnInfoListener onInfoListener;
    private IPlayer.OnLoadingStatusListener onLoadingStatusListener;
    private IPlayer.OnStateChangedListener onStateChangedListener;
    private boolean autoPlay;
    private int state = IDLE;

    private final Runnable positionReport = new Runnable() {
        @Override
        public void run() {
            if (onInfoListener != null) {
                // Only the current position is reported, while the Aliyun player also reports the
                // buffered position through onInfo.
                onInfoListener.onInfo(new InfoBean(InfoCode.CurrentPosition, mediaPlayer.getCurrentPosition()));
            }
            handler.postDelayed(this, 500);
        }
    };

    AliPlayer() {
        mediaPlayer.setOnPreparedListener(mp -> {
            setState(PREPARED);
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared();
            }
            if (autoPlay && state == PREPARED) {
                start();
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            setState(COMPLETION);
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion();
            }
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            error("MediaPlayer error " + what + "/" + extra);
            return true;
        });
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (onLoadingStatusListener != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                onLoadingStatusListener.onLoadingBegin();
            } else if (onLoadingStatusListener != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                onLoadingStatusListener.onLoadingEnd();
            }
            return false;
        });
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> {
            if (onLoadingStatusListener != null) {
                // The network speed is always 0 here; the SDK passes its measured speed in this
                // second argument.
                onLoadingStatusListener.onLoadingProgress(percent, 0);
            }
        });
    }

    private void setState(int newState) {
        state = newState;
        handler.removeCallbacks(positionReport);
        if (newState == STARTED) {
            handler.post(positionReport);
        }
        if (onStateChangedListener != null) {
            onStateChangedListener.onStateChanged(newState);
        }
    }

    private void error(String message) {
        setState(ERROR);
        if (onErrorListener != null) {
            // Every failure carries the one code ERROR_ARTP_UNKNOWN, while the SDK gives a code
            // for each kind of error.
            onErrorListener.onError(new ErrorInfo(ErrorCode.ERROR_ARTP_UNKNOWN, message));
        }
    }

    private boolean isPrepared() {
        return state == PREPARED || state == PAUSED || state == STARTED || state == COMPLETION;
    }

    // Trace ids go to Aliyun's log service, which is not rebuilt
    public void setTraceId(String traceId) {
    }

    public void setOnErrorListener(IPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnPreparedListener(IPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(IPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnInfoListener(IPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnLoadingStatusListener(IPlayer.OnLoadingStatusListener listener) {
        onLoadingStatusListener = listener;
    }

    public void setOnStateChangedListener(IPlayer.OnStateChangedListener listener) {
        onStateChangedListener = listener;
    }

    public void setDataSource(UrlSource source) {
        try {
            mediaPlayer.setDataSource(source.getUri());
            state = INITIALIZED;
        } catch (Exception e) {
            handler.post(() -> error(String.valueOf(e.getMessage())));
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void prepare() {
        if (state == INITIALIZED || state == STOPPED) {
            mediaPlayer.prepareAsync();
        }
    }

    // Before the player is prepared, a start waits for it
    public void start() {
        if (isPrepared()) {
            mediaPlayer.start();
            setState(STARTED);
        } else {
            autoPlay = true;
        }
    }

    public void pause() {
        if (state == STARTED) {
            mediaPlayer.pause();
            setState(PAUSED);
        }
    }

    public void stop() {
        autoPlay = false;
        if (isPrepared()) {
            mediaPlayer.stop();
            setState(STOPPED);
        }
    }

    public void reset() {
        mediaPlayer.reset();
        autoPlay = false;
        setState(IDLE);
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        mediaPlayer.release();
        state = IDLE;
    }

    public void seekTo(int position) {
        if (isPrepared()) {
            mediaPlayer.seekTo(position);
        }
    }

    public long getDuration() {
        return isPrepared() ? mediaPlayer.getDuration() : 0;
    }
}
