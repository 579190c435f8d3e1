package com.my.peiyinapp.bl.ffmpeg;

import android.os.AsyncTask;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.u7105u8a16u9185u5d7fu7be7u501cu79ae;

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
    public void runAsync(u7105u8a16u9185u5d7fu7be7u501cu79ae.u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194 resultCallback, String str) {
        // THREAD_POOL_EXECUTOR lets tasks run in parallel instead of queuing on AsyncTask's serial
        // default.
        new u7105u8a16u9185u5d7fu7be7u501cu79ae.u9f3eu89dbu9879u5858u7045u8369u94adu8638u70deu612fu5823(str, resultCallback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    public void prepare() {
        Config.耴鱕();
    }
}
