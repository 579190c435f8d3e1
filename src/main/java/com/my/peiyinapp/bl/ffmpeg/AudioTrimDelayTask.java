package com.my.peiyinapp.bl.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;

public class AudioTrimDelayTask extends BaseFfmpegTask {


    /**
     * Arguments in order: background, dub, background volume, target seconds, delay twice, dub
     * volume, output. With targetSecond 30 and delayTs 500 this gives atrim=00:30, which keeps 0
     * to 30 s of the looped background, and adelay=500|500, which shifts the dub 500 ms on both
     * channels.
     */
    String commandTemplate=" -i  \"%s\" -i \"%s\"  -y  -filter_complex " +
            "[0:a]volume=%s[d0];[d0]aloop=loop=-1:size=2e+09[aconcat];" +
            "[aconcat]atrim=00:%d[acut];" +
            "[1]adelay=%s|%s,volume=%s[del1];[acut][del1]amix=2:duration=longest %s";//adelay参数一立体声左声道，参数二右声道


    /**
     * Always runs asynchronously. The callback may be null, in which case logs and completion go
     * nowhere.
     */
    public AudioTrimDelayTask(String audioPath, String dubPath, String audioVolume, String dubVolume, int delayTs, int targetSecond, String outputPath, FfmpgeCMD.ExecuteCallback callback){

        this.callback =callback;

        command=String.format(commandTemplate,audioPath,dubPath,audioVolume,targetSecond,delayTs,delayTs,dubVolume,outputPath);

        //指定异步执行  执行主线程添加入队
        prepare();
        Handler handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                runAsync(new com.arthenica.mobileffmpeg.u7105u8a16u9185u5d7fu7be7u501cu79ae.u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194(){
                    @Override
                    public void 鼾觛项塘灅荩钭蘸烞愯堣(int level, String log) {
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
        Config.婡锉窦(new com.arthenica.mobileffmpeg.u7383u8ec1u5febu73d9u5567u945cu7246u7562_2() {
            @Override
            public void 鼾觛项塘灅荩钭蘸烞愯堣(com.arthenica.mobileffmpeg.u8034u9c55_2 statistics) {
                statistics.棞佹掰檅嬚挋戸澀景鑯琿();

                if(callback!=null){
                    callback.onComplete(1);
                }
            }
        });
    }

}
