// Stand-in for China Telecom's TraceLogger (cn.com.chinatelecom.account.api, not served by the registry): where
// the SDK's log lines go.
package cn.com.chinatelecom.account.api;

public interface TraceLogger {

    void debug(String tag, String message);

    void info(String tag, String message);

    void warn(String tag, String message, Throwable throwable);
}
