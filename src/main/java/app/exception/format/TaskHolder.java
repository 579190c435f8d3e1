/*
 * Keeps the shared AppContext, in the field instance, so the object can serve as an AuthReporter
 * report callback.
 */
package app.exception.format;

import app.auth.AuthReporter;

public class TaskHolder implements AuthReporter.ReportCallback {
    public final AppContext instance;

    public TaskHolder(AppContext appContext) {
        this.instance = appContext;
    }
}
