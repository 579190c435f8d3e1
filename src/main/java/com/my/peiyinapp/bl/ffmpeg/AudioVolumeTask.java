/*
 * Re-encodes one audio file to MP3 with its volume scaled by the given factor or expression. With
 * no callback, the command runs synchronously in the constructor. With a callback, prepare links
 * statistics reports to onComplete, and the job is queued on the main thread to run
 * asynchronously, forwarding what runAsync reports to onLog.
 */
package com.my.peiyinapp.bl.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;
import com.my.peiyinapp.util.FileUtil;

public class AudioVolumeTask extends BaseFfmpegTask {

    String commandTemplate="-i \"%s\" -af: volume=%s  -c:a libmp3lame -q:a 2 -y %s ";//参数一：输入文件路径 参数二：音频音量  参数三：输出路径

    private String volume;
    public AudioVolumeTask(String pathSound, String output, String audioVolume, FfmpgeCMD.ExecuteCallback callback){

        this.volume=audioVolume;
        this.callback =callback;

        // A null output falls back to volume.mp4 appended to what FileUtil.getParentPath returns
        // for the input path.
        if(output==null){
            output=FileUtil.getParentPath(pathSound)+"volume.mp4";
        }
        command = String.format(commandTemplate,pathSound,volume,output);

        if(callback==null){
            //没有回调时同步执行命令
            com.arthenica.mobileffmpeg.FFmpeg.execute(command);
        }
        else{
            //指定异步执行  执行主线程添加入队
            prepare();
            Handler handler = new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    runAsync(new com.arthenica.mobileffmpeg.AsyncFFmpeg.SingleExecuteCallback(){
                        @Override
                        public void apply(int level, String log) {
                            FfmpgeCMD.ExecuteCallback currentCallback = AudioVolumeTask.this.callback;
                            if(currentCallback!=null){
                                currentCallback.onLog(level, log);
                            }
                        }
                    }, command);
                }
            };
            // The message is handled only when the main looper reaches it, so when the task is
            // built on the main thread, the job starts after the constructor returns.
            handler.sendEmptyMessage(0);
        }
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
