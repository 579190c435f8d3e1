/*
 * Stand-in for the media picker's screen helper (com.dmcbig.mediapicker.utils): dp to pixels.
 */
package com.dmcbig.mediapicker.utils;

import android.content.Context;

public class u5a61u9509u7aa6 {
    public static int 鼾觛项塘灅荩钭蘸烞愯堣(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
