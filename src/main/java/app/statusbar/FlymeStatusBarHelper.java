/*
 * Turns Flyme's dark status-bar icons on or off. It reads a vendor bit and a vendor flags field of
 * WindowManager.LayoutParams through reflection, changes only that bit, and pushes the params back
 * to the window.
 */
package app.statusbar;

import android.app.Activity;
import android.view.WindowManager;

import java.lang.reflect.Field;

/**
 * Flyme's dark status bar icons, set through its window flag.
 */
class FlymeStatusBarHelper {

    static void setDarkStatusBar(Activity activity, boolean dark) {
        try {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int flags = meizuFlags.getInt(params);
            // OR sets the bit and AND-NOT clears it, so the other vendor flags keep their values.
            meizuFlags.setInt(params, dark ? flags | bit : flags & ~bit);
            activity.getWindow().setAttributes(params);
        } catch (Exception e) {
            // Where these fields do not exist, the lookup throws here and the window is left
            // unchanged.
            e.printStackTrace();
        }
    }
}
