package com.my.peiyinapp.bl.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.u5a61u9509u7aa6;
import com.arthenica.mobileffmpeg.u7105u8a16u9185u5d7fu7be7u501cu79ae;
import com.arthenica.mobileffmpeg.u7383u8ec1u5febu73d9u5567u945cu7246u7562_2;
import com.arthenica.mobileffmpeg.u8034u9c55_2;

public class FfmpegInputTask extends BaseFfmpegTask {

    /**
     * The first %s is the quoted input path; the second is appended as raw arguments. For example,
     * ("a.wav", "out.mp3") gives -i "a.wav" out.mp3.
     */
    String commandFormat = "-i \"%s\" %s";

    public FfmpegInputTask(String str, String str2, final FfmpgeCMD.ExecuteCallback executeCallback) {
        this.callback = executeCallback;
        u5a61u9509u7aa6.婡锉窦(str);
        this.command = String.format(commandFormat, new Object[]{str, str2});
        prepare();
        // This only forwards to onLog. The prepare() listener here is empty, so onComplete is
        // never called by this task.
        final u7105u8a16u9185u5d7fu7be7u501cu79ae.u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194 resultCallback = new u7105u8a16u9185u5d7fu7be7u501cu79ae.u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194() {
            @Override
            public void 鼾觛项塘灅荩钭蘸烞愯堣(int i, String str) {
                FfmpgeCMD.ExecuteCallback executeCallback = FfmpegInputTask.this.callback;
                if (executeCallback != null) {
                    executeCallback.onLog(i, str);
                }
            }
        };
        // Unlike the other tasks, a null callback does not switch to a synchronous run; the async
        // path is taken and its results are dropped.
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
        Config.婡锉窦(new u7383u8ec1u5febu73d9u5567u945cu7246u7562_2() {
            @Override
            public void 鼾觛项塘灅荩钭蘸烞愯堣(u8034u9c55_2 info) {
            }
        });
    }
}
