/*
 * Runnable that hands a code and message to the ResultCallback stored in AppContext, then clears
 * that field so a later run, of this or any other such task, finds null and does nothing.
 */
package app.exception.format;

import app.listener.ResultCallback;

public class ListenerCallTask implements Runnable {
    public final AppContext appContext;

    public final int code;

    public final String message;

    public ListenerCallTask(AppContext appContext, int code, String message) {
        this.appContext = appContext;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        ResultCallback callback = this.appContext.callback;
        if (callback != null) {
            callback.onResult(this.code, this.message);
            this.appContext.callback = null;
        }
    }
}
