/*
 * Converts any input ffmpeg can read into headerless 16-bit little-endian mono PCM at 16 kHz. With
 * a null callback it runs synchronously in the constructor. Otherwise prepare installs a progress
 * hook that calls onComplete(1) on each statistics update. A main-looper Handler then starts the
 * command on the thread pool and passes the return code to onLog.
 */
package com.my.peiyinapp.bl.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.AsyncFFmpeg;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.FFmpeg;

public class PcmConvertTask extends BaseFfmpegTask {

    private String inputPath;
    private String outputPath;

    public PcmConvertTask(final String inputPath, final String outputPath, final FfmpgeCMD.ExecuteCallback callback) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        this.callback = callback;
        // Both paths are quoted so paths with spaces stay single arguments, and the chained
        // assignment stores the command in the inherited field for the async path.
        String pcmCommand = this.command = " -y -i \"" + this.inputPath + "\" -acodec pcm_s16le -f s16le -ac 1 -ar 16000 -y \"" + this.outputPath + "\"";
        // Without a callback the command runs synchronously
        if (callback == null) {
            FFmpeg.execute(pcmCommand);
            return;
        }
        // The statistics reset and callback registration must happen before the run starts, or
        // early progress updates would miss this task.
        prepare();
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                BaseFfmpegTask task = PcmConvertTask.this;
                task.runAsync(new AsyncFFmpeg.SingleExecuteCallback() {
                    @Override
                    public void apply(int i, String str) {
                        // A non-zero return code also arrives here, so callers must check it to
                        // tell success from failure.
                        FfmpgeCMD.ExecuteCallback executeCallback = PcmConvertTask.this.callback;
                        if (executeCallback != null) {
                            executeCallback.onLog(i, str);
                        }
                    }
                }, task.command);
            }
        }.sendEmptyMessage(0);
    }

    @Override
    public void prepare() {
        super.prepare();
        // The global callback set here stays installed after the run ends, until another task's
        // prepare replaces it.
        Config.enableStatisticsCallback(new StatisticsCallback() {
            @Override
            public void apply(Statistics info) {
                info.getTime();
                FfmpgeCMD.ExecuteCallback executeCallback = PcmConvertTask.this.callback;
                if (executeCallback != null) {
                    executeCallback.onComplete(Integer.parseInt("1"));
                }
            }
        });
    }
}
