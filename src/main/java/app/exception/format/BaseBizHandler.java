/*
 * Keeps the shared AppContext so the object can be registered as an AuthManager configuration
 * callback.
 */
package app.exception.format;

import app.exception.format.AuthManager;

public class BaseBizHandler implements AuthManager.ConfigCallback {
    public final AppContext appContext;

    public BaseBizHandler(AppContext appContext) {
        this.appContext = appContext;
    }
}
