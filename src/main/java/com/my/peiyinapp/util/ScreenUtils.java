/*
 * getScreenSize measures the display through an Activity once and caches it in a static array;
 * width, height and dp conversion are delegated to DeviceUtil.
 */
package com.my.peiyinapp.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {

    private static int[] display = new int[2];

    public static int[] getScreenSize(Context mContext){
        // {0,0} means not yet measured. The context must be an Activity for the cast, and the same
        // array is returned every time, so a caller writing into it changes the cache.
        if (display[0]==0&&display[1]==0) {
            // 宽度和高度
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            display[0] = metrics.widthPixels;
            display[1] = metrics.heightPixels;
        }
        return display;
    }

    public static int getScreenWidth(Context context) {
        return DeviceUtil.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return DeviceUtil.getScreenHeight(context);
    }

    /**将dp转化成像素px**/
    public static int dpToPx(float dp) {
        float density = DeviceUtil.getScreenDensity();
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, cast to 28.
        return (int) (dp * density + 0.5f);
    }
}
