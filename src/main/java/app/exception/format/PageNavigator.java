/*
 * Runnable that clears the stored uuid setting, resets the shared SdkState counter to zero, raises
 * the running thread's priority, and reports the code to ReportManager with both uptime and
 * wall-clock timestamps.
 */
package app.exception.format;

import android.os.Process;
import android.os.SystemClock;

import app.auth.ReportManager;
import app.config.SdkState;
import app.process.SettingsStore;

public class PageNavigator implements Runnable {

    public final AppContext appContext;

    public final int code;

    public PageNavigator(AppContext appContext, int code) {
        this.appContext = appContext;
        this.code = code;
    }

    @Override
    public void run() {
        SettingsStore.putString(this.appContext.appContext, "uuid", "");
        SdkState.counter.set(0);
        // -20 is the highest priority value Android accepts, and it applies to whichever thread
        // executes this task.
        Process.setThreadPriority(-20);
        ReportManager.getInstance().report(this.code, SystemClock.uptimeMillis(), System.currentTimeMillis());
    }
}
