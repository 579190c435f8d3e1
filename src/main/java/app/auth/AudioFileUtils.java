/*
 * Runnable that starts a login attempt for one operator and routes it by operator code: "CUCC" and
 * "CTCC" go to their own ListenerCallTask handlers, and any other code goes to the CMCC handler.
 * Each handler receives the task, finish flag, this run's start time, timeout and original start
 * time. Any exception thrown on the way sets the shared loginFailed flag and reports failure code
 * 1014 through the task.
 */
package app.auth;

import android.os.SystemClock;

import cn.com.chinatelecom.account.api.b_2;

import app.auth.ConstantsHolder;
import app.exception.format.ExceptionMessages;
import app.process.SdkLogger;

public class AudioFileUtils implements Runnable {

    public final ListenerCallTask task;
    public final boolean isFinish;
    public final String operator;
    public final long timeoutMs;
    public final long startTime;

    public AudioFileUtils(ListenerCallTask task, boolean isFinish, String operator, long timeoutMs, long startTime) {
        this.task = task;
        this.isFinish = isFinish;
        this.operator = operator;
        this.timeoutMs = timeoutMs;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        // The shared runStartTime records when this run began, while the local time goes to the
        // handler and to any failure report.
        ConstantsHolder.runStartTime = SystemClock.uptimeMillis();
        long time = SystemClock.uptimeMillis();

        try {
            SdkLogger.logInfo("ProcessFenroNiaLogger", "startOpenLoginAuth isFinish", isFinish);
            ListenerCallTask.LoginCallback callback = task.callback;

            // A null operator makes the switch throw, which the catch reports as code 1014.
            switch (operator) {
                case "CUCC":
                    ListenerCallTask.loginCucc(task, operator, isFinish, time, timeoutMs, startTime);
                    break;
                case "CTCC":
                    ListenerCallTask.loginCtcc(task, operator, isFinish, time, timeoutMs, startTime);
                    break;
                default:
                    ListenerCallTask.loginCmcc(task, operator, isFinish, time, timeoutMs, startTime);
                    break;
            }

        } catch (Exception e) {
            // Marks the failure globally before reporting it, so code that reads loginFailed sees
            // it even if onLoginFailed itself fails.
            ConstantsHolder.loginFailed.getAndSet(true);
            e.printStackTrace();
            SdkLogger.logError("ExceptionFenroNiaTask", "startOpenLoginAuth Exception_e=", e);
            task.onLoginFailed(1014, operator, ExceptionMessages.format(e, b_2.a("startOpenLoginAuth--Exception_e="), 1014, e.getClass().getSimpleName()), 3, "1014", e.getClass().getSimpleName(), time, timeoutMs, startTime);

        }

    }
}
