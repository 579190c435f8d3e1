package com.my.peiyinapp.bl.ffmpeg;

import android.os.AsyncTask;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.AsyncFFmpeg;

/**
 * Subclasses fill command and callback, call prepare(), then runAsync().
 */
public class BaseFfmpegTask {
    protected FfmpgeCMD.ExecuteCallback callback;
    /**
     * Starts empty so subclasses can build the command by appending with +=.
     */
    protected String command = "";

    // Runs the command on the thread pool and reports the result to resultCallback
    public void runAsync(AsyncFFmpeg.SingleExecuteCallback resultCallback, String ffmpegCommand) {
        // THREAD_POOL_EXECUTOR lets tasks run in parallel instead of queuing on AsyncTask's serial
        // default.
        new AsyncFFmpeg.AsyncSingleFFmpegExecuteTask(ffmpegCommand, resultCallback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    public void prepare() {
        Config.resetStatistics();
    }
}
