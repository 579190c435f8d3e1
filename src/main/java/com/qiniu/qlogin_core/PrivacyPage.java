/*
 * Mutable privacy-page settings: status bar, orientation, and a layout ID starting at -1.
 */
package com.qiniu.qlogin_core;

public class PrivacyPage {

    public StatusBarConfig statusBarConfig = null;

    public boolean isVerticalActivity = true;

    public int customLayoutID = -1;

}
