package com.my.peiyinapp.bl.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.net.util.CommandArgs;

/**
 * 音频切割的类
 */

public class AudioClipper extends TaskHolder {


    public AudioClipper(String inputFile, String startTime, String kidEndTime, LoginListener listener) {
        // -ss and -t follow -i, so they act as output options and -t is a length counted from
        // startTime; both strings are passed through unchanged.
        command = " -y -i \"" + inputFile + "\" -ss " + startTime + " -t " + kidEndTime + " " + CommandArgs.getOutputArgs();
        // Setup runs before the run is posted to the main looper.
        prepare();
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The listener must be non-null; only executeId 0 counts as success, and onSuccess
                // receives an empty string.
                runAsync(new com.arthenica.mobileffmpeg.u7105u8a16u9185u5d7fu7be7u501cu79ae.u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194() {
                    @Override
                    public void 鼾觛项塘灅荩钭蘸烞愯堣(int executeId, String message) {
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

    /**
     * audioMetadataString ends the command, so it must carry the output options and output path.
     */
    public AudioClipper(String inputFile, String startTime, String kidEndTime, String audioMetadataString, LoginListener listener) {
        command = " -y -i \"" + inputFile + "\" -ss " + startTime + " -t " + kidEndTime + " " + audioMetadataString;
        // With no listener, the command goes straight to the library call, skipping prepare() and
        // the main-looper post.
        if (listener == null) {
            com.arthenica.mobileffmpeg.u9f3eu89dbu9879u5858u7045u8369u94adu8638u70deu612fu5823.鼾觛项塘灅荩钭蘸烞愯堣(command);
        } else {
            prepare();
            final Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Outcome is reported the same way as in the first constructor.
                    runAsync(new com.arthenica.mobileffmpeg.u7105u8a16u9185u5d7fu7be7u501cu79ae.u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194() {
                        @Override
                        public void 鼾觛项塘灅荩钭蘸烞愯堣(int executeId, String message) {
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
