/*
 * Status bar colour, transparent by default, plus a light-colour flag.
 */
package com.qiniu.qlogin_core;

import android.graphics.Color;

public class StatusBarConfig {
    public int statusBarColor = Color.TRANSPARENT;
    public boolean isLightColor = false;
}
