package com.my.peiyinapp.bl.ffmpeg;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.u7105u8a16u9185u5d7fu7be7u501cu79ae;
import com.arthenica.mobileffmpeg.u9f3eu89dbu9879u5858u7045u8369u94adu8638u70deu612fu5823;
import com.my.peiyinapp.net.callback.LoginListener;

public class ConcatAudioTask2 extends BaseFfmpegTask {
    public ConcatAudioTask2(String multiFilePath,String audioPath,LoginListener listener) {
        // Paths are separated by '|'. Each is appended unquoted, so none may contain spaces. An
        // empty string still yields one empty input.
        String[] split = multiFilePath.split("\\|");//按|分割文件路径
        int audioCount = 0;
        for(int i = 0; i < split.length; i++) {
            // This appends to whatever command already holds.
            command += " -i " + split[i];
            audioCount++;
        }
        // audioCount always equals split.length, so "a.mp3|b.mp3|c.mp3" gives three -i inputs and
        // concat=n=3.
        command += " -filter_complex [0:0]concat=n=" + audioCount + ":v=0:a=1[out] -map [out]";

        command += "  -c:a libmp3lame -q:a 2 -y " + audioPath;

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
                            if(test == 0) {
                                // Success reports an empty string, not audioPath.
                                listener.onSuccess("");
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

    //开启属性
    @Override
    public void prepare() {
        // This constructor never assigns callback, so onComplete fires only if callback was set
        // elsewhere.
        super.prepare();
        Config.婡锉窦(new com.arthenica.mobileffmpeg.u7383u8ec1u5febu73d9u5567u945cu7246u7562_2() {
            @Override
            public void 鼾觛项塘灅荩钭蘸烞愯堣(com.arthenica.mobileffmpeg.u8034u9c55_2 data) {
                data.棞佹掰檅嬚挋戸澀景鑯琿();
                if(callback != null) {
                    // This always passes 1.
                    callback.onComplete(Integer.parseInt("1"));
                }
            }
        });
    }
}
