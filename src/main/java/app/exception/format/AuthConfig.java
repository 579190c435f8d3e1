/*
 * Keeps the shared AppContext so the object can act as a one-key login task callback.
 */
package app.exception.format;

import app.auth.OneKeyLoginTask2;

public class AuthConfig implements OneKeyLoginTask2.LoginCallback {
    public final AppContext appContext;

    public AuthConfig(AppContext appContext) {
        this.appContext = appContext;
    }
}
