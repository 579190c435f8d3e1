/*
 * Runnable that passes a code and message to the SdkListener's onFinish, then sets the listener
 * field to null, so the listener receives at most one finish call and any later run of such a task
 * does nothing.
 */
package app.exception.format;

import app.listener.SdkListener;

public class LoggerCallTask implements Runnable {
    public final AppContext appContext;

    public final int code;

    public final String message;

    public LoggerCallTask(AppContext appContext, int code, String message) {
        this.appContext = appContext;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        SdkListener fenroNiaLoginListener = this.appContext.sdkListener;
        if (fenroNiaLoginListener != null) {
            fenroNiaLoginListener.onFinish(this.code, this.message);
            this.appContext.sdkListener = null;
        }
    }
}
