/*
 * Stand-in for IdealRecorder (tech.oom.idealrecorder): records PCM through android.media.AudioRecord to the given
 * file on a worker thread and hands each block of samples to the StatusListener.
 */
package tech.oom.idealrecorder;

import android.content.Context;
import android.media.AudioRecord;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * start copies the path, config, listener and deadline, so later setters affect only the next run,
 * and it ignores a second call while a worker lives. Blocks hold sampleRate times interval over
 * 1000 samples, at least 1: 16000 Hz every 100 ms gives 1600. The loop ends at the deadline, on a
 * negative read, or once stop clears worker, which takes effect only after the current read
 * returns.
 */
public class IdealRecorder {
    private static final IdealRecorder instance = new IdealRecorder();
    private String path;
    private RecordConfig config;
    private int maxRecordTime;
    private int interval;
    private StatusListener listener;
    private volatile Thread worker;

    public static IdealRecorder getInstance() {
        return instance;
    }

    // AudioRecord needs no context
    public void init(Context context) {
    }

    public void setRecordFilePath(String path) {
        this.path = path;
    }

    public void setRecordConfig(RecordConfig config) {
        this.config = config;
    }

    public void setMaxRecordTime(int maxRecordTime) {
        this.maxRecordTime = maxRecordTime;
    }

    // The listener gets one block of samples per interval (ms) of recording
    public void setVolumeInterval(int interval) {
        this.interval = interval;
    }

    public void setStatusListener(StatusListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (worker != null) {
            return;
        }
        final String file = path;
        final RecordConfig cfg = config;
        final StatusListener statusListener = listener;
        final long end = System.currentTimeMillis() + maxRecordTime;
        final int blockSize = Math.max(1, cfg.sampleRate * interval / 1000);
        Thread thread = new Thread() {
            @Override
            public void run() {
                AudioRecord audioRecord = null;
                try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
                    int bufferSize = Math.max(AudioRecord.getMinBufferSize(cfg.sampleRate, cfg.channelConfig, cfg.audioFormat), blockSize * 2);
                    audioRecord = new AudioRecord(cfg.audioSource, cfg.sampleRate, cfg.channelConfig, cfg.audioFormat, bufferSize);
                    audioRecord.startRecording();
                    while (worker == this && System.currentTimeMillis() < end) {
                        short[] data = new short[blockSize];
                        int length = audioRecord.read(data, 0, blockSize);
                        if (length < 0) {
                            break;
                        }
                        // 16-bit little-endian PCM
                        for (int i = 0; i < length; i++) {
                            out.write(data[i] & 0xff);
                            out.write((data[i] >> 8) & 0xff);
                        }
                        statusListener.onRecordData(data, length);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (audioRecord != null) {
                        audioRecord.release();
                    }
                    if (worker == this) {
                        worker = null;
                    }
                }
            }
        };
        worker = thread;
        thread.start();
    }

    public void stop() {
        worker = null;
    }

    public static class RecordConfig {
        final int audioSource;
        final int sampleRate;
        final int channelConfig;
        final int audioFormat;

        public RecordConfig(int audioSource, int sampleRate, int channelConfig, int audioFormat) {
            this.audioSource = audioSource;
            this.sampleRate = sampleRate;
            this.channelConfig = channelConfig;
            this.audioFormat = audioFormat;
        }
    }
}
