package com.my.peiyinapp.bl.ffmpeg;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.u7105u8a16u9185u5d7fu7be7u501cu79ae;
import com.arthenica.mobileffmpeg.u9f3eu89dbu9879u5858u7045u8369u94adu8638u70deu612fu5823;
import com.my.peiyinapp.net.callback.LoginListener;

public class ExportMp3Task extends BaseFfmpegTask {
    public ExportMp3Task(String inputPath, String outputPath, LoginListener listener) {
        // The output path is quoted like the input, so it stays one argument
        // even if it has spaces.
        command = " -i \"" + inputPath + "\" -f mp3 -ac 1 -ar 16000"
                + " -acodec libmp3lame -y \"" + outputPath + "\"";
        // With no listener, the command goes straight to the static call below, skipping prepare()
        // and the Handler, and no result is reported.
        if(listener == null) {
            u9f3eu89dbu9879u5858u7045u8369u94adu8638u70deu612fu5823.鼾觛项塘灅荩钭蘸烞愯堣(command);
        } else {
            prepare();
            int what = 0;
            Handler handler = new Handler(Looper.getMainLooper()) {
                @SuppressLint("HandlerLeak")
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    runAsync(new u7105u8a16u9185u5d7fu7be7u501cu79ae.u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194() {
                        @Override
                        public void 鼾觛项塘灅荩钭蘸烞愯堣(int test, String logMsg) {
                            // Only exit code 0 counts as success.
                            if(test == 0) {
                                listener.onSuccess(outputPath);
                            } else {
                                listener.onFailed("导出MP4文件失败");
                            }
                        }
                    },command);
                }
            };
            // The posted message runs handleMessage on the main looper, so runAsync starts only
            // after the constructor returns.
            handler.sendEmptyMessage(what);
        }
    }
}
