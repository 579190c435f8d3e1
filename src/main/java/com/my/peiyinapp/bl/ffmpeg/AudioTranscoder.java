package com.my.peiyinapp.bl.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 音频转码
 */
public class AudioTranscoder extends TaskHolder {
    /**
     * Only "quality" (case-sensitive) gives 44.1 kHz stereo; any other type gives 16 kHz mono.
     * Both use MP3 VBR quality 2. type must not be null.
     */
    public AudioTranscoder(String type, String input, String output, FfmpgeCMD.ExecuteCallback callback) {
        String command;
        if (type.equals("quality")) {
            command = " -i \"" + input + "\" -ac 2 -ar 44100 -c:a libmp3lame -q:a 2 -y \"" + output + "\"";
        } else {
            command = " -i \"" + input + "\" -ac 1 -ar 16000 -c:a libmp3lame -q:a 2 -y \"" + output + "\"";
        }
        this.callback = callback;
        // A null callback runs the command directly, without prepare() or the main-looper post.
        if (callback == null) {
            com.arthenica.mobileffmpeg.u9f3eu89dbu9879u5858u7045u8369u94adu8638u70deu612fu5823.鼾觛项塘灅荩钭蘸烞愯堣(command);
        } else {
            prepare();
            final Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    runAsync(new com.arthenica.mobileffmpeg.u7105u8a16u9185u5d7fu7be7u501cu79ae.u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194() {
                        @Override
                        public void 鼾觛项塘灅荩钭蘸烞愯堣(int executeId, String message) {
                            // The field is read when the log arrives, and the local copy keeps the
                            // null check and the call on the same object.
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
