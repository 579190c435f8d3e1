/*
 * Sets the status bar's color and whether its text and icons are dark, choosing a path by API
 * level. For color, Lollipop and later set the color on the window directly. KitKat instead makes
 * the status bar translucent, colors a view held by StatusBarState, and pads the content view so
 * the layout stays clear of the system bars. For icon tone, Marshmallow and later toggle
 * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR on the decor view. Older versions branch on the type from
 * StatusBarTypeResolver: a window method called through reflection, FlymeStatusBarHelper, or a
 * navigation-bar visibility flag.
 */
package app.statusbar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.lang.reflect.Method;

/**
 * Holds only static methods and no fields; each call acts on the window of the activity passed in.
 */
public class StatusBarUtil {

    /**
     * 设置状态栏颜色。
     */
    public static void setStatusBarColor(Activity activity, int color) {
        // Below KitKat neither branch runs, so the call changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = activity.getWindow();
            //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Clearing a translucent status flag lets the color given to setStatusBarColor show on
            // its own.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //设置状态栏颜色
            window.setStatusBarColor(color);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            //4.4 使用透明状态栏，由占位 View 着色，内容区域用 padding 让出系统栏
            Window window = activity.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            // OR-ing keeps every flag the window already has; setAttributes then applies the
            // changed parameters to the window.
            attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(attributes);

            View decorView = window.getDecorView();
            // A new StatusBarState is built on each call; its statusBarView is shown and colored
            // only when enabled is true, but the padding below is applied either way.
            StatusBarState state = new StatusBarState(activity);
            if (state.enabled) {
                state.statusBarView.setVisibility(View.VISIBLE);
            }
            if (state.enabled) {
                state.statusBarView.setBackgroundColor(color);
            }

            // Padding the content frame keeps the activity's layout from drawing under the
            // translucent bars.
            View contentView = decorView.findViewById(android.R.id.content);
            boolean hasCompatBar;
            // Only an AppCompatActivity whose support action bar exists and is showing adds
            // actionBarHeight to the top padding.
            if (activity instanceof AppCompatActivity){
                ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
                hasCompatBar = actionBar != null && actionBar.isShowing();
            }else {
                hasCompatBar = false;
            }
            StatusBarState.BarConfig barConfig = state.barConfig;
            // Example: with hasStatusBarPadding true, statusBarHeight 24 and a showing action bar
            // of height 56, top is 80; with no showing action bar, top is 24.
            int top = (barConfig.hasStatusBarPadding ? barConfig.statusBarHeight : 0)
                    + (hasCompatBar ? barConfig.actionBarHeight : 0);
            // With a navigation bar, exactly one of right and bottom gets padding, chosen by
            // isNavBarAtBottom(); without one, both stay 0.
            int right = !barConfig.navBarAvailable || barConfig.isNavBarAtBottom()
                    ? 0 : barConfig.navBarWidth;
            int bottom = !barConfig.navBarAvailable || !barConfig.isNavBarAtBottom()
                    ? 0 : barConfig.navBarHeight;
            // Left padding is always 0, and this call replaces whatever padding the content view
            // had before.
            contentView.setPadding(0,top,right,bottom);
        }
    }

    /**
     * 设置状态栏字体及图标颜色。
     * <p>
     * dark 	是否把状态栏字体及图标颜色设置为深色
     * @param activity 需要设置的activity
     */
    public static void setDarkStatusBar(Activity activity, boolean dark) {
        // Both branches resolve the vendor type first, but it is only read below Marshmallow.
        if (dark) {// 设置深色调
            // 为了兼容老版本设置
            int type = StatusBarTypeResolver.getStatusBarType(activity);

            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            Class windowClass;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // OR-ing onto the current visibility keeps the other system UI flags and only adds
                // the light-status bit.
                int vis = window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                decorView.setSystemUiVisibility(vis);// 修改系统状态栏字体颜色(根据标志位判断)
            } else {
                switch (type) {
                    case 3:
                        // MIUI 通过 setExtraFlags 设置深色状态栏字体
                        windowClass = window.getClass();
                        try {
                            // The class and field are looked up by reflection; if any lookup or
                            // call fails, the exception is printed and the window is left as it
                            // was.
                            @SuppressLint("PrivateApi") Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                            @SuppressLint("SoonBlockedPrivateApi")
                            int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
                            @SuppressLint("DiscouragedPrivateApi")
                            Method setExtraFlags = windowClass.getMethod("setExtraFlags", int.class, int.class);
                            // The same flag is passed as both arguments here to set dark mode; the
                            // light-tone branch passes 0 as the first argument with the same flag
                            // to clear it.
                            setExtraFlags.invoke(window, darkModeFlag, darkModeFlag);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 4:
                        // Delegates with true; the light-tone branch calls the same helper with
                        // false.
                        FlymeStatusBarHelper.setDarkStatusBar(activity,true);
                        break;
                    case 5:
                        // Runs only from LOLLIPOP_MR1 up, and changes a navigation-bar visibility
                        // flag on the decor view.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1){
                            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                            int vis = window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                            decorView.setSystemUiVisibility(vis);
                        }
                        break;
                    // Any other type leaves the window unchanged below Marshmallow.
                    default:
                        break;

                }
            }

        } else {
            // 设置浅色调
            int type = StatusBarTypeResolver.getStatusBarType(activity);

            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            Class windowClass;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // AND with the complement clears only the light-status bit and keeps every other
                // visibility flag.
                int vis = window.getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                decorView.setSystemUiVisibility(vis);
            } else {
                switch (type) {
                    case 3:
                        windowClass = window.getClass();
                        try {
                            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                            @SuppressLint("SoonBlockedPrivateApi")
                            int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
                            Method setExtraFlags = windowClass.getMethod("setExtraFlags", int.class, int.class);
                            setExtraFlags.invoke(window, 0, darkModeFlag);//清除黑色字体
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 4:
                        FlymeStatusBarHelper.setDarkStatusBar(activity,false);
                        break;
                    case 5:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1){
                            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                            // Clears only the light navigation-bar bit, mirroring the dark-tone
                            // branch.
                            int vis = window.getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                            decorView.setSystemUiVisibility(vis);
                        }
                        break;
                    default:
                        break;

                }
            }
        }

    }

}
