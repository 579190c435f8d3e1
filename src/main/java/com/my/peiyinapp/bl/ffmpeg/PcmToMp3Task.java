package com.my.peiyinapp.bl.ffmpeg;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.AsyncFFmpeg;
import com.arthenica.mobileffmpeg.FFmpeg;

public class PcmToMp3Task extends BaseFfmpegTask {
    /**
     * The raw PCM input has no header, so the file must match these flags: 16000 Hz mono at 2
     * bytes per sample is 32000 bytes per second of audio.
     */
    public PcmToMp3Task(String pcm,String mp3Path,FfmpgeCMD.ExecuteCallback callback) {
        this.callback = callback;
        /*
        这是一个用于 FFmpeg 的命令。让我们逐部分解析这个命令：
        -y：这告诉 FFmpeg 覆盖已存在的文件而不提示。
        -f s16be：这指定输入文件中的音频数据格式为有符号 16 位大端格式。这是 PCM 音频的一种常见格式。
        -ac 1：这将音频通道数设置为 1。在这种情况下，它表示单声道。
        -ar 16000：这将采样率设置为 16000 赫兹（Hz）。它表示每秒 16000 个样本。
        -acodec pcm_s16le：它位于 -i 之前，指定输入音频的解码器为有符号 16 位小端格式。
        -i "pcm"：这指定输入 PCM 文件的路径。
        -c:a libmp3lame：这指定输出音频的编解码器为 libmp3lame，它将输入音频编码为 MP3。
        -q:a 2：这将 MP3 编码的质量设置为 2，取值范围从 0 到 9，0 表示最好的质量，9 表示最低的质量。
        "mp3Path"：这是输出 MP3 文件的路径。
        因此，该命令的总体目的是将输入的 PCM 音频文件转换为 MP3 文件。
         */
        command = " -y -f s16be -ac 1 -ar 16000 -acodec pcm_s16le -i \"" + pcm
                + "\" -c:a libmp3lame -q:a 2 \"" + mp3Path + "\"";
        // A null callback runs the command through the static call instead. prepare() is never
        // called in this class, even when a callback is given.
        if(callback == null) {
            FFmpeg.execute(command);
        } else {
            int what = 0;
            Handler handler = new Handler(Looper.getMainLooper()) {
                @SuppressLint("HandlerLeak")
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    runAsync(new AsyncFFmpeg.SingleExecuteCallback() {
                        @Override
                        public void apply(int test, String logMsg) {
                            // Every code and log line is forwarded, and the callback decides
                            // success from the code.
                            if(PcmToMp3Task.this.callback != null) {
                                PcmToMp3Task.this.callback.onLog(test,logMsg);
                            }
                        }
                    },command);
                }
            };
            handler.sendEmptyMessage(what);
        }
    }
}
