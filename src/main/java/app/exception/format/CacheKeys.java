/*
 * Runnable that reads the OAID cached in settings and, when the SDK is enabled and ErrorResultText
 * accepts that cached value, starts a new background thread running OaidTask with the shared
 * OaidHelper and this context.
 */
package app.exception.format;

import android.content.Context;

import app.config.SdkState;
import app.oaid.OaidHelper;
import app.oaid.OaidTask;
import app.process.ErrorResultText;
import app.process.SettingsStore;

public class CacheKeys implements Runnable {
    public final Context context;

    public CacheKeys(AppContext appContext, Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        // Null is the default returned when nothing is stored under the key.
        String cachedOaid = SettingsStore.getString(this.context, "deviceOaid", null);
        // Loads the OAID on a background thread through the shared helper
        if (SdkState.enabled && ErrorResultText.isValid(cachedOaid)) {
            // Creates the shared helper on first use and reuses that same instance on later runs.
            if (OaidHelper.instance == null) {
                OaidHelper.instance = new OaidHelper();
            }
            OaidHelper oaidHelper = OaidHelper.instance;
            Context context = this.context;
            new Thread(new OaidTask(oaidHelper, context)).start();
        }
    }
}
