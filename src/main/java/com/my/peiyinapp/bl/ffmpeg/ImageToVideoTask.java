package com.my.peiyinapp.bl.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.my.peiyinapp.net.callback.LoginListener;

public class ImageToVideoTask extends BaseFfmpegTask {

    public ImageToVideoTask(String imagePath, String audioPath, String outputPath, LoginListener listener){



        // -loop 1 repeats the still image as frames, and -shortest ends the video when the audio
        // ends: with no frames held back in the encoder (zerolatency) or the muxer (+shortest),
        // the picture stops with the sound.
        command="-loop 1 -i \""+imagePath+"\" -i \""+audioPath+"\" -s  \"640*480\" -pix_fmt yuv420p -tune zerolatency -shortest -fflags +shortest -max_interleave_delta 100M -y \""+outputPath+"\"";

        prepare();
        Handler handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                runAsync(new com.arthenica.mobileffmpeg.AsyncFFmpeg.SingleExecuteCallback(){
                    @Override
                    public void apply(int level, String log) {
                        // Runs for every log line: level 0 reports success and any other level
                        // reports failure, so the listener may be called many times.
                        if(level==0){
                            listener.onSuccess(outputPath);
                        }
                        else {
                            listener.onFailed("导出MP4文件失败");
                        }
                    }
                }, command);
            }
        };
        handler.sendEmptyMessage(0);

    }

}
