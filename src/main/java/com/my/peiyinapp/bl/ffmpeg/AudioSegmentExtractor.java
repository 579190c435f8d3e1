package com.my.peiyinapp.bl.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;

public class AudioSegmentExtractor extends TaskHolder {


    private float endTime = 1000;
    private String inputPath = "";
    private String outputPath = "";
    private float startTime = 0;
    private float duration = 1;


    /**
     * Times arrive in milliseconds and are kept in seconds, e.g. startTime 2500 becomes 2.5.
     */
    public AudioSegmentExtractor(String inputPath, String outputPath, float startTime, float duration, FfmpgeCMD.ExecuteCallback callback) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        this.startTime = startTime/1000;
        this.duration = duration/1000;
        this.callback = callback;
        com.arthenica.mobileffmpeg.u5a61u9509u7aa6.婡锉窦(inputPath);
        // The command is built and run on the main looper; when constructed on the main thread,
        // that happens only after prepare() and this constructor return.
        handler.sendEmptyMessage(0);
        prepare();
    }
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                endTime = duration - startTime;
                // %s prints the floats via toString, e.g. 2.5f gives "2.5"; inputPath is
                // single-quoted, outputPath is unquoted.
                command = String.format("-ss %s -i '%s' -to %s -vn %s -y",
                        startTime, inputPath, endTime, outputPath);
                runAsync(new com.arthenica.mobileffmpeg.u7105u8a16u9185u5d7fu7be7u501cu79ae.u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194() {
                    @Override
                    public void 鼾觛项塘灅荩钭蘸烞愯堣(int executeId, String message) {
                        // Without a callback, log lines are dropped.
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
        Config.婡锉窦(new com.arthenica.mobileffmpeg.u7383u8ec1u5febu73d9u5567u945cu7246u7562_2() {
            @Override
            public void 鼾觛项塘灅荩钭蘸烞愯堣(com.arthenica.mobileffmpeg.u8034u9c55_2 loggerParentBack) {

            }
        });
    }


}
