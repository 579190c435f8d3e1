/*
 * Reads the window's translucent-status and translucent-navigation flags once and measures the
 * system bars from framework dimension resources. When the status bar is translucent, it also adds
 * a hidden full-width view of the status bar's height to the top of the decor view, for the caller
 * to colour and show. BarConfig does the measuring and is built first, because both the view's
 * height and whether to add the view come from it.
 */
package app.statusbar;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * For a window with a translucent status bar (KitKat): a view over the status bar that the
 * caller colours, and the sizes of the system bars.
 */
class StatusBarState {

    /**
     * True when the status bar is translucent; only then is statusBarView made.
     */
    boolean enabled;
    View statusBarView;
    BarConfig barConfig;

    StatusBarState(Activity activity) {
        Window window = activity.getWindow();
        // The flags are sampled only here, so setting or clearing them later does not change this
        // state.
        barConfig = new BarConfig(activity, window.getAttributes().flags);
        enabled = barConfig.hasStatusBarPadding;
        if (enabled) {
            statusBarView = new View(activity);
            statusBarView.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, barConfig.statusBarHeight, Gravity.TOP));
            // The view starts GONE, so adding it changes nothing on screen until the caller makes
            // it visible.
            statusBarView.setVisibility(View.GONE);
            ((ViewGroup) window.getDecorView()).addView(statusBarView);
        }
    }

    static class BarConfig {
        boolean hasStatusBarPadding;
        int statusBarHeight;
        int actionBarHeight;
        /**
         * True when a navigation bar is there and the window draws under it.
         */
        boolean navBarAvailable;
        /**
         * The width of a navigation bar at the right edge.
         */
        int navBarWidth;
        int navBarHeight;
        private final boolean navBarAtBottom;

        BarConfig(Activity activity, int windowFlags) {
            Resources res = activity.getResources();
            hasStatusBarPadding = (windowFlags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
            statusBarHeight = systemDimension(res, "status_bar_height");
            TypedValue value = new TypedValue();
            // actionBarHeight stays 0 when the theme does not resolve actionBarSize.
            if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(value.data, res.getDisplayMetrics());
            }
            navBarHeight = systemDimension(res, "navigation_bar_height");
            navBarWidth = systemDimension(res, "navigation_bar_width");
            // Both a non-zero navigation bar height and the translucent navigation flag are
            // needed. A device with no such resource gives height 0, so it never counts as having
            // a navigation bar.
            navBarAvailable = navBarHeight > 0
                    && (windowFlags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0;
            Configuration config = res.getConfiguration();
            // For example, a screen 600dp or wider has the bar at the bottom in any orientation,
            // while a narrower phone turned to landscape has it at the right.
            navBarAtBottom = config.smallestScreenWidthDp >= 600
                    || config.orientation == Configuration.ORIENTATION_PORTRAIT;
        }

        /**
         * True when the navigation bar runs along the bottom, false when it is at the right.
         */
        boolean isNavBarAtBottom() {
            return navBarAtBottom;
        }

        private static int systemDimension(Resources res, String name) {
            int id = res.getIdentifier(name, "dimen", "android");
            // Returns 0 when the framework has no dimension by that name, so a missing bar
            // measures as zero.
            return id > 0 ? res.getDimensionPixelSize(id) : 0;
        }
    }
}
