/*
 * Plays a take on a new thread: it skips a 44-byte header when the file starts with RIFF, then
 * streams the rest into an AudioTrack sized to the minimum buffer. play and stop work with that
 * thread through the volatile playing flag and a generation counter. A newer play or a stop ends
 * an older thread's loop without letting it report completion or clear the newer take's flag.
 */
package com.my.peiyinapp.base.play;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Plays a recorded take: 16 kHz mono 16-bit PCM, with or without its 44-byte WAV header, on its own
 * thread. Each buffer played is also handed to the PCM callback, for the wave view.
 */
public class AudioPlayer {
    private static final int SAMPLE_RATE = 16000;

    /**
     * The screens name the events differently; each event's two names pass the call to each
     * other, so an implementer overrides one of them.
     */
    public interface PlaybackCallback {
        default void onStart() {
            onPaused();
        }

        default void onPaused() {
            onStart();
        }

        /**
         * Stopped before the end.
         */
        default void onStop() {
            onFinished();
        }

        default void onFinished() {
            onStop();
        }

        /**
         * The take played to its end.
         */
        default void onComplete() {
            onSegmentDone();
        }

        default void onSegmentDone() {
            onComplete();
        }

        void onError(String msg);
    }

    public interface PcmCallback {
        void onPcmData(byte[] data);
    }

    private final PlaybackCallback callback;
    private volatile boolean playing = false;
    /**
     * Bumped by each play. A thread keeps looping, and may report completion, only while its own
     * number is still current.
     */
    private volatile int generation = 0;

    public AudioPlayer(PlaybackCallback callback) {
        this.callback = callback;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void play(final String path, final PcmCallback pcmCallback) {
        // Stops any current take first; the old thread notices on its next loop check.
        stop();
        // For example, take A runs as number 1. Playing B calls stop, makes the number 2 and sets
        // playing again, so A's loop fails gen == generation and ends without a report while B
        // plays.
        final int gen = ++generation;
        playing = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int bufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
                AudioTrack track = null;
                try (InputStream in = new FileInputStream(path)) {
                    track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                            AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
                    track.play();
                    callback.onStart();
                    byte[] buffer = new byte[bufferSize];
                    int len = in.read(buffer, 0, 44);
                    // Reading fewer than 4 bytes, or a start other than RIFF, means a bare PCM
                    // file. Those first bytes are played but not passed to the PCM callback.
                    if (len < 4 || !new String(buffer, 0, 4, "US-ASCII").equals("RIFF")) {
                        // no WAV header: these bytes are already samples
                        track.write(buffer, 0, Math.max(len, 0));
                    }
                    while (playing && gen == generation && (len = in.read(buffer)) > 0) {
                        track.write(buffer, 0, len);
                        if (pcmCallback != null) {
                            byte[] data = new byte[len];
                            System.arraycopy(buffer, 0, data, 0, len);
                            pcmCallback.onPcmData(data);
                        }
                    }
                    // Only a take that ran out of data while still current clears the flag and
                    // reports onComplete. A stopped or replaced take reports nothing here.
                    if (playing && gen == generation) {
                        playing = false;
                        callback.onComplete();
                    }
                } catch (Exception e) {
                    if (gen == generation) {
                        playing = false;
                    }
                    // A replaced take still reports onError, but only the current take clears
                    // playing.
                    callback.onError(e.getMessage());
                } finally {
                    if (track != null) {
                        track.release();
                    }
                }
            }
        }).start();
    }

    /**
     * Reports onStop on the caller's thread, and only when something was playing. The playback
     * thread then exits without any further callback.
     */
    public void stop() {
        if (playing) {
            playing = false;
            callback.onStop();
        }
    }
}
