package com.my.peiyinapp.util;

import app.speech.log.SpeechLog;

public class DebugConfig {
    /**
     * These paths are computed once, when the class is first loaded.
     */
    public static String logPath = AgreementTextHelper.getLogDir()+"log.txt";
    public static String debugLogPath = AgreementTextHelper.getLogDir()+"al_log/debug.log";

    public static boolean enabled = false;

    public static void log(String log){
        if (enabled){
            SpeechLog.error("#############",AuthConfig.formatTimestamp(System.currentTimeMillis() / 1000 +"","yyyy-MM-dd HH:mm:ss")+":   "+log);
            // The timestamp is passed as seconds in a string. The file write also needs storage
            // permission, as checked in writeFile.
            FileUtil.writeFile(logPath,AuthConfig.formatTimestamp(System.currentTimeMillis() / 1000 +"","yyyy-MM-dd HH:mm:ss")+":   "+log+"\n",true);
        }
    }

    public static void logToConsole(String log){
        if (enabled){
            SpeechLog.error("#############",log);
        }
    }
}
