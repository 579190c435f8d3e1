/*
 * Stand-in for MobileFFmpeg's asynchronous FFmpeg call (com.arthenica.mobileffmpeg): an AsyncTask that runs
 * Debian's ffmpeg and hands the exit code and the log to the callback on the main thread.
 */
package com.arthenica.mobileffmpeg;

import android.os.AsyncTask;

public class u7105u8a16u9185u5d7fu7be7u501cu79ae {

    public interface u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194 {
        void 鼾觛项塘灅荩钭蘸烞愯堣(int returnCode, String output);
    }

    public static class u9f3eu89dbu9879u5858u7045u8369u94adu8638u70deu612fu5823 extends AsyncTask<String, Void, Integer> {
        private final String command;
        private final u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194 callback;
        private final StringBuilder output = new StringBuilder();

        public u9f3eu89dbu9879u5858u7045u8369u94adu8638u70deu612fu5823(String command, u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194 callback) {
            this.command = command;
            this.callback = callback;
        }

        @Override
        protected Integer doInBackground(String... params) {
            return Config.run("ffmpeg -nostdin " + command, output);
        }

        @Override
        protected void onPostExecute(Integer returnCode) {
            callback.鼾觛项塘灅荩钭蘸烞愯堣(returnCode, output.toString());
        }
    }
}
