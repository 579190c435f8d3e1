/*
 * Mixes a background track, looped without end and cut by atrim, with a dub track, and encodes the
 * mix to MP3 with the LAME encoder. The constructor builds the ffmpeg command and starts it at
 * once. With no callback it runs synchronously. With a callback it runs asynchronously from the
 * main thread, after prepare has linked statistics reports to the callback.
 */
package com.my.peiyinapp.bl.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;

public class AudioLoopMixTask extends BaseFfmpegTask {

    public AudioLoopMixTask(String inputPath,String audioPath,String audioTime,String audioVolume,String dubVolume,String outputPath, FfmpgeCMD.ExecuteCallback callback){

        // The first input's audio loops indefinitely, and atrim takes audioTime as its option
        // string, so "0:45" would keep 0 to 45 s. The dub is delayed 1 ms per channel, and with
        // duration=longest the mix lasts until the later input ends.
        command=" -i  \""+inputPath+"\" -vn -i \""+audioPath+"\" -vn -y  -filter_complex " +
                "[0:a]volume=1.0[d0];[d0]aloop=loop=-1:size=2e+09[aconcat];" +
                "[aconcat]atrim="+audioTime+",volume="+audioVolume+":eval=frame[acut];" +
                "[1]adelay=1.0|1.0,volume="+dubVolume+"[del1];[acut][del1]amix=2:duration=longest  -c:a libmp3lame -q:a 2 \""+outputPath+"\"";
        this.callback =callback;

        if(callback==null){
            // Runs on the calling thread and blocks until ffmpeg returns; nothing is reported to
            // any callback.
            com.arthenica.mobileffmpeg.FFmpeg.execute(command);
        }
        else{

            prepare();
            Handler handler = new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    runAsync(new com.arthenica.mobileffmpeg.AsyncFFmpeg.SingleExecuteCallback(){
                        @Override
                        public void apply(int level, String log) {
                            FfmpgeCMD.ExecuteCallback currentCallback = AudioLoopMixTask.this.callback;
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
        Config.enableStatisticsCallback(new com.arthenica.mobileffmpeg.StatisticsCallback() {
            @Override
            public void apply(com.arthenica.mobileffmpeg.Statistics statistics) {
                if(callback!=null){
                    callback.onComplete(1);
                }
            }
        });
    }

}
