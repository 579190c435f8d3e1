/*
 * Changes an audio file's playback speed without changing its pitch, using FFmpeg's atempo filter,
 * and drops any video stream. The constructor formats the command, calls prepare to register an
 * empty statistics callback, then posts a message whose main-looper handler starts runAsync and
 * sends each log line to callback.
 */
package com.my.peiyinapp.bl.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Locale;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.AsyncFFmpeg;

public class TempoChangeTask extends BaseFfmpegTask {
    /**
     * %f is formatted with Locale.US and six decimals, so 1.5 becomes 1.500000 in any locale.
     */
    String commandFormat = "-i \"%s\" -filter:a atempo=%f -vn %s";
    private float tempo;

    public TempoChangeTask(String inputPath, String outputPath, float tempo, FfmpgeCMD.ExecuteCallback callback) {
        this.tempo = tempo;
        this.callback = callback;
        // For "in.mp3", 1.5 and "out.mp3" this gives -i "in.mp3" -filter:a atempo=1.500000 -vn
        // out.mp3.
        command = String.format(Locale.US,commandFormat,inputPath,tempo,outputPath);
        // prepare runs before the message is posted, so the statistics callback is already set
        // when FFmpeg starts.
        prepare();
        int what = 0;
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                runAsync(new AsyncFFmpeg.SingleExecuteCallback() {
                    @Override
                    public void apply(int test, String logMsg) {
                        // The outer field is read at completion time, so a null callback simply
                        // drops the log.
                        if(TempoChangeTask.this.callback != null) {
                            TempoChangeTask.this.callback.onLog(test,logMsg);
                        }
                    }
                }, command);
            }
        };
        handler.sendEmptyMessage(what);
    }

    @Override
    public void prepare() {
        super.prepare();
        Config.enableStatisticsCallback(new com.arthenica.mobileffmpeg.StatisticsCallback() {
            @Override
            public void apply(com.arthenica.mobileffmpeg.Statistics data) {}
        });
    }
}
