/*
 * When isDebug is set, log writes a timestamped line to the speech log and appends it to LOG_PATH
 * through FileUtil.writeFile. logToConsole writes only to the speech log, and with the flag off
 * both calls do nothing.
 */
package com.my.peiyinapp.util;

import com.my.peiyinapp.util.config.StoragePaths;
import app.speech.log.SpeechLog;

public class DebugConfig {
    public static String LOG_PATH = StoragePaths.getLogDir()+"log.txt";
    public static String DEBUG_PATH = StoragePaths.getLogDir()+"al_log/debug.log";

    public static boolean isDebug = false;

    public static void log(String log){
        if (isDebug){
            SpeechLog.error("#############",AppUtils.formatTimestamp(System.currentTimeMillis() / 1000 +"","yyyy-MM-dd HH:mm:ss")+":   "+log);
            FileUtil.writeFile(LOG_PATH,AppUtils.formatTimestamp(System.currentTimeMillis() / 1000 +"","yyyy-MM-dd HH:mm:ss")+":   "+log+"\n",true);
        }
    }

    public static void logToConsole(String log){
        if (isDebug){
            SpeechLog.error("#############",log);
        }
    }
}
