/*
 * Runnable that delivers a final code and message to the AuthConfigListener held in AppContext,
 * clears that listener, and then sends an event report through EventReporter. The report carries
 * the code, the message and the descriptive, timing and flag fields captured at construction.
 * Because every field is final and set once, the report reflects the values passed when the task
 * was built, not the state when it runs.
 */
package app.exception.format;

import app.auth.EventReporter;
import app.listener.AuthConfigListener;

public class ReportTask implements Runnable {
    public final AppContext appContext;

    public final int code;

    public final String message;

    public final String reportName;

    public final int reportCode;

    public final String reportDetail;

    public final String reportSource;

    public final String reportExtra;

    /**
     * startTime and endTime go to the reporter unchanged; this class does no arithmetic on them.
     */
    public final long startTime;

    public final long endTime;

    public final String reportTag;

    public final String reportInfo;

    public final boolean flag;

    public final boolean extraFlag;

    /**
     * Arguments are stored as given; message is used both for the listener callback and as one of
     * the report's fields.
     */
    public ReportTask(AppContext appContext, int code, String message, String reportName, int reportCode, String reportDetail, String reportSource, String reportExtra, long startTime, long endTime, String reportTag, String reportInfo, boolean flag, boolean extraFlag) {
        this.appContext = appContext;
        this.code = code;
        this.message = message;
        this.reportName = reportName;
        this.reportCode = reportCode;
        this.reportDetail = reportDetail;
        this.reportSource = reportSource;
        this.reportExtra = reportExtra;
        this.startTime = startTime;
        this.endTime = endTime;
        this.reportTag = reportTag;
        this.reportInfo = reportInfo;
        this.flag = flag;
        this.extraFlag = extraFlag;
    }

    @Override
    public void run() {
        AuthConfigListener listener = this.appContext.authConfig;
        // With no listener set, the task skips the report as well as the callback.
        if (listener != null) {
            listener.onResult(this.code, this.message);
            this.appContext.authConfig = null;
            // The listener is notified only once; the report follows that single delivery
            EventReporter.getInstance().report(this.code, this.reportName, this.reportCode, this.reportDetail, this.reportSource, this.message, this.reportExtra, this.startTime, this.endTime, this.reportTag, this.reportInfo, this.flag, this.extraFlag);
        }
    }
}
