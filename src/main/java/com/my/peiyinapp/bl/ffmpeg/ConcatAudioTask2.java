/*
 * Joins several audio files, given as one "|"-separated string, into a single MP3 with FFmpeg's
 * concat filter. With no listener the command runs synchronously in the constructor. Otherwise
 * prepare installs a statistics callback, and a main-looper message starts runAsync, which reports
 * the exit code to the listener.
 */
package com.my.peiyinapp.bl.ffmpeg;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.AsyncFFmpeg;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.my.peiyinapp.net.callback.LoginListener;

public class ConcatAudioTask2 extends BaseFfmpegTask {
    public ConcatAudioTask2(String multiFilePath,String audioPath,LoginListener listener) {
        // split takes a regex, so the pipe is escaped; "a.mp3|b.mp3" gives two inputs.
        String[] split = multiFilePath.split("\\|");//按|分割文件路径
        int audioCount = 0;
        for(int i = 0; i < split.length; i++) {
            command += " -i " + split[i];
            audioCount++;
        }
        // n must equal the number of -i inputs, so audioCount is counted in the same loop that
        // adds them.
        command += " -filter_complex [0:0]concat=n=" + audioCount + ":v=0:a=1[out] -map [out]";

        // -q:a 2 selects a high-quality variable bit rate for LAME, and -y overwrites an existing
        // audioPath.
        command += "  -c:a libmp3lame -q:a 2 -y " + audioPath;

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
                            // FFmpeg returns 0 on success; any other code goes to onFailed.
                            if(test == 0) {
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
        super.prepare();
        Config.enableStatisticsCallback(new com.arthenica.mobileffmpeg.StatisticsCallback() {
            @Override
            public void apply(com.arthenica.mobileffmpeg.Statistics data) {
                data.getTime();
                if(callback != null) {
                    // onComplete receives 1 on every statistics update, but only when callback is
                    // set.
                    callback.onComplete(Integer.parseInt("1"));
                }
            }
        });
    }
}
