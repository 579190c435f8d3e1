/*
 * Encodes audio to MP3 with libmp3lame at 16 kHz, two channels and VBR quality 4, overwriting the
 * output. The command runs through runAsync from a message on the main looper. An executeId of 0
 * reports outputPath to onSuccess, and any other value sends a failure message to onFailed.
 */
package com.my.peiyinapp.bl.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.my.peiyinapp.net.callback.LoginListener;

public class Mp3Encoder extends BaseFfmpegTask {

    public Mp3Encoder(String inputPath, String outputPath, LoginListener listener) {
        // Both paths are wrapped in double quotes so that paths containing spaces stay single
        // arguments.
        command = " -i \"" + inputPath + "\" -ar 16000 -ac 2 -acodec libmp3lame -q:a 4 -y \"" + outputPath + "\"";

        prepare();
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                runAsync(new com.arthenica.mobileffmpeg.AsyncFFmpeg.SingleExecuteCallback() {
                    @Override
                    public void apply(int executeId, String message) {
                        // The listener must be non-null; success reports outputPath.
                        if (executeId == 0) {
                            // 编码成功
                            listener.onSuccess(outputPath);
                        } else {
                            // 编码失败
                            listener.onFailed("导出MP4文件失败");
                        }
                    }
                }, command);
            }
        };
        handler.sendEmptyMessage(0);

    }

}
