/*
 * Plays one URL at a time with a MediaPlayer that playUrl rebuilds whenever stop or completion has
 * released and cleared it. playUrl sets the source and starts asynchronous preparation. onPrepared
 * then starts playback, runs a CountDownTimer that sets the volume, and tells the listener. The
 * listener hears onStart, then onPrepared, then either onComplete or onStop.
 */
package com.my.peiyinapp.base.play;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.CountDownTimer;

import java.io.IOException;

import app.speech.log.SpeechLog;

/**
 * Wraps one MediaPlayer that plays a URL once; after completion or stop the player is dropped and
 * the next playUrl builds a new one.
 */
public class UrlPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    private static final String tag = UrlPlayer.class.getSimpleName();
    private Listener listener;

    /**
     * Starts at full volume. setVolume changes it, and the timer's finish applies it again.
     */
    private float volume = 1;

    public interface Listener {

        void onStart();

        void onPrepared();

        void onStop();

        void onComplete();
    }

    private MediaPlayer mediaPlayer; //媒体播放器
    private boolean prepared = false;

    public UrlPlayer() {
        initPlayer();
    }

    private void initPlayer() {
        // The listeners are set on every new player, because each rebuild after a release starts
        // with none.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The null check keeps a player already cleared by stop from reporting onComplete. The
        // listener hears onComplete before the player is released.
        if (mediaPlayer != null) {
            if (listener != null) {
                listener.onComplete();
            }
            try {
                mediaPlayer.release();
            } catch (Exception e1) {
            }
            // Cleared so that a stop after completion does nothing and the next playUrl builds a
            // new player.
            mediaPlayer = null;
        }

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // prepared is true only between a successful setDataSource and this callback or stop.
        prepared = false;
        // When stop has already cleared the player, nothing is started and onPrepared is not
        // reported.
        if (mediaPlayer != null) {
            mediaPlayer.start();

            new CountDownTimer(0, 0) {

                @Override
                public void onTick(long millisUntilFinished) {
                    float v = volume - volume * millisUntilFinished / 0.0F;
                    if (null != mediaPlayer) {
                        try {
                            mediaPlayer.setVolume(v, v);
                        } catch (Exception e) {
                        }

                    }
                }

                @Override
                public void onFinish() {
                    if (null != mediaPlayer) {
                        try {
                            // Leaves the player at the stored volume when the timer ends.
                            mediaPlayer.setVolume(volume, volume);
                        } catch (Exception e) {
                        }

                    }
                }
            }.start();
            // Runs after start, so the listener sees playback already under way.
            if (listener != null) {
                listener.onPrepared();
            }
        }
    }

    /**
     * True from a successful setDataSource until onPrepared or stop, that is, while preparation is
     * pending.
     */
    public boolean getPrepared() {
        return prepared;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Returns false when there is no player or when the player's state rejects the query.
     */
    public boolean isPlaying() {
        boolean b = false;
        try {
            b = mediaPlayer != null ? mediaPlayer.isPlaying() : b;
        } catch (IllegalStateException e) {
            // The exception is logged rather than thrown, so callers always get a boolean.
            SpeechLog.error(tag, "Media player exception: " + e.getMessage());
        }
        return b;
    }

    /**
     * @param path URL地址
     */
    public void playUrl(String path) {
        if (mediaPlayer == null) {
            // A new player is needed after stop or completion, since both set the player to null.
            initPlayer();
        }
        if (listener != null) {
            // onStart comes before the source is set, so the listener hears it even when setting
            // the source fails.
            listener.onStart();
        }
        try {
            mediaPlayer.setDataSource(path);//置播放路径
            prepared = true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            // Reached when the player already holds a source, for example on a second playUrl with
            // no stop in between. The old player and its pending preparation are released, and the
            // URL is set on a fresh player.
            try {
                mediaPlayer.release();
            } catch (Exception e2) {
            }
            mediaPlayer = null;
            initPlayer();
            try {
                mediaPlayer.setDataSource(path);//置播放路径
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        // Errors here are swallowed; the listener then gets onStart but never onPrepared.
        try {
            mediaPlayer.prepareAsync();//底层缓冲数据，准备播放音乐
        } catch (Exception e) {
        }
    }

    /**
     * onStop is reported only when a player exists.
     */
    public synchronized void stop() {
        if (mediaPlayer != null) {
            if (listener != null) {
                // The listener hears onStop before the player is stopped and released.
                listener.onStop();
            }
            prepared = false;
            if (mediaPlayer != null) {
                try {
                    // MediaPlayer.stop throws in states such as Idle or Initialized. The exception
                    // is ignored so that release still runs.
                    mediaPlayer.stop();
                } catch (IllegalStateException e) {
                }
                try {
                    mediaPlayer.release();
                } catch (Exception e) {
                }
                mediaPlayer = null;
            }
        }
    }

    /**
     * The stored volume is also the level the fade ends at. Calling this after stop or completion
     * throws NullPointerException, because the player is null by then.
     */
    public void setVolume(float volume) {
        this.volume = volume;
        mediaPlayer.setVolume(volume, volume);
    }
}
