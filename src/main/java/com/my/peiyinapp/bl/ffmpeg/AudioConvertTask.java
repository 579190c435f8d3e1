/*
 * Builds an FFmpeg command that re-encodes one audio file, optionally changing channels, sample
 * rate and bit rate. The constructor assembles the command, registers a no-op statistics callback
 * through prepare, then posts a message whose main-looper handler starts runAsync and forwards
 * each log line to callback.
 */
package com.my.peiyinapp.bl.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.AsyncFFmpeg;

public class AudioConvertTask extends BaseFfmpegTask {
    /**
     * Every fragment starts and ends with a space so tokens stay apart; channel 4, 44100 Hz and
     * 128 on a.wav to b.mp3 give ' -i "a.wav"  -ac 1  -ar 44100  -ab 128k b.mp3'.
     */
    String inputFormat = " -i \"%s\" ";
    String leftChannelFormat = " -af pan=stereo|c0=FL ";
    String rightChannelFormat = " -af pan=stereo|c1=FR ";
    String monoFormat = " -ac 1 ";
    String stereoFormat = " -ac 2 ";
    String sampleRateFormat = " -ar %d ";
    String bitrateFormat = " -ab %dk ";

    public AudioConvertTask(String inputPath, String outputPath, int channelParam, int sampleRate, int bitRate, FfmpgeCMD.ExecuteCallback tempCallBack) {
        callback = tempCallBack;
        command = String.format(inputFormat,inputPath);
        //声道参数 0: 不改变，1: 立体声，2: 左声道，3: 右声道，4: 单声道
        switch (channelParam) {
            case 0:
                break;
            case 1:
                command += String.format(stereoFormat,inputPath,outputPath);
                break;
            case 2:
                command += String.format(leftChannelFormat,inputPath,outputPath);
                break;
            case 3:
                command += String.format(rightChannelFormat,inputPath,outputPath);
                break;
            case 4:
                command += String.format(monoFormat,inputPath,outputPath);
                break;
        }
        // A zero or negative rate adds nothing, so FFmpeg picks the output rate itself.
        if(sampleRate  > 0) {
            command += String.format(sampleRateFormat,sampleRate);
        }
        // The bit rate is in kb/s, so 128 gives " -ab 128k ".
        if(bitRate > 0) {
            command += String.format(bitrateFormat,bitRate);
        }
        command += outputPath;

        com.arthenica.mobileffmpeg.FFprobe.getMediaInformation(inputPath);

        prepare();
        int what = 0;
        // runAsync is called from a queued message on the main looper, not inside this
        // constructor.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                runAsync(new AsyncFFmpeg.SingleExecuteCallback() {
                    @Override
                    public void apply(int test, String logMsg) {
                        if(callback != null) {
                            callback.onLog(test,logMsg);
                        }
                    }
                }, command);
            }
        };
        handler.sendEmptyMessage(what);
    }

    @Override
    public void prepare() {
        super.prepare();
        // Config holds one library-wide statistics callback, so this empty one replaces any set by
        // an earlier task.
        Config.enableStatisticsCallback(new com.arthenica.mobileffmpeg.StatisticsCallback() {
            @Override
            public void apply(com.arthenica.mobileffmpeg.Statistics data) {}
        });
    }
}
