package com.my.peiyinapp.bl.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.u7105u8a16u9185u5d7fu7be7u501cu79ae;
import com.arthenica.mobileffmpeg.u7383u8ec1u5febu73d9u5567u945cu7246u7562_2;
import com.arthenica.mobileffmpeg.u8034u9c55_2;
import com.arthenica.mobileffmpeg.u9f3eu89dbu9879u5858u7045u8369u94adu8638u70deu612fu5823;

public class PcmConvertTask extends BaseFfmpegTask {

    private String inputPath;
    private String outputPath;

    public PcmConvertTask(final String inputPath, final String outputPath, final FfmpgeCMD.ExecuteCallback callback) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        this.callback = callback;
        // Output is headerless signed 16-bit little-endian PCM, mono, 16 kHz, so one second is
        // 16000 samples × 2 bytes = 32000 bytes. Paths are quoted so they may contain spaces, and
        // -y overwrites an existing file.
        String str5 = this.command = " -y -i \"" + this.inputPath + "\" -acodec pcm_s16le -f s16le -ac 1 -ar 16000 -y \"" + this.outputPath + "\"";
        // Without a callback the command runs synchronously
        if (callback == null) {
            u9f3eu89dbu9879u5858u7045u8369u94adu8638u70deu612fu5823.鼾觛项塘灅荩钭蘸烞愯堣(str5);
            return;
        }
        // prepare() runs before the message is posted, so the Config listener is registered before
        // the command can start.
        prepare();
        // Posting to a main-looper Handler makes runAsync start on the main thread, which
        // AsyncTask requires of execute calls on older Android versions.
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                BaseFfmpegTask task = PcmConvertTask.this;
                task.runAsync(new u7105u8a16u9185u5d7fu7be7u501cu79ae.u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194() {
                    @Override
                    public void 鼾觛项塘灅荩钭蘸烞愯堣(int i, String str) {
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
        Config.婡锉窦(new u7383u8ec1u5febu73d9u5567u945cu7246u7562_2() {
            @Override
            public void 鼾觛项塘灅荩钭蘸烞愯堣(u8034u9c55_2 info) {
                info.棞佹掰檅嬚挋戸澀景鑯琿();
                FfmpgeCMD.ExecuteCallback executeCallback = PcmConvertTask.this.callback;
                if (executeCallback != null) {
                    // Completion always reports 1, whatever the info object holds.
                    executeCallback.onComplete(Integer.parseInt("1"));
                }
            }
        });
    }
}
