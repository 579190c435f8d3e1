/*
 * Extracts the audio of a time range into a new file, taking start and duration in milliseconds
 * and storing them in seconds. The constructor saves the values and posts a message to the main
 * looper. The handler builds an ffmpeg command with -ss, the single-quoted input, -to and -vn,
 * which drops video. It runs the command through runAsync and forwards each completion to the
 * callback's onLog.
 */
package com.my.peiyinapp.bl.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;

public class AudioSegmentExtractor extends BaseFfmpegTask {


    private float endTime = 1000;
    private String inputPath = "";
    private String outputPath = "";
    private float startTime = 0;
    private float duration = 1;


    public AudioSegmentExtractor(String inputPath, String outputPath, float startTime, float duration, FfmpgeCMD.ExecuteCallback callback) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        this.startTime = startTime/1000;
        this.duration = duration/1000;
        this.callback = callback;
        com.arthenica.mobileffmpeg.FFprobe.getMediaInformation(inputPath);
        handler.sendEmptyMessage(0);
        prepare();
    }
    /**
     * This field initialiser runs before the constructor body, so the handler already exists when
     * the constructor posts to it.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // For example, startTime 2000 ms and duration 5000 ms become 2.0 and 5.0, which
                // gives endTime 3.0 and the command "-ss 2.0 -i 'in' -to 3.0 -vn out -y".
                endTime = duration - startTime;
                command = String.format("-ss %s -i '%s' -to %s -vn %s -y",
                        startTime, inputPath, endTime, outputPath);
                runAsync(new com.arthenica.mobileffmpeg.AsyncFFmpeg.SingleExecuteCallback() {
                    @Override
                    public void apply(int executeId, String message) {
                        if (callback != null) {
                            callback.onLog(executeId, message);
                        }
                    }
                }, command);
            }
        }
    };
    @Override
    public void prepare() {
        super.prepare();
        // Registers a statistics callback that does nothing with the library-wide Config.
        Config.enableStatisticsCallback(new com.arthenica.mobileffmpeg.StatisticsCallback() {
            @Override
            public void apply(com.arthenica.mobileffmpeg.Statistics loggerParentBack) {

            }
        });
    }


}
