/*
 * Mixes a looped background track, cut to a target length, with a dub delayed by a given number of
 * milliseconds on both channels. The command is formatted in the constructor and always run
 * asynchronously. It is queued on the main thread after prepare links statistics reports to the
 * callback's onComplete.
 */
package com.my.peiyinapp.bl.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;

public class AudioTrimDelayTask extends BaseFfmpegTask {


    String commandTemplate=" -i  \"%s\" -i \"%s\"  -y  -filter_complex " +
            "[0:a]volume=%s[d0];[d0]aloop=loop=-1:size=2e+09[aconcat];" +
            "[aconcat]atrim=00:%d[acut];" +
            "[1]adelay=%s|%s,volume=%s[del1];[acut][del1]amix=2:duration=longest %s";//adelay参数一立体声左声道，参数二右声道


    public AudioTrimDelayTask(String audioPath, String dubPath, String audioVolume, String dubVolume, int delayTs, int targetSecond, String outputPath, FfmpgeCMD.ExecuteCallback callback){

        this.callback =callback;

        // targetSecond 30 gives atrim=00:30, keeping 0 to 30 s of the loop. delayTs 1500 gives
        // adelay=1500|1500, so the dub starts 1.5 s in. With duration=longest, the mix ends when
        // the later of the two inputs ends.
        command=String.format(commandTemplate,audioPath,dubPath,audioVolume,targetSecond,delayTs,delayTs,dubVolume,outputPath);

        //指定异步执行  执行主线程添加入队
        prepare();
        Handler handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                runAsync(new com.arthenica.mobileffmpeg.AsyncFFmpeg.SingleExecuteCallback(){
                    @Override
                    public void apply(int level, String log) {
                        // Reads the field at each report rather than the constructor argument, so
                        // a callback replaced or cleared on the task later is the one used.
                        FfmpgeCMD.ExecuteCallback currentCallback = AudioTrimDelayTask.this.callback;
                        if(currentCallback!=null){
                            currentCallback.onLog(level, log);
                        }
                    }
                }, command);
            }
        };
        handler.sendEmptyMessage(0);
    }

    @Override
    public void prepare() {
        super.prepare();
        // 注册一个全局的回调函数
        Config.enableStatisticsCallback(new com.arthenica.mobileffmpeg.StatisticsCallback() {
            @Override
            public void apply(com.arthenica.mobileffmpeg.Statistics statistics) {
                statistics.getTime();

                if(callback!=null){
                    callback.onComplete(1);
                }
            }
        });
    }

}
