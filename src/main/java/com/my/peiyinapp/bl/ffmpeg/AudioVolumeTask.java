package com.my.peiyinapp.bl.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;
import com.my.peiyinapp.common.utils.PathUtils;

public class AudioVolumeTask extends BaseFfmpegTask {

    /**
     * Filled in order: input path, volume as passed to the volume filter, output path; -y
     * overwrites an existing output file.
     */
    String commandTemplate="-i \"%s\" -af: volume=%s  -c:a libmp3lame -q:a 2 -y %s ";//参数一：输入文件路径 参数二：音频音量  参数三：输出路径

    private String volume;
    public AudioVolumeTask(String pathSound, String output, String audioVolume, FfmpgeCMD.ExecuteCallback callback){

        this.volume=audioVolume;
        this.callback =callback;

        // Without an output path, the result is written next to the input as volume.mp4, with
        // whatever getParentPath returns as the prefix.
        if(output==null){
            output=PathUtils.getParentPath(pathSound)+"volume.mp4";
        }
        command = String.format(commandTemplate,pathSound,volume,output);

        if(callback==null){
            //没有回调时同步执行命令
            com.arthenica.mobileffmpeg.u9f3eu89dbu9879u5858u7045u8369u94adu8638u70deu612fu5823.鼾觛项塘灅荩钭蘸烞愯堣(command);
        }
        else{
            //指定异步执行  执行主线程添加入队
            prepare();
            // Posting to the main looper delays the start until the main thread handles the
            // message, so the constructor returns first.
            Handler handler = new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    runAsync(new com.arthenica.mobileffmpeg.u7105u8a16u9185u5d7fu7be7u501cu79ae.u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194(){
                        @Override
                        public void 鼾觛项塘灅荩钭蘸烞愯堣(int level, String log) {
                            // Reads the field when each log line arrives, so a callback cleared
                            // after construction stops getting logs.
                            FfmpgeCMD.ExecuteCallback currentCallback = AudioVolumeTask.this.callback;
                            if(currentCallback!=null){
                                currentCallback.onLog(level, log);
                            }
                        }
                    }, command);
                }
            };
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void prepare() {
        super.prepare();
        // 注册一个全局的回调函数
        Config.婡锉窦(new com.arthenica.mobileffmpeg.u7383u8ec1u5febu73d9u5567u945cu7246u7562_2() {
            @Override
            public void 鼾觛项塘灅荩钭蘸烞愯堣(com.arthenica.mobileffmpeg.u8034u9c55_2 statistics) {
                statistics.棞佹掰檅嬚挋戸澀景鑯琿();

                // Completion is always reported as 1, whatever the statistics hold.
                if(callback!=null){
                    callback.onComplete(1);
                }
            }
        });
    }

}
