/*
 * Re-encodes audio to MP3 with libmp3lame at VBR quality 2. It makes stereo 44.1 kHz output when
 * type is "quality" and mono 16 kHz output for any other type. A null callback runs ffmpeg
 * synchronously on the calling thread. Otherwise a main-looper message starts runAsync, and the
 * result goes to onLog.
 */
package com.my.peiyinapp.bl.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 音频转码
 */
public class AudioTranscoder extends BaseFfmpegTask {
    public AudioTranscoder(String type, String input, String output, FfmpgeCMD.ExecuteCallback callback) {
        String command;
        // type must be non-null, since equals is called on it.
        if (type.equals("quality")) {
            command = " -i \"" + input + "\" -ac 2 -ar 44100 -c:a libmp3lame -q:a 2 -y \"" + output + "\"";
        } else {
            command = " -i \"" + input + "\" -ac 1 -ar 16000 -c:a libmp3lame -q:a 2 -y \"" + output + "\"";
        }
        this.callback = callback;
        if (callback == null) {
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
                            // The field is read when ffmpeg finishes, so the callback set at that
                            // moment receives the log.
                            FfmpgeCMD.ExecuteCallback currentCallback = AudioTranscoder.this.callback;
                            if (currentCallback != null) {
                                currentCallback.onLog(executeId, message);
                            }
                        }
                    }, command);
                }
            };
            handler.sendEmptyMessage(0);
        }
    }
}
