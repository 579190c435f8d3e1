package com.my.peiyinapp.bl.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Locale;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.u7105u8a16u9185u5d7fu7be7u501cu79ae;

public class TempoChangeTask extends BaseFfmpegTask {
    /**
     * %f is formatted with Locale.US and six decimals, so 1.5 becomes 1.500000 in any locale.
     */
    String commandFormat = "-i \"%s\" -filter:a atempo=%f -vn %s";
    private float tempo;

    /**
     * This always runs async. A null callback only drops the reports.
     */
    public TempoChangeTask(String inputPath, String outputPath, float tempo, FfmpgeCMD.ExecuteCallback callback) {
        this.tempo = tempo;
        this.callback = callback;
        command = String.format(Locale.US,commandFormat,inputPath,tempo,outputPath);
        // prepare() runs before the message is posted, so the Config registration is in place
        // before runAsync starts.
        prepare();
        int what = 0;
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                runAsync(new u7105u8a16u9185u5d7fu7be7u501cu79ae.u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194() {
                    @Override
                    public void 鼾觛项塘灅荩钭蘸烞愯堣(int test, String logMsg) {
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
        // The registered callback ignores its data.
        Config.婡锉窦(new com.arthenica.mobileffmpeg.u7383u8ec1u5febu73d9u5567u945cu7246u7562_2() {
            @Override
            public void 鼾觛项塘灅荩钭蘸烞愯堣(com.arthenica.mobileffmpeg.u8034u9c55_2 data) {}
        });
    }
}
