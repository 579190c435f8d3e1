/*
 * Trims audio between a start and an end given in milliseconds, using ffmpeg's atrim filter with
 * the volume left at 1.0. The command runs through runAsync from a message on the main looper.
 * When a callback is set, the outcome goes to its onLog.
 */
package com.my.peiyinapp.bl.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;

/**
 * 按起止时间（毫秒）裁剪音频
 */
public class AudioTrimmer extends BaseFfmpegTask {

    String filterPattern = "-i \"%s\" -af atrim=%s:%s,volume=%s %s -y";


    public AudioTrimmer(String inputAudioPath, String newAudioPath, int startTimeMs, int endTimeMs, FfmpgeCMD.ExecuteCallback callback) {
        this.callback = callback;
        com.arthenica.mobileffmpeg.FFprobe.getMediaInformation(inputAudioPath);
        // Dividing by 1000.0 keeps fractions: 1500 and 4000 ms give "atrim=1.5:4.0,volume=1.0",
        // whereas integer division would cut 1500 down to 1.
        command = String.format(filterPattern, inputAudioPath, startTimeMs / 1000.0, endTimeMs / 1000.0, 1.0, newAudioPath);
        prepare();
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                runAsync(new com.arthenica.mobileffmpeg.AsyncFFmpeg.SingleExecuteCallback() {
                    @Override
                    public void apply(int executeId, String message) {
                        FfmpgeCMD.ExecuteCallback currentCallback = AudioTrimmer.this.callback;
                        if (currentCallback != null) {
                            currentCallback.onLog(executeId, message);
                        }
                    }
                }, command);
            }
        };
        handler.sendEmptyMessage(0);
    }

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
