/*
 * Builds a raw PCM output file from a TTS PCM file with no background music: optional leading
 * silence, then the TTS audio repeated mLoopTimes times with its volume scaled, silence between
 * repeats, and trailing silence. startMix stores the listener, clears the cancel flag and calls
 * start(), after which run writes everything in one pass and reports onSuccess or onError. Silence
 * is written in 16000-byte zero blocks, two per second of delay, interval or tail. The TTS file is
 * reopened for every repeat, so each repeat starts from its first byte.
 */
package com.my.peiyinapp.bl.tts;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import com.my.peiyinapp.bl.tts.BaseManager;
import app.media.core.util.PcmBytesUtil;
import app.media.core.PcmShortsUtil;

public class WorkSaveNoBgmThread extends BaseManager {

    private String mTtsPath;
    private String mOutPath;
    private int mLoopTimes;
    private float mBgmMoreDur;
    private int mPlayDelay;
    private int mLoopIntvl;

    private double mTotalDur;
    private double mTtsDur;

    private float mTTSVolume;
    private BaseManager.Listener mListener;

    private boolean mCancel;

    /**
     * playDelay, loopInv and bgmMoreDur are in seconds while ttsDur is in milliseconds, since
     * calcTotalTime multiplies only the first three by 1000.
     */
    public WorkSaveNoBgmThread(String ttsPath,
                               int loopTimes, int loopInv, int playDelay, float bgmMoreDur,
                               String outPath, BaseManager.Listener cb,
                               double ttsDur, float ttsVolume) {
        mTtsPath = ttsPath;
        mLoopTimes = loopTimes;
        mLoopIntvl = loopInv;
        mPlayDelay = playDelay;
        mBgmMoreDur = bgmMoreDur;
        mOutPath = outPath;
        mListener = cb;
        mTtsDur = ttsDur;
        mTTSVolume = ttsVolume;
    }

    private void calcTotalTime() {
        // Total in milliseconds, e.g. delay 1, ttsDur 3000, two loops, interval 1 and bgmMoreDur
        // 0.5 give 1000 + 6000 + 1000 + 500 = 8500.
        mTotalDur = mPlayDelay * 1000 + mTtsDur * mLoopTimes + (mLoopTimes - 1) * mLoopIntvl * 1000 + mBgmMoreDur * 1000;
    }

    @Override
    public void run() {
        FileInputStream fileInputStream = null;
        FileOutputStream fOutputStream = null;
        try {
            fileInputStream = new FileInputStream(mTtsPath);
            calcTotalTime();
            // At 32 bytes per millisecond the 8500 ms example gives 272000 bytes; by the same rate
            // each 16000-byte block is 500 ms, hence two blocks per second below.
            int totalBytes = (int) (32 * mTotalDur);
            int totalWrite = 0;
            File source = new File(mOutPath);
            if (source.exists()) {
                source.delete();
            }
            fOutputStream = new FileOutputStream(mOutPath, false);
            byte[] buffer = new byte[16000];
            final byte[] blankBuffer = new byte[16000];
            final short[] srcBuffer = new short[8000];
            for (int i = 0; i < 16000; i++) {
                blankBuffer[i] = 0;
            }
            // Write the whole sequence once
            if (!mCancel && totalWrite < totalBytes) {
                if (mPlayDelay > 0) {
                    for (int i = 0; i < 2 * mPlayDelay; i++) {
                        fOutputStream.write(blankBuffer);
                        totalWrite += 16000;
                    }
                }
                for (int i = 0; i < mLoopTimes; i++) {
                    // Close the stream from the previous pass or the first open and reopen it so
                    // this repeat reads from the start of the file.
                    fileInputStream.close();

                    fileInputStream = new FileInputStream(mTtsPath);
                    int byteread = fileInputStream.read(buffer);
                    while (byteread > 0) {
                        // Turn the chunk into samples, scale the byteread / 2 samples just read by
                        // mTTSVolume, and turn them back into bytes.
                        PcmShortsUtil.toShorts(buffer, byteread, srcBuffer);
                        byte[] bytes = PcmBytesUtil.toBytes(PcmBytesUtil.applyVolume(srcBuffer, mTTSVolume, (byteread / 2)));
                        fOutputStream.write(bytes);
                        totalWrite += byteread;
                        byteread = fileInputStream.read(buffer);
                    }
                    // Gaps go only between repeats, never after the last one.
                    if (i < mLoopTimes - 1 && mLoopIntvl > 0) {
                        for (int j = 0; j < mLoopIntvl * 2; j++) {
                            fOutputStream.write(blankBuffer);
                            totalWrite += 16000;
                        }
                    }
                }
                if (mBgmMoreDur > 0) {
                    // The cast truncates, so a 0.75 s tail gives 1.5, which becomes one 500 ms
                    // block.
                    for (int j = 0; j < (int) (mBgmMoreDur * 2); j++) {
                        fOutputStream.write(blankBuffer);
                        totalWrite += 16000;
                    }
                }
            }

            // A cancelled run reports neither success nor error and leaves the file to be removed
            // when the JVM exits.
            if (mCancel) {
                source.deleteOnExit();
            } else {
                if (mListener != null) {
                    mListener.onSuccess();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (mListener != null) {
                mListener.onError();
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (mListener != null) {
                mListener.onError();
            }
        } finally {
            // Both streams are closed even after an error, and a failure while closing is only
            // printed.
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                if (fOutputStream != null) {
                    fOutputStream.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }

    }

    @Override
    public void startMix(BaseManager.Listener listener) {
        // mCancel is reset before start() so the new run begins uncancelled.
        mListener = listener;
        mCancel = false;
        start();
    }

    @Override
    public void cacel() {

    }
}
