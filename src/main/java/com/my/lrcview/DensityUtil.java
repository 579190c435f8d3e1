/*
 * Converts dp and sp to pixels and reports screen size. All the dp names lead to two paths:
 * ScreenUtils.dpToPx when no Context is given, and init when one is.
 */
package com.my.lrcview;

import android.content.Context;

import com.my.peiyinapp.util.ScreenUtils;

/**
 * dp and sp to pixels, and the screen size. The forms without a context use the app's density.
 */
public class DensityUtil {

    public static int dp2px(float dp) {
        return ScreenUtils.dpToPx(dp);
    }

    public static int dp2px(float dp, Context context) {
        // Casting init's already-rounded float to int keeps the rounding. For example, 10dp at
        // density 2.75 gives 27.5 + 0.5, which becomes 28.
        return (int) init(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return (int) init(context, dp);
    }

    public static int dip2px(float dp) {
        return dp2px(dp);
    }

    public static int dip2px(float dp, Context context) {
        return dp2px(dp, context);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(dp, context);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int dpToPx(float dp, Context context) {
        return dp2px(dp, context);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(dp, context);
    }

    /**
     * The pixels of dp, rounded to the nearest whole pixel but kept as a float.
     */
    public static float init(Context context, float dp) {
        // Adding 0.5 and casting to int rounds half up only for non-negative values. For example,
        // -1.2 gives -0.7, which becomes 0.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        // Uses scaledDensity, so the result grows with the user's font size setting. For example,
        // 14sp at scaledDensity 3.3 gives 46.2 + 0.5, which is cast to 46.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return ScreenUtils.getScreenWidth(context);
    }

    /**
     * Width and height of the screen.
     */
    public static int[] getScreenSize(Context context) {
        return ScreenUtils.getScreenSize(context);
    }

    /**
     * The size a full-screen dialog takes: the whole screen.
     */
    public static int[] getDialogSize(Context context) {
        return getScreenSize(context);
    }
}
