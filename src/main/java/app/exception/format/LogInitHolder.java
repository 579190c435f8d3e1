/*
 * Keeps the shared AppContext and, once at construction, fetches the OAID through the OaidManager
 * singleton using the context obtained from that AppContext.
 */
package app.exception.format;

import app.auth.CallbackSupport;
import app.auth.OaidManager;

public class LogInitHolder implements CallbackSupport.ViewSettingMarker {
    public final AppContext appContext;
    public String oaid;

    public LogInitHolder(AppContext appContext) {
        this.appContext = appContext;
        this.oaid = OaidManager.getInstance().fetchOaid(AppContext.getContext(appContext));
    }
}
