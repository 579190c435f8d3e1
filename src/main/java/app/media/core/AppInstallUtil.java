/*
 * Asks the package manager for the package's info and treats NameNotFoundException as not
 * installed.
 */
package app.media.core;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether another app is installed on the device.
 */
public class AppInstallUtil {

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 ask for no extra details. Only whether the lookup throws matters here.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
