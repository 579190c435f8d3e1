/*
 * Adapts the TraceLogger interface to SdkLogger, forwarding each debug, info and warn call with
 * its two strings under one fixed tag, labelled so the two values can be told apart in the log.
 */
package app.exception.format;

import cn.com.chinatelecom.account.api.TraceLogger;

import app.process.SdkLogger;

public class AudioConverter implements TraceLogger {
    public AudioConverter(AgreementTextHelper agreementTextHelper) {
    }

    @Override
    public void debug(String str, String str2) {
        SdkLogger.log("ProcessFenroNiaLogger", "debug s", str, "s1", str2);
    }

    @Override
    public void info(String str, String str2) {
        SdkLogger.log("ProcessFenroNiaLogger", "info s", str, "s1", str2);
    }

    /**
     * Warn is the only level that also passes the throwable through to SdkLogger.
     */
    @Override
    public void warn(String str, String str2, Throwable th) {
        SdkLogger.log("ProcessFenroNiaLogger", "warn s", str, "s1", str2, "throwable", th);
    }
}
