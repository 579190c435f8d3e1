/*
 * Cuts a span out of an audio file with an ffmpeg command made of -y, the quoted input, -ss start,
 * -t length and the output arguments. Each constructor posts a message to the main looper whose
 * handler passes the command to runAsync. An executeId of 0 calls the listener's onSuccess with an
 * empty string, and any other value calls onFailed. The second constructor takes the output
 * arguments from the caller and runs ffmpeg synchronously when the listener is null.
 */
package com.my.peiyinapp.bl.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.net.util.CommandArgs;

/**
 * 音频切割的类
 */

public class AudioClipper extends BaseFfmpegTask {


    public AudioClipper(String inputFile, String startTime, String duration, LoginListener listener) {
        // With -ss after -i, ffmpeg decodes from the start and drops samples before startTime.
        // Both times go in verbatim, so any ffmpeg time form works: "5.5" and "3" keep 5.5 s to
        // 8.5 s.
        command = " -y -i \"" + inputFile + "\" -ss " + startTime + " -t " + duration + " " + CommandArgs.getOutputArgs();
        prepare();
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                runAsync(new com.arthenica.mobileffmpeg.AsyncFFmpeg.SingleExecuteCallback() {
                    @Override
                    public void apply(int executeId, String message) {
                        // FFmpeg 执行完成
                        if (executeId == 0) {
                            // 切割成功
                            listener.onSuccess("");
                        } else {
                            // 切割失败
                            listener.onFailed("裁剪失败");
                        }
                    }
                }, command);
            }
        };
        // handleMessage runs on the main thread, so runAsync is started from there rather than
        // from the caller's thread.
        handler.sendEmptyMessage(0);

    }

    /**
     * outputArgs ends the command, so it must carry the output options and output path.
     */
    public AudioClipper(String inputFile, String startTime, String duration, String outputArgs, LoginListener listener) {
        command = " -y -i \"" + inputFile + "\" -ss " + startTime + " -t " + duration + " " + outputArgs;
        // With no listener, FFmpeg.execute blocks the calling thread until ffmpeg ends, and
        // prepare is never called.
        if (listener == null) {
            com.arthenica.mobileffmpeg.FFmpeg.execute(command);
        } else {
            prepare();
            final Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    runAsync(new com.arthenica.mobileffmpeg.AsyncFFmpeg.SingleExecuteCallback() {
                        @Override
                        public void apply(int executeId, String message) {
                            // FFmpeg 执行完成
                            if (executeId == 0) {
                                // 切割成功
                                listener.onSuccess("");
                            } else {
                                // 切割失败
                                listener.onFailed("裁剪失败");
                            }
                        }
                    }, command);
                }
            };
            handler.sendEmptyMessage(0);
        }
    }


}
