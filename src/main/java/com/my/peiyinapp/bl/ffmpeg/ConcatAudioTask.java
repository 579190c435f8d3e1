/*
 * Concatenates the audio of every input file into one MP3 at outputPath by building a single
 * ffmpeg command. Without a listener it runs and finishes inside the constructor. With a listener,
 * prepare resets statistics and installs a progress hook, then a main-looper Handler starts the
 * command on the thread pool. The return code decides whether the listener gets onSuccess or
 * onFailed.
 */
package com.my.peiyinapp.bl.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.AsyncFFmpeg;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.my.peiyinapp.net.callback.LoginListener;

import java.util.List;

public class ConcatAudioTask extends BaseFfmpegTask {
    public ConcatAudioTask(List<String> inputPaths, String outputPath, final LoginListener loginListener) {
        int i;
        // After the loop i equals inputPaths.size(), so it becomes the concat count: three inputs
        // give n=3.
        for (i = 0; i < inputPaths.size(); i++) {
            this.command += " -i " + inputPaths.get(i);
        }
        // The result is re-encoded with libmp3lame at VBR quality 2 into outputPath.
        this.command += " -filter_complex [0:0]concat=n=" + i + ":v=0:a=1[out] -map [out]  -c:a libmp3lame -q:a 2 -y " + outputPath;

        // Without a listener the command runs synchronously
        if (loginListener == null) {
            FFmpeg.execute(this.command);
            return;
        }
        // prepare must run before the command starts so the statistics reset and the new callback
        // are in place before ffmpeg reports progress.
        prepare();
        // Posting an empty message defers the start to a later main-loop pass, so the constructor
        // returns before runAsync is called.
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                BaseFfmpegTask task = ConcatAudioTask.this;
                task.runAsync(new AsyncFFmpeg.SingleExecuteCallback() {
                    @Override
                    public void apply(int i, String str) {
                        // A return code of 0 means ffmpeg succeeded; any other code goes to
                        // onFailed.
                        if (i == 0) {
                            loginListener.onSuccess("");
                        } else {
                            loginListener.onFailed("导出MP4文件失败");
                        }
                    }
                }, task.command);
            }
        }.sendEmptyMessage(0);
    }

    @Override
    public void prepare() {
        super.prepare();
        // mobile-ffmpeg keeps a single global statistics callback, so this replaces whatever an
        // earlier task registered.
        Config.enableStatisticsCallback(new StatisticsCallback() {
            @Override
            public void apply(Statistics info) {
                info.getTime();
                FfmpgeCMD.ExecuteCallback executeCallback = ConcatAudioTask.this.callback;
                if (executeCallback != null) {
                    // Each statistics update calls onComplete with 1 when the inherited callback
                    // is non-null.
                    executeCallback.onComplete(Integer.parseInt("1"));
                }
            }
        });
    }
}
