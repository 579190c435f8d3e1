/*
 * Stand-in for MobileFFmpeg's asynchronous FFmpeg call (com.arthenica.mobileffmpeg): an AsyncTask that runs
 * Debian's ffmpeg and hands the exit code and the log to the callback on the main thread. MobileFFmpeg has
 * AsyncSingleFFmpegExecuteTask and SingleExecuteCallback as classes of their own in com.arthenica.mobileffmpeg.util;
 * the app's code calls them as members of one class.
 */
package com.arthenica.mobileffmpeg;

import android.os.AsyncTask;

public class AsyncFFmpeg {

    public interface SingleExecuteCallback {
        void apply(int returnCode, String output);
    }

    public static class AsyncSingleFFmpegExecuteTask extends AsyncTask<String, Void, Integer> {
        private final String command;
        private final SingleExecuteCallback callback;
        private final StringBuilder output = new StringBuilder();

        public AsyncSingleFFmpegExecuteTask(String command, SingleExecuteCallback callback) {
            this.command = command;
            this.callback = callback;
        }

        @Override
        protected Integer doInBackground(String... params) {
            return Config.run("ffmpeg -nostdin " + command, output);
        }

        @Override
        protected void onPostExecute(Integer returnCode) {
            callback.apply(returnCode, output.toString());
        }
    }
}
