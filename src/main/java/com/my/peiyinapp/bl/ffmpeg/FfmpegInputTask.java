/*
 * Runs one ffmpeg command made of a quoted input path followed by caller-supplied output
 * arguments, always on the thread pool. The constructor stores the callback, formats the command
 * and calls prepare. It then starts the run through a main-looper Handler. The final return code
 * and output text go to onLog.
 */
package com.my.peiyinapp.bl.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFprobe;
import com.arthenica.mobileffmpeg.AsyncFFmpeg;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.arthenica.mobileffmpeg.Statistics;

public class FfmpegInputTask extends BaseFfmpegTask {

    /**
     * For example, "/a.mp3" and "-ar 16000 out.wav" format to: -i "/a.mp3" -ar 16000 out.wav.
     */
    String commandFormat = "-i \"%s\" %s";

    public FfmpegInputTask(String inputPath, String outputArgs, final FfmpgeCMD.ExecuteCallback executeCallback) {
        this.callback = executeCallback;
        FFprobe.getMediaInformation(inputPath);
        this.command = String.format(commandFormat, new Object[]{inputPath, outputArgs});
        prepare();
        final AsyncFFmpeg.SingleExecuteCallback resultCallback = new AsyncFFmpeg.SingleExecuteCallback() {
            @Override
            public void apply(int i, String str) {
                // The field is read when the run ends, so a callback swapped in after construction
                // still receives the result.
                FfmpgeCMD.ExecuteCallback executeCallback = FfmpegInputTask.this.callback;
                if (executeCallback != null) {
                    executeCallback.onLog(i, str);
                }
            }
        };
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                BaseFfmpegTask task = FfmpegInputTask.this;
                task.runAsync(resultCallback, task.command);
            }
        }.sendEmptyMessage(0);
    }

    @Override
    public void prepare() {
        super.prepare();
        // The no-op callback replaces any global statistics callback set by an earlier task, so
        // that task stops getting progress.
        Config.enableStatisticsCallback(new StatisticsCallback() {
            @Override
            public void apply(Statistics info) {
            }
        });
    }
}
