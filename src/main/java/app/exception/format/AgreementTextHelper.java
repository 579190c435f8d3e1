/*
 * Holds the shared AppContext so the object can be passed where a ReportManager callback is
 * expected.
 */
package app.exception.format;

import app.auth.ReportManager;

public class AgreementTextHelper implements ReportManager.Callback {
    public final AppContext appContext;

    public AgreementTextHelper(AppContext appContext) {
        this.appContext = appContext;
    }
}
