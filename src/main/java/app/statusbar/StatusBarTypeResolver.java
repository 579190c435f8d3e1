/*
 * Detects the vendor status-bar scheme by probing first for a MIUI-only class, then for a
 * Flyme-only LayoutParams field. It returns the code of the first match, or 5 when neither is
 * found.
 */
package app.statusbar;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Which system sets the status bar's icon colour: 3 for MIUI, 4 for Flyme, 5 for others.
 */
class StatusBarTypeResolver {

    static int getStatusBarType(Activity activity) {
        try {
            Class.forName("android.view.MiuiWindowManager$LayoutParams");
            return 3;
        } catch (ClassNotFoundException e) {
            // not MIUI
        }
        try {
            WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            return 4;
        } catch (NoSuchFieldException e) {
            return 5;
        }
    }
}
