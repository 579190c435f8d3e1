/*
 * Converts one media file to a mono 16 kHz MP3 with FFmpeg, overwriting the output. Without a
 * listener the command runs synchronously in the constructor. With one, a main-looper message
 * starts runAsync, and the listener gets either the output path or an error text.
 */
package com.my.peiyinapp.bl.ffmpeg;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.AsyncFFmpeg;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.my.peiyinapp.net.callback.LoginListener;

public class ExportMp3Task extends BaseFfmpegTask {
    public ExportMp3Task(String inputPath, String outputPath, LoginListener listener) {
        // The output path is quoted like the input, so it stays one argument
        // even if it has spaces.
        command = " -i \"" + inputPath + "\" -f mp3 -ac 1 -ar 16000"
                + " -acodec libmp3lame -y \"" + outputPath + "\"";
        // A null listener means the caller waits here until FFmpeg ends, and the exit code is not
        // kept.
        if(listener == null) {
            FFmpeg.execute(command);
        } else {
            prepare();
            int what = 0;
            Handler handler = new Handler(Looper.getMainLooper()) {
                @SuppressLint("HandlerLeak")
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    runAsync(new AsyncFFmpeg.SingleExecuteCallback() {
                        @Override
                        public void apply(int test, String logMsg) {
                            // The exit code 0 counts as success, and onSuccess receives outputPath
                            // so the caller can find the file.
                            if(test == 0) {
                                listener.onSuccess(outputPath);
                            } else {
                                listener.onFailed("导出MP4文件失败");
                            }
                        }
                    },command);
                }
            };
            handler.sendEmptyMessage(what);
        }
    }
}
